/*
 * Builds the popup's text once, in the constructor, and sizes the component to fit; paint only
 * draws those lines. The lines run in order: name with its +level, the needed level, one line per
 * option, then price and locked lines when they apply.
 */
package valvonix;

import com.tgame.model.Caption;

/**
 * The item popup a window shows over its content (LangLa_Window.itemInfo): the item's name and
 * level, the level it needs, its options, its price and whether it is locked.
 */
public class LangLa_ItemInfo extends LangLa_Component {
    public Item item;
    public String[] lines;

    public LangLa_ItemInfo(Item item) {
        this.item = item;
        ItemTemplate t = item.getItemTemplate();
        ItemOption[] options = item.getOptions();
        int n = options == null ? 0 : options.length;
        // Two fixed slots come first (name, needed level), so option i goes to slot i + 2.
        lines = new String[n + 2];
        lines[0] = (t == null ? "" : t.name) + (item.level > 0 ? " +" + item.level : "");
        lines[1] = Caption.levelNeedLabel + (t == null ? 0 : t.levelNeed);
        for (int i = 0; i < n; i++) {
            lines[i + 2] = options[i].getText();
        }
        if (item.getPrice() > 0) {
            // append copies into an array one longer, so each optional line grows lines by one.
            lines = append(lines, Caption.priceLabel + " " + Utils.numberFormat(item.getPrice()));
        }
        if (item.isLock) {
            lines = append(lines, Caption.lockedLabel);
        }
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, mFont.getWidth(mFont.smallFont, lines[i]));
        }
        // Width is the widest line plus 8 px on each side; height is 14 px per line plus 10, so
        // three lines give 52.
        setSize(w + 16, lines.length * 14 + 10);
    }

    private static String[] append(String[] lines, String line) {
        String[] out = new String[lines.length + 1];
        System.arraycopy(lines, 0, out, 0, lines.length);
        out[lines.length] = line;
        return out;
    }

    @Override
    public void paint(Graphics g) {
        WoodAssets.fill(g, 0, 0, width, height, WoodTheme.WOOD_DARK, 92);
        WoodAssets.border(g, 0, 0, width, height, WoodTheme.GOLD_BORDER);
        for (int i = 0; i < lines.length; i++) {
            mFont.drawString(mFont.smallFont, g, lines[i], 8, 12 + i * 14, 0, i == 0 ? WoodTheme.GOLD_LIGHT : -1, -16777216);
        }
    }
}
