/*
 * Each call loads the icons through LangLa_Images.getImage, fanning out from a skill animation to
 * its effect groups and projectile effects, from a group to its parts' effects, and from an effect
 * to each frame's icon. Every level checks its table for null, the index range and an empty entry
 * first, so an unknown id is skipped rather than failing.
 */
package valvonix;

/** Loads the icons an effect group or a skill animation draws before they are first drawn. */
public class LangLa_AssetPrefetcher {

    public static void prefetchEffect(int effectId) {
        LangLa_EffectData[] effects = DataCenter.gI().effectData;
        if (effects == null || effectId < 0 || effectId >= effects.length || effects[effectId] == null) {
            return;
        }
        for (int i = 0; i < effects[effectId].frames.length; i++) {
            LangLa_Images.getImage(effects[effectId].frames[i].iconId);
        }
    }

    public static void prefetchEffectGroup(int groupId) {
        LangLa_EffectGroupData[] groups = DataCenter.gI().effectGroups;
        if (groups == null || groupId < 0 || groupId >= groups.length || groups[groupId] == null) {
            return;
        }
        for (int i = 0; i < groups[groupId].parts.length; i++) {
            prefetchEffect(groups[groupId].parts[i].effectInfoId);
        }
    }

    public static void prefetchSkillAnim(LangLa_SkillAnimData anim) {
        if (anim == null) {
            return;
        }
        // The hit group is fetched before the frame sets; an out-of-range id there returns quietly
        // inside prefetchEffectGroup.
        prefetchEffectGroup(anim.hitEffect);
        LangLa_ProjectileTemplate[] projectiles = DataCenter.gI().projectileTemplates;
        for (int s = 0; s < anim.frameSets.length; s++) {
            for (int i = 0; i < anim.frameSets[s].length; i++) {
                LangLa_SkillFrame f = anim.frameSets[s][i];
                prefetchEffectGroup(f.effectId);
                // Projectile ids of 0 or below are skipped, as is an id past the table's end or an
                // empty slot.
                if (projectiles != null && f.projectileId > 0 && f.projectileId < projectiles.length && projectiles[f.projectileId] != null) {
                    prefetchEffect(projectiles[f.projectileId].effectId);
                }
            }
        }
    }
}
