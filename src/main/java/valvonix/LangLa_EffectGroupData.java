package valvonix;

/**
 * An effect group: parts that each start an effect at a tick of the group, with an offset; a delay
 * above 2 makes each effect run delay - 2 passes.
 */
public class LangLa_EffectGroupData {
    public LangLa_EffectPart[] parts;
    public byte delay;

    /** From a data line: delay, then one "effectId,offsetX,offsetY,startTick" per part. */
    public LangLa_EffectGroupData(String[] f) {
        delay = Byte.parseByte(f[0]);
        parts = new LangLa_EffectPart[f.length - 1];
        for (int i = 1; i < f.length; i++) {
            parts[i - 1] = new LangLa_EffectPart(DataCenter.nums(f[i]));
        }
    }
}
