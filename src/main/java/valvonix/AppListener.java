/*
 * Runs the desktop client through libGDX. main starts a Lwjgl3Application on the singleton. create
 * reads the saved screen size, sizes the window and builds the canvas, then loads the servers,
 * opens the login screen and routes input. Each render first lets Session deliver server messages,
 * then updates and paints the current screen into the canvas and stretches the canvas over the
 * window. Pointer coordinates are scaled from window pixels to the logical size before any screen
 * sees them.
 */
package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * The application: it opens the window, paints the current screen into the canvas (a buffer of
 * the logical screen size) each frame and stretches the canvas over the window. Input is turned
 * into logical coordinates and handed to the current screen.
 */
public class AppListener extends ApplicationAdapter {
    /**
     * Created lazily by gI(). main and any other caller share this one object.
     */
    private static AppListener instance;
    /** Logical screen size; Binary.scaleWindow gives the window's. */
    public int width = 800;
    public int height = 480;
    public FrameBuffer canvas;
    /** Horizontal inset of the screen's content (0 on desktop). */
    public int insetX;
    /** Frames left before leaving a screen; counted down by the screen that set it. */
    public int exitTimer;
    public static mImage background;
    public Graphics graphics;
    private SpriteBatch windowBatch;

    public static AppListener gI() {
        if (instance == null) {
            instance = new AppListener();
        }
        return instance;
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Làng Lá Phiêu Lưu Ký");
        config.setWindowedMode(800, 480);
        // Limits the frame rate to 30. Each render advances the session and the current screen by
        // one step.
        config.setForegroundFPS(30);
        // Hands the singleton to libGDX, which then calls create and render on it.
        new Lwjgl3Application(gI(), config);
    }

    @Override
    public void create() {
        // Must run before scaleWindow and createCanvas, which both use width and height, so a
        // saved size is used from the first frame on.
        reloadScreen();
        short[] window = Binary.scaleWindow(width, height);
        Gdx.graphics.setWindowedMode(window[0], window[1]);
        createCanvas();
        graphics = new Graphics();
        windowBatch = new SpriteBatch();
        background = WoodAssets.background();
        // With no wood background image, a blank image of the logical size is filled with one
        // solid colour instead, so background is never null afterwards.
        if (background == null) {
            background = mImage.createBlank(width, height);
            background.pixmap.setColor(0.29f, 0.13f, 0.05f, 1f);
            background.pixmap.fill();
        }
        // The server list is loaded before the login screen opens, because that screen may read
        // currentServer.
        DataCenter.gI().loadServers();
        LoginPCScreen.gI().switchToMe();
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // The shooting client sees only the left button, and it sees it before the current
                // screen. The screen receives every button.
                if (PvpShootingClient.active() && button == Input.Buttons.LEFT) {
                    PvpShootingClient.gI().onPointerDown(logicalX(x), logicalY(y));
                }
                DataCenter.gI().currentScreen.pointerDown(logicalX(x), logicalY(y));
                return true;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                if (PvpShootingClient.active()) {
                    PvpShootingClient.gI().onPointerDrag(logicalX(x), logicalY(y));
                }
                DataCenter.gI().currentScreen.pointerDrag(logicalX(x), logicalY(y));
                return true;
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                if (PvpShootingClient.active() && button == Input.Buttons.LEFT) {
                    PvpShootingClient.gI().onPointerUp(logicalX(x), logicalY(y));
                }
                DataCenter.gI().currentScreen.pointerUp(logicalX(x), logicalY(y));
                return true;
            }

            @Override
            public boolean keyDown(int keycode) {
                // Key presses go to the current screen's key state. Typed characters go to its
                // keyTyped.
                DataCenter.gI().currentScreen.keys.keyDown(keycode);
                return true;
            }

            @Override
            public boolean keyUp(int keycode) {
                DataCenter.gI().currentScreen.keys.keyUp(keycode);
                return true;
            }

            @Override
            public boolean keyTyped(char c) {
                DataCenter.gI().currentScreen.keyTyped(c);
                return true;
            }
        });
    }

    /**
     * Scales a window x to logical units. For a logical width of 800 and a window 1600 wide, x =
     * 1000 gives 1000 * 800 / 1600 = 500. Math.max keeps a zero window width from dividing by
     * zero.
     */
    public int logicalX(int windowX) {
        return windowX * width / Math.max(1, Gdx.graphics.getWidth());
    }

    public int logicalY(int windowY) {
        return windowY * height / Math.max(1, Gdx.graphics.getHeight());
    }

    /** Takes the screen size saved by the settings, if any. */
    public void reloadScreen() {
        // A missing file or a non-positive dimension leaves the current size, 800x480 at start.
        short[] size = Binary.readScreenSize();
        if (size != null && size[0] > 0 && size[1] > 0) {
            width = size[0];
            height = size[1];
        }
    }

    /** Rebuilds the canvas at the logical size and gives the size to the screens. */
    public void createCanvas() {
        // The old buffer is disposed before it is replaced so its GPU resources are freed.
        if (canvas != null) {
            canvas.dispose();
        }
        canvas = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        // Linear filtering smooths the canvas when it is stretched to a window of a different
        // size.
        canvas.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        DataCenter dc = DataCenter.gI();
        dc.widthScreen = width;
        dc.heightScreen = height;
        dc.bgWidth = width;
        dc.bgHeight = height;
        // The screen is refreshed only when one exists, which covers the first call from create,
        // made before the login screen is set.
        if (dc.currentScreen != null) {
            dc.currentScreen.refresh();
        }
    }

    @Override
    public void render() {
        // Runs first so messages received since the last frame are dispatched before the screen
        // updates and paints.
        Session.gI().update();
        DataCenter.gI().currentScreen.update();
        canvas.begin();
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        graphics.begin(width, height);
        DataCenter.gI().currentScreen.paint(graphics);
        graphics.end();
        canvas.end();
        // Draws to the whole back buffer again after painting into the canvas.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Projects in window units so the canvas can be drawn from 0,0 to the window's width and
        // height.
        windowBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        windowBatch.begin();
        // Takes the whole canvas (0,0,width,height) and flips it vertically, because a
        // FrameBuffer's texture is stored upside down.
        windowBatch.draw(canvas.getColorBufferTexture(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                0, 0, width, height, false, true);
        windowBatch.end();
    }
}
