package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Base of the refine and fusion panels: a panel with a tab strip whose last tab lists, in a grid,
 * the bag items that loadBagItems keeps. A tap on one puts it in the panel's slots and takes it
 * out of the bag; releaseItems puts the panel's items back, as closing the panel does. Every tap
 * reaches onButtonClick.
 */
public class LangLa_TabPanel extends LangLa_Panel {
    /** The id of the tab strip's touch area; the bag grid's is 0. */
    public static final int TAB_ID = 1000;
    public LangLa_TabBar tabs;
    public Item[] bagItems = new Item[0];
    public LangLa_ItemGrid bagGrid;
    public boolean frameStyle = true;

    public LangLa_TabPanel(MainScreen screen, String[] tabNames) {
        this.screen = screen;
        setSize(320, 262);
        tabs = new LangLa_TabBar(new LangLa_TabModel(TAB_ID, tabNames), 5, super.getContentTop(), width - 8, 23, 62, this);
        // Eight 32 px cells a row, five rows in view.
        bagGrid = new LangLa_ItemGrid((byte) 1, 32, getContentTop() + 6, 256, 160, 32, 8, 0);
        tabs.select(0);
        loadBagItems();
    }

    /** Below the tab strip. */
    @Override
    public int getContentTop() {
        return super.getContentTop() + 25;
    }

    public int getSelectedTab() {
        return tabs.model.selected;
    }

    public int getTabCount() {
        return tabs.model.tabs.length;
    }

    private boolean isBagTab() {
        return getSelectedTab() == getTabCount() - 1;
    }

    /** Shows the control while the tab is selected. */
    public void addComponent(LangLa_Component c, int tab) {
        tabs.addItem(c, tab);
        tabs.select(getSelectedTab());
    }

    public LangLa_OptionList createOptionList(int x, int y, int w, int rows, LangLa_ListData data, LangLa_ActionHandler handler, int selected) {
        return new LangLa_OptionList(x, y, w, rows, data, handler, selected);
    }

    /** Every bag item, packed at the front. */
    public void loadBagItems() {
        Item[] bag = Char.gI().arrItemBag;
        bagItems = new Item[bag.length];
        int n = 0;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null) {
                bagItems[n++] = bag[i];
            }
        }
    }

    /** The popup of an item beside the touch area that was tapped. */
    public LangLa_ItemInfo showItemInfo(LangLa_TouchArea area, LangLa_ActionHandler handler, Item item) {
        return showItemInfo(handler, area.x2 - cx, area.y1 - cy, area.x2 - area.x1, item);
    }

    /** The popup of an item beside the grid cell that was tapped. */
    public LangLa_ItemInfo showGridItemInfo(LangLa_TouchArea area, LangLa_ActionHandler handler, Item item) {
        LangLa_ItemGrid grid = (LangLa_ItemGrid) area.source;
        int x = grid.cx + (grid.hitIndex % grid.columns + 1) * grid.cellSize - (grid.vertical == 0 ? grid.position : 0);
        int y = grid.cy + grid.hitIndex / grid.columns * grid.cellSize - (grid.vertical == 1 ? grid.position : 0);
        return showItemInfo(handler, x, y, grid.cellSize, item);
    }

    @Override
    public void update() {
        super.update();
        tabs.update();
        if (isBagTab()) {
            int rows = (bagItems.length + bagGrid.columns - 1) / bagGrid.columns;
            if (rows != bagGrid.rows) {
                bagGrid.rows = rows;
                bagGrid.configure(1, bagGrid.cellSize, rows);
            }
            bagGrid.step();
        }
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, Caption.frameTitle, style, frameStyle);
        tabs.paint(g);
        if (isBagTab()) {
            drawScroll(g, bagGrid);
            for (int i = 0; i < bagItems.length; i++) {
                if (bagGrid.isVisibleIndex(i / bagGrid.columns)) {
                    drawItem(g, i % bagGrid.columns * bagGrid.cellSize, i / bagGrid.columns * bagGrid.cellSize, bagItems[i], false);
                }
            }
            drawFooter(g);
            bagGrid.setOffsetAndPaint(g, -6, -20);
        }
    }

    @Override
    public Vector createComponents() {
        Vector areas = super.createComponents();
        areas.addElement(tabs.touchRegions());
        if (isBagTab()) {
            areas.addElement(bagGrid.newAreaAt(0, cx, cy, this));
        }
        return areas;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        onButtonClick(area, x, y);
    }

    /** The close button, the tab strip and the bag grid. */
    public void onButtonClick(LangLa_TouchArea area, int x, int y) {
        super.onTouch(area, x, y);
        if (area.id == TAB_ID && area.source.hitIndex >= 0) {
            tabs.select(area.source.hitIndex);
            itemInfo = null;
        } else if (area.id == 0 && isBagTab() && area.source != null) {
            int i = area.source.hitIndex;
            if (i >= 0 && i < bagItems.length && bagItems[i] != null) {
                putBagItem(bagItems[i]);
                loadBagItems();
            }
        }
    }

    /**
     * Moves a bag item into the panel: refine takes a stone in slot 2 and equipment in slot 0
     * (an item already there goes back to the bag), fusion the first free cell of its grid.
     */
    private void putBagItem(Item item) {
        Item[] bag = Char.gI().getItemsByType(item.TYPE_TEMP);
        if (this instanceof LangLa_RefinePanel) {
            LangLa_RefinePanel refine = (LangLa_RefinePanel) this;
            int slot = item.isStoneDichChuyen() || item.isStoneTinhLuyen() ? 2 : 0;
            Item old = refine.slotItems[slot];
            if (old != null) {
                Char.gI().getItemsByType(old.TYPE_TEMP)[old.index] = old;
            }
            refine.slotItems[slot] = item;
            bag[item.index] = null;
            if (slot == 0) {
                refine.updateOptionMenu();
            }
        } else if (this instanceof LangLa_FusionPanel) {
            LangLa_FusionPanel fusion = (LangLa_FusionPanel) this;
            Item[] cells = fusion.materials;
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] == null) {
                    cells[i] = item;
                    bag[item.index] = null;
                    if (!fusion.resultReady) {
                        // The preview counts every material, so a base already set is built again with this one.
                        fusion.setBaseItem(fusion.baseItems[0]);
                    }
                    return;
                }
            }
        }
    }

    /** Items leave the panel, so the popup, which may show one of them, closes. */
    public void releaseItems() {
        itemInfo = null;
    }

    /** Closes the item popup. */
    public void onClose(int index) {
        itemInfo = null;
    }

    /** Closing the panel gives its items back to the bag. */
    @Override
    public void onClose() {
        releaseItems();
        onClose(getSelectedTab());
    }
}
