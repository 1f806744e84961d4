package valvonix;

/**
 * One game server of the server list: its name, address, status text and type. arrayData holds
 * the entry's extra fields after the type.
 */
public class Server {
    public String name;
    public String ip;
    public int port;
    public String STR_STATUS;
    public int typeServer;
    public String[] arrayData;

    /** Parses "name|ip|port|status|type[|extra...]". */
    public Server(String line) {
        String[] f = line.split("\\|");
        name = f[0].trim();
        ip = f[1].trim();
        port = Integer.parseInt(f[2].trim());
        STR_STATUS = f.length > 3 ? f[3].trim() : "";
        typeServer = f.length > 4 ? Integer.parseInt(f[4].trim()) : 0;
        arrayData = new String[Math.max(0, f.length - 5)];
        System.arraycopy(f, Math.min(5, f.length), arrayData, 0, arrayData.length);
    }
}
