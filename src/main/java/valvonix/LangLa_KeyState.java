package valvonix;

/**
 * Key slots: keyHold is true while a key is down, keyPressed only in the frame its key went down.
 * Slots 2, 4, 6 and 8 are up, left, right and down, 5 is fire, 12 switches mode and 13 is back.
 */
public class LangLa_KeyState {
    public boolean[] keyHold = new boolean[16];
    public boolean[] keyPressed = new boolean[16];
}
