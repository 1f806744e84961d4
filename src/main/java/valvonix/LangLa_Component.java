package valvonix;

/**
 * Base of every positioned part of the UI: bounds, the listener it reports to, and the
 * hidden/disabled/focused state of a control. Controls paint at their own origin; their owner
 * translates to (cx, cy) first through paintAt.
 */
public class LangLa_Component {
    public int cx;
    public int cy;
    public int width;
    public int height;
    public int id;
    public LangLa_ActionHandler listener;
    public boolean hidden;
    public boolean disabled;
    public boolean focused;
    /** Screen position of the origin the component was last painted at. */
    public int absX;
    public int absY;

    public void setXY(int x, int y) {
        this.cx = x;
        this.cy = y;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    public void setFocus(boolean focus) {
        this.focused = focus;
    }

    public void setTranslate(Graphics g, int x, int y) {
        g.translate(-g.translateX + x, -g.translateY + y);
    }

    /** Inner frame: a fill image and corner and edge images around the box. */
    public void drawPanel(Graphics g, int x, int y, int w, int h, int fillId, int cornerId, int edgeId) {
        WoodChrome.drawSlot(g, x, y, w, h, fillId, cornerId, edgeId);
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    /** Paints the component with its origin at (ox + cx, oy + cy), then restores the origin. */
    public void paintAt(Graphics g, int ox, int oy) {
        int tx = g.translateX;
        int ty = g.translateY;
        absX = ox + cx;
        absY = oy + cy;
        setTranslate(g, absX, absY);
        paint(g);
        setTranslate(g, tx, ty);
    }

    /** A tap released on the component; controls change their state here before reporting. */
    public void tap() {
        if (listener != null) {
            listener.onEvent(id, null, this);
        }
    }
}
