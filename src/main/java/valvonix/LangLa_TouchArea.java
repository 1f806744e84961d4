package valvonix;

/**
 * A tap area from (x1, y1) to (x2, y2) in screen coordinates. A tap released inside it goes to the
 * handler; an area made by a scroller also feeds the scroller's press, drag and release.
 */
public class LangLa_TouchArea {
    public int id;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public LangLa_Scroller source;
    public LangLa_ActionHandler handler;
    public Object data;

    public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller source, LangLa_ActionHandler handler) {
        this(id, x1, y1, x2, y2, source, handler, null);
    }

    public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller source, LangLa_ActionHandler handler, Object data) {
        this.id = id;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.source = source;
        this.handler = handler;
        this.data = data;
    }

    public boolean contains(int x, int y) {
        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }
}
