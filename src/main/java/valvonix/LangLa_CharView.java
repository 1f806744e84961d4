package valvonix;

/**
 * One character shown on the select screen: the character, and the effect it appears with the
 * first time it is drawn. Slot i's effect starts i * 4 frames after it is prepared, so the row's
 * characters appear one after another.
 */
public class LangLa_CharView {
    /** The rising puff of the world data's effects. */
    public static final int APPEAR_EFFECT = 4;
    public final SelectCharScreen screen;
    public final LangLa_ActionHandler owner;
    public Char character;
    public boolean prepared;
    public LangLa_Effect effect;
    private int frames;

    public LangLa_CharView(SelectCharScreen screen, LangLa_ActionHandler owner) {
        this.screen = screen;
        this.owner = owner;
    }

    /** Starts the appear effect over the character where it stands now. */
    public void prepare() {
        frames = 0;
        effect = new LangLa_Effect(APPEAR_EFFECT, character.cx, character.cy - character.height / 2);
    }

    public void update(int slot) {
        if (effect != null && !effect.isFinished() && frames++ >= slot * 4) {
            effect.nextFrame();
        }
    }
}
