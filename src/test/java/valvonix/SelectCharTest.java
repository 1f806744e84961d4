/*
 * Logs in through the login screen as an account the stub server holds with given characters, then
 * waits for SelectCharScreen. Each test taps list rows, arrows, the create and back buttons at
 * coordinates worked out from BOX_X, BOX_Y and the 800 x 480 screen. It then checks the character
 * Char.gI() entered with, what the server's account stored, or which screen is current. frames
 * runs StubServerSupport.frame n times so screen changes and animations complete before the next
 * tap.
 */
package valvonix;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.tgame.model.Caption;

import stub.Account;
import stub.GameServer;
import stub.Player;

/** Character select as the program opens it after log in, over loopback with the stand-in server. */
public class SelectCharTest {
    // The list box is 348 x 80, centred at the bottom of the 800 x 480 screen; rows are 116 wide.
    private static final int BOX_X = 226;
    /**
     * BOX_X comes from centring: (800 - 348) / 2 = 226.
     */
    private static final int BOX_Y = 400;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.start();
        // Other tests leave tables of their own; the screens read the shipped world data.
        DataCenter.gI().effectData = null;
        StubServerSupport.graphics();
    }

    @After
    public void tearDown() throws Exception {
        StubServerSupport.stop(server);
    }

    private static MainScreen screen() {
        return DataCenter.gI().currentScreen;
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            StubServerSupport.frame();
        }
    }

    private void tap(int x, int y) {
        screen().pointerDown(x, y);
        screen().pointerUp(x, y);
    }

    /**
     * Reads the current screen's private toastText reflectively, which holds the text it last
     * showed.
     */
    private static String toast() throws Exception {
        Field f = MainScreen.class.getDeclaredField("toastText");
        f.setAccessible(true);
        return (String) f.get(screen());
    }

    /**
     * The create form's name box is the first mTextBox among the screen's controls; null means
     * create mode is not open.
     */
    private static mTextBox nameBox() {
        for (Object c : screen().controls) {
            if (c instanceof mTextBox) {
                return (mTextBox) c;
            }
        }
        return null;
    }

    /** Logs in from the login screen as an account holding these characters; the list settles. */
    private Account logIn(String account, String... names) throws Exception {
        Account a = new Account(account, "1");
        for (String n : names) {
            // Ids come from the server's newCharId, and every character is made with class 0.
            a.chars.add(new Player(server.newCharId(), n, (byte) 0));
        }
        server.accounts.put(account, a);
        LoginPCScreen login = LoginPCScreen.gI();
        login.switchToMe();
        login.accountBox.setText(account);
        login.passwordBox.setText("1");
        // Calls the touch handler directly with area id 1001 and no coordinates; the pump then
        // waits for the login to reach character select.
        login.onTouch(new LangLa_TouchArea(1001, 0, 0, 0, 0, null, login), 0, 0);
        StubServerSupport.pump(() -> screen() instanceof SelectCharScreen);
        frames(60);
        return a;
    }

    private void enterGameBy(int x, int y) throws Exception {
        tap(x, y);
        StubServerSupport.pump(() -> screen() instanceof GameSrc);
    }

    @Test
    public void tappingACharacterEntersTheGameWithIt() throws Exception {
        logIn("an", "Lan", "Minh");
        // The middle of the second 116-wide row: 226 + 116 + 58 = 400, which picks "Minh", index
        // 1.
        enterGameBy(BOX_X + 116 + 58, BOX_Y - 40);
        assertEquals("Minh", Char.gI().name);
    }

    @Test
    public void theArrowsRotateWhichCharacterEachRowHolds() throws Exception {
        logIn("an", "A", "B", "C", "D", "E");
        // The next arrow (2006) steps the rotation back from 0 to 4: row 2 holds character (2 + 4) - 5.
        tap(BOX_X + 348 - 22 + 5, BOX_Y - 27 + 5);
        frames(2);
        // The arrow tapped above is at x 557; row 2's middle is 226 + 232 + 58 = 516.
        enterGameBy(BOX_X + 2 * 116 + 58, BOX_Y + 40);
        assertEquals("B", Char.gI().name);
    }

    @Test
    public void anEmptyRowOpensCreateAndFullSlotsRefuseIt() throws Exception {
        logIn("an", "Lan", "Minh", "Hoa");
        // The bottom-left button at (25, 462); with three characters every slot is taken, so it
        // only shows the toast.
        tap(20 + 5, 480 - 23 + 5);
        assertEquals(Caption.slotsFull, toast());
        assertNull(nameBox());
        // Closed so the second login opens a new connection.
        Session.gI().close();
        logIn("binh", "Tuan");
        // With one character, row 1 is empty, and tapping it opens the create form.
        tap(BOX_X + 116 + 58, BOX_Y + 40);
        assertNotNull(nameBox());
    }

    @Test
    public void createSendsTheNameOrFocusesTheEmptyBoxAndShowsARefusal() throws Exception {
        Account a = logIn("an", "Lan");
        tap(20 + 5, 480 - 23 + 5);
        frames(60);
        tap(20, 90); // the third class icon: slot 2
        // The confirm button at (748, 459); with an empty name it only focuses the box and sends
        // nothing, so waitingSince stays 0.
        tap(800 - 57 + 5, 480 - 26 + 5);
        assertTrue(nameBox().focused);
        assertEquals(0L, MainScreen.waitingSince);
        for (char c : "Lan".toCharArray()) {
            screen().keyTyped(c);
        }
        tap(800 - 57 + 5, 480 - 26 + 5);
        // Waiting is cleared once the server's reply has been handled, so the toast is set by
        // then.
        StubServerSupport.pump(() -> MainScreen.waitingSince == 0L);
        assertEquals("Tên Lan đã có người dùng", toast());
        nameBox().setText("Hoa");
        MainScreen before = screen();
        tap(800 - 57 + 5, 480 - 26 + 5);
        // A successful create leaves the screen, which is captured beforehand to notice the
        // change.
        StubServerSupport.pump(() -> screen() != before);
        assertEquals(2, a.chars.size());
        assertEquals("Hoa", a.chars.get(1).name);
        // Class 2 comes from the class icon tapped at (20, 90).
        assertEquals(2, a.chars.get(1).idClass);
        assertNull(nameBox());
    }

    @Test
    public void backLeavesCreateModeThenGoesBackToLogin() throws Exception {
        logIn("an", "Lan");
        tap(BOX_X + 116 + 58, BOX_Y + 40);
        // The key takes effect on the next frame, and this first Escape only closes the create
        // form.
        screen().keys.keyDown(Input.Keys.ESCAPE);
        StubServerSupport.frame();
        assertNull(nameBox());
        frames(60);
        // The back button at (107, 462) shows the overlay; the switch to login happens on the 50th
        // frame, not the 49th.
        tap(102 + 5, 480 - 23 + 5);
        assertTrue(LangLa_Overlay.gI().visible);
        frames(49);
        assertTrue(screen() instanceof SelectCharScreen);
        StubServerSupport.frame();
        assertSame(LoginPCScreen.gI(), screen());
        assertFalse(LangLa_Overlay.gI().visible);
        assertFalse(Session.gI().isConnected());
    }
}
