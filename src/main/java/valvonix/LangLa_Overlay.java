package valvonix;

import java.util.Vector;

/**
 * A notice over the whole screen: a title and lines of items, painted last by the screen that
 * shows it (MainScreen.showLogin shows it while the game goes back to the login screen).
 */
public class LangLa_Overlay {
    private static LangLa_Overlay instance;
    public Vector items = new Vector();
    public String title;
    public boolean visible;

    public static LangLa_Overlay gI() {
        if (instance == null) {
            instance = new LangLa_Overlay();
        }
        return instance;
    }

    public void show(String title) {
        this.title = title;
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    /** Paints in screen coordinates into the frame's graphics; selected is the item drawn highlighted. */
    public void paint(int selected) {
        Graphics g = AppListener.gI().graphics;
        g.translate(-g.translateX, -g.translateY);
        if (!visible) {
            return;
        }
        int w = DataCenter.gI().widthScreen;
        int h = DataCenter.gI().heightScreen;
        int y = h / 2 - items.size() * 9;
        WoodAssets.fill(g, 0, 0, w, h, 0, 50);
        mFont.drawString(mFont.titleFont, g, title, w / 2, y, 2, -1, -16777216);
        for (int i = 0; i < items.size(); i++) {
            mFont.drawString(mFont.normalFont, g, String.valueOf(items.elementAt(i)), w / 2, y + 24 + i * 18, 2,
                    i == selected ? -2560 : -1, -16777216);
        }
    }
}
