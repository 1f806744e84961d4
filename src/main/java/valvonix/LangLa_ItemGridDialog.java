/*
 * Shows a dialog holding eight items read in order from a message, drawn as a grid of 30-pixel
 * slots, and lets a tap on a slot pop up that item's details. The constructor fixes the layout and
 * reads the items. createComponents turns each slot into touch area 300 carrying its index, and
 * onTouch stores that index in selected, which paint uses to highlight the slot.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ItemGridDialog extends LangLa_Dialog {
    /**
     * Slot positions are offsets inside the dialog, matched to items by index.
     */
    private LangLa_Scroller[] slots = new LangLa_Scroller[8];
    private Item[] items = new Item[8];
    /**
     * -1 means no slot is highlighted.
     */
    private int selected = -1;

    public LangLa_ItemGridDialog(MainScreen parent, Message msg) {
        screen = parent;
        style = 2;
        setSize(269, 170);
        center();
        getCloseButton().setXY(width - 22, 20);
        // Action id 1000 is handled in onTouch, which closes this dialog and then all dialogs.
        createButton(width / 2 + 35, height - 33, "", this, 1000, 672);
        touchPanel = new LangLa_Scroller((byte) 0, 0, 0, width, height, 1, 1);
        touchPanel.listener = this;
        // Slots are laid out in a grid of 4 columns
        for (int i = 0; i < slots.length; i++) {
            // For example, slot 5 gives column 1 and row 1, so it sits at (54, 134).
            int x = i % 4;
            int y = i / 4;
            slots[i] = new LangLa_Scroller((byte) 1, 20 + x * 34, 100 + y * 34, 30, 30, 1, 1);
        }
        // The first read that throws ends the loop silently, so later entries stay null and the
        // dialog still opens.
        try {
            for (int i = 0; i < items.length; i++) {
                items[i] = new Item();
                items[i].read(msg);
                items[i].level = 0;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTouch(LangLa_TouchArea event, int x, int y) {
        // Cleared before dispatch, so any touch that is not on a slot removes the highlight.
        selected = -1;
        super.onTouch(event, x, y);
        switch (event.id) {
            case 300:
                // The data is the slot index attached in createComponents.
                selected = ((Integer) event.data).intValue();
                // A slot the message held no item for shows no popup.
                if (items[selected] == null) {
                    break;
                }
                Item item = items[selected].copy();
                item.level = 0;
                // The popup opens 32 pixels right of the slot's left edge, just past its 30-pixel
                // width.
                itemInfo = showItemInfo(this, slots[selected].cx + 32, slots[selected].cy, 30, item);
                break;
            case 1000:
                close();
                GameSrc.closeDialogs();
                break;
        }
    }

    @Override
    public Vector createComponents() {
        Vector gotoControls = super.createComponents();
        for (int i = 0; i < slots.length; i++) {
            // Bounds add the dialog origin cx, cy to each slot offset, giving screen coordinates.
            gotoControls.addElement(new LangLa_TouchArea(300, cx + slots[i].cx, cy + slots[i].cy, cx + slots[i].cx + slots[i].width, cy + slots[i].cy + slots[i].height, slots[i], this, Integer.valueOf(i)));
        }
        // The switch in onTouch has no case for id -9999, so a touch there only clears the
        // selection.
        gotoControls.addElement(touchPanel.newAreaAt(-9999, cx, cy, this));
        return gotoControls;
    }

    @Override
    public void onEvent(int callbackID, Object callbackData, LangLa_Component command) {
    }

    @Override
    public void onMessage(int msgID, Object msgData) {
    }

    @Override
    public void paint(Graphics g) {
        LangLa_Images.drawImage(g, 671, 0, 0, 0, 20);
        for (int i = 0; i < slots.length; i++) {
            drawItem(g, slots[i].cx, slots[i].cy, items[i], selected == i);
        }

    }

    @Override
    public void update() {
        for (int i = 0; i < slots.length; i++) {
            slots[i].step();
        }
    }
}
