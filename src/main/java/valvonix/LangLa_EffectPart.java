package valvonix;

/** A part of an effect group: the effect it starts, where, and on which tick. */
public class LangLa_EffectPart {
    public short effectInfoId;
    public short offsetX;
    public short offsetY;
    public byte startTick;

    public LangLa_EffectPart(short[] v) {
        effectInfoId = v[0];
        offsetX = v[1];
        offsetY = v[2];
        startTick = (byte) v[3];
    }
}
