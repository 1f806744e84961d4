package valvonix;

/**
 * A skill's animation: frame sets (set 1 for an alternate form), the effect group shown on the
 * target when it is hit and how it is placed (hitType 1: at the target's centre).
 */
public class LangLa_SkillAnimData {
    public LangLa_SkillFrame[][] frameSets;
    public short hitEffect;
    public byte hitType;

    /**
     * From a data line: hitEffect and hitType, then per set a section of frames
     * "bodyFrame,effectId,effectX,effectY,projectileId,projectileX,projectileY".
     */
    public LangLa_SkillAnimData(String[] f, String[] sets) {
        hitEffect = Short.parseShort(f[0]);
        hitType = Byte.parseByte(f[1]);
        frameSets = new LangLa_SkillFrame[sets.length][];
        for (int s = 0; s < sets.length; s++) {
            String[] frames = sets[s].trim().split("\\s+");
            frameSets[s] = new LangLa_SkillFrame[frames.length];
            for (int i = 0; i < frames.length; i++) {
                frameSets[s][i] = new LangLa_SkillFrame(DataCenter.nums(frames[i]));
            }
        }
    }
}
