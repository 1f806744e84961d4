package valvonix;

/** One frame of a body part: the icon (unsigned 16-bit id), its offset and its transform. */
public class LangLa_PartLayer {
    public short iconId;
    public short dx;
    public short dy;
    public byte transform;

    public LangLa_PartLayer(short[] v) {
        iconId = v[0];
        dx = v[1];
        dy = v[2];
        transform = (byte) v[3];
    }
}
