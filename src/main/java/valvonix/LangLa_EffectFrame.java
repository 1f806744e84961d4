package valvonix;

/** One frame of an effect: the icon drawn, its offset from the effect's centre and its transform. */
public class LangLa_EffectFrame {
    public short iconId;
    public short offsetX;
    public short offsetY;
    public byte transform;

    public LangLa_EffectFrame(short[] v) {
        iconId = v[0];
        offsetX = v[1];
        offsetY = v[2];
        transform = (byte) v[3];
    }
}
