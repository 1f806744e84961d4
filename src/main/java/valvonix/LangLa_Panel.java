package valvonix;

/**
 * A game panel: a framed window with a close button (id 999) in its top-right corner.
 */
public class LangLa_Panel extends LangLa_Window {

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        getCloseButton().setXY(w - 24, 4);
    }

    /** Starts drawing a scroller's content: the origin at its top left less its position, clipped to it. */
    public void drawScroll(Graphics g, LangLa_Scroller view) {
        view.paintClipped(g, cx, cy, view.width, view.height);
    }

    /** Ends what drawScroll started: no clip, and the origin back at the panel. */
    public void drawFooter(Graphics g) {
        setTranslate(g, 0, 0);
        g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        setTranslate(g, cx, cy);
    }
}
