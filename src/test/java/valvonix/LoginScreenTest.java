/*
 * Exercises the login screen with no network. setUp installs one server group of two local servers
 * with the first as current, makes a fresh screen current and hides any leftover waiting state.
 * Each test taps through pointerDown and pointerUp, then checks the current server, the password
 * mask, key routing, ignored presses or the toast's colour.
 */
package valvonix;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The login screen's jobs that need no server, driven through its own tap routing. */
public class LoginScreenTest {
    private LoginPCScreen screen;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        DataCenter dc = DataCenter.gI();
        dc.arrayServers = new ArrayServer[] { new ArrayServer(new Server[] {
                new Server("One|127.0.0.1|1|Local|0"), new Server("Two|127.0.0.1|2|Local|0") }) };
        dc.currentServer = dc.arrayServers[0].servers[0];
        screen = new LoginPCScreen();
        screen.switchToMe();
        // Needed because a tap while waiting is ignored, as the last tap test shows; a waiting
        // state left by another test would make every tap here do nothing.
        MainScreen.hideWaiting();
        screen.updateScreen();
    }

    private void tap(int x, int y) {
        screen.pointerDown(x, y);
        screen.pointerUp(x, y);
    }

    @Test
    public void tappingAServerRowMakesItTheCurrentServer() {
        ServerPanel list = screen.panel.serverPanel;
        // Rows start 22 below the list's top, so this point lies half a row into the second row:
        // with a rowH of 30 it is y + 67, which selects index 1.
        tap(list.x + 20, list.y + 22 + list.rowH + list.rowH / 2);
        assertSame(DataCenter.gI().arrayServers[0].servers[1], DataCenter.gI().currentServer);
    }

    @Test
    public void theToggleShowsAndHidesThePassword() {
        WoodInputField field = screen.panel.passwordField;
        assertTrue(screen.passwordBox.isPasswordMasked());
        // The toggle sits 10 pixels in from the field's right end; the second tap flips the mask
        // back.
        tap(field.x + field.w - 10, field.y + 10);
        assertFalse(screen.passwordBox.isPasswordMasked());
        tap(field.x + field.w - 10, field.y + 10);
        assertTrue(screen.passwordBox.isPasswordMasked());
    }

    @Test
    public void typedKeysGoToTheTappedBoxOnly() {
        tap(screen.accountBox.cx + 5, screen.accountBox.cy + 5);
        // '\b' erases the 'b', so "ab\bc" leaves "ac".
        for (char c : "ab\bc".toCharArray()) {
            screen.keyTyped(c);
        }
        assertEquals("ac", screen.accountBox.getText());
        assertEquals("", screen.passwordBox.getText());
    }

    @Test
    public void aPressReleasedOutsideItsAreaOrWhileWaitingDoesNothing() {
        WoodInputField field = screen.panel.passwordField;
        screen.pointerDown(field.x + field.w - 10, field.y + 10);
        // The release lands 30 below the field's bottom, so the press is dropped and the mask
        // stays on.
        screen.pointerUp(field.x + field.w - 10, field.y + field.h + 30);
        assertTrue(screen.passwordBox.isPasswordMasked());
        MainScreen.showWaiting();
        tap(field.x + field.w - 10, field.y + 10);
        // Hidden again at once so the waiting state does not reach other tests.
        MainScreen.hideWaiting();
        assertTrue(screen.passwordBox.isPasswordMasked());
    }

    @Test
    public void aMessageShowsItsFaceColourInsideItsBorder() {
        int mid = screen.width / 2;
        // the colour set last, and the colour of the last fill over the toast's middle
        int[] colours = new int[2];
        Graphics g = new Graphics() {
            @Override
            public void setColor(int c) {
                colours[0] = c;
                super.setColor(c);
            }

            @Override
            public void fillRect(int x, int y, int w, int h) {
                // Only fills that cover the screen's middle column at row 54, the toast's middle,
                // are counted; the last one gives the face colour, drawn over its border.
                if (x < mid && mid < x + w && y < 54 && 54 < y + h) {
                    colours[1] = colours[0];
                }
                super.fillRect(x, y, w, h);
            }
        };
        screen.showMessage("Xong", -1);
        g.begin(800, 480);
        screen.paint(g);
        g.end();
        assertEquals(8011544, colours[1]);
    }
}
