package valvonix;

import java.util.Vector;

/**
 * Tab strip over a horizontal scroller. Each tab owns a list of controls; select() moves only the
 * selected tab's list into the parent form's components.
 */
public class LangLa_TabBar extends LangLa_Component {

    public LangLa_Scroller scroller;
    public boolean[] checked;
    /**
     * Indexed like model.tabs; select() returns early for a tab set here.
     */
    public boolean[] locked;      // true = the tab cannot be selected
    private short layoutWidth = 307;
    private int clipRight; // right edge used to size the background panel
    private LangLa_TabMotion rowLayout;
    public LangLa_TabModel model; // tab model: tabs (labels), selected (selected tab), id
    private String[][] rowTexts; // label of each tab split into lines
    private Vector[] itemLists;
    private LangLa_Window parent;
    /** The shop's labels are drawn in the shop's font (mFont.shop's). */
    public boolean shopReadability;

    /**
     * Constructor.
     *
     * @param model tab labels and the selected tab
     * @param clipRight right edge used to size the background panel
     * @param y y position of the panel
     * @param height height of the panel in pixels
     * @param parent the form that owns this panel and shows the controls of the selected tab
     */
    public LangLa_TabBar(LangLa_TabModel model, int clipRight, int x, int y, int w, int height, int reserved,
            LangLa_Window parent) {
        setXY(1, y);
        setSize(width, height);
        this.clipRight = clipRight;
        this.parent = parent;
        // initialize data
        this.model = model;
        int n = this.model.tabs.length;

        // Tabs are 58 px wide and the scroller is as wide as all of them together: 4 tabs give a
        // 232 px strip.
        int colW = 58;
        int totalW = n * colW;
        scroller = new LangLa_Scroller((byte) 0,
                3, 2, totalW, 20, colW, n);
        // One row offset per tab; paint() adds offsetOf(i) to each label's y.
        rowLayout = new LangLa_TabMotion(0, 0, 0, 2, (byte) 7, model.tabs.length);
        // These four arrays share the tab count. Any index passed to select, addItem or addItems
        // must be below model.tabs.length.
        this.itemLists = new Vector[this.model.tabs.length];
        this.rowTexts = new String[this.model.tabs.length][];
        this.checked = new boolean[this.model.tabs.length];
        this.locked = new boolean[this.model.tabs.length];
        for (int i = 0; i < this.itemLists.length; i++) {
            this.itemLists[i] = new Vector();
            String[] words = this.model.tabs[i].trim().split(" ");
            // single-line labels of three or more words are split into two lines
            if (words.length >= 3 && !this.model.tabs[i].contains("\n")) {
                this.rowTexts[i] = new String[2];
                if (words.length >= 4) {
                    this.rowTexts[i][0] = words[0] + " " + words[1];
                    this.rowTexts[i][1] = "";
                    for (int j = 2; j < words.length; j++) {
                        this.rowTexts[i][1] = this.rowTexts[i][1] + words[j] + " ";
                    }
                    this.rowTexts[i][1] = this.rowTexts[i][1].trim();
                    continue;
                } else {
                    this.rowTexts[i][0] = words[0];
                    this.rowTexts[i][1] = "";
                    for (int j = 1; j < words.length; j++) {
                        this.rowTexts[i][1] = this.rowTexts[i][1] + words[j] + " ";
                    }
                    this.rowTexts[i][1] = this.rowTexts[i][1].trim();
                    continue;
                }
            }
            // Labels with fewer than three words, or with an explicit newline, are wrapped by
            // mFont to 77 px.
            this.rowTexts[i] = mFont.splitLines(mFont.normalFont, this.model.tabs[i], 87 - 10);
        }
    }

    public LangLa_TabBar(LangLa_TabModel model, int x, int y, int w, int h, int style, LangLa_Window parent) {
        this(model, x + w, x, y, w, h, style, parent);
    }

    public void update() {
        this.scroller.step();
        this.rowLayout.update();

    }

    public LangLa_TouchArea getTouchArea() {
        // The area is shifted by the parent's and the panel's own position, and its events go to the
        // parent window.
        return scroller.newAreaAt(model.id, parent.cx + cx, parent.cy + cy, parent);
    }

    public LangLa_TouchArea newArea() {
        return getTouchArea();
    }

    public LangLa_TouchArea touchRegions() {
        return getTouchArea();
    }

    /**
     * Returns the right edge X coordinate of the panel.
     */
    public int getRight() {
        return cx + width;
    }

    public void selectTab(int index) {
        select(index);
    }

    /**
     * Set selected tab and show its controls. If the tab is locked the call is ignored.
     */
    public void select(int index) {
        // A locked tab leaves both the selection and the shown controls unchanged.
        if (locked[index]) {
            return;
        }
        this.model.selected = index;
        // remove the controls of all tabs
        for (int j = 0; j < itemLists.length; j++) {
            for (int i = 0; i < itemLists[j].size(); i++) {
                parent.components.removeElement(itemLists[j].elementAt(i));
            }
        }
        // add the controls of the selected tab
        for (int i = 0; i < itemLists[this.model.selected].size(); i++) {
            parent.components.addElement(itemLists[this.model.selected].elementAt(i));
        }

    }

    public void paint(Graphics g) {
        paint(g, 61);
    }

    public void draw(Graphics g) {
        paint(g);
    }

    /**
     * Paint the tab strip: background, selected highlight and the labels of all tabs.
     */
    public void paint(Graphics g, int fillId) {
        // The caller's translation is saved here and restored at the end of paint.
        int worldX = g.translateX;
        int worldY = g.translateY;
        setTranslate(g, parent.cx + cx + 2, parent.cy + cy);

        // panel background
        drawPanel(g, cx, cy - 2, clipRight - cx - 5, height - 32, fillId, 55, 56);
        // all tabs fit: background and selected highlight without scrolling
        if (this.model.tabs.length * scroller.itemSize <= width - 4) {
            // selected highlight as a background behind the item
            Binary.drawTile(g, 24,
                    0, 2 + this.model.selected * scroller.itemSize, 2,
                    scroller.itemSize, 20, 20, 20);
            // background according to the total items
            Binary.drawTile(g, 60,
                    0, 2, 2,
                    (width - 4), 20, 20, 20);
        }

        Utils.drawDecoration(g, width + 292, 23);

        // The clipped path is also taken while the row animation runs, so moving labels stay
        // inside the strip.
        if (this.rowLayout.moving || this.model.tabs.length * scroller.itemSize > width - 4) {
            // clip to avoid overlay (scrollable items only)
            scroller.paintClipped(g, parent.cx + cx, parent.cy + cy,
                    scroller.width, scroller.height);

            // After paintClipped the origin is already shifted by -position, so tiles start at 0
            // with no 2 px inset.
            if (this.model.tabs.length * scroller.itemSize > width - 4) {
                // selected highlight as a background behind the item
                Binary.drawTile(g, 24,
                        0, this.model.selected * scroller.itemSize, 0,
                        scroller.itemSize, 20, 20, 20);
                // background according to the total items
                Binary.drawTile(g, 60,
                        0, 0, 0,
                        (this.model.tabs.length * scroller.itemSize), 20, 20, 20);
            }


        } else {
            scroller.paintAt(g, parent.cx + cx, parent.cy + cy,
                    scroller.width, scroller.height);
        }

        // tab labels: selected, pressed and normal
        mFont labelFont = shopReadability ? mFont.defaultFont : mFont.normalFont;
        for (int i = 0; i < scroller.itemCount; i++) {
            // Only tabs near the scroller's current index are drawn.
            if (scroller.isVisibleIndex(i)) {

                String singleLine = this.model.tabs[i];
                if (i == this.model.selected) {
                    // The label is centred on its tab: with 58 px tabs, tab 2 is at 1 + 116 + 29 -
                    // 1 = 145.
                    mFont.drawBorderedString(labelFont, g, singleLine,
                            1 + i * scroller.itemSize + scroller.itemSize / 2 - 1,
                            11 + this.rowLayout.offsetOf(i) - 2,
                            2, -2560, -11184811);
                } else if (i == this.scroller.pendingIndex) {
                    // The held tab is drawn 1 px right and 1 px lower than the others.
                    mFont.drawBorderedString(labelFont, g, singleLine,
                            1 + i * scroller.itemSize + scroller.itemSize / 2,
                            12 + this.rowLayout.offsetOf(i) - 2,
                            2, -1, -11184811);
                } else {
                    mFont.drawBorderedString(labelFont, g, singleLine,
                            1 + i * scroller.itemSize + scroller.itemSize / 2 - 1,
                            11 + this.rowLayout.offsetOf(i) - 2,
                            2, -1, -11184811);
                }
            }
        }

        // This resets the clip set by paintClipped, under the same condition that set it.
        if (this.rowLayout.moving || this.model.tabs.length * scroller.itemSize > width - 4) {
            setTranslate(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        setTranslate(g, worldX, worldY);
    }

    public void addWidget(LangLa_Component comp, int index) {
        addItem(comp, index);
    }

    // ==================== Add/Remove ====================
    /**
     * Add a control to the tab with the given index.
     */
    public void addItem(LangLa_Component comp, int index) {
        this.itemLists[index].addElement(comp);
    }

    /**
     * Add multiple controls to the tab with the given index.
     */
    public void addItems(Vector items, int index) {
        for (int i = 0; i < items.size(); i++) {
            this.itemLists[index].addElement((LangLa_Component) items.elementAt(i));
        }
    }

    /**
     * The per-tab lists are kept, so a later select() can add the controls back.
     */
    public void removeAllItems() {
        for (int j = 0; j < itemLists.length; j++) {
            for (int i = 0; i < itemLists[j].size(); i++) {
                parent.components.removeElement(itemLists[j].elementAt(i));
            }
        }
    }

    /**
     * Activate or deactivate the controls of all tabs.
     */
    public void setItemsActive(boolean active) {
        // Only buttons, text boxes and list boxes are changed; other controls are left as they
        // are. Controls of hidden tabs are changed too.
        for (int j = 0; j < itemLists.length; j++) {
            for (int i = 0; i < itemLists[j].size(); i++) {
                LangLa_Component panel = (LangLa_Component) itemLists[j].elementAt(i);
                if (panel instanceof LangLa_Button) {
                    ((LangLa_Button) panel).setEnabled(active);
                } else if (panel instanceof mTextBox) {
                    panel.setFocus(active);
                } else if (panel instanceof LangLa_Scroller) {
                    panel.setEnabled(active);
                }
            }
        }
    }
}
