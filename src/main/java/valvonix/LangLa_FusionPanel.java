/*
 * Combines up to 25 material items into one previewed result item, across a crafting tab and a bag
 * tab. On the first tab, update picks a base from the materials, and setBaseItem builds resultItem
 * from the base plus every material's options. The fuse button first opens a confirmation whose id
 * 2001 comes back through onButtonClick, and only then is the request sent. On the other tab the
 * filtered bag list is rebuilt every tick. releaseItems puts the materials back into the
 * character's item arrays.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_FusionPanel extends LangLa_TabPanel {
    /**
     * Holds a single element; index 0 is the base, and it is written only through setBaseItem so
     * that resultItem stays in step with it.
     */
    public Item[] baseItems;
    /**
     * Material cells shown in the slots[2] grid, indexed row * columns + column; 25 entries fill a
     * 5-by-5 grid.
     */
    public Item[] materials;
    /**
     * Entry 0 is the result cell and entry 2 the material grid; entry 1 is stepped but gets no
     * touch area in createComponents.
     */
    private LangLa_ItemGrid[] slots = new LangLa_ItemGrid[3];
    private LangLa_Button fuseButton;
    /**
     * Set to 1 when the result cell is tapped and to 0 for the other cells.
     */
    public int selectedSlot;
    /**
     * Advanced once per update, dropped when finished, and drawn centred on the result cell.
     */
    public LangLa_GroupEffect effectAnim;
    public Item resultItem;
    /**
     * While true, update stops recomputing the base and result, and paint shows the blinking done
     * text instead of the level text; onClose clears it.
     */
    public boolean resultReady;
    
    public LangLa_FusionPanel(final MainScreen mainScreen) {
        super(mainScreen, new String[] { Caption.featureNames[7], Caption.itemLabel });
        this.baseItems = new Item[1];
        this.materials = new Item[25];
        this.slots[0] = new LangLa_ItemGrid((byte)1, 202, this.getContentTop() + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new LangLa_ItemGrid((byte)1, 242, this.getContentTop() + 20, 30, 30, 30, 1, 1);
        this.slots[2] = new LangLa_ItemGrid((byte)0, 14, this.getContentTop() + 20, 128, 160, 32, 5, 5);
        // Button action id 0 is handled as the first, confirming press in onButtonClick.
        this.fuseButton = createButton(this.width - 70, this.height - 33, Caption.fuseLabel, this, 0, -8);
        this.addComponent(this.fuseButton, 0);
    }
    
    @Override
    public void loadBagItems() {
        // The array is sized to the whole bag, so matches are packed at the front and the rest
        // stay null; with a 40-slot bag holding 3 fusion materials, entries 0-2 are filled and 37
        // are null.
        bagItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isFusionMaterial()) {
                bagItems[index] = Char.gI().arrItemBag[i];
                ++index;
            }
        }
    }
    
    @Override
    public void onClose(final int index) {
        super.onClose(index);
        // Clearing the flag lets update choose a base and rebuild the result again.
        this.resultReady = false;
    }
    
    @Override
    public void update() {
        super.update();
        if (this.getSelectedTab() == 0) {
            // The base and result are only recalculated while no finished result is on show.
            if (!this.resultReady) {
                // With no base, the first non-null material in cell order becomes the base; if
                // cells 3 and 7 are filled, cell 3 is chosen.
                if (this.baseItems[0] == null) {
                    for (int i = 0; i < this.materials.length; ++i) {
                        if (this.materials[i] != null) {
                            this.setBaseItem(this.materials[i]);
                            break;
                        }
                    }
                }
                else {
                    // The base is looked up among the materials with equals; if it has been taken
                    // out, the base and result are cleared.
                    boolean baseFound = false;
                    for (int j = 0; j < this.materials.length; ++j) {
                        if (this.materials[j] != null && this.materials[j].equals(this.baseItems[0])) {
                            baseFound = true;
                            break;
                        }
                    }
                    if (!baseFound) {
                        this.setBaseItem(null);
                    }
                    else {
                        boolean anyMaterial = false;
                        for (int k = 0; k < this.materials.length; ++k) {
                            if (this.materials[k] != null) {
                                anyMaterial = true;
                            }
                        }
                        if (!anyMaterial) {
                            this.setBaseItem(null);
                        }
                    }
                }
            }
            // Grid stepping happens only on the crafting tab.
            for (int l = 0; l < this.slots.length; ++l) {
                this.slots[l].step();
            }
        }
        else {
            // On the bag tab the list is rebuilt every tick so it follows bag changes.
            this.loadBagItems();
        }
        if (this.effectAnim != null) {
            this.effectAnim.advanceFrame();
            if (this.effectAnim.isFinished()) {
                this.effectAnim = null;
            }
        }
    }
    
    @Override
    public void paint(final Graphics graphics) {
        // Without tabs a plain titled frame is drawn in place of the tabbed frame.
        if (this.getTabCount() <= 0) {
            drawFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte)2, this.frameStyle);
        }
        else {
            super.paint(graphics);
        }
        if (this.getSelectedTab() == 0) {
            mFont.drawText(mFont.defaultFont, graphics, Caption.fusionHint, 14, this.getContentTop() + 9, 0, -10831436, -16777216);
            if (this.resultReady) {
                // gameTick % 20 is above 12 only for values 13-19, so the done text shows for 7 of
                // every 20 ticks.
                if (DataCenter.gI().gameTick % 20 > 12) {
                    mFont.drawText(mFont.defaultFont, graphics, Caption.fusionDone, 149, this.getContentTop() + 108, 0, -2560, -16777216);
                }
            }
            else if (this.resultItem != null) {
                // The placeholder is replaced with level * 6, where level is the template-option
                // count set by setBaseItem; level 2 displays 12.
                mFont.drawText(mFont.defaultFont, graphics, Utils.replaceAll(Caption.fusionLevelText, String.valueOf(this.resultItem.level * 6)), 149, this.getContentTop() + 108, 0, -30976, -16777216);
                mFont.drawText(mFont.defaultFont, graphics, Caption.fusionNote1, 149, this.getContentTop() + 124, 0, -10831436, -16777216);
                mFont.drawText(mFont.defaultFont, graphics, Caption.fusionNote2, 149, this.getContentTop() + 140, 0, -10831436, -16777216);
            }
            this.drawItemSlot(graphics, this.slots[0].cx, this.slots[0].cy, this.resultItem, this.slots[0].hitIndex >= 0, Caption.resultLabel);
            this.drawScroll(graphics, this.slots[2]);
            for (int i = 0; i < this.slots[2].rows; ++i) {
                for (int j = 0; j < this.slots[2].columns; ++j) {
                    // Cell (i, j) maps to materials[i * columns + j]; with 5 columns, row 2,
                    // column 3 is index 13.
                    this.drawItemSlot(graphics, j * this.slots[2].cellSize, i * this.slots[2].cellSize, this.materials[i * this.slots[2].columns + j], i * this.slots[2].columns + j == this.slots[2].hitIndex, "");
                }
            }
            this.drawFooter(graphics);
            if (this.effectAnim != null) {
                // The effect is centred on the result cell by adding half the cell size to its
                // corner.
                this.effectAnim.renderAt(graphics, this.slots[0].cx + this.slots[0].cellSize / 2, this.slots[0].cy + this.slots[0].cellSize / 2);
            }
        }
    }
    
    @Override
    public Vector createComponents() {
        final Vector vector = super.createComponents();
        if (this.getSelectedTab() == 0) {
            for (int i = 0; i < this.slots.length; ++i) {
                // Touch-area ids are 1001 plus the slot index, and slot 1 is skipped, so only 1001
                // and 1003 are created.
                if (i != 1) {
                    vector.addElement(this.slots[i].newAreaAt(1001 + i, this.cx, this.cy, this));
                }
            }
        }
        return vector;
    }
    
    @Override
    public void onButtonClick(final LangLa_TouchArea action, final int x, final int y) {
        // Items are returned before the base class handles this click.
        if (this.getSelectedTab() == this.getTabCount() && action.id == 0) {
            this.releaseItems();
        }
        super.onButtonClick(action, x, y);
        if (this.getSelectedTab() == 0) {
            switch (action.id) {
                case 0: {
                    // The first press only asks for confirmation; the answer arrives as id 2001.
                    this.sendFusion(true);
                    break;
                }
                case 1001: {
                    // Details of the result are shown only once a base exists; otherwise the panel
                    // calls onClose(2) and shows a message.
                    if (this.baseItems[0] != null) {
                        this.selectedSlot = 1;
                        this.selectSlot(action.source, action.source.hitIndex);
                        this.itemInfo = this.showItemInfo(action, this, this.resultItem);
                        break;
                    }
                    this.onClose(2);
                    DataCenter.gI().currentScreen.showMessage(Caption.fusionNeedBase, -1);
                    break;
                }
                case 1002: {
                    this.selectedSlot = 0;
                    this.selectSlot(action.source, action.source.hitIndex);
                    this.itemInfo = this.showItemInfo(action, this, this.baseItems[1]);
                    break;
                }
                case 1003: {
                    this.selectedSlot = 0;
                    this.selectSlot(action.source, action.source.hitIndex);
                    // hitIndex is split by the 5 columns and recombined, so the looked-up index
                    // equals hitIndex; 13 gives row 2, column 3, and 13 again.
                    final int row = action.source.hitIndex / 5;
                    final int column = action.source.hitIndex % 5;
                    this.itemInfo = this.showGridItemInfo(action, this, this.materials[row * 5 + column]);
                    break;
                }
                case 2001: {
                    // 2001 is the confirmation id passed to showConfirm in sendFusion(true).
                    this.sendFusion(false);
                    break;
                }
            }
        }
    }
    
    private void selectSlot(final LangLa_Scroller widget, final int index) {
        for (int i = 0; i < this.slots.length; ++i) {
            // All highlights are cleared first, so only the tapped slot stays marked.
            this.slots[i].hitIndex = -1;
        }
        widget.hitIndex = index;
    }
    
    @Override
    public void releaseItems() {
        super.releaseItems();
        // Each material goes back into the character array for its TYPE_TEMP at its stored index
        // before the cell is cleared.
        for (int i = 0; i < this.materials.length; ++i) {
            if (this.materials[i] != null) {
                Char.gI().getItemsByType(this.materials[i].TYPE_TEMP)[this.materials[i].index] = this.materials[i];
                this.materials[i] = null;
            }
        }
    }
    
    private void sendFusion(final boolean confirm) {
        try {
            // level here is the template-option count from setBaseItem, so sending needs at least
            // one non-base material whose name matched an option template.
            if (this.resultItem == null || this.resultItem.level <= 0) {
                DataCenter.gI().currentScreen.showMessage(Caption.fusionHint, -65536);
            }
            else if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.fusionConfirm, 2001, this);
            }
            else {
                // Payload: one byte holding the item count, then a TYPE_TEMP byte and an index
                // short for each item.
                final Message message = new Message(Cmd.FUSION);
                final Vector<Item> ordered = new Vector<Item>();
                for (int i = 0; i < this.materials.length; ++i) {
                    if (this.materials[i] != null) {
                        // Items whose id equals the result's id are moved to the front, each one
                        // ahead of the previous; matches in cells 2 and 5 are sent as 5, 2,
                        // followed by the rest in cell order.
                        if (this.materials[i].id == this.resultItem.id) {
                            ordered.insertElementAt(this.materials[i], 0);
                        }
                        else {
                            ordered.add(this.materials[i]);
                        }
                    }
                }
                message.writeByte(ordered.size());
                for (int j = 0; j < ordered.size(); ++j) {
                    message.writeByte(ordered.get(j).TYPE_TEMP);
                    message.writeShort(ordered.get(j).index);
                }
                message.send();
            }
        }
        catch (Exception e) {
            // Failures are only printed, and nothing is sent.
            Utils.println(e);
        }
    }
    
    public void setBaseItem(final Item item) {
        // Passing null clears both the base and the result; any other item rebuilds the result
        // from scratch.
        this.baseItems[0] = item;
        if (this.baseItems[0] == null) {
            this.resultItem = null;
        }
        else {
            this.resultItem = this.baseItems[0].copy();
            // Counting from -1 gives the number of materials minus one, clamped at 0; this count
            // is replaced at the end by the template-option count.
            this.resultItem.level = -1;
            for (int i = 0; i < this.materials.length; ++i) {
                if (this.materials[i] != null) {
                    ++this.resultItem.level;
                }
            }
            if (this.resultItem.level < 0) {
                this.resultItem.level = 0;
            }
            // merged collects options summed by option id; templateOptions collects one new option
            // per matching non-base material, kept separately so it is not summed.
            final Vector<ItemOption> merged = new Vector<ItemOption>();
            final Vector<ItemOption> templateOptions = new Vector<ItemOption>();
            for (int j = 0; j < this.materials.length; ++j) {
                if (this.materials[j] != null) {
                    final ItemOption[] options = this.materials[j].getOptions();
                    if (options != null) {
                        // The base item adds only its own options, not a template option.
                        if (!this.materials[j].equals(this.baseItems[0])) {
                            // Each extra material adds the option template named like the material.
                            for (int k = 0; k < DataCenter.gI().ItemOptionTemplate.length; ++k) {
                                // Names are compared trimmed and in lower case, and only the first
                                // matching template is used.
                                if (DataCenter.gI().ItemOptionTemplate[k].name.trim().toLowerCase().equals(this.materials[j].getItemTemplate().name.trim().toLowerCase())) {
                                    // The option is built from the string "id,0,0", with the
                                    // matched template's id.
                                    templateOptions.add(new ItemOption(DataCenter.gI().ItemOptionTemplate[k].id + ",0,0"));
                                    break;
                                }
                            }
                        }
                        for (int n = 0; n < options.length; ++n) {
                            boolean isNew = true;
                            for (int n2 = 0; n2 < merged.size(); ++n2) {
                                // Options are keyed on values[0], and values[1] is added to the
                                // existing entry; two materials carrying option 5 with values 10
                                // and 7 give one entry of 17.
                                if (merged.get(n2).values[0] == options[n].values[0]) {
                                    merged.get(n2).setValue(merged.get(n2).values[1] + options[n].values[1]);
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew) {
                                merged.add(options[n]);
                            }
                        }
                    }
                }
            }
            // Template options are appended after the summed ones and are never merged with them.
            merged.addAll(templateOptions);
            this.resultItem.strOptions = Item.optionsToString(merged);
            // The result level becomes the number of template options, cast to a byte, and the
            // result is marked locked.
            this.resultItem.level = (byte)templateOptions.size();
            this.resultItem.isLock = true;
        }
    }
}
