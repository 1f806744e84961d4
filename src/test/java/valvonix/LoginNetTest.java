/*
 * Drives the login screen against a GameServer from StubServerSupport by tapping its buttons and
 * typing into its boxes. It then waits for the first text the screen shows. setUp starts the
 * server before building the screen and overrides showMessage, so every shown text lands in the
 * shared shown vector. answer clears that vector and pumps until something arrives, so each helper
 * returns only the text its own action caused. register and logIn chain tap, type and answer, and
 * the tests compare that text with the server's accounts map.
 */
package valvonix;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tgame.model.Caption;

import stub.Account;
import stub.GameServer;

/** Log in, register and forgot password, from the login screen's taps to the stand-in server and back. */
public class LoginNetTest {
    private GameServer server;
    private LoginPCScreen screen;
    /**
     * Filled by the overridden showMessage; answer clears it before each wait, so an earlier
     * message never becomes a later result.
     */
    private final Vector<String> shown = new Vector<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.start();
        // Only showMessage is overridden, so taps and keys still go through the screen's own
        // routing while its messages are captured and the colour is dropped.
        screen = new LoginPCScreen() {
            @Override
            public void showMessage(String text, int color) {
                shown.add(text);
            }
        };
        screen.switchToMe();
        screen.updateScreen();
    }

    @After
    public void tearDown() throws Exception {
        StubServerSupport.stop(server);
    }

    private void tap(int x, int y) {
        screen.pointerDown(x, y);
        screen.pointerUp(x, y);
    }

    private void tap(WoodButton b) {
        // Aims 5 pixels inside the button's corner, so a button at (100, 200) is tapped at (105,
        // 205), within its bounds rather than on the edge.
        tap(b.x + 5, b.y + 5);
    }

    /** Taps a control of the window (or of the screen when window is null) and types into it. */
    private void type(LangLa_Window window, LangLa_Component box, String text) {
        // A dialog's controls hold positions relative to the window, so the window's cx, cy are
        // added; screen controls use offset 0.
        int ox = window == null ? 0 : window.cx;
        int oy = window == null ? 0 : window.cy;
        // The tap gives the box focus, and keyTyped then feeds each character to the focused box.
        tap(ox + box.cx + 3, oy + box.cy + 3);
        for (char c : text.toCharArray()) {
            screen.keyTyped(c);
        }
    }

    /**
     * Returns only the first text shown after the call; later ones are ignored.
     */
    private String answer() throws InterruptedException {
        shown.clear();
        StubServerSupport.pump(() -> !shown.isEmpty());
        return shown.firstElement();
    }

    /**
     * The dialog's components are taken by position: 0 to 2 are the name, password and repeat
     * boxes, and 3 is the command.
     */
    private String register(String name, String password, String repeat) throws InterruptedException {
        tap(screen.panel.registerButton);
        LangLa_Window dialog = screen.topLayer();
        assertTrue(dialog instanceof LangLa_RegisterDialog);
        type(dialog, (LangLa_Component) dialog.components.elementAt(0), name);
        type(dialog, (LangLa_Component) dialog.components.elementAt(1), password);
        type(dialog, (LangLa_Component) dialog.components.elementAt(2), repeat);
        LangLa_Component command = (LangLa_Component) dialog.components.elementAt(3);
        tap(dialog.cx + command.cx + 3, dialog.cy + command.cy + 3);
        // Every call, including those answered with a refusal, must close the dialog and start the
        // waiting state before the answer comes.
        assertNull(screen.topLayer());
        assertTrue(MainScreen.waitingSince != 0L);
        return answer();
    }

    private String logIn(String name, String password) throws InterruptedException {
        // Emptied first so a second logIn in the same test does not append to the text already
        // typed.
        screen.accountBox.setText("");
        screen.passwordBox.setText("");
        type(null, screen.accountBox, name);
        type(null, screen.passwordBox, password);
        tap(screen.panel.loginButton);
        return answer();
    }

    @Test
    public void registerCreatesTheAccountOrShowsTheServersRefusal() throws Exception {
        assertEquals("Hãy điền đủ tài khoản và mật khẩu", register("minh", "", ""));
        assertEquals("Mật khẩu nhập lại không khớp", register("minh", "abc", "abd"));
        assertTrue(server.accounts.isEmpty());
        assertEquals("Đăng ký thành công tài khoản minh", register("minh", "abc", "abc"));
        assertEquals("abc", server.accounts.get("minh").password);
        // Differs from the stored "minh" only in case, yet the server refuses it, so names are
        // compared without case.
        assertEquals("Tài khoản Minh đã có người dùng", register("Minh", "x", "x"));
        assertEquals(0L, MainScreen.waitingSince);
    }

    @Test
    public void aWrongPasswordOrUnknownAccountIsRefusedOnTheLoginScreen() throws Exception {
        server.accounts.put("lan", new Account("lan", "123"));
        assertEquals("Sai mật khẩu", logIn("lan", "321"));
        assertEquals("Tài khoản không tồn tại", logIn("hoa", "123"));
        // A refused login leaves the login screen current.
        assertSame(screen, DataCenter.gI().currentScreen);
    }

    @Test
    public void forgotPasswordGivesTheTypedAccountANewPassword() throws Exception {
        server.accounts.put("lan", new Account("lan", "123"));
        type(null, screen.accountBox, "lan");
        tap(screen.panel.forgotButton);
        String text = answer();
        // The expected text is built from the password the server stored after the request, so it
        // holds whatever new value was chosen.
        assertEquals("Mật khẩu mới của lan: " + server.accounts.get("lan").password, text);
        assertNotEquals("123", server.accounts.get("lan").password);
    }

    @Test
    public void aServerThatIsNotThereShowsAnErrorInsteadOfWaiting() throws Exception {
        // Port 0 binds a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so the connection fails.
        try (ServerSocket ss = new ServerSocket(0)) {
            DataCenter.gI().currentServer = new Server("T|127.0.0.1|" + ss.getLocalPort() + "|x|0");
        }
        assertEquals(Caption.noConnection, logIn("lan", "123"));
        assertEquals(0L, MainScreen.waitingSince);
    }
}
