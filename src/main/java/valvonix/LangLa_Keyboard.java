package valvonix;

import com.badlogic.gdx.Input;

/**
 * Maps the desktop keys to the key slots of LangLa_KeyState: the arrows, the digits 0 to 9,
 * space for fire, Tab for slot 12 and Escape for back.
 */
public class LangLa_Keyboard extends LangLa_KeyState {

    public static int slotOf(int keycode) {
        switch (keycode) {
            case Input.Keys.UP:
                return 2;
            case Input.Keys.LEFT:
                return 4;
            case Input.Keys.RIGHT:
                return 6;
            case Input.Keys.DOWN:
                return 8;
            case Input.Keys.SPACE:
                return 5;
            case Input.Keys.TAB:
                return 12;
            case Input.Keys.ESCAPE:
            case Input.Keys.BACK:
                return 13;
            default:
                if (keycode >= Input.Keys.NUM_0 && keycode <= Input.Keys.NUM_9) {
                    return keycode - Input.Keys.NUM_0;
                }
                return -1;
        }
    }

    public void keyDown(int keycode) {
        int slot = slotOf(keycode);
        if (slot >= 0) {
            keyHold[slot] = true;
            keyPressed[slot] = true;
        }
    }

    public void keyUp(int keycode) {
        int slot = slotOf(keycode);
        if (slot >= 0) {
            keyHold[slot] = false;
        }
    }

    /** Called once a frame has read the presses. */
    public void endFrame() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
    }
}
