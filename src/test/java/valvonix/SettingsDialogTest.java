/*
 * setUp saves the real Gdx.app, graphics and gl, then puts Proxy wrappers in their place. The app
 * reports Desktop, graphics records setWindowedMode calls and can return a chosen DisplayMode, and
 * GL reports the frame buffer complete; every other call goes to the saved object. clean runs both
 * before each test and after it: it deletes the saved files, resets config slots and the 800 x 480
 * size, and restores the real Gdx objects. Tests open the dialog on GameSrc, tap controls found by
 * their label, and read the saved settings back through a fresh mConfig.
 */
package valvonix;

import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.tgame.model.Caption;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings dialog's jobs, driven through the game screen's tap routing. The headless libGDX is
 * shown to the dialog as a desktop (its screen-size tab is desktop only), and the window size it
 * asks for is recorded.
 */
public class SettingsDialogTest {
    /**
     * Indexed like Caption.screenSizes: index 3 is 1024 x 600 and index 4 is 1200 x 720.
     */
    private static final short[][] SIZES = { { 400, 240 }, { 800, 480 }, { 960, 640 }, { 1024, 600 }, { 1200, 720 } };
    private Application app;
    private com.badlogic.gdx.Graphics graphics;
    private GL20 gl;
    /**
     * Null until the dialog calls setWindowedMode; then the width and height it asked for.
     */
    private int[] window;
    /** The display the dialog's window must fit, when set. */
    private com.badlogic.gdx.Graphics.DisplayMode display;
    private MainScreen screen;
    private LangLa_SettingsDialog dialog;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        // Also run here so files left by an earlier run cannot change the results; app is still
        // null then, so nothing is restored.
        clean();
        app = Gdx.app;
        graphics = Gdx.graphics;
        gl = Gdx.gl;
        Gdx.app = wrap(Application.class, app, "getType", Application.ApplicationType.Desktop);
        Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { com.badlogic.gdx.Graphics.class }, (p, m, a) -> {
                    if (m.getName().equals("setWindowedMode")) {
                        // Returns true without resizing anything.
                        window = new int[] { (Integer) a[0], (Integer) a[1] };
                        return true;
                    }
                    if (m.getName().equals("getDisplayMode") && display != null) {
                        return display;
                    }
                    return m.invoke(graphics, a);
                });
        // The canvas is a frame buffer; the stand-in GL reports it complete.
        Gdx.gl = Gdx.gl20 = wrap(GL20.class, gl, "glCheckFramebufferStatus", GL20.GL_FRAMEBUFFER_COMPLETE);
        screen = GameSrc.gI();
        screen.switchToMe();
        // Emptied so topLayer reports only what the test opens.
        screen.layers.clear();
    }

    @After
    public void clean() {
        Utils.external("arr_screen").delete();
        // Slot 0 is sound, 1 music, 11 vibrate and byte 9 the fps choice, as the switch test
        // shows; these are the states it starts from.
        mConfig.gI().writeBoolean(0, true);
        mConfig.gI().writeBoolean(1, true);
        mConfig.gI().writeBoolean(11, false);
        mConfig.gI().writeByte(9, 0);
        Utils.external(mConfig.FILE).delete();
        AppListener.gI().width = DataCenter.gI().widthScreen = 800;
        AppListener.gI().height = DataCenter.gI().heightScreen = 480;
        if (app != null) {
            Gdx.app = app;
            Gdx.graphics = graphics;
            Gdx.gl = Gdx.gl20 = gl;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T wrap(Class<T> type, T real, String method, Object result) {
        // Returns the fixed result for any call to the named method, whatever its arguments; every
        // other method goes to real.
        return (T) Proxy.newProxyInstance(SettingsDialogTest.class.getClassLoader(), new Class[] { type },
                (p, m, a) -> m.getName().equals(method) ? result : m.invoke(real, a));
    }

    private void open() {
        dialog = new LangLa_SettingsDialog(screen);
        screen.show(dialog);
    }

    private void tap(int x, int y) {
        screen.pointerDown(x, y);
        screen.pointerUp(x, y);
    }

    /** The shown control whose label is text. */
    private LangLa_Component find(String text) {
        for (Object o : dialog.components) {
            LangLa_Component c = (LangLa_Component) o;
            // Only check boxes and radio buttons have labels; other controls give null and never
            // match.
            String label = c instanceof LangLa_CheckBox ? ((LangLa_CheckBox) c).text
                    : c instanceof LangLa_RadioButton ? ((LangLa_RadioButton) c).text : null;
            if (text.equals(label)) {
                return c;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private void tap(String text) {
        LangLa_Component c = find(text);
        tap(dialog.cx + c.cx + 3, dialog.cy + c.cy + 3);
    }

    private void tapTab(int tab) {
        for (Object o : dialog.createComponents()) {
            LangLa_TouchArea area = (LangLa_TouchArea) o;
            if (area.id == 2000) {
                // The tab strip is the touch area with id 2000; tab n lies at x1 + n × itemSize +
                // 5, so tab 1 is one item in.
                tap(area.x1 + tab * area.source.itemSize + 5, area.y1 + 5);
                return;
            }
        }
        throw new AssertionError("no tab strip");
    }

    /** The screen size the reopened dialog shows as chosen. */
    private int chosenSize() {
        // A new dialog shows what was saved, not the state of the old one.
        open();
        tapTab(1);
        return ((LangLa_RadioButton) find(Caption.screenSizes[0])).group.getSelected();
    }

    @Test
    public void escOnTheGameScreenOpensTheSettings() {
        screen.keys.keyDown(Input.Keys.ESCAPE);
        screen.update();
        assertTrue(screen.topLayer() instanceof LangLa_SettingsDialog);
    }

    @Test
    public void switchesWriteTheirOwnSlotsAndAreKeptAfterARestart() {
        open();
        tap(Caption.music);
        tap(Caption.vibrate);
        tap(Caption.fpsOption);
        // A fresh mConfig reads the file, so each value must have been written, not only held in
        // memory.
        mConfig restarted = new mConfig();
        assertFalse(restarted.readBoolean(1));
        assertTrue(restarted.readBoolean(0));
        assertTrue(restarted.readBoolean(11));
        assertEquals(1, restarted.readByte(9));
        tap(Caption.sound);
        assertFalse(new mConfig().readBoolean(0));

        open();
        assertFalse(((LangLa_CheckBox) find(Caption.music)).checked);
        assertFalse(((LangLa_CheckBox) find(Caption.sound)).checked);
        assertTrue(((LangLa_CheckBox) find(Caption.vibrate)).checked);
        assertEquals(1, ((LangLa_RadioButton) find(Caption.fpsOption)).group.selected);
    }

    @Test
    public void windowShrinksByWholeDivisorToFitDisplay() {
        // Traced: 800 x 480 fits 1280 x 800 as it is; 1200 x 720 fits 1024 x 700 only halved,
        // giving 600 x 360; 500 x 300 needs a third, giving 400 x 240; a 0 x 0 display leaves the
        // size unchanged.
        assertArrayEquals(new short[] { 800, 480 }, Binary.scaleWindow(800, 480, 1280, 800));
        assertArrayEquals(new short[] { 600, 360 }, Binary.scaleWindow(1200, 720, 1024, 700));
        assertArrayEquals(new short[] { 400, 240 }, Binary.scaleWindow(1200, 720, 500, 300));
        assertArrayEquals(new short[] { 1200, 720 }, Binary.scaleWindow(1200, 720, 0, 0));
    }

    @Test
    public void aScreenSizeResizesTheWindowIsSavedAndIsTheNextStartsSize() {
        open();
        tapTab(1);
        tap(Caption.screenSizes[3]);
        assertArrayEquals(new int[] { 1024, 600 }, window);
        assertArrayEquals(SIZES[3], Binary.readScreenSize());
        assertEquals(1024, DataCenter.gI().widthScreen);
        assertEquals(600, DataCenter.gI().heightScreen);
        AppListener next = new AppListener();
        // A new listener takes its size from the saved file.
        next.reloadScreen();
        assertEquals(1024, next.width);
        assertEquals(600, next.height);
        assertEquals(3, chosenSize());
    }

    @Test
    public void aSavedSizeIsShownAsChosenWhenTheWindowIsScaledDown() {
        // A 1024 x 700 display halves 1200 x 720, yet the saved size and the shown choice stay at
        // index 4.
        display = new com.badlogic.gdx.Graphics.DisplayMode(1024, 700, 60, 24) {
        };
        open();
        tapTab(1);
        tap(Caption.screenSizes[4]);
        assertArrayEquals(new int[] { 600, 360 }, window);
        assertArrayEquals(SIZES[4], Binary.readScreenSize());
        assertEquals(4, chosenSize());
    }
}
