package valvonix;

/** A projectile kind: its type (5 also fires from eight points around the target), the effect it flies as and its speed. */
public class LangLa_ProjectileTemplate {
    public byte type;
    public short effectId;
    public byte speed;

    /** From a data line: type, effectId, speed in px per frame. */
    public LangLa_ProjectileTemplate(String[] f) {
        type = Byte.parseByte(f[0]);
        effectId = Short.parseShort(f[1]);
        speed = Byte.parseByte(f[2]);
    }
}
