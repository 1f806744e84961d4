/*
 * The login screen: each frame updateScreen lets the panel lay itself out for the current screen
 * size, then moves the account and password boxes onto the panel's two input fields. paint draws
 * the background image (or a dark fill when none is loaded), then the panel and the boxes. Taps
 * come from the panel's hit areas and are switched on their ids, and requests to the server go out
 * through send.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.Vector;

/**
 * The login screen: LoginPanel over the background, with the account and password boxes laid
 * into its two fields.
 */
public class LoginPCScreen extends MainScreen {
    private static LoginPCScreen instance;
    public final LoginPanel panel = new LoginPanel();
    public mTextBox accountBox;
    public mTextBox passwordBox;

    public static LoginPCScreen gI() {
        if (instance == null) {
            instance = new LoginPCScreen();
        }
        return instance;
    }

    public LoginPCScreen() {
        // Both boxes start at (0, 0) and only get their real place and size from updateScreen.
        accountBox = createTextBox(0, 0, 100, "", this, 0);
        accountBox.maxLength = 16;
        passwordBox = createTextBox(0, 0, 100, "", this, 1);
        passwordBox.maxLength = 16;
    }

    @Override
    public void updateScreen() {
        panel.update(width, height);
        // This runs after panel.update on every frame, so the boxes follow the fields when the
        // screen size changes.
        placeBox(accountBox, panel.accountField);
        placeBox(passwordBox, panel.passwordField);
    }

    private static void placeBox(mTextBox box, WoodInputField field) {
        // The field draws the frame, so the box draws none; its height is the field's less 14, so
        // a 36 px field gives a 22 px box.
        box.framed = false;
        box.setXY(field.inputX(), field.inputY());
        box.setSize(field.inputW(), field.h - 14);
    }

    @Override
    public void paintScreen(Graphics g) {
        mImage bg = WoodAssets.background();
        if (bg != null) {
            WoodAssets.drawImage(g, bg, 0, 0, width, height);
        } else {
            WoodAssets.fill(g, 0, 0, width, height, WoodTheme.WOOD_DARK, 100);
        }
        panel.draw(g, width);
        panel.drawInputs(g, accountBox, passwordBox);
    }

    @Override
    public Vector createComponents() {
        Vector hits = new Vector();
        panel.collectHits(hits, this);
        return hits;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        switch (area.id) {
            case 1001:
                // A log in starts a new connection, to the server chosen now.
                Session.gI().close();
                send(Cmd.LOGIN, accountBox.getText(), passwordBox.getText(), DataCenter.gI().currentServer.name);
                break;
            case 1006:
                show(new LangLa_RegisterDialog(this));
                break;
            case 1022:
                send(Cmd.FORGOT_PASSWORD, accountBox.getText());
                break;
            case 1023:
                Gdx.app.exit();
                break;
            case 1025:
                passwordBox.setPasswordMasked(!passwordBox.isPasswordMasked());
                break;
            default:
                // Ids from ACTION_BASE up to ACTION_BASE + size() - 1 pick a server by offset, so
                // ACTION_BASE + 2 picks the third; any other id does nothing.
                if (area.id >= ServerPanel.ACTION_BASE && area.id < ServerPanel.ACTION_BASE + panel.serverPanel.size()) {
                    DataCenter.gI().currentServer = panel.serverPanel.serverAt(area.id - ServerPanel.ACTION_BASE);
                }
        }
    }

    /** Sends the texts under the command and waits for the server's answer. */
    private static void send(byte command, String... texts) {
        Message msg = new Message(command);
        try {
            for (String text : texts) {
                msg.writeUTF(text);
            }
            // While waiting, pointerDown ignores taps, and update ends the wait with a message
            // after 10 seconds without an answer.
            showWaiting();
            msg.send();
        } catch (IOException e) {
            Utils.println(e);
        } finally {
            // Runs whether the writing and sending succeeded or threw.
            msg.close();
        }
    }
}
