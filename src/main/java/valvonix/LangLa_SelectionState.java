package valvonix;

/**
 * What the player has selected across windows: the window whose item popup is open.
 */
public class LangLa_SelectionState {
    private static LangLa_SelectionState instance;
    public LangLa_Window owner;

    public static LangLa_SelectionState getInstance() {
        if (instance == null) {
            instance = new LangLa_SelectionState();
        }
        return instance;
    }

    /** Closes the open item popup. */
    public void clearSelection() {
        if (owner != null) {
            owner.itemInfo = null;
            owner = null;
        }
    }
}
