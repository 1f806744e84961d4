/*
 * A borderless window sized to the screen that passes update, paint and close to the
 * PvpShootingClient singleton, handing over the screen's key state and its own width and height.
 */
package valvonix;

public final class PvpShootingScreen extends LangLa_Window {
    public static final byte WINDOW_TYPE = 8;

    public PvpShootingScreen(MainScreen mainScreen) {
        this.screen = mainScreen;
        framed = false;
        windowType = WINDOW_TYPE;
        // The size follows the screen but never drops below 320×220.
        setSize(Math.max(320, DataCenter.gI().widthScreen), Math.max(220, DataCenter.gI().heightScreen));
        setXY(0, 0);
    }

    @Override public void update() {
        PvpShootingClient.gI().updateFrom(screen.keys);
    }

    @Override public void paint(Graphics g) {
        PvpShootingClient.gI().paintInWindow(g, width, height);
    }

    @Override public void onClose() {
        PvpShootingClient.gI().onWindowClosed();
    }

    @Override public void onOpen() {
    }

    @Override public void onEvent(int resId, Object info, LangLa_Component listener) {
    }

    @Override public void onMessage(int resId, Object info) {
    }

    @Override public void handleCommand(int cmd, Object param) {
        // Only command codes -7 and 1001 close the window; all others are ignored.
        if (cmd == -7 || cmd == 1001) {
            close();
        }
    }
}
