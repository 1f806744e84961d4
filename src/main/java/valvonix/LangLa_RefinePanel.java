/*
 * Panel with two modes chosen at construction, MODE_TINH_LUYEN by default and MODE_DICH_CHUYEN,
 * built from three single-cell slots: equipment, a second item, and a stone. requiredStoneForEquip
 * derives from the equipment which stone item id the current mode needs. The add-stone button
 * pulls the first bag item with that id into the stone slot, and sendRefine checks the same id
 * before asking for confirmation (id 2001) and sending the request. In the default mode, an option
 * list filled by updateOptionMenu supplies the index sent along with the request. After a result,
 * the continue button moves slot 1's item into slot 0.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_RefinePanel extends LangLa_TabPanel {
    public Item previewItem;
    /**
     * Index 0 is the equipment, 1 the item in the second cell, and 2 the stone; cases 101 and 102
     * move entry 1 into entry 0.
     */
    public Item[] slotItems = new Item[3];
    private LangLa_ItemGrid[] slots = new LangLa_ItemGrid[3];
    private LangLa_Button actionButton;
    private LangLa_Button resetButton;
    private LangLa_Button addStoneButton;
    public int selectedSlot;
    /**
     * Reduced by one on each update while above zero.
     */
    private int cooldown;
    /**
     * While true, the continue button is shown, sendRefine refuses to run, and paint blinks the
     * done text.
     */
    public boolean resultReady;
    public LangLa_GroupEffect effectAnim;
    /**
     * Hidden in MODE_DICH_CHUYEN; in the other mode it is shown once slot 0 holds an item, and its
     * selected index goes into the request.
     */
    public LangLa_OptionList optionMenu;
    public final int mode;
    public static final int MODE_TINH_LUYEN = 0;
    public static final int MODE_DICH_CHUYEN = 1;

    public LangLa_RefinePanel(final MainScreen mainScreen) {
        this(mainScreen, MODE_TINH_LUYEN);
    }
    
    public LangLa_RefinePanel(final MainScreen mainScreen, int mode) {
        // The first tab's caption and the action button's label both depend on the mode.
        super(mainScreen, new String[] { (mode == MODE_DICH_CHUYEN) ? Caption.dichChuyen : Caption.tinhLuyen, Caption.itemLabel });
        this.mode = mode;
        this.slots[0] = new LangLa_ItemGrid((byte)1, this.width / 2 - 79, this.getContentTop() + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new LangLa_ItemGrid((byte)1, this.width / 2 + 60, this.getContentTop() + 20, 30, 30, 30, 1, 1);
        this.slots[2] = new LangLa_ItemGrid((byte)1, this.width / 2 - 15, this.getContentTop() + 86, 30, 30, 30, 1, 1);
        final String prompt = (mode == MODE_DICH_CHUYEN) ? Caption.dichChuyen : Caption.tinhLuyenAction;
        // Button ids 100 (action), 101 (continue) and 102 (add stone) are handled in
        // onButtonClick.
        this.actionButton = createButton(this.width - 70, this.height - 33, prompt, this, 100, -8);
        this.addComponent(this.actionButton, 0);
        this.resetButton = createButton(this.width - 135, this.height - 33, Caption.continueLabel, this, 101, -8);
        this.addComponent(this.resetButton, 0);
        this.addStoneButton = createButton(this.slots[2].cx + 35, this.slots[2].cy + 4, Caption.addStoneLabel, this, 102, -8);
        this.addComponent(this.addStoneButton, 0);
        final LangLa_ListData menu = new LangLa_ListData(2000, Caption.defaultOptions);
        this.optionMenu = createOptionList(this.width / 2 - 79, this.getContentTop() + 60, 168, menu.items.length, menu, this, 0);
        // The list starts hidden with its first entry selected; update shows it once equipment is
        // placed.
        this.optionMenu.setSelected(0);
        this.optionMenu.setHidden(true);
        this.addComponent(this.optionMenu, 0);
        if (mode == MODE_DICH_CHUYEN) {
            this.optionMenu.setHidden(true);
        }
    }
    
    public boolean isDichChuyenMode() {
        return this.mode == MODE_DICH_CHUYEN;
    }

    public boolean acceptsBagItem(final Item item) {
        // Null is rejected; otherwise the item must be a stone or eligible equipment for the
        // current mode.
        if (item == null) {
            return false;
        }
        if (this.isDichChuyenMode()) {
            return item.isStoneDichChuyen() || item.isEligibleDichChuyenEquip();
        }
        return item.isStoneTinhLuyen() || item.isEligibleTinhLuyenEquip();
    }
    
    @Override
    public void loadBagItems() {
        // Matches are packed at the front of a bag-sized array, with null entries after them.
        bagItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
            final Item item = Char.gI().arrItemBag[i];
            if (item != null && this.acceptsBagItem(item)) {
                bagItems[index] = item;
                ++index;
            }
        }
    }
    
    @Override
    public void update() {
        try {
            super.update();
            // The continue button is visible only while a result is on show.
            this.resetButton.setHidden(!this.resultReady);
            if (this.getSelectedTab() == 0) {
                for (int i = 0; i < this.slots.length; ++i) {
                    this.slots[i].step();
                }
                if (this.isDichChuyenMode()) {
                    this.optionMenu.setHidden(true);
                }
                else {
                    // In the default mode the option list follows whether the equipment slot is
                    // filled.
                    this.optionMenu.setHidden(this.slotItems[0] == null);
                }
            }
            else {
                // On the bag tab the filtered list is rebuilt every tick.
                this.loadBagItems();
            }
            if (this.effectAnim != null) {
                this.effectAnim.advanceFrame();
                if (this.effectAnim.isFinished()) {
                    this.effectAnim = null;
                }
            }
            if (this.cooldown > 0) {
                --this.cooldown;
            }
        }
        catch (Exception e) {
            // Any exception is printed and this tick's update ends early.
            Utils.println(e);
        }
    }
    
    @Override
    public void paint(final Graphics graphics) {
        try {
            if (this.getTabCount() <= 0) {
                drawFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte)2, this.frameStyle);
            }
            else {
                super.paint(graphics);
            }
            if (this.getSelectedTab() == 0) {
                // The hint text depends on the mode; its x is the midpoint of the inner width, 4 +
                // (width - 8) / 2.
                final String hint = this.isDichChuyenMode() ? "\u0110\u1eb7t v\u00e0o trang b\u1ecb v\u00e0 Chuy\u1ec3n tinh th\u1ea1ch" : Caption.tinhLuyenHint;
                mFont.drawText(mFont.defaultFont, graphics, hint, 4 + (this.width - 8) / 2, this.getContentTop() + 9, 2, -10831436, -16777216);
                this.drawItemSlot(graphics, this.slots[0].cx, this.slots[0].cy, this.slotItems[0], this.slots[0].hitIndex >= 0, Caption.itemLabel);
                this.drawItemSlot(graphics, this.slots[1].cx, this.slots[1].cy, this.slotItems[1], this.slots[1].hitIndex >= 0, Caption.itemLabel);
                final String stoneLabel = this.isDichChuyenMode() ? "Chuy\u1ec3n\ntinh" : Caption.stoneSlotLabel;
                this.drawItemSlot(graphics, this.slots[2].cx, this.slots[2].cy, this.slotItems[2], this.slots[2].hitIndex >= 0, stoneLabel);
                // gameTick / 3 % 3 steps through 0, 1 and 2 once every 3 ticks, so the image x
                // moves between 142, 141 and 140.
                LangLa_Images.draw(graphics, 95, 0, 142 - DataCenter.gI().gameTick / 3 % 3, this.getContentTop() + 25, 20);
                if (this.resultReady) {
                    // gameTick / 8 % 2 alternates every 8 ticks, so the done text is drawn for 8
                    // ticks and hidden for the next 8.
                    if (DataCenter.gI().gameTick / 8 % 2 == 0) {
                        final String doneText = this.isDichChuyenMode() ? "Trang b\u1ecb \u0111\u00e3 d\u1ecbch chuy\u1ec3n thu\u1ed9c t\u00ednh" : Caption.tinhLuyenDone;
                        mFont.drawTextLines(mFont.defaultFont, graphics, doneText, 24, this.getContentTop() + 140, 0, -2560, -16777216);
                    }
                }
                else if (this.isDichChuyenMode()) {
                    // When no result is shown, three rule lines are drawn 15 px apart, with
                    // per-mode text.
                    mFont.drawTextLines(mFont.defaultFont, graphics, "- Trang b\u1ecb type 0-9, c\u1ea5p 40-89, +12, ch\u01b0a d\u1ecbch chuy\u1ec3n", 24, this.getContentTop() + 127, 0, -1, -16777216);
                    mFont.drawTextLines(mFont.defaultFont, graphics, "- C\u1ea7n \u0111\u00fang 20 Chuy\u1ec3n tinh th\u1ea1ch (kh\u00f4ng m\u1ea5t v\u00e0ng)", 24, this.getContentTop() + 142, 0, -1, -16777216);
                    mFont.drawTextLines(mFont.defaultFont, graphics, "- Sau d\u1ecbch chuy\u1ec3n trang b\u1ecb s\u1ebd kh\u00f3a", 24, this.getContentTop() + 157, 0, -1, -16777216);
                }
                else {
                    mFont.drawTextLines(mFont.defaultFont, graphics, Caption.tinhLuyenRule1, 24, this.getContentTop() + 127, 0, -1, -16777216);
                    mFont.drawTextLines(mFont.defaultFont, graphics, Caption.tinhLuyenRule2, 24, this.getContentTop() + 142, 0, -1, -16777216);
                    mFont.drawTextLines(mFont.defaultFont, graphics, Caption.tinhLuyenRule3, 24, this.getContentTop() + 157, 0, -1, -16777216);
                }
                if (this.effectAnim != null) {
                    // The effect is centred on the second cell by adding half the cell size.
                    this.effectAnim.renderAt(graphics, this.slots[1].cx + this.slots[1].cellSize / 2, this.slots[1].cy + this.slots[1].cellSize / 2);
                }
            }
        }
        catch (Exception e) {
            Utils.println(e);
        }
    }
    
    @Override
    public Vector createComponents() {
        final Vector vector = super.createComponents();
        if (this.getSelectedTab() == 0) {
            for (int i = 0; i < this.slots.length; ++i) {
                // All three slots get touch areas, with ids 1001 to 1003.
                vector.addElement(this.slots[i].newAreaAt(1001 + i, this.cx, this.cy, this));
            }
        }
        return vector;
    }
    
    @Override
    public void onButtonClick(final LangLa_TouchArea action, final int x, final int y) {
        if (this.getSelectedTab() == this.getTabCount() && action.id == 0) {
            // Items are returned before the base class handles this click.
            this.releaseItems();
        }
        super.onButtonClick(action, x, y);
        if (this.getSelectedTab() == 0) {
            switch (action.id) {
                case 100: {
                    // The first press only asks for confirmation; the answer arrives as id 2001.
                    this.sendRefine(true);
                    break;
                }
                case 101: {
                    // Continue moves the item from slot 1 into slot 0 and empties slot 1 only
                    // after a result; the stone slot is left as it is.
                    if (this.resultReady) {
                        this.resultReady = false;
                        this.slotItems[0] = this.slotItems[1];
                        this.slotItems[1] = null;
                    }
                    break;
                }
                case 102: {
                    // Adding a stone first performs the same continue step, so the stone is
                    // matched against the moved item.
                    if (this.resultReady) {
                        this.resultReady = false;
                        this.slotItems[0] = this.slotItems[1];
                        this.slotItems[1] = null;
                    }
                    // A stone is looked up only when the stone slot is empty.
                    if (this.slotItems[2] == null) {
                        final int stoneId = this.requiredStoneForEquip(this.slotItems[0]);
                        // An id of 0 or less means the equipment does not qualify in this mode.
                        if (stoneId <= 0) {
                            DataCenter.gI().currentScreen.showMessage((this.isDichChuyenMode() ? "Trang b\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 d\u1ecbch chuy\u1ec3n" : "Trang b\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 TL9"), -65536);
                            break;
                        }
                        // The first bag entry with the required id is moved into the stone slot
                        // and its bag cell is nulled; the return skips the missing-stone message.
                        for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
                            final Item item = Char.gI().arrItemBag[i];
                            if (item != null && item.id == stoneId) {
                                this.slotItems[2] = item;
                                Char.gI().arrItemBag[i] = null;
                                return;
                            }
                        }
                        // Reached only when no bag item has the required id; the message includes
                        // that id.
                        DataCenter.gI().currentScreen.showMessage("Thi\u1ebfu \u0111\u00e1 \u0111\u00fang lo\u1ea1i (id " + stoneId + ")", -65536);
                    }
                    break;
                }
                case 1001: {
                    // selectedSlot values 1, 2 and 3 stand for slots 0, 1 and 2.
                    this.selectedSlot = 1;
                    this.selectSlot(action.source, action.source.hitIndex);
                    this.itemInfo = this.showItemInfo(action, this, this.slotItems[0]);
                    break;
                }
                case 1002: {
                    this.selectedSlot = 2;
                    this.selectSlot(action.source, action.source.hitIndex);
                    this.itemInfo = this.showItemInfo(action, this, this.slotItems[1]);
                    break;
                }
                case 1003: {
                    this.selectedSlot = 3;
                    this.selectSlot(action.source, action.source.hitIndex);
                    this.itemInfo = this.showItemInfo(action, this, this.slotItems[2]);
                    break;
                }
                case 2001: {
                    // 2001 is the confirmation id passed to showConfirm in sendRefine(true).
                    this.sendRefine(false);
                    break;
                }
            }
        }
    }
    
    private void selectSlot(final LangLa_Scroller widget, final int index) {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].hitIndex = -1;
        }
        widget.hitIndex = index;
    }
    
    @Override
    public void onClose(final int index) {
        super.onClose(index);
        // Slots are emptied on close only after a result; otherwise the placed items stay.
        if (this.resultReady) {
            this.resultReady = false;
            for (int i = 0; i < this.slotItems.length; ++i) {
                this.slotItems[i] = null;
            }
        }
    }
    
    @Override
    public void releaseItems() {
        super.releaseItems();
        // Each item goes back into the character array for its TYPE_TEMP at its stored index
        // before the slot is cleared.
        for (int i = 0; i < this.slotItems.length; ++i) {
            if (this.slotItems[i] != null) {
                Char.gI().getItemsByType(this.slotItems[i].TYPE_TEMP)[this.slotItems[i].index] = this.slotItems[i];
                this.slotItems[i] = null;
            }
        }
    }
    
    private void sendRefine(final boolean confirm) {
        try {
            // Checks run in order: result already shown, then missing equipment or stone, then
            // eligibility, then the stone id, then confirmation, and finally sending.
            if (this.resultReady) {
                DataCenter.gI().currentScreen.showMessage(this.isDichChuyenMode() ? "Trang b\u1ecb \u0111\u00e3 d\u1ecbch chuy\u1ec3n thu\u1ed9c t\u00ednh" : Caption.tinhLuyenDone, -2560);
            }
            else if (this.slotItems[0] == null || this.slotItems[2] == null) {
                DataCenter.gI().currentScreen.showMessage(this.isDichChuyenMode() ? "\u0110\u1eb7t v\u00e0o trang b\u1ecb v\u00e0 Chuy\u1ec3n tinh th\u1ea1ch" : Caption.tinhLuyenHint, -65536);
            }
            else {
                final int stoneId = this.requiredStoneForEquip(this.slotItems[0]);
                if (stoneId <= 0) {
                    DataCenter.gI().currentScreen.showMessage((this.isDichChuyenMode() ? "Trang b\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 d\u1ecbch chuy\u1ec3n" : "Trang b\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 TL9"), -65536);
                }
                else if (this.slotItems[2].id != stoneId) {
                    DataCenter.gI().currentScreen.showMessage("Sai lo\u1ea1i \u0111\u00e1. C\u1ea7n id " + stoneId, -65536);
                }
                else if (confirm) {
                    final String prompt = this.isDichChuyenMode() ? "B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd d\u1ecbch chuy\u1ec3n thu\u1ed9c t\u00ednh kh\u00f4ng?" : Caption.tinhLuyenConfirm;
                    DataCenter.gI().currentScreen.showConfirm(prompt, 2001, this);
                }
                else {
                    // Payload: equipment TYPE_TEMP byte, equipment index short, stone index short,
                    // then the selected option index byte, which is written in both modes.
                    final Message message = Message.create(Cmd.REFINE);
                    message.writeByte(this.slotItems[0].TYPE_TEMP);
                    message.writeShort(this.slotItems[0].index);
                    message.writeShort(this.slotItems[2].index);
                    message.writeByte(optionMenu.list.selected);
                    message.send();
                }
            }
        }
        catch (Exception e) {
            // Failures are only printed, and nothing further happens.
            Utils.println(e);
        }
    }
    
    public void updateOptionMenu() {
        // In MODE_DICH_CHUYEN the list stays hidden and no options request is made.
        if (this.isDichChuyenMode()) {
            this.optionMenu.setHidden(true);
            return;
        }
        this.optionMenu.setHidden(this.slotItems[0] == null);
        if (this.slotItems[0] != null) {
            try {
                // Asks the server for the equipment's options; the local list below is built
                // straight away without waiting for a reply.
                final Message message = Message.create(Cmd.REFINE_OPTIONS);
                message.writeByte(this.slotItems[0].TYPE_TEMP);
                message.writeShort(this.slotItems[0].index);
                message.send();
            }
            catch (Exception ex) {}
            final ItemOption[] options = this.slotItems[0].getOptions();
            final Vector raisable = new Vector();
            for (int i = 0; i < options.length; ++i) {
                // Only options whose template type is 2 or lower are listed; null entries are
                // skipped.
                if (options[i] != null && options[i].getItemOptionTemplate().type <= 2) {
                    raisable.add(options[i]);
                }
            }
            final String[] texts = new String[raisable.size()];
            for (int j = 0; j < raisable.size(); ++j) {
                texts[j] = ((ItemOption)raisable.get(j)).getText();
            }
            final LangLa_ListData menu = new LangLa_ListData(2000, texts);
            // At most 5 rows are shown; 7 listed options show 5 rows.
            this.optionMenu.setList(menu, (raisable.size() > 5) ? 5 : raisable.size());
        }
    }
    
    // Item id of the stone the equipment needs in the current mode, or 0 if it is not eligible.
    private int requiredStoneForEquip(final Item item) {
        // Without an item or template, 0 is returned, meaning not eligible.
        if (item == null || item.getItemTemplate() == null) {
            return 0;
        }
        final short levelNeed = item.getItemTemplate().levelNeed;
        // Only template levelNeed from 40 to 89 inclusive qualifies.
        if (levelNeed < 40 || levelNeed > 89) {
            return 0;
        }
        int tinhLuyenLevel = 0;
        final boolean hasDichChuyenOpt = item.hasDichChuyenOpt();
        if (hasDichChuyenOpt) {
            // The refine level is read only when the item has the option that hasDichChuyenOpt
            // checks.
            tinhLuyenLevel = item.getTinhLuyenLevel();
        }
        if (this.isDichChuyenMode()) {
            // MODE_DICH_CHUYEN accepts only items without that option, and asks for item id 1165.
            return hasDichChuyenOpt ? 0 : 1165;
        }
        // The default mode needs that option to be present.
        if (!hasDichChuyenOpt) {
            return 0;
        }
        // n is the next level: 1-3 need 1166, 4-6 need 1167, and 7-9 need 1168; level 4 gives n =
        // 5 and 1167, while level 9 gives n = 10 and returns 0.
        final int n = tinhLuyenLevel + 1;
        if (n <= 0 || n > 9) {
            return 0;
        }
        if (n <= 3) {
            return 1166;
        }
        if (n <= 6) {
            return 1167;
        }
        return 1168;
    }
}
