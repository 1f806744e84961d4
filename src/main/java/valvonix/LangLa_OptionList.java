package valvonix;

/**
 * A list of text rows, one of them selected (list.selected). A tap on a row selects it and reports
 * to the listener as controls do (onEvent with the list's id).
 */
public class LangLa_OptionList extends LangLa_Scroller {
    public static final int ROW_HEIGHT = 18;
    public LangLa_ListData list;

    public LangLa_OptionList(int x, int y, int w, int rows, LangLa_ListData list, LangLa_ActionHandler listener, int selected) {
        super((byte) 1, x, y, w, rows * ROW_HEIGHT, ROW_HEIGHT, list.items.length);
        this.listener = listener;
        setList(list, rows);
        setSelected(selected);
    }

    public void setSelected(int index) {
        list.selected = index;
    }

    /** Shows other rows, rows of them at a time. */
    public void setList(LangLa_ListData list, int rows) {
        this.list = list;
        this.id = list.id;
        setSize(width, rows * ROW_HEIGHT);
        configure(1, ROW_HEIGHT, list.items.length);
    }

    @Override
    public void tap() {
        if (hitIndex >= 0 && hitIndex < list.items.length) {
            setSelected(hitIndex);
            super.tap();
        }
    }

    @Override
    public void update() {
        step();
    }

    @Override
    public void paint(Graphics g) {
        if (hidden) {
            return;
        }
        int tx = g.translateX;
        int ty = g.translateY;
        g.setClip(0, 0, width, height);
        for (int i = 0; i < list.items.length; i++) {
            int y = i * ROW_HEIGHT - position;
            if (y > -ROW_HEIGHT && y < height) {
                WoodChrome.drawMenuRow(g, 0, y, width, ROW_HEIGHT - 1, list.items[i], i == list.selected);
            }
        }
        setTranslate(g, 0, 0);
        g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        setTranslate(g, tx, ty);
    }
}
