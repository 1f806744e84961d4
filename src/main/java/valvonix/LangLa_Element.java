package valvonix;

/**
 * One item placed by a LangLa_TabMotion: its current position and its size.
 */
public class LangLa_Element {
    public int cx;
    public int cy;
    public int width;
    public int height;
    /** Whether character select shows its hint under the characters. */
    public static boolean showHint = true;

    /** Puts the elements' shared state back as it is at the start: the hint shows again. */
    public static void resetAll() {
        showHint = true;
    }
}
