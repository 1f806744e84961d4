package valvonix;

/** An effect of the effect table: its icon frames, one per step, and a value. */
public class LangLa_EffectData {
    public LangLa_EffectFrame[] frames;
    public short value;

    /** From a data line: value, then one "icon,offsetX,offsetY,transform" per frame. */
    public LangLa_EffectData(String[] f) {
        value = Short.parseShort(f[0]);
        frames = new LangLa_EffectFrame[f.length - 1];
        for (int i = 1; i < f.length; i++) {
            frames[i - 1] = new LangLa_EffectFrame(DataCenter.nums(f[i]));
        }
    }
}
