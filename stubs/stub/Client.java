package stub;

import valvonix.Cmd;
import valvonix.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** One connection to the stand-in server: who is logged in on it and which character plays. */
public class Client extends Thread {
    private final GameServer server;
    private final Socket socket;
    private final DataOutputStream out;
    public Account account;
    public Player player;

    Client(GameServer server, Socket socket) throws IOException {
        super("stub-client");
        setDaemon(true);
        this.server = server;
        this.socket = socket;
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                Message msg = Message.readFrom(in);
                try {
                    server.handle(this, msg);
                } catch (IOException e) {
                    // a message shorter than its command needs: drop it, keep the connection
                    System.out.println("stub: bad message " + msg.command + ": " + e);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public synchronized void send(Message msg) throws IOException {
        msg.writeTo(out);
    }

    /** A text for the client to show; refused marks a refusal. */
    public void sendText(String text, boolean refused) throws IOException {
        Message msg = new Message(Cmd.MESSAGE);
        msg.writeUTF(text);
        msg.writeBoolean(refused);
        send(msg);
    }
}
