package valvonix;

/** The single effect an effect group starts for each of its parts: a LangLa_Effect. */
public class LangLa_EffectSprite extends LangLa_Effect {

    public LangLa_EffectSprite(int id, int x, int y) {
        super(id, x, y);
    }
}
