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
}
