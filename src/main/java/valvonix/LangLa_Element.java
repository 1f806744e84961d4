package valvonix;

/**
 * One item placed by a LangLa_TabMotion: its current position and its size.
 */
public class LangLa_Element {
    public int cx;
    public int cy;
    public int width;
    public int height;
}
