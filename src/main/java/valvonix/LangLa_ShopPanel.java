/*
 * A tabbed shop window that shows purchasable items and lets the player open item info or buy. The
 * constructor creates the tab bar and empty per-tab arrays, and buildTab fills one tab's items,
 * card buttons, scrollers and scroll view from GameSrc.gI().shopItems. openTabFunc requests a
 * tab's content through openFunc when that tab has no items yet, and marks it pending. paint,
 * update and createComponents all index their per-tab arrays with tabs.model.selected, so the
 * selected tab must be built unless it is pending. Touch regions made in createComponents carry
 * ids (2000+i to buy, 3000+i for info, 1001 tabs, 1002 scroll area) that onTouch decodes into buy
 * dialogs, a buy message or an item info popup.
 */
package valvonix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ShopPanel extends LangLa_Panel {

    /**
     * Its model.selected is the index into every per-tab array below and decides which layout
     * paint uses.
     */
    public LangLa_TabBar tabs;
    /**
     * One array per tab, left null until buildTab runs for that tab. openTabFunc treats null as
     * "not loaded", and buildTab treats non-null as "already built".
     */
    public Item[][] items;
    /**
     * Filled only by the tab 2 branch of buildTab, with one category per list row; row n pairs
     * with cards[2][n] and items[2][n].
     */
    public LangLa_ShopCategory[] categories;

    /**
     * Per-tab arrays that share index i with items[tab][i]: cards[tab][i] is the button drawn on
     * card i, and hitAreas[tab][i] is the scroller whose position becomes its touch region.
     */
    private LangLa_ScrollView[] grids;
    private LangLa_Scroller[][] hitAreas;
    private LangLa_Button[][] cards;

    /**
     * Width of one grid card; three columns give a 306 px wide grid. The height is raised to 75
     * for tab 3 only inside buildTab.
     */
    private int cardWidth = 102;
    private int cardHeight = 50;
    /**
     * Set in the constructor to width - 13, which is 310 for the 323 px panel, and used as the row
     * width on tab 2.
     */
    private int listWidth;
    private int rowHeight = 50;

    /**
     * Card indices in the current tab, where -1 means none. hoverIndex comes from a 3000+ region,
     * selectedIndex from a 2000+ region, and subIndex is the item within a tab 2 row. Every touch
     * and every tab switch resets all three.
     */
    private int hoverIndex = -1;
    private int selectedIndex = -1;
    private int subIndex = -1;
    /**
     * True for a tab whose content has been requested but not built yet. While it is set, draw,
     * update and createComponents handle only the tab bar.
     */
    private boolean[] pending;

    private LangLa_Button previewCard;
    /**
     * Set only after a tab 2 buy message has been sent, and cleared at the start of every touch.
     */
    public LangLa_Button selectedCard;
    /**
     * Price bounds shown as a label under the tab 3 grid. A negative value leaves that bound out
     * of the label.
     */
    public long minPrice = -1L;
    public long maxPrice = -1L;

    /**
     * Colors for shadeCard's fill and borders. HIGHLIGHT also colors the title, the empty-tab text
     * and the price range label.
     */
    private static final int CARD_TINT = 3610890;
    private static final int BORDER_NORMAL = 7028244;
    private static final int BORDER_SELECTED = 13214247;
    private static final int HIGHLIGHT = -2560;

    /**
     * Builds tab 0 at once and leaves the other tabs unbuilt until they are selected.
     */
    public LangLa_ShopPanel(MainScreen screen) {
        this.screen = screen;
        this.active = false;
        this.setSize(323, 220);
        this.listWidth = this.width - 8 - 5;
        this.tabs = new LangLa_TabBar(
            new LangLa_TabModel(1001, Caption.shopTabNames),
            5, this.getContentTop(), this.width - 8, 23, 62, this
        );
        this.tabs.shopReadability = true;
        // Every per-tab array is sized by the tab model's tab count, so any tab index from the bar
        // is valid for them.
        int tabCount = this.tabs.model.tabs.length;
        this.items = new Item[tabCount][];
        this.cards = new LangLa_Button[tabCount][];
        this.hitAreas = new LangLa_Scroller[tabCount][];
        this.grids = new LangLa_ScrollView[tabCount];
        this.pending = new boolean[tabCount];
        // Selects tab 0 and builds it with null category data; those arguments are read only in
        // the tab 2 branch. openTabFunc then finds items[0] set and only resets the selection
        // indices.
        this.tabs.select(0);
        this.buildTab(this.tabs.model.selected, null, null);
        this.openTabFunc();
    }

    /**
     * Runs once per tab: a later call for a tab whose items are set returns at once. It copies the
     * current GameSrc.gI().shopItems into items[tab] in order and lays them out in three columns,
     * row-major, so card index n equals row * 3 + col. For example 7 items give ceilDiv(7, 3) = 3
     * rows, and the loops stop after the single card of the last row.
     */
    public void buildTab(int tab, Item[][] categoryItems, boolean[] flags) {
        if (this.items[tab] != null) {
            return;
        }
        // Clearing the flag lets paint, update and createComponents handle this tab again.
        this.pending[tab] = false;
        this.items[tab] = new Item[GameSrc.gI().shopItems.size()];
        int cardW = this.cardWidth;
        int cardH = this.cardHeight;
        // visibleRows sets how many rows the view shows. Three rows of 50 and two rows of 75 both
        // give a 150 px tall view.
        int visibleRows = 3;
        if (tab == 3) {
            visibleRows = 2;
            cardH = 75;
        }
        // View at x 7, just under the tab bar, 306 px wide. Row step is the card height and row
        // count is ceilDiv(items, 3); later loops read these back as itemCount (rows) and
        // trackLength (columns).
        this.grids[tab] = new LangLa_ScrollView((byte) 1, 7, this.getContentTop() + 3 + 22, cardW * 3, cardH * visibleRows, cardH, Utils.ceilDiv(this.items[tab].length, 3), 3);
        this.cards[tab] = new LangLa_Button[this.items[tab].length];
        this.hitAreas[tab] = new LangLa_Scroller[this.items[tab].length];
        int n = 0;
        for (int row = 0; row < this.grids[tab].itemCount; row++) {
            int y = row * cardH;
            for (int col = 0; col < this.grids[tab].trackLength; col++) {
                int x = col * cardW;
                this.items[tab][n] = (Item) GameSrc.gI().shopItems.elementAt(n);
                if (tab == 3) {
                    // Buttons sit at offset (38, 47) inside the taller tab 3 cards and at (40, 14)
                    // elsewhere. createComponents and onTouch derive touch and info positions from
                    // these same button offsets.
                    this.cards[tab][n] = new LangLa_Button(x + 38, y + 47, 0, 0, "", this, 1000, this.items[tab][n].getIcon());
                    this.hitAreas[tab][n] = new LangLa_Scroller((byte) 1, 0, 0, this.cards[tab][row].width, this.cards[tab][row].height, this.cards[tab][row].height, 1);
                } else {
                    this.cards[tab][n] = new LangLa_Button(x + 40, y + 14, 0, 0, "", this, 1000, this.items[tab][n].getIcon());
                    this.hitAreas[tab][n] = new LangLa_Scroller((byte) 1, 0, 0, this.cards[tab][row].width, this.cards[tab][row].height, this.cards[tab][row].height, 1);
                }
                n++;
                // Stops in the middle of a row once every item has a card; the check after the
                // inner loop then leaves the row loop too.
                if (n >= this.cards[tab].length) {
                    break;
                }
            }
            if (n >= this.cards[tab].length) {
                break;
            }
        }
        // tab 2 shows one category per row instead of the item grid
        if (tab == 2) {
            // Each category gets a title made from the prefix and its 1-based number, its own item
            // array and a checked flag that is copied onto the row's button below.
            this.categories = new LangLa_ShopCategory[this.items[tab].length];
            int index;
            for (index = 0; index < categoryItems.length; index++) {
                this.categories[index] = new LangLa_ShopCategory(Caption.categoryPrefix + (index + 1), categoryItems[index], flags[index]);
            }
            this.pending[tab] = false;
            // Replaces the three-column view with a one-column list: 310 px wide, three 50 px rows
            // visible, one row per category.
            this.grids[tab] = new LangLa_ScrollView((byte) 1, 7, this.getContentTop() + 3 + 22, this.listWidth, this.rowHeight * 3, this.rowHeight, this.categories.length, 1);
            this.hitAreas[tab] = new LangLa_Scroller[this.categories.length];
            index = 0;
            for (int row = 0; row < this.grids[tab].itemCount; row++) {
                int y = row * this.rowHeight;
                for (int col = 0; col < this.grids[tab].trackLength; col++) {
                    int x = col * this.listWidth;
                    // Moves each existing card button to the right end of its row, at x = 310 - 60
                    // = 250 and 19 px below the row top.
                    this.cards[tab][index].setXY(x + this.listWidth - 60, y + 19);
                    this.cards[tab][index].setChecked(this.categories[index].checked);
                    this.hitAreas[tab][index] = new LangLa_Scroller((byte) 1, 0, 0, this.cards[tab][row].width, this.cards[tab][row].height, this.cards[tab][row].height, 1);
                    ++index;
                    if (index >= this.cards[tab].length) {
                        break;
                    }
                }
                if (index >= this.cards[tab].length) {
                    break;
                }
            }
        }
    }

    /**
     * Leaves the tab's existing content as it is and only clears the selection. For an unloaded
     * tab it sets the pending flag and sends the tab's openFunc request. The codes for tabs 0, 3
     * and 4 match the byte that onTouch passes to LangLa_BuyDialog for those tabs.
     */
    private void openTabFunc() {
        this.subIndex = -1;
        this.selectedIndex = -1;
        this.hoverIndex = -1;
        if (this.items[this.tabs.model.selected] != null) {
            return;
        }
        // tab content is not loaded yet: request it and wait
        this.pending[this.tabs.model.selected] = true;
        switch (this.tabs.model.selected) {
            case 0:
                GameSrc.gI().openFunc(6);
                break;
            case 1:
                GameSrc.gI().openFunc(7);
                break;
            case 2:
                GameSrc.gI().openFunc(39);
                break;
            case 3:
                GameSrc.gI().openFunc(40);
                break;
            case 4:
                GameSrc.gI().openFunc(41);
        }
    }

    /**
     * Does nothing; this panel reacts to input through onTouch.
     */
    @Override
    public void onEvent(int eventId, Object data, LangLa_Component source) {
    }

    @Override
    public void onMessage(int dataType, Object data) {
    }

    /**
     * Draws the frame, the title and the tab bar for every tab. A pending tab stops there. Tab 3
     * is drawn inline as discount cards, tab 2 through drawCategories, and all other tabs through
     * drawGrid.
     */
    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, this.cx, this.cy, this.width, this.height, "", (byte) 2, this.active);
        // The title is drawn in panel-local coordinates, so the translation is saved, moved to the
        // panel origin and restored before the tab bar is drawn.
        int ox = g.translateX;
        int oy = g.translateY;
        this.setTranslate(g, this.cx, this.cy);
        drawShopTitle(g, Caption.shopTitle, this.width / 2, 15);
        this.setTranslate(g, ox, oy);
        this.tabs.draw(g);
        if (this.pending[this.tabs.model.selected]) {
            return;
        }
        if (this.tabs.model.selected == 3) {
            // An empty tab 3 shows only a centered message, with no scroll view or footer.
            if (this.items[this.tabs.model.selected].length == 0) {
                mFont.drawText(mFont.largeFont, g, Caption.shopEmptyText, this.width / 2, this.height / 2 + 10, 2, HIGHLIGHT, 2, 1, 3);
                return;
            }
            // Builds "min - max" when both bounds are set, drops the dash when either is negative,
            // and ends up empty when both are. For example minPrice 100 with maxPrice -1 gives
            // minPriceLabel followed by the formatted 100.
            String minLabel = "";
            String maxLabel = "";
            if (this.minPrice >= 0L) {
                minLabel = Caption.minPriceLabel + Utils.formatLong(this.minPrice);
            }
            if (this.maxPrice >= 0L) {
                maxLabel = Caption.maxPriceLabel + Utils.formatLong(this.maxPrice);
            }
            String rangeLabel = minLabel + " - " + maxLabel;
            if (this.minPrice < 0L || this.maxPrice < 0L) {
                rangeLabel = minLabel + maxLabel;
            }
            mFont.drawText(g, rangeLabel, this.width / 2, this.height - 10, 2, HIGHLIGHT);
            this.drawScroll(g, this.grids[this.tabs.model.selected]);
            int n = 0;
            for (int row = 0; row < this.grids[this.tabs.model.selected].itemCount; row++) {
                // 75 px rows match the card height buildTab uses for tab 3.
                int y = row * 75;
                for (int col = 0; col < this.grids[this.tabs.model.selected].trackLength; col++) {
                    int x = col * this.cardWidth;
                    // Rows outside the visible part are skipped, but n still advances, so it keeps
                    // matching the row * 3 + col index used by buildTab.
                    if (this.grids[this.tabs.model.selected].isVisibleIndex(row)) {
                        this.drawPanel(g, x, y, this.cardWidth - 3, 72, -22, 55, 56);
                        shadeCard(g, x, y, this.cardWidth - 3, 72, this.hoverIndex == n, this.selectedIndex == n);
                        String nameLabel = shopItemName(this.items[this.tabs.model.selected][n]);
                        String displayName = fitShopText(mFont.smallFont, nameLabel, this.cardWidth - 15);
                        mFont.drawOutlined(mFont.smallFont, g, displayName, x + 6, y + 9, 0, -6488, -10275328);
                        mFont.drawOutlined(mFont.smallFont, g, Caption.saleLabels[0] + Utils.numberFormat(this.items[this.tabs.model.selected][n].moneyOld), x + 38, y + 19, 0, -6488, -10275328);
                        drawShopPrice(g, x + 38, y + 28, this.items[this.tabs.model.selected][n].getPrice());
                        // amountBuy 0 shows the sold-out label; a positive count is put into the
                        // "remaining" label; a negative value shows neither.
                        if (this.items[this.tabs.model.selected][n].amountBuy == 0) {
                            mFont.drawText(mFont.smallFont, g, Caption.saleLabels[3], x + 38, y + 39, 0, -65536, -11184811);
                        } else if (this.items[this.tabs.model.selected][n].amountBuy > 0) {
                            mFont.drawText(mFont.boldFont, g, Utils.replaceAll(Caption.saleLabels[2], "" + this.items[this.tabs.model.selected][n].amountBuy), x + 38, y + 37, 0, -16711681, -10275328);
                        }
                        drawItem(g, x + 5, y + 15, this.items[this.tabs.model.selected][n], this.hoverIndex == n);
                        LangLa_Images.drawIcon(g, 757, 0, x + 9, y + 43, 20);
                        // Discount percent in integer math: price 30 with moneyOld 120 gives 30 *
                        // 100 / 120 = 25, drawn as "-75%".
                        mFont.drawText(mFont.boldFont, g, "-" + (100 - this.items[this.tabs.model.selected][n].getPrice() * 100 / this.items[this.tabs.model.selected][n].moneyOld) + "%", x + 18, y + 52, 2, -1, -10275328);
                        // The button paints at its own offsets, so the translation is moved onto
                        // the card's button and restored after it.
                        int beforeX = g.translateX;
                        int beforeY = g.translateY;
                        this.setTranslate(g, beforeX + this.cards[this.tabs.model.selected][n].cx, beforeY + this.cards[this.tabs.model.selected][n].cy);
                        // A hidden button gets no touch region in createComponents, so a sold-out
                        // card cannot be bought.
                        if (this.items[this.tabs.model.selected][n].amountBuy == 0) {
                            this.cards[this.tabs.model.selected][n].hidden = true;
                        } else {
                            this.cards[this.tabs.model.selected][n].paint(g);
                        }
                        this.setTranslate(g, beforeX, beforeY);
                    }
                    n++;
                    if (n >= this.cards[this.tabs.model.selected].length) {
                        break;
                    }
                }
                if (n >= this.cards[this.tabs.model.selected].length) {
                    break;
                }
            }
            this.drawFooter(g);
            this.grids[this.tabs.model.selected].setOffsetAndPaint(g, -10, -12);
            return;
        }
        if (this.tabs.model.selected == 2) {
            this.drawCategories(g);
            return;
        }
        this.drawGrid(g);
    }

    /**
     * Standard three-column layout: each 99x47 card panel gets the item icon at (6, 6), its name
     * shortened to 87 px near the bottom, and the price drawn 7 px above the buy button.
     */
    private void drawGrid(Graphics g) {
        this.drawScroll(g, this.grids[this.tabs.model.selected]);
        int n = 0;
        for (int row = 0; row < this.grids[this.tabs.model.selected].itemCount; row++) {
            int y = row * this.cardHeight;
            for (int col = 0; col < this.grids[this.tabs.model.selected].trackLength; col++) {
                int x = col * this.cardWidth;
                if (this.grids[this.tabs.model.selected].isVisibleIndex(row)) {
                    // The width of cardWidth - 3 leaves a 3 px gap between neighbouring cards.
                    this.drawPanel(g, x, y, this.cardWidth - 3, 47, -22, 55, 56);
                    shadeCard(g, x, y, this.cardWidth - 3, 47, this.hoverIndex == n, this.selectedIndex == n);
                    drawItem(g, x + 6, y + 6, this.items[this.tabs.model.selected][n], this.hoverIndex == n);
                    int beforeX = g.translateX;
                    int beforeY = g.translateY;
                    String nameLabel = shopItemName(this.items[this.tabs.model.selected][n]);
                    String displayName = fitShopText(mFont.smallFont, nameLabel, this.cardWidth - 15);
                    mFont.drawOutlined(mFont.smallFont, g, displayName, x + 6, y + 40, 0, -1, -10275328);
                    // Price and button are drawn relative to the button's position, so both move
                    // together if the button offsets in buildTab change.
                    this.setTranslate(g, beforeX + this.cards[this.tabs.model.selected][n].cx, beforeY + this.cards[this.tabs.model.selected][n].cy);
                    drawShopPrice(g, 0, -7, this.items[this.tabs.model.selected][n].getPrice());
                    this.cards[this.tabs.model.selected][n].paint(g);
                    this.setTranslate(g, beforeX, beforeY);
                }
                n++;
                if (n >= this.cards[this.tabs.model.selected].length) {
                    break;
                }
            }
            if (n >= this.cards[this.tabs.model.selected].length) {
                break;
            }
        }
        this.drawFooter(g);
        this.grids[this.tabs.model.selected].setOffsetAndPaint(g, -10, -12);
    }

    /**
     * One row per category: a panel from x 125 holding the row's item icons 35 px apart, the
     * colored title at x 10, and the price of items[2][n] next to the row's button. Any exception
     * ends drawing for that frame without a footer or scroll paint.
     */
    private void drawCategories(Graphics g) {
        try {
            this.drawScroll(g, this.grids[this.tabs.model.selected]);
            int n = 0;
            for (int row = 0; row < this.grids[this.tabs.model.selected].itemCount; row++) {
                int y = row * this.rowHeight;
                for (int col = 0; col < this.grids[this.tabs.model.selected].trackLength; col++) {
                    if (this.grids[this.tabs.model.selected].isVisibleIndex(n)) {
                        this.drawPanel(g, 125, y, this.listWidth - 3 - 130, this.rowHeight - 3, -22, 55, 56);
                        // Title color and the last drawText argument depend on the 1-based row
                        // number; rows past the tenth get no title.
                        switch (n + 1) {
                            case 1:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -3089954, 5, 0);
                                break;
                            case 2:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -5389736, 5, 0);
                                break;
                            case 3:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -16609665, 5, 0);
                                break;
                            case 4:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -37888, 4, 0);
                                break;
                            case 5:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -3407617, 5, 0);
                                break;
                            case 6:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -1506443, 4, 0);
                                break;
                            case 7:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -65536, 4, 0);
                                break;
                            case 8:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -16733953, 3, 0);
                                break;
                            case 9:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -16711774, 3, 0);
                                break;
                            case 10:
                                mFont.drawText(mFont.normalFont, g, this.categories[n].title, 10, y + 25, 0, -590080, 3, 0);
                        }
                        for (int j2 = 0; j2 < this.categories[n].items.length; j2++) {
                            // Icons sit 35 px apart from x 134. The tab 2 touch regions in
                            // createComponents use the same 35 px step and must stay aligned with
                            // them.
                            drawItem(g, 134 + j2 * 35, y + 10, this.categories[n].items[j2], this.hoverIndex == n && this.subIndex == j2);
                        }
                        int beforeX = g.translateX;
                        int beforeY = g.translateY;
                        this.setTranslate(g, beforeX + this.cards[this.tabs.model.selected][n].cx, beforeY + this.cards[this.tabs.model.selected][n].cy);
                        drawShopPrice(g, 0, -8, this.items[this.tabs.model.selected][n].getPrice());
                        this.cards[this.tabs.model.selected][n].paint(g);
                        this.setTranslate(g, beforeX, beforeY);
                    }
                    n++;
                    if (n >= this.cards[this.tabs.model.selected].length) {
                        break;
                    }
                }
                if (n >= this.cards[this.tabs.model.selected].length) {
                    break;
                }
            }
            this.drawFooter(g);
            this.grids[this.tabs.model.selected].setOffsetAndPaint(g, -15, -12);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * The tab bar updates even while pending. Otherwise the scroll view and each card step, and a
     * card is highlighted while its scroller reports a pendingIndex other than -1.
     */
    @Override
    public void update() {
        this.tabs.update();
        if (this.pending[this.tabs.model.selected]) {
            return;
        }
        this.grids[this.tabs.model.selected].step();

        for (int i = 0; i < this.cards[this.tabs.model.selected].length; ++i) {
            this.cards[this.tabs.model.selected][i].update();
            this.hitAreas[this.tabs.model.selected][i].step();
            if (this.hitAreas[this.tabs.model.selected][i].pendingIndex != -1) {
                this.cards[this.tabs.model.selected][i].highlighted = true;
            } else {
                this.cards[this.tabs.model.selected][i].highlighted = false;
            }
        }
    }

    /**
     * Starts from the base panel's regions. A pending tab adds only the tab bar. Otherwise each
     * card fully inside the visible scroll area gets a buy region and info regions, then the tab
     * bar and a region covering the whole scroll area are added.
     */
    @Override
    public Vector createComponents() {
        Vector regions = super.createComponents();
        if (this.pending[this.tabs.model.selected]) {
            regions.addElement(this.tabs.touchRegions());
            return regions;
        }
        // n advances with i, so categories[n] is the category row of card i.
        int n = 0;

        for (int i = 0; i < this.cards[this.tabs.model.selected].length; ++i) {
            int absX = this.grids[this.tabs.model.selected].cx + this.cards[this.tabs.model.selected][i].cx;
            // Card position in grid space: grid origin plus button offset, minus the scroll
            // position, so scrolling down moves cards up.
            int absY = this.grids[this.tabs.model.selected].cy + this.cards[this.tabs.model.selected][i].cy - this.grids[this.tabs.model.selected].position;
            // only cards fully inside the visible scroll area get touch regions
            if (Utils.inRange(this.grids[this.tabs.model.selected].cx, this.grids[this.tabs.model.selected].cy, this.grids[this.tabs.model.selected].cx + this.grids[this.tabs.model.selected].width, this.grids[this.tabs.model.selected].cy + this.grids[this.tabs.model.selected].height, absX, absY) && Utils.inRange(this.grids[this.tabs.model.selected].cx, this.grids[this.tabs.model.selected].cy, this.grids[this.tabs.model.selected].cx + this.grids[this.tabs.model.selected].width, this.grids[this.tabs.model.selected].cy + this.grids[this.tabs.model.selected].height, absX + this.cards[this.tabs.model.selected][i].width, absY + this.cards[this.tabs.model.selected][i].height)) {
                // Touch regions are in screen coordinates, so the panel's position is added.
                absX += this.cx;
                absY += this.cy;
                this.hitAreas[this.tabs.model.selected][i].cx = (short) absX;
                this.hitAreas[this.tabs.model.selected][i].cy = (short) absY;
                // Disabled or hidden buttons get no buy region, but their info regions are still
                // added below.
                if (!this.cards[this.tabs.model.selected][i].disabled && !this.cards[this.tabs.model.selected][i].hidden) {
                    regions.addElement(new LangLa_TouchArea(2000 + i, this.hitAreas[this.tabs.model.selected][i].cx, this.hitAreas[this.tabs.model.selected][i].cy, this.hitAreas[this.tabs.model.selected][i].cx + this.hitAreas[this.tabs.model.selected][i].width, this.hitAreas[this.tabs.model.selected][i].cy + this.hitAreas[this.tabs.model.selected][i].height, this.hitAreas[this.tabs.model.selected][i], this));
                }
                if (this.tabs.model.selected == 2) {
                    // One 28x28 info box per item in the row, carrying j as its data. For a button
                    // at list x 250, item j's box starts at 250 - 105 + 35j = 145 + 35j in grid
                    // space before the panel offset.
                    for (int j = 0; j < this.categories[n].items.length; ++j) {
                        regions.addElement(new LangLa_TouchArea(3000 + i, absX - 35 - 70 + j * 35, absY - 9, absX - 35 - 70 + 28 + j * 35, absY - 9 + 28, this.grids[this.tabs.model.selected], this, Integer.valueOf(j)));
                    }
                } else {
                    // On tab 3 the button sits 47 px down a 75 px card, so the info box is moved
                    // up 23 px and right 2 px onto the item icon.
                    if (this.tabs.model.selected == 3) {
                        absX += 2;
                        absY -= 23;
                    }
                    regions.addElement(new LangLa_TouchArea(3000 + i, absX - 35, absY - 9, absX - 35 + 28, absY - 9 + 28, this.grids[this.tabs.model.selected], this));
                }
            }
            ++n;
        }
        regions.addElement(this.tabs.touchRegions());
        // Id 1002 covers the grid's whole visible area in screen coordinates and carries the
        // scroll view as its source.
        regions.addElement(new LangLa_TouchArea(1002, this.cx + this.grids[this.tabs.model.selected].cx, this.cy + this.grids[this.tabs.model.selected].cy, this.cx + this.grids[this.tabs.model.selected].cx + this.grids[this.tabs.model.selected].width, this.cy + this.grids[this.tabs.model.selected].cy + this.grids[this.tabs.model.selected].height, this.grids[this.tabs.model.selected], this));
        return regions;
    }

    /**
     * Every touch first clears the selection and the selected card. Card regions are read only
     * when the tab is not pending, but the fixed ids in the switch are handled in all cases, so
     * switching tabs and closing keep working while a tab loads.
     */
    @Override
    public void onTouch(LangLa_TouchArea region, int tx, int ty) {
        this.selectedCard = null;
        this.subIndex = -1;
        this.selectedIndex = -1;
        this.hoverIndex = -1;
        if (!this.pending[this.tabs.model.selected]) {
            if (region.id >= 3000) {
                this.hoverIndex = region.id - 3000;
                if (this.tabs.model.selected == 2) {
                    // The item index inside the row comes from the Integer data attached in
                    // createComponents.
                    this.subIndex = (Integer) region.data;
                    if (this.subIndex >= 0) {
                        // Anchors the info popup with the same arithmetic createComponents uses
                        // for the box, without the panel offset, shifted 30 px right and 5 px
                        // down.
                        this.itemInfo = this.showItemInfo(this, this.grids[this.tabs.model.selected].cx + this.cards[this.tabs.model.selected][this.hoverIndex].cx - 35 - 70 + this.subIndex * 35 + 30, this.grids[this.tabs.model.selected].cy + this.cards[this.tabs.model.selected][this.hoverIndex].cy - this.grids[this.tabs.model.selected].position - 9 + 5, 28, this.categories[this.hoverIndex].items[this.subIndex]);
                    }
                } else {
                    this.itemInfo = this.showItemInfo(this, this.grids[this.tabs.model.selected].cx + this.cards[this.tabs.model.selected][this.hoverIndex].cx - 35 + 30, this.grids[this.tabs.model.selected].cy + this.cards[this.tabs.model.selected][this.hoverIndex].cy - this.grids[this.tabs.model.selected].position - 9, 28, this.items[this.tabs.model.selected][this.hoverIndex]);
                }
            } else if (region.id >= 2000) {
                this.selectedIndex = region.id - 2000;
                LangLa_SelectionState.getInstance().clearSelection();
                // Tab 2 buys at once: Cmd.BUY with the item's idBuy and a quantity of 1.
                // selectedCard is set only if sending does not throw, and any exception is
                // ignored.
                if (this.tabs.model.selected == 2) {
                    try {
                        Message msg = new Message(Cmd.BUY);
                        msg.writeShort(this.items[this.tabs.model.selected][this.selectedIndex].idBuy);
                        msg.writeShort(1);
                        msg.send();
                        this.selectedCard = this.cards[this.tabs.model.selected][this.selectedIndex];
                    } catch (Exception exception) {
                    }
                } else if (this.tabs.model.selected == 3) {
                    // The other tabs open a buy dialog whose byte code depends on the tab: 40 for
                    // tab 3, 41 for tab 4 and 6 for the rest.
                    screen.show(new LangLa_BuyDialog(screen, this.items[this.tabs.model.selected][this.selectedIndex], (byte) 40));
                } else if (this.tabs.model.selected == 4) {
                    screen.show(new LangLa_BuyDialog(screen, this.items[this.tabs.model.selected][this.selectedIndex], (byte) 41));
                } else {
                    screen.show(new LangLa_BuyDialog(screen, this.items[this.tabs.model.selected][this.selectedIndex], (byte) 6));
                }
            }
        }
        switch (region.id) {
            case 998:
                GameSrc.gI().openFunc(86);
                break;
            case 1001:
                // A negative hitIndex means no tab was hit, so the current tab stays selected.
                if (region.source.hitIndex < 0) {
                    break;
                }
                // Selecting a tab and then calling openTabFunc requests data for it if it has not
                // been built.
                this.tabs.select(region.source.hitIndex);
                this.openTabFunc();
                break;
            case 999:
                GameSrc.gI().closePanel();
        }

    }

    private static void drawShopTitle(Graphics g, String title, int x, int y) {
        // Falls back to normalFont when the 23 pt font cannot be loaded.
        BitmapFont titleFont = Graphics.loadFont(23.0F);
        if (titleFont != null) {
            mFont.drawText(titleFont, g, title, x, y, 2, HIGHLIGHT, 0);
        } else {
            mFont.drawText(mFont.normalFont, g, title, x, y, 2, HIGHLIGHT);
        }
    }

    /**
     * Shows the price label, a space and the formatted price in small outlined text; callers
     * position it relative to the card button.
     */
    private static void drawShopPrice(Graphics g, int x, int y, int price) {
        mFont.drawOutlined(mFont.smallFont, g, Caption.priceLabel + " " + Utils.numberFormat(price), x, y, 0, -6488, -10275328);
    }

    /**
     * Returns "" for a null item, template or name, so callers can measure and draw the result
     * without null checks.
     */
    private static String shopItemName(Item item) {
        if (item == null || item.getItemTemplate() == null || item.getItemTemplate().name == null) {
            return "";
        }
        return item.getItemTemplate().name;
    }

    /**
     * Drops characters from the end until the remaining prefix plus "..." fits maxWidth. If even
     * one character does not fit, it returns "..." alone, which may still be wider than maxWidth.
     * For a 120 px name and the 87 px card limit, the loop shortens it one character at a time
     * until prefix plus "..." is at most 87 px.
     */
    private static String fitShopText(mFont font, String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (mFont.measureText(font, text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        int suffixWidth = mFont.measureText(font, suffix);
        int keep = text.length();
        while (keep > 0 && mFont.measureText(font, text.substring(0, keep)) + suffixWidth > maxWidth) {
            --keep;
        }
        if (keep <= 0) {
            return suffix;
        }
        return text.substring(0, keep) + suffix;
    }

    /**
     * Fills the card one pixel inside its edge with a faint CARD_TINT, then draws a one-pixel
     * border. Hover takes priority over selection, and selection over the normal border.
     */
    private static void shadeCard(Graphics g, int x, int y, int width, int height, boolean hover, boolean selected) {
        // lớp nền mờ
        g.setAlpha(14);
        g.setColor(CARD_TINT);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);

        // Alpha is set back to 100 before the border is drawn, so the border does not use the
        // fill's low alpha.
        g.setAlpha(100);
        g.endPaint();

        // viền / stroke
        if (hover) {
            g.setColor(HIGHLIGHT);
        } else if (selected) {
            g.setColor(BORDER_SELECTED);
        } else {
            g.setColor(BORDER_NORMAL);
        }

        g.drawRect(x, y, width, height);
        g.endPaint();
    }
}
