package valvonix;

import java.util.Vector;

/**
 * Base of the game's screens. Each frame update() and paint(g) run the screen, its controls and
 * the windows opened over it (layers, the top one gets the input). Taps are routed to the touch
 * areas of the top layer, or of the screen and its controls when no layer is open.
 */
public class MainScreen implements LangLa_ActionHandler {
    public int width;
    public int height;
    public Vector layers = new Vector();
    public LangLa_Keyboard keys = new LangLa_Keyboard();
    public Vector controls = new Vector();
    /** Non-zero while a request waits for the server: the time it was sent. */
    public static long waitingSince;
    public static final long WAIT_TIMEOUT = 10000L;
    private String toastText;
    private int toastColor;
    private long toastUntil;
    private LangLa_TouchArea pressed;
    private int pressX;
    private int pressY;

    public MainScreen() {
        width = DataCenter.gI().widthScreen;
        height = DataCenter.gI().heightScreen;
    }

    /** Makes this the current screen. */
    public void switchToMe() {
        width = DataCenter.gI().widthScreen;
        height = DataCenter.gI().heightScreen;
        DataCenter.gI().currentScreen = this;
        onEnter();
    }

    public static LangLa_Button newButton(int x, int y, String label, LangLa_ActionHandler handler, int id, int style) {
        // Styles 13 and 15 are the primary and the plain wood button; an image id above 0 draws
        // that image, anything else is a plain wood button sized to its label.
        if (style == 13 || style == 15 || style <= 0) {
            int w = mFont.getWidth(mFont.buttonFont, label) + 20;
            return new WoodLangButton(x, y, Math.max(48, w), 22, label, handler, id, style == 13);
        }
        return new LangLa_Button(x, y, 0, 0, label, handler, id, style);
    }

    public LangLa_Button createButton(int x, int y, String label, LangLa_ActionHandler handler, int id, int style) {
        LangLa_Button button = newButton(x, y, label, handler, id, style);
        controls.addElement(button);
        return button;
    }

    public mTextBox createTextBox(int x, int y, int w, String hint, LangLa_ActionHandler handler, int inputType) {
        mTextBox box = new mTextBox(x, y, w, hint, handler, inputType);
        controls.addElement(box);
        return box;
    }

    public void removeTextBox(mTextBox box) {
        box.setFocus(false);
        controls.removeElement(box);
    }

    public void show(LangLa_Window window) {
        window.screen = this;
        if (window.cx == 0 && window.cy == 0) {
            window.center();
        }
        layers.addElement(window);
        window.onOpen();
    }

    public void hideDialog() {
        if (!layers.isEmpty()) {
            ((LangLa_Window) layers.lastElement()).close();
        }
    }

    public LangLa_Window topLayer() {
        return layers.isEmpty() ? null : (LangLa_Window) layers.lastElement();
    }

    public void refresh() {
        width = DataCenter.gI().widthScreen;
        height = DataCenter.gI().heightScreen;
        pressed = null;
        for (int i = 0; i < layers.size(); i++) {
            ((LangLa_Window) layers.elementAt(i)).center();
        }
    }

    /** A short message shown over the screen for three seconds. */
    public void showMessage(String text, int color) {
        toastText = text;
        toastColor = color;
        toastUntil = System.currentTimeMillis() + 3000L;
    }

    /** A question with Yes and No; Yes taps the handler with an area of the given id. */
    public void showConfirm(final String question, final int answerId, final LangLa_ActionHandler handler) {
        LangLa_Dialog dialog = new LangLa_Dialog() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                String[] lines = mFont.splitFit(mFont.normalFont, question, width - 30);
                for (int i = 0; i < lines.length; i++) {
                    mFont.drawString(mFont.normalFont, g, lines[i], width / 2, 28 + i * 16, 2, -1, -16777216);
                }
            }

            @Override
            public void onTouch(LangLa_TouchArea area, int x, int y) {
                close();
                // answerId, not id: inside the dialog, id is the dialog's own field.
                if (area.id == answerId && handler != null) {
                    handler.onTouch(new LangLa_TouchArea(answerId, x, y, x, y, null, handler), x, y);
                }
            }
        };
        dialog.setSize(240, 120);
        dialog.addCommand(com.tgame.model.Caption.yesLabel, answerId);
        dialog.addCommand(com.tgame.model.Caption.noLabel, 998);
        show(dialog);
    }

    public static void showWaiting() {
        waitingSince = System.currentTimeMillis();
    }

    public static void hideWaiting() {
        waitingSince = 0L;
    }

    /** Every touch area of the screen: its own, then its visible controls. */
    public Vector allAreas() {
        Vector areas = new Vector();
        for (int i = 0; i < controls.size(); i++) {
            LangLa_Component c = (LangLa_Component) controls.elementAt(i);
            if (!c.hidden) {
                areas.addElement(new LangLa_TouchArea(c.id, c.cx, c.cy, c.cx + c.width, c.cy + c.height, null, this, c));
            }
        }
        areas.addAll(createComponents());
        return areas;
    }

    public void pointerDown(int x, int y) {
        pressed = null;
        // A touch closes the item popup; a tap on an item opens its own again.
        LangLa_SelectionState.getInstance().clearSelection();
        if (waitingSince != 0L) {
            return;
        }
        LangLa_Window top = topLayer();
        Vector areas = top != null ? top.createComponents() : allAreas();
        for (int i = 0; i < areas.size(); i++) {
            LangLa_TouchArea area = (LangLa_TouchArea) areas.elementAt(i);
            if (area.contains(x, y)) {
                pressed = area;
                break;
            }
        }
        if (pressed != null) {
            pressX = x;
            pressY = y;
            if (pressed.source != null) {
                pressed.source.onPress(x - pressed.x1, y - pressed.y1);
            }
        }
    }

    public void pointerDrag(int x, int y) {
        if (pressed != null && pressed.source != null) {
            pressed.source.onDrag(x - pressX, y - pressY);
        }
    }

    public void pointerUp(int x, int y) {
        LangLa_TouchArea area = pressed;
        pressed = null;
        if (area == null) {
            return;
        }
        boolean tap = area.contains(x, y);
        if (area.source != null) {
            area.source.onRelease(x - area.x1, y - area.y1);
            tap = !area.source.checkMoved() && tap;
        }
        if (!tap) {
            return;
        }
        if (area.data instanceof LangLa_Component) {
            ((LangLa_Component) area.data).tap();
        } else if (area.handler != null) {
            area.handler.onTouch(area, x, y);
        }
    }

    public void keyTyped(char c) {
        if (mTextBox.focusedBox != null) {
            mTextBox.focusedBox.keyTyped(c);
        }
    }

    /** One frame of the screen: itself, its controls, its layers, then the keys it read. */
    public void update() {
        DataCenter.gI().gameTick++;
        if (waitingSince != 0L && System.currentTimeMillis() - waitingSince > WAIT_TIMEOUT) {
            hideWaiting();
            showMessage(com.tgame.model.Caption.noAnswer, -65536);
        }
        updateScreen();
        for (int i = 0; i < controls.size(); i++) {
            ((LangLa_Component) controls.elementAt(i)).update();
        }
        for (int i = 0; i < layers.size(); i++) {
            ((LangLa_Window) layers.elementAt(i)).update();
        }
        // While a window is open the keys are its own: the screen under it does not act on them.
        if (layers.isEmpty()) {
            onKeyAction();
        }
        if (keys.keyPressed[13]) {
            LangLa_Window top = topLayer();
            if (top != null) {
                top.handleCommand(-7, null);
            } else {
                onBackPressed();
            }
        }
        keys.endFrame();
    }

    public void paint(Graphics g) {
        paintScreen(g);
        for (int i = 0; i < controls.size(); i++) {
            ((LangLa_Component) controls.elementAt(i)).paintAt(g, 0, 0);
        }
        for (int i = 0; i < layers.size(); i++) {
            ((LangLa_Window) layers.elementAt(i)).paintAt(g, 0, 0);
        }
        if (toastText != null && System.currentTimeMillis() < toastUntil) {
            int w = Math.min(width - 20, mFont.getWidth(mFont.normalFont, toastText) + 30);
            WoodChrome.drawToast(g, (width - w) / 2, 40, w, 28);
            mFont.drawString(mFont.normalFont, g, toastText, width / 2, 54, 2, toastColor, -16777216);
        }
        if (waitingSince != 0L) {
            WoodAssets.fill(g, 0, 0, width, height, 0, 40);
            mFont.drawString(mFont.normalFont, g, com.tgame.model.Caption.waitingLabel, width / 2, height / 2, 2, -1, -16777216);
        }
    }

    /** The notice shown while the game goes back to the login screen. */
    public LangLa_Overlay showLogin(String title) {
        LangLa_Overlay overlay = LangLa_Overlay.gI();
        overlay.show(title);
        return overlay;
    }

    /** Moves the origin to (x, y): what follows is painted relative to the box there. */
    public void paintCharFrame(Graphics g, int x, int y) {
        g.translate(-g.translateX + x, -g.translateY + y);
    }

    public void paintPanel(Graphics g, int x, int y, int w, int h, int fillId, int cornerId, int edgeId) {
        WoodChrome.drawSlot(g, x, y, w, h, fillId, cornerId, edgeId);
    }

    /** Paints into the box: origin at its scrolled content, clipped to it, until endBoxPaint. */
    public void beginBoxPaint(Graphics g, LangLa_Scroller box) {
        box.paintClipped(g, 0, 0, box.width, box.height);
    }

    public void endBoxPaint(Graphics g) {
        g.translate(-g.translateX, -g.translateY);
        g.setClip(0, 0, width, height);
    }

    public Vector createComponents() {
        return new Vector();
    }

    public void onEnter() {
    }

    public void updateScreen() {
    }

    public void paintScreen(Graphics g) {
    }

    public void onKeyAction() {
    }

    public void onBackPressed() {
    }

    public void onTouch(LangLa_TouchArea area, int x, int y) {
    }

    public void onEvent(int id, Object data, LangLa_Component source) {
    }

    public void onMessage(int id, Object data) {
    }
}
