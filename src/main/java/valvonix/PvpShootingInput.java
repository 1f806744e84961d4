/*
 * Samples libGDX pointer, right-button and Escape state, plus a LangLa_KeyState, once per poll
 * call. It derives press and release edges by comparing each value with what the previous poll
 * saved, so each edge flag is true for a single poll. The cursor position comes from LoginPanel,
 * and window focus is checked only on desktop.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * 横版打炮输入采集：读取 libGDX 指针/按键状态与键盘状态并缓存按下/松开边沿。
 */
public final class PvpShootingInput {
    public boolean pointerDown;
    public boolean justDown;
    public boolean justUp;
    public boolean rightDown;
    public boolean rightJust;
    public boolean esc;
    public boolean spaceHold;
    public boolean spaceJustUp;
    public boolean moveLeft;
    public boolean moveRight;
    public boolean angleUp;
    public boolean angleDown;
    public boolean focused = true;
    public int mx;
    public int my;

    private boolean prevPointer;
    private boolean prevRight;
    private boolean prevSpace;
    private boolean prevEsc;

    public void poll(LangLa_KeyState kb) {
        boolean nowPointer = false;
        boolean nowRight = false;
        boolean nowFocused = true;
        int px = 0;
        int py = 0;
        boolean nowEsc = false;
        // If any read throws, values not yet read stay at their defaults (released, focused,
        // cursor 0,0), and those defaults also become the saved previous state.
        try {
            nowPointer = Gdx.input.isTouched() || Gdx.input.isButtonPressed(Input.Buttons.LEFT);
            nowRight = Gdx.input.isButtonPressed(Input.Buttons.RIGHT);
            nowEsc = Gdx.input.isKeyPressed(Input.Keys.ESCAPE);
            try {
                // Focus is read from LWJGL's Display class through reflection; any failure,
                // including the class being absent, counts as focused.
                if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    Class<?> displayClass = Class.forName("org.lwjgl.opengl.Display");
                    Boolean created = (Boolean) displayClass.getMethod("isCreated").invoke(null);
                    Boolean active = (Boolean) displayClass.getMethod("isActive").invoke(null);
                    nowFocused = created != null && created.booleanValue()
                            && active != null && active.booleanValue();
                }
            } catch (Throwable focusErr) {
                nowFocused = true;
            }
            px = LoginPanel.mouseX();
            py = LoginPanel.mouseY();
        } catch (Exception ignored) {
        }
        pointerDown = nowPointer;
        rightDown = nowRight;
        focused = nowFocused;
        mx = px;
        my = py;
        justDown = pointerDown && !prevPointer;
        justUp = !pointerDown && prevPointer;
        rightJust = rightDown && !prevRight;
        prevPointer = pointerDown;
        prevRight = rightDown;
        // Slots 5, 4, 6, 2 and 8 of keyHold feed the hold flags named after them; only spaceHold
        // also tracks a release edge.
        spaceHold = kb != null && kb.keyHold[5];
        spaceJustUp = !spaceHold && prevSpace;
        prevSpace = spaceHold;
        moveLeft = kb != null && kb.keyHold[4];
        moveRight = kb != null && kb.keyHold[6];
        angleUp = kb != null && kb.keyHold[2];
        angleDown = kb != null && kb.keyHold[8];
        // esc merges the libGDX Escape key with keyPressed[13] and is true only on the first poll
        // where either is down.
        esc = (nowEsc || (kb != null && kb.keyPressed[13])) && !prevEsc;
        prevEsc = (nowEsc || (kb != null && kb.keyPressed[13]));
        // keyPressed[13] is consumed here so the key state does not report it again; it is also
        // cleared while libGDX Escape is held.
        if (kb != null && (nowEsc || kb.keyPressed[13])) {
            kb.keyPressed[13] = false;
        }
    }

    /**
     * Both edges are inclusive, so px=10 and pw=20 accept x from 10 to 30, a width of 21.
     */
    public static boolean inUi(int x, int y, int px, int py, int pw, int ph) {
        return x >= px && x <= px + pw && y >= py && y <= py + ph;
    }
}
