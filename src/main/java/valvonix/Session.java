package valvonix;

import com.tgame.model.Caption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The connection to the game server. It connects to DataCenter's current server on the first
 * send, writes messages at once, and reads incoming ones on its own thread into a queue that
 * update() hands to the Controller on the render thread.
 */
public class Session {
    private static Session instance;
    public static final int CONNECT_TIMEOUT = 3000;
    private volatile Socket socket;
    private DataOutputStream out;
    private final ConcurrentLinkedQueue<Message> incoming = new ConcurrentLinkedQueue<Message>();
    /** Set when a send fails or the connection is lost; update() shows it. */
    private volatile String error;

    public static Session gI() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public boolean isConnected() {
        return socket != null;
    }

    private void connect() throws IOException {
        Server server = DataCenter.gI().currentServer;
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(server.ip, server.port), CONNECT_TIMEOUT);
        s.setTcpNoDelay(true);
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        socket = s;
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        incoming.add(Message.readFrom(in));
                    }
                } catch (IOException e) {
                    // A socket closed by close() is not a lost connection.
                    if (socket == s) {
                        error = Caption.connectionLost;
                    }
                }
            }
        }, "session-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void send(Message m) {
        try {
            if (socket == null) {
                connect();
            }
            m.writeTo(out);
        } catch (IOException e) {
            Utils.println(e);
            close();
            error = Caption.noConnection;
        }
    }

    /** Runs on the render thread: dispatches what arrived, then shows a failure if there was one. */
    public void update() {
        Message m;
        while ((m = incoming.poll()) != null) {
            MainScreen.hideWaiting();
            Controller.gI().dispatch(m);
        }
        if (error != null) {
            String text = error;
            error = null;
            MainScreen.hideWaiting();
            DataCenter.gI().currentScreen.showMessage(text, -65536);
        }
    }

    public synchronized void close() {
        Socket s = socket;
        socket = null;
        out = null;
        incoming.clear();
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Utils.println(e);
            }
        }
    }

    private void sendMove(byte command, int a, int b, boolean xy) {
        Message m = new Message(command);
        try {
            if (xy) {
                m.writeShort(a);
                m.writeShort(b);
            } else {
                m.writeByte(a);
            }
            send(m);
        } catch (IOException e) {
            Utils.println(e);
        } finally {
            m.close();
        }
    }

    public void sendCharXY(short x, short y) {
        sendMove(Cmd.CHAR_XY, x, y, true);
    }

    public void sendCharXYWhenMove(short x, short y) {
        sendMove(Cmd.CHAR_XY_WHEN_MOVE, x, y, true);
    }

    public void sendCharX(int dx) {
        sendMove(Cmd.CHAR_X, dx, 0, false);
    }

    public void sendCharXWhenMove(int dx) {
        sendMove(Cmd.CHAR_X_WHEN_MOVE, dx, 0, false);
    }

    public void sendCharY(int dy) {
        sendMove(Cmd.CHAR_Y, dy, 0, false);
    }

    public void sendCharYWhenMove(int dy) {
        sendMove(Cmd.CHAR_Y_WHEN_MOVE, dy, 0, false);
    }
}
