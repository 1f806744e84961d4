package valvonix;

import java.util.Vector;

/**
 * Base of everything opened over a screen (MainScreen.layers): dialogs, panels and full windows.
 * It paints at its own origin (cx, cy), then its controls. Buttons report taps through onTouch
 * with the button's id; the close button has id 999.
 */
public class LangLa_Window extends LangLa_Component implements LangLa_ActionHandler {
    public MainScreen screen;
    public Vector components = new Vector();
    public LangLa_Button closeButton;
    public boolean active = true;
    public boolean framed = true;
    public byte style = 2;
    public byte windowType;
    /** The item popup shown over the window's content, or null. */
    public LangLa_ItemInfo itemInfo;

    public int getContentTop() {
        return 30;
    }

    public void center() {
        setXY((DataCenter.gI().widthScreen - width) / 2, (DataCenter.gI().heightScreen - height) / 2);
    }

    public LangLa_Button getCloseButton() {
        if (closeButton == null) {
            closeButton = new LangLa_Button(width - 24, 4, 20, 20, "", this, 999, 6);
        }
        return closeButton;
    }

    public LangLa_Button createButton(int x, int y, String label, LangLa_ActionHandler handler, int id, int style) {
        LangLa_Button button = MainScreen.newButton(x, y, label, handler, id, style);
        components.addElement(button);
        return button;
    }

    /** The window frame at absolute screen coordinates, with its title. */
    public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean active) {
        WoodChrome.drawPanel(g, x, y, w, h, title);
    }

    /** The touch areas of the window: its visible controls and the close button. */
    public Vector createComponents() {
        Vector areas = new Vector();
        for (int i = 0; i < components.size(); i++) {
            LangLa_Component c = (LangLa_Component) components.elementAt(i);
            if (c.hidden) {
                continue;
            }
            int x = cx + c.cx;
            int y = cy + c.cy;
            // A button reports to the tap handler; other controls change themselves on tap.
            if (c instanceof LangLa_Button) {
                areas.addElement(new LangLa_TouchArea(c.id, x, y, x + c.width, y + c.height, null, this));
            } else {
                // A scroller control also gets the press, drag and release, which set its hitIndex.
                areas.addElement(new LangLa_TouchArea(c.id, x, y, x + c.width, y + c.height, c instanceof LangLa_Scroller ? (LangLa_Scroller) c : null, this, c));
            }
        }
        if (closeButton != null && !closeButton.hidden) {
            int x = cx + closeButton.cx;
            int y = cy + closeButton.cy;
            areas.addElement(new LangLa_TouchArea(closeButton.id, x, y, x + closeButton.width, y + closeButton.height, null, this));
        }
        return areas;
    }

    public void paint(Graphics g) {
        if (framed) {
            drawFrame(g, cx, cy, width, height, "", style, active);
        }
    }

    @Override
    public void paintAt(Graphics g, int ox, int oy) {
        int tx = g.translateX;
        int ty = g.translateY;
        setTranslate(g, ox + cx, oy + cy);
        paint(g);
        for (int i = 0; i < components.size(); i++) {
            ((LangLa_Component) components.elementAt(i)).paintAt(g, ox + cx, oy + cy);
        }
        if (closeButton != null) {
            closeButton.paintAt(g, ox + cx, oy + cy);
        }
        if (itemInfo != null) {
            itemInfo.paintAt(g, ox + cx, oy + cy);
        }
        setTranslate(g, tx, ty);
    }

    /** An item's 30x30 cell at (x, y): the cell, the item's icon and its +level; focus lights the edge. */
    public void drawItem(Graphics g, int x, int y, Item item, boolean focus) {
        WoodAssets.fill(g, x, y, 30, 30, WoodTheme.WOOD_SLOT, 100);
        WoodAssets.border(g, x, y, 30, 30, focus ? WoodTheme.GOLD_LIGHT : WoodTheme.GOLD_DARK);
        if (item != null) {
            LangLa_Images.drawImage(g, item.getIcon(), 0, x + 15, y + 15, 3);
            if (item.level > 0) {
                mFont.drawString(mFont.smallFont, g, "+" + item.level, x + 28, y + 23, 1, -1, -16777216);
            }
        }
    }

    /** A cell as drawItem draws it; an empty cell shows its label. */
    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean focus, String label) {
        drawItem(g, x, y, item, focus);
        if (item == null && label != null) {
            String[] lines = label.split("\n");
            for (int i = 0; i < lines.length; i++) {
                mFont.drawString(mFont.smallFont, g, lines[i], x + 15, y + 15 + (2 * i - lines.length + 1) * 6, 2, WoodTheme.PARCHMENT, -16777216);
            }
        }
    }

    /**
     * The item popup beside a w wide cell whose right edge is at (x, y), or left of the cell when
     * it would leave the screen. A null item gives no popup, so showing it closes the one open.
     */
    public LangLa_ItemInfo showItemInfo(LangLa_ActionHandler handler, int x, int y, int w, Item item) {
        if (item == null) {
            return null;
        }
        LangLa_ItemInfo info = new LangLa_ItemInfo(item);
        if (cx + x + info.width > DataCenter.gI().widthScreen) {
            x -= w + info.width;
        }
        info.setXY(x, Math.min(y, DataCenter.gI().heightScreen - cy - info.height));
        LangLa_SelectionState.getInstance().owner = this;
        return info;
    }

    public void update() {
        for (int i = 0; i < components.size(); i++) {
            ((LangLa_Component) components.elementAt(i)).update();
        }
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    public void close() {
        if (screen != null) {
            screen.layers.removeElement(this);
        }
        onClose();
    }

    /** A command such as back (-7); by default it closes the window. */
    public void handleCommand(int cmd, Object param) {
        close();
    }

    public void onTouch(LangLa_TouchArea area, int x, int y) {
        if (area.id == 999) {
            close();
        }
    }

    public void onEvent(int id, Object data, LangLa_Component source) {
    }

    public void onMessage(int id, Object data) {
    }
}
