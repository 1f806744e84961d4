package valvonix;

/**
 * Receives what the player does on a screen or window: taps on its touch areas, changes of its
 * controls and messages sent to it.
 */
public interface LangLa_ActionHandler {
    void onTouch(LangLa_TouchArea area, int x, int y);

    void onEvent(int id, Object data, LangLa_Component source);

    void onMessage(int id, Object data);
}
