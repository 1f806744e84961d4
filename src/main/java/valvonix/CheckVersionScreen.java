package valvonix;

/** The start-up checks' flags that the login flow reads. */
public class CheckVersionScreen {
    /** Set once the character select screen has been opened in this run. */
    public static boolean selectCharOpened;
    /** Set when the player asks to go back to the login screen. */
    public static boolean returnRequested;
}
