package valvonix;

/**
 * One choice of a LangLa_RadioGroup, with its label on the right. A tap makes it the group's
 * choice, then reports the group's id to the listener.
 */
public class LangLa_RadioButton extends LangLa_Component {
    public String text;
    public LangLa_RadioGroup group;
    public int index;

    public LangLa_RadioButton(int x, int y, String text, LangLa_ActionHandler listener, LangLa_RadioGroup group) {
        setXY(x, y);
        this.text = text;
        this.listener = listener;
        this.group = group;
        this.id = group.id;
        this.index = group.count++;
        setSize(20 + mFont.getWidth(mFont.normalFont, text), 14);
    }

    @Override
    public void tap() {
        group.selected = index;
        super.tap();
    }

    @Override
    public void paint(Graphics g) {
        WoodAssets.fill(g, 0, 0, 14, 14, WoodTheme.PARCHMENT, 100);
        WoodChrome.border2(g, 0, 0, 14, 14, WoodTheme.WOOD_DARK, WoodTheme.PARCHMENT);
        if (group.selected == index) {
            WoodAssets.fill(g, 4, 4, 6, 6, WoodTheme.WOOD_DARK, 100);
        }
        mFont.drawBorderedString(mFont.normalFont, g, text, 20, 7, 0, group.selected == index ? -2560 : -1,
                -16777216);
    }
}
