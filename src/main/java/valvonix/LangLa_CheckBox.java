package valvonix;

/**
 * A check box with its label on the right. A tap turns it on or off, then reports its id to the
 * listener.
 */
public class LangLa_CheckBox extends LangLa_Component {
    public boolean checked;
    public String text;

    public LangLa_CheckBox(int x, int y, String text, LangLa_ActionHandler listener, int id) {
        setXY(x, y);
        this.text = text;
        this.listener = listener;
        this.id = id;
        setSize(20 + mFont.getWidth(mFont.normalFont, text), 14);
    }

    @Override
    public void tap() {
        checked = !checked;
        super.tap();
    }

    @Override
    public void paint(Graphics g) {
        WoodAssets.fill(g, 0, 0, 14, 14, WoodTheme.PARCHMENT, 100);
        WoodChrome.border2(g, 0, 0, 14, 14, WoodTheme.WOOD_DARK, WoodTheme.PARCHMENT);
        if (checked) {
            WoodAssets.fill(g, 3, 3, 8, 8, WoodTheme.WOOD_DARK, 100);
        }
        mFont.drawBorderedString(mFont.normalFont, g, text, 20, 7, 0, -1, -16777216);
    }
}
