package valvonix;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The client's global state: the logical screen size, the current screen, the server list and
 * the game data tables.
 */
public class DataCenter {
    private static DataCenter instance;

    public static boolean altLayout;
    public int widthScreen = 800;
    public int heightScreen = 480;
    public int zoomLevel = 1;
    /** Size the screen background is drawn at. */
    public int bgWidth = 800;
    public int bgHeight = 480;
    public MainScreen currentScreen;
    /** Frames run since the start. */
    public int gameTick;
    /** Client version sent with the register request. */
    public int VER1 = 1;
    public int VER2 = 0;

    public ArrayServer[] arrayServers;
    public Server currentServer;

    public static DataCenter gI() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /** Reads the server list setting shipped with the client; the first server is chosen. */
    public void loadServers() {
        Vector groups = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DataCenter.class.getResourceAsStream("/servers.txt"), StandardCharsets.UTF_8))) {
            String name = "";
            Vector servers = new Vector();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    if (!servers.isEmpty()) {
                        groups.addElement(new ArrayServer(name, (Server[]) servers.toArray(new Server[0])));
                    }
                    name = line.substring(1, line.length() - 1);
                    servers = new Vector();
                } else {
                    servers.addElement(new Server(line));
                }
            }
            if (!servers.isEmpty()) {
                groups.addElement(new ArrayServer(name, (Server[]) servers.toArray(new Server[0])));
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
        arrayServers = (ArrayServer[]) groups.toArray(new ArrayServer[0]);
        if (currentServer == null && arrayServers.length > 0 && arrayServers[0].servers.length > 0) {
            currentServer = arrayServers[0].servers[0];
        }
    }
}
