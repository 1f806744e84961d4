package valvonix;

/** A group of servers in the server list. */
public class ArrayServer {
    public String name;
    public Server[] servers;

    public ArrayServer(String name, Server[] servers) {
        this.name = name;
        this.servers = servers;
    }
}
