package valvonix;

/** Where an icon lies: sheet -1 is the icon's own image, else the rectangle x, y, w, h of that sheet. */
public class LangLa_IconFrame {
    public short sheet;
    public short x;
    public short y;
    public short w;
    public short h;

    public LangLa_IconFrame(short sheet, short x, short y, short w, short h) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
