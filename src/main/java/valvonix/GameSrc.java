package valvonix;

import java.util.Vector;

/**
 * The game screen, entered once the server accepts a character.
 */
public class GameSrc extends MainScreen {
    private static GameSrc instance;
    /** Stops sending the player's moves, for example while the server moves the player. */
    public boolean blockMoveSync;
    public static boolean moveSyncDisabled;
    public Vector vNpc = new Vector();
    /** The map painted at the screen size; dropped when the size changes, so it is painted again. */
    public mImage screenCache;

    public static GameSrc gI() {
        if (instance == null) {
            instance = new GameSrc();
        }
        return instance;
    }

    /** The game screen if it was made already, without making it. */
    public static GameSrc peekInstance() {
        return instance;
    }

    /** Esc on the game screen opens the settings. */
    @Override
    public void onBackPressed() {
        show(new LangLa_SettingsDialog(this));
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
