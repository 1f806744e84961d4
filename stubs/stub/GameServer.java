package stub;

import valvonix.DataCenter;
import valvonix.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A STAND-IN FOR THE GAME SERVER, which cannot be had. It is not part of the game: it lives in
 * stubs/ (test code), listens on 127.0.0.1 on the port of the client's server-list setting, keeps
 * accounts, characters and bags in memory only, and computes every answer from the messages it
 * receives, in the client's own framing (valvonix.Message, valvonix.Cmd).
 * Each part registers the handlers of its commands with on() from its own file; add one
 * install(this) line for it to the constructor.
 */
public class GameServer {
    /** Handles one message of a client; the answers go back through client.send. */
    public interface Handler {
        void handle(Client client, Message msg) throws IOException;
    }

    private final Map<Byte, Handler> handlers = new HashMap<Byte, Handler>();
    /** Accounts by lower-case name. */
    public final Map<String, Account> accounts = new HashMap<String, Account>();
    /** Run with (client, null) after a character has entered the game. */
    public final Vector<Handler> onEnterGame = new Vector<Handler>();
    private int nextCharId = 1;
    private ServerSocket serverSocket;

    public GameServer() {
        AccountService.install(this);
        WorldService.install(this);
        PvpMatch.install(this);
        ItemService.install(this);
    }

    public void on(byte command, Handler handler) {
        handlers.put(command, handler);
    }

    public synchronized int newCharId() {
        return nextCharId++;
    }

    /** Listens on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = serverSocket.accept();
                        new Client(GameServer.this, socket).start();
                    }
                } catch (IOException e) {
                    // stop() closed the socket
                }
            }
        }, "stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    void handle(Client client, Message msg) throws IOException {
        Handler handler = handlers.get(msg.command);
        if (handler == null) {
            System.out.println("stub: no handler for command " + msg.command);
            return;
        }
        synchronized (this) {
            handler.handle(client, msg);
        }
    }

    public static void main(String[] args) throws Exception {
        DataCenter.gI().loadServers();
        int port = new GameServer().start(DataCenter.gI().currentServer.port);
        System.out.println("Stand-in game server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
