/*
 * Plays a skill's animation for a caster one frame per playNextFrame call. The constructor loads
 * the animation for skill.idTemplate and picks frame set 1 when the caster has an alternate form,
 * else 0, with a fallback to 0. It logs the choice once, prefetches the assets and, outside
 * PvpShootingClient mode, sends a skill-use message when the caster is the local player. Each
 * frame sets the body frame and spawns LangLa_GroupEffect and LangLa_Projectile objects. After the
 * last frame it detaches from the owner, ends the attack, may show a hit effect, and nudges a Mob
 * target.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_SkillAnimPlayer
{

    /**
     * Starts at -1 so the first playNextFrame call shows frame 0.
     */
    public int frameIndex;
    public int setIndex;
    public LangLa_SkillAnimData anim;
    public Skill skill;
    public Entity target;
    public Char owner;
    /**
     * Set once any frame launches a projectile at a target. It then suppresses the direct hit
     * effect at the end.
     */
    public boolean hasHit;
    /**
     * Static set of template ids already logged, shared by all players.
     */
    private static Hashtable dumpedSkills = new Hashtable();

    public LangLa_SkillAnimPlayer(Skill skill, int skillIndex, Char caster, Entity entity)
    {
        frameIndex = -1;
        this.skill = skill;
        anim = DataCenter.gI().getSkillAnim(skill.idTemplate);
        owner = caster;
        target = entity;
        setIndex = caster.getAltForm() == null ? 0 : 1;
        // fall back to set 0 when the chosen set is missing or empty, or has no effects while set 0 has
        if (anim != null && anim.frameSets != null && (setIndex < 0 || setIndex >= anim.frameSets.length || anim.frameSets[setIndex] == null || anim.frameSets[setIndex].length == 0 || !setHasFx(anim, setIndex) && setHasFx(anim, 0)))
            setIndex = 0;
        dumpSkill(skill.idTemplate, anim, setIndex);
        LangLa_AssetPrefetcher.prefetchSkillAnim(anim);
        // In PvpShootingClient mode the animation is set up but no skill-use message is sent.
        if (PvpShootingClient.active())
        {
            return;
        } else
        {
            try
            {
                // Only the caster equal to Char.gI() that also reports isMe sends anything. Other
                // casters just play the animation.
                if (!caster.equals(Char.gI()))
                {
                    return;
                }

                Char char2 = caster;
                Skill skill2 = skill;
                Entity entity2 = entity;
                Char char3 = char2;
                try
                {
                    if (!char3.isMe())
                    {
                        return;
                    }

                    // prepareSkillUse runs before the message is built. A Char target sends
                    // message 20 with the template id and the target id as an int.
                    char3.prepareSkillUse();
                    if (entity2 != null && (entity2 instanceof Char))
                    {
                        Message message;
                        (message = new Message((byte)20)).writeShort(skill2.idTemplate);
                        message.writeInt(entity2.idEntity);
                        message.send();
                        return;
                    }

                    // Any other case sends message 61 with the template id, followed by the target
                    // id as a short only when there is a target.
                    Message message;
                    (message = new Message((byte)61)).writeShort(skill2.idTemplate);
                    if (entity2 != null)
                    {
                        message.writeShort(entity2.idEntity);
                    }

                    message.send();
                    return;
                }
                catch (Exception exception1)
                {
                    Utils.println(exception1);
                }
                return;
            }
            catch (Exception e2)
            {
                // This outer catch swallows errors silently, while the inner one logs them.
                return;
            }
        }
    }

    public void playNextFrame()
    {
        try
        {
            // A missing animation or an invalid set ends the attack on the first call: endAttack
            // for the local player, status 0 for others.
            if (anim == null || anim.frameSets == null || setIndex < 0 || setIndex >= anim.frameSets.length || anim.frameSets[setIndex] == null)
            {
                owner.skillAnim = null;
                if (owner.isMe())
                {
                    owner.endAttack();
                }
                else
                {
                    owner.status = 0;
                }
                return;
            }
            // Incremented before the bounds check. With 4 frames, calls 1 to 4 show frames 0 to 3
            // and call 5 runs the ending branch.
            frameIndex++;
            if (frameIndex < anim.frameSets[setIndex].length)
            {
                // The body frame is left alone when Char.isHutaoCostume(owner) is true.
                if (!Char.isHutaoCostume(owner)) owner.bodyFrame = anim.frameSets[setIndex][frameIndex].bodyFrame;
                if (anim.frameSets[setIndex][frameIndex].effectId > 0)
                {
                    // dir 3 subtracts effectX and marks the effect flipped, and other dirs add it.
                    // Example: cx 100 and effectX 20 give 80 for dir 3 and 120 otherwise.
                    if (owner.dir == 3)
                    {
                        LangLa_GroupEffect eff = new LangLa_GroupEffect(anim.frameSets[setIndex][frameIndex].effectId, ((Char)owner).cx - anim.frameSets[setIndex][frameIndex].effectX, ((Char)owner).cy + anim.frameSets[setIndex][frameIndex].effectY);
                        eff.flipped = true;
                        GameSrc.gI().effects.add(eff);
                    }
                    else
                    {
                        GameSrc.gI().effects.add(new LangLa_GroupEffect(anim.frameSets[setIndex][frameIndex].effectId, ((Char)owner).cx + anim.frameSets[setIndex][frameIndex].effectX, ((Char)owner).cy + anim.frameSets[setIndex][frameIndex].effectY));
                    }
                }
                if (anim.frameSets[setIndex][frameIndex].projectileId > 0 && target != null)
                {
                    hasHit = true;
                    int startX;
                    int startY;
                    // The projectile offset uses the opposite sign to the effect: dir 3 adds
                    // projectileX and other dirs subtract it.
                    if (owner.dir == 3)
                    {
                        startX = ((Char)owner).cx + anim.frameSets[setIndex][frameIndex].projectileX;
                        startY = ((Char)owner).cy + anim.frameSets[setIndex][frameIndex].projectileY;
                    }
                    else
                    {
                        startX = ((Char)owner).cx - anim.frameSets[setIndex][frameIndex].projectileX;
                        startY = ((Char)owner).cy + anim.frameSets[setIndex][frameIndex].projectileY;
                    }

                    // Half the screen width, used as the distance of the extra type 5 launch
                    // points. A widthScreen of 800 gives 400.
                    final int widthsrc = DataCenter.gI().widthScreen / 2;
                    LangLa_Projectile projectile = new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, startX, startY, target, anim.hitEffect, anim.hitType);
                    GameSrc.gI().projectiles.add(projectile);
                    if (projectile.getTemplate() != null)
                    {
                        if (projectile.getTemplate().type == 5)
                        {
                            // type 5 also fires from eight points around the target
                            int addx = target.cx + widthsrc;
                            // These eight come on top of projectile and aim at a fixed point taken from
                            // the target's position now, so they do not follow it if it moves.
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            addx = target.cx + widthsrc;
                            // Example with the target at (100, 50) and widthsrc 400: the launch
                            // points are (500, 50), (500, 450), (500, -350), (-300, 50), (-300,
                            // 450) and (-300, -350).
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy + widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            addx = target.cx + widthsrc;
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy - widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            addx = target.cx - widthsrc;
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            addx = target.cx - widthsrc;
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy + widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            addx = target.cx - widthsrc;
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, addx, target.cy - widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            // The last two launch straight from below and above, at (100, 450) and
                            // (100, -350) in the same example.
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, target.cx, target.cy + widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                            GameSrc.gI().projectiles.add(new LangLa_Projectile(anim.frameSets[setIndex][frameIndex].projectileId, target.cx, target.cy - widthsrc,
                                    new LangLa_PointTarget(target.cx, target.cy), anim.hitEffect, anim.hitType));
                        }
                    }
                }
            }
            else
            {
                // Template 39 calls GameSrc.finishSkill39 before the owner is released.
                if (skill.idTemplate == 39)
                {
                    GameSrc.gI().finishSkill39();
                }
                // The owner is detached before the hit handling, so an exception below still
                // leaves the skill ended.
                owner.skillAnim = null;
                if (owner.isMe())
                {
                    owner.endAttack();
                }
                else
                {
                    owner.status = 0;
                }
                // The hit effect is built at the target's cx and cy. hitType 1 replaces it with
                // one at getCenterX and getCenterY, and the first object is discarded.
                if (!hasHit && target != null && anim.hitEffect > 0)
                {
                    // no projectile hit the target, so show the hit effect directly on it
                    LangLa_GroupEffect hit = new LangLa_GroupEffect(anim.hitEffect, target.cx, target.cy);
                    if (anim.hitType == 1)
                    {
                        hit = new LangLa_GroupEffect(anim.hitEffect, target.getCenterX(), target.getCenterY());
                    }
                    GameSrc.gI().effects.add(hit);
                }
                // A Mob target turns toward the owner and gets pushX of ±2 and pushY of ±1, negative when
                // it lies left of or above the owner.
                if (target != null && (target instanceof Mob))
                {
                    Mob mob = (Mob)target;
                    target.setDir(owner);
                    if (target.cx < ((Char)owner).cx)
                    {
                        mob.pushX = -2;
                    }
                    else
                    {
                        mob.pushX = 2;
                    }
                    if (target.cy < ((Char)owner).cy)
                    {
                        mob.pushY = -1;
                    }
                    else
                    {
                        mob.pushY = 1;
                    }
                    // onHit is skipped while the target's status is 3, but the turn and push above
                    // still apply.
                    if (target.status != 3)
                    {
                        target.onHit();
                    }
                }
                return;
            }
        }
        catch (Exception exception)
        {
            Utils.println(exception);
            // The animation is cleared here only when anim is null. Otherwise it stays attached,
            // and the next call moves on to the following frame.
            if (anim == null && owner != null)
            {
                owner.skillAnim = null;
                owner.endAttack();
            }
        }
    }

    /**
     * True for any valid set once the animation has a hitEffect. Otherwise it needs a frame in
     * that set with an effectId or projectileId above 0.
     */
    private static boolean setHasFx(LangLa_SkillAnimData anim, int set)
    {
        if (anim == null || anim.frameSets == null || set < 0 || set >= anim.frameSets.length || anim.frameSets[set] == null)
        {
            return false;
        }
        if (anim.hitEffect > 0)
        {
            return true;
        }
        for (int j = 0; j < anim.frameSets[set].length; j++)
        {
            if (anim.frameSets[set][j] != null && (anim.frameSets[set][j].effectId > 0 || anim.frameSets[set][j].projectileId > 0))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs each template id once. The key is cast to short, so ids 65536 apart share one entry.
     */
    private static void dumpSkill(int id, LangLa_SkillAnimData anim, int set)
    {
        Short key = Short.valueOf((short)id);
        if (dumpedSkills.get(key) != null)
        {
            return;
        }
        dumpedSkills.put(key, Boolean.TRUE);
        try
        {
            StringBuffer msg1 = new StringBuffer();
            msg1.append("[VFX] skill=").append(id).append(" anim=").append(anim != null);
            msg1.append(" K=").append(DataCenter.gI().skillAnims != null ? DataCenter.gI().skillAnims.size() : -1);
            msg1.append(" set=").append(set);
            if (anim == null)
            {
                System.out.println(msg1.toString());
                return;
            }
            msg1.append(" hit=").append(anim.hitEffect).append(" hitType=").append(anim.hitType);
            msg1.append(" sets=").append(anim.frameSets != null ? anim.frameSets.length : 0);
            if (anim.frameSets != null && set >= 0 && set < anim.frameSets.length && anim.frameSets[set] != null)
            {
                msg1.append(" frames=").append(anim.frameSets[set].length).append(" [");
                // Null frames are skipped, and a ';' goes before every entry except index 0.
                for (int k = 0; k < anim.frameSets[set].length; k++)
                {
                    LangLa_SkillFrame f = anim.frameSets[set][k];
                    if (f == null) continue;
                    if (k > 0) msg1.append(';');
                    msg1.append(k).append(":c=").append(f.effectId).append(",f=").append(f.projectileId);
                }

                msg1.append(']');
            }
            System.out.println(msg1.toString());
        }
        catch (Exception ex)
        {
        }
    }
}
