package valvonix;

import com.tgame.model.Caption;

/**
 * Asks whether to buy a shop item, showing it, its price and the player's gold. Buy sends
 * Cmd.BUY_ITEM with the code of the shop it was given, the item's buy id and the amount, 1.
 */
public class LangLa_BuyDialog extends LangLa_Dialog {
    public Item item;
    public byte code;

    public LangLa_BuyDialog(MainScreen screen, Item item, byte code) {
        this.screen = screen;
        this.item = item;
        this.code = code;
        setSize(240, 120);
        addCommand(Caption.buyLabel, 1);
        addCommand(Caption.noLabel, 999);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        drawItem(g, 16, 20, item, false);
        ItemTemplate t = item.getItemTemplate();
        mFont.drawString(mFont.normalFont, g, t == null ? "" : t.name, 56, 27, 0, WoodTheme.GOLD_LIGHT, -16777216);
        mFont.drawString(mFont.smallFont, g, Caption.priceLabel + " " + Utils.numberFormat(item.getPrice()), 56, 45, 0, -1, -16777216);
        mFont.drawString(mFont.smallFont, g, Caption.goldLabel + Utils.numberFormat(Char.gI().gold), 56, 62, 0, -1, -16777216);
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        super.onTouch(area, x, y);
        if (area.id == 1) {
            close();
            try {
                Message msg = new Message(Cmd.BUY_ITEM);
                msg.writeByte(code);
                msg.writeShort(item.idBuy);
                msg.writeShort(1);
                msg.send();
            } catch (Exception e) {
                Utils.println(e);
            }
        }
    }
}
