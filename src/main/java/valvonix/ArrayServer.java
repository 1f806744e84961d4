package valvonix;

/** A group of servers in the server list. */
public class ArrayServer {
    public Server[] servers;

    public ArrayServer(Server[] servers) {
        this.servers = servers;
    }
}
