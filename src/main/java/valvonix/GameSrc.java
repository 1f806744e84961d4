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

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
