package valvonix;

/**
 * One frame of a skill animation: the caster's body frame, an effect group to start (id above 0)
 * at an offset from the caster, and a projectile to fire (id above 0) from an offset.
 */
public class LangLa_SkillFrame {
    public byte bodyFrame;
    public short effectId;
    public short effectX;
    public short effectY;
    public short projectileId;
    public short projectileX;
    public short projectileY;

    public LangLa_SkillFrame(short[] v) {
        bodyFrame = (byte) v[0];
        effectId = v[1];
        effectX = v[2];
        effectY = v[3];
        projectileId = v[4];
        projectileX = v[5];
        projectileY = v[6];
    }
}
