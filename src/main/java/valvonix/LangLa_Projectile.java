/*
 * Each update moves the projectile toward the target's current centre by the template's speed, or
 * by 12 when there is no template. When the projectile comes within one step, it stops and adds
 * the hit effect group to GameSrc's effects. Its body effect is moved to the projectile's
 * position, mirrored when heading left, and advanced one frame each step. The target is read on
 * every update, so the projectile follows a moving target.
 */
package valvonix;

/**
 * A projectile flying from where it was fired to its target as its template's effect; on arrival
 * it starts the skill's hit effect group on the target (hitType 1: at the target's centre).
 */
public class LangLa_Projectile extends Entity {
    public short projectileId;
    public Entity target;
    public short hitEffect;
    public byte hitType;
    private LangLa_Effect body;
    private boolean arrived;

    public LangLa_Projectile(int id, int x, int y, Entity target, int hitEffect, int hitType) {
        projectileId = (short) id;
        this.target = target;
        this.hitEffect = (short) hitEffect;
        this.hitType = (byte) hitType;
        setXY(x, y);
        // Without a template there is no body, so paint draws nothing.
        if (getTemplate() != null) {
            body = new LangLa_Effect(getTemplate().effectId, x, y, -1);
        }
    }

    public LangLa_ProjectileTemplate getTemplate() {
        LangLa_ProjectileTemplate[] templates = DataCenter.gI().projectileTemplates;
        return templates != null && projectileId >= 0 && projectileId < templates.length ? templates[projectileId] : null;
    }

    public boolean isFinished() {
        return arrived;
    }

    public void update() {
        if (arrived) {
            return;
        }
        int speed = getTemplate() != null ? getTemplate().speed : 12;
        int dx = target.getCenterX() - cx;
        int dy = target.getCenterY() - cy;
        int dist = Utils.getRange(0, 0, dx, dy);
        // Arrival is decided before moving, so the last step never overshoots the target.
        if (dist <= speed) {
            arrived = true;
            if (hitEffect > 0) {
                // With hitType 1 the group starts at the target's centre; otherwise it starts at
                // the target's cx, cy.
                GameSrc.gI().effects.add(hitType == 1 ? new LangLa_GroupEffect(hitEffect, target.getCenterX(), target.getCenterY())
                        : new LangLa_GroupEffect(hitEffect, target.cx, target.cy));
            }
            return;
        }
        // The step is scaled to a length of speed, and integer division truncates: with speed 12,
        // dx 30 and dist 50, x moves by 7. dist is above speed here.
        setXY(cx + dx * speed / dist, cy + dy * speed / dist);
        dir = (byte) (dx < 0 ? 3 : 2);
        if (body != null) {
            body.setXY(cx, cy);
            body.mirrored = dx < 0;
            body.nextFrame();
        }
    }

    @Override
    public void paint(Graphics g) {
        if (body != null && !arrived) {
            body.paint(g);
        }
    }
}
