/*
 * Uses a plain ServerSocket as the server so the test can write raw frames. A MainScreen records
 * every shown text, and sending LOGIN makes Session connect to the socket's port. The test then
 * writes an unknown command 99, a MESSAGE cut short, and a complete MESSAGE; only the last may be
 * shown. Closing the socket must then show Caption.connectionLost.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import com.tgame.model.Caption;

/** The session and dispatcher where things go wrong. */
public class SessionTest {
    private final Vector<String> shown = new Vector<String>();

    private void showOn() {
        GdxTestSupport.start();
        new MainScreen() {
            @Override
            public void showMessage(String text, int color) {
                shown.add(text);
            }
        }.switchToMe();
    }

    @Test
    public void unknownAndTruncatedMessagesAreDroppedAndTheNextStillArrives() throws Exception {
        showOn();
        try (ServerSocket ss = new ServerSocket(0)) {
            // Drops any connection left by another test so the send connects to this port.
            Session.gI().close();
            DataCenter.gI().currentServer = new Server("T|127.0.0.1|" + ss.getLocalPort() + "|x|0");
            // Sending opens the connection that accept then returns.
            new Message(Cmd.LOGIN).send();
            Socket s = ss.accept();
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            new Message((byte) 99).writeTo(out);
            // A MESSAGE is read as a string then a boolean; this one ends after the string.
            Message cut = new Message(Cmd.MESSAGE);
            cut.writeUTF("không có cờ");
            cut.writeTo(out);
            Message ok = new Message(Cmd.MESSAGE);
            ok.writeUTF("Xin chào");
            ok.writeBoolean(false);
            ok.writeTo(out);
            StubServerSupport.pump(() -> shown.contains("Xin chào"));
            // Exactly one text: command 99 and the cut message showed nothing.
            assertEquals(1, shown.size());
            s.close();
            // The server going away is told once on the screen.
            StubServerSupport.pump(() -> shown.contains(Caption.connectionLost));
            // Closed so later tests start with no connection.
            Session.gI().close();
        }
    }
}
