package valvonix;

/** A scroller of rows (itemCount) holding trackLength cards each. */
public class LangLa_ScrollView extends LangLa_Scroller {
    public int trackLength;

    public LangLa_ScrollView(byte vertical, int x, int y, int w, int h, int itemSize, int itemCount, int perRow) {
        super(vertical, x, y, w, h, itemSize, itemCount);
        this.trackLength = perRow;
    }
}
