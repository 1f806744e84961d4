/*
 * Plays a group of timed sprite parts taken from DataCenter.gI().effectGroups[groupId] at a point,
 * optionally mirrored horizontally. Each step, whether update, advanceFrame or attachTo,
 * increments tick and builds a LangLa_EffectSprite for every part at cx ± offsetX, cy + offsetY.
 * Only parts whose startTick equals tick are kept, and each part widens totalFrames from its
 * sprite's frame count. update hands the kept sprites to GameSrc.gI().sprites and keeps none,
 * while advanceFrame and attachTo hold them in particles and step them a frame at a time, and
 * attachTo also follows an entity. loopsLeft drops each time tick passes totalFrames, and the
 * effect counts as finished at zero.
 */
package valvonix;

import java.util.Hashtable;
import java.util.Vector;

public class LangLa_GroupEffect extends Entity
{

    /**
     * Index into DataCenter.gI().effectGroups. An id with no usable group still lets each step
     * move tick, but no sprites are made.
     */
    public short groupId;
    /**
     * Set by init from the loops argument, cast to byte, so 300 becomes 44. It is decremented only
     * while positive, so -1 never reaches 0 and isFinished never turns true.
     */
    public byte loopsLeft = -1;
    /**
     * Starts at -1 so the first step's increment gives 0, matching a part whose startTick is 0.
     */
    public byte tick = -1;
    /**
     * In update this holds only the sprites started in the current step. In advanceFrame and
     * attachTo it holds every sprite still playing.
     */
    private Vector particles = new Vector();
    /**
     * attachTo removes finished sprites from this list and reset empties it.
     */
    private Vector pending = new Vector();
    /**
     * Grows as effect infos become available; see updateTotalFrames.
     */
    private int totalFrames = 0;
    /**
     * When true, each part's offsetX is subtracted from cx instead of added, and its sprite is
     * marked mirrored. attachTo overwrites this from the entity unless keepsFlipped holds.
     */
    public boolean flipped;
    /**
     * Remaining update calls to skip. paint draws nothing while it is positive.
     */
    private int startDelay;
    /**
     * Static, so a group id is logged at most once per process, whatever the number of instances.
     */
    private static Hashtable dumpedGroups = new Hashtable();

    /**
     * Folds every failure into null: a missing table, an id out of range, a null entry, or an
     * entry with null parts. Callers therefore need only one null check.
     */
    private LangLa_EffectGroupData getGroup()
    {
        LangLa_EffectGroupData[] groups = DataCenter.gI().effectGroups;
        if (groups == null || groupId < 0 || groupId >= groups.length) return null;
        LangLa_EffectGroupData g = groups[groupId];
        return g != null && g.parts != null ? g : null;
    }

    private void dumpGroup()
    {
        Short key = Short.valueOf(groupId);
        if (dumpedGroups.get(key) != null) return;
        // The id is marked before logging, so a group whose logging throws is not tried again.
        dumpedGroups.put(key, Boolean.TRUE);
        try
        {
            LangLa_EffectGroupData group = getGroup();
            if (group == null)
            {
                System.out.println("[VFX] jw=" + groupId + " group=null L=" + (DataCenter.gI().effectGroups != null ? DataCenter.gI().effectGroups.length : -1));
                return;
            }
            StringBuffer msg = new StringBuffer();
            msg.append("[VFX] jw=").append(groupId).append(" parts=").append(group.parts.length).append(" delay=").append(group.delay);
            // Logs at most the first eight parts of a group.
            for (int i = 0; i < group.parts.length && i < 8; i++)
            {
                short infoId = group.parts[i].effectInfoId;
                LangLa_EffectData effectData = null;
                if (DataCenter.gI().effectData != null && infoId >= 0 && infoId < DataCenter.gI().effectData.length) effectData = DataCenter.gI().effectData[infoId];
                msg.append(" |").append(i).append(" t=").append(group.parts[i].startTick).append(" J=").append(infoId);
                msg.append(" icons=").append(effectData != null && effectData.frames != null ? effectData.frames.length : -1);
                if (effectData != null && effectData.frames != null && effectData.frames.length > 0) msg.append(" id0=").append(effectData.frames[0].iconId);
            }
            System.out.println(msg.toString());
        }
        catch (Exception ex)
        {
        }
    }

    public LangLa_GroupEffect(int groupID, int cx, int cy)
    {
        init(groupID, cx, cy, 1);
    }

    public LangLa_GroupEffect(int groupID, int cx, int cy, int loops)
    {
        init(groupID, cx, cy, loops);
    }

    /**
     * Prefetching the group's assets here means sprite data can already be loading before the
     * first step runs.
     */
    private void init(int groupID, int cx, int cy, int loops)
    {
        loopsLeft = (byte)loops;
        groupId = (short)groupID;
        setXY(cx, cy);
        LangLa_AssetPrefetcher.prefetchEffectGroup(groupID);
    }

    /**
     * The four bounds are centred on cx and cy using width and height, which this class never
     * sets.
     */
    @Override
    public int getLeft()
    {
        return cx - width / 2;
    }

    @Override
    public int getRight()
    {
        return cx + width / 2;
    }

    @Override
    public int getTop()
    {
        return cy - height / 2;
    }

    @Override
    public int getBottom()
    {
        return cy + height / 2;
    }

    public void update()
    {
        try
        {
            dumpGroup();
            // groups 273-275 sometimes pause for a random delay
            if ((groupId >= 273) && (groupId <= 275) && DataCenter.gI().gameTick % 20 == 0 && startDelay == 0 && Utils.nextBoolean())
            {
                // The wait comes from Utils.nextInt(10, 100). It is rolled only on every 20th
                // DataCenter tick and only when no wait is running.
                startDelay = Utils.nextInt(10, 100);
            }
            // A running wait returns before tick moves, so the parts keep their relative timing
            // and only start later.
            if (startDelay > 0)
            {
                startDelay--;
                return;
            }
            tick++;
            // Example: with totalFrames 5, tick goes 4 to 5, wraps to 0, and loopsLeft drops from
            // 2 to 1. The wrap never happens while totalFrames is still 0.
            if (totalFrames > 0 && tick >= totalFrames)
            {
                tick = 0;
                if (loopsLeft > 0)
                {
                    loopsLeft--;
                }
            }
            // The group is looked up after tick has moved, so a group that is missing still
            // advances the clock.
            LangLa_EffectGroupData info = getGroup();
            if (info == null || info.parts == null)
            {
                return;
            }
            for (int i = 0; i < info.parts.length; i++)
            {
                LangLa_EffectSprite eff;
                if (flipped)
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx - info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                else
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx + info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                eff.mirrored = flipped;
                // A sprite is built for every part on each step but kept only on the part's start
                // tick. updateTotalFrames sees it either way.
                if (tick == info.parts[i].startTick)
                {
                    particles.addElement(eff);
                }
                updateTotalFrames(i, eff);
                // The sprite may already be in particles, but this is the same object, so the
                // count still applies. A delay of 5 gives repeatsLeft 3; a delay of 2 or less
                // leaves the sprite's default.
                if (info.delay > 2)
                {
                    eff.repeatsLeft = (byte)(info.delay - 2);
                }
            }

            // A loopsLeft of -1 always passes. On the step where the last loop runs out, that
            // step's sprites are dropped.
            if (loopsLeft != 0)
            {
                GameSrc.gI().sprites.addAll(particles);
            }
            // Cleared on every update, so sprites are owned by GameSrc's list from then on and
            // none are stepped here.
            particles.clear();
        }
        catch (Exception exception)
        {
            Utils.println(exception);
        }
    }

    /**
     * Group ids whose flipped value attachTo leaves as it was set.
     */
    private boolean keepsFlipped()
    {
        return groupId == 72 || groupId == 112 || groupId == 113 || groupId == 182 || groupId == 133 || groupId == 134;
    }

    /**
     * Steps the effect in place, without GameSrc. It keeps particles, advances each sprite one
     * frame and removes the finished ones.
     */
    public void advanceFrame()
    {
        try
        {
            tick++;
            // Wraps to 0 only for an endless effect (loopsLeft -1). Otherwise the end check below
            // sets tick to -1, so the next increment lands on 0.
            if (totalFrames > 0 && loopsLeft == -1 && tick >= totalFrames)
            {
                tick = 0;
            }
            LangLa_EffectGroupData info = getGroup();
            if (info == null || info.parts == null)
            {
                return;
            }
            for (int i = 0; i < info.parts.length; i++)
            {
                LangLa_EffectSprite eff;
                if (flipped)
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx - info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                else
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx + info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                eff.mirrored = flipped;
                if (tick == info.parts[i].startTick)
                {
                    particles.addElement(eff);
                }
                updateTotalFrames(i, eff);
            }

            // Walks backward so removeElement does not skip the element after a removed one.
            // Sprites added this step also advance here.
            for (int i = particles.size() - 1; i >= 0; i--)
            {
                LangLa_EffectSprite eff = (LangLa_EffectSprite)particles.elementAt(i);
                eff.nextFrame();
                if (eff.isFinished())
                {
                    particles.removeElement(eff);
                }
            }

            // Example: totalFrames 3 and loopsLeft 2 show ticks 0 to 2; at tick 3, tick becomes -1
            // and loopsLeft becomes 1.
            if (tick >= totalFrames)
            {
                tick = -1;
                if (loopsLeft > 0)
                {
                    loopsLeft--;
                }
            }
        }
        catch (Exception exception)
        {
            Utils.println(exception);
        }
    }

    /**
     * Restarts timing and drops the live sprites. totalFrames, loopsLeft, startDelay and flipped
     * are kept.
     */
    public void reset()
    {
        tick = -1;
        particles.clear();
        pending.clear();
    }

    /**
     * Keeps totalFrames at the largest part index i plus that part's frame count, so it only
     * grows. It uses the index, not startTick. Example: part 2 with 6 frames gives at least 8.
     */
    private void updateTotalFrames(int i, LangLa_EffectSprite eff)
    {
        if (eff != null)
        {
            LangLa_EffectData effectData = eff.getEffectInfo();
            if (effectData != null && effectData.frames != null && i + effectData.frames.length > totalFrames)
            {
                totalFrames = i + effectData.frames.length;
            }
        }
    }

    public void attachTo(Entity e)
    {
        try
        {
            if (e == null)
            {
                return;
            }
            LangLa_EffectGroupData info = getGroup();
            if (info == null || info.parts == null)
            {
                return;
            }
            // The anchor starts at the entity's centre, and the group-specific shifts below move
            // it. The compound assignments narrow the result back to short.
            short x = e.cx;
            short y = e.cy;
            // Places the anchor e.height + 14 above centre. An Npc whose template detail is
            // non-empty gets 10 more.
            if (groupId == 112 || groupId == 113)
            {
                y -= e.height + 14;
                if ((e instanceof Npc) && ((Npc)e).getNpcTemplate() != null && ((Npc)e).getNpcTemplate().detail.length() > 0)
                {
                    y -= 10;
                }
            }
            if (groupId == 109)
            {
                y -= e.height;
            }

            if (groupId == 170)
            {
                if (e instanceof Char)
                {
                    y -= 17;
                }
                else
                {
                    y -= e.height / 2;
                }
            }
            // Only while the entity's status is 2. By dir: 0 gives y+4, 1 gives y-12, 2 gives
            // x+12, 3 gives x-12.
            if (groupId == 98 && e.status == 2)
            {
                switch (e.dir)
                {
                    case 0:
                        y += 4;
                        break;

                    case 1:
                        y -= 12;
                        break;

                    case 2:
                        x += 12;
                        break;

                    case 3:
                        x -= 12;
                        break;
                }
            }
            // The delta is taken before cx and cy are replaced, so live sprites move by the same
            // amount. Example: cx 100 and x 110 give dx 10.
            int dx = x - cx;
            int dy = y - cy;
            if (!keepsFlipped())
            {
                flipped = e.isFlipped();
            }
            cx = x;
            cy = y;
            tick++;
            if (totalFrames > 0 && loopsLeft == -1 && tick >= totalFrames)
            {
                tick = 0;
            }
            // Live sprites are moved and advanced before new ones are built, so a sprite created
            // this step starts on its first frame.
            for (int i = particles.size() - 1; i >= 0; i--)
            {
                LangLa_EffectSprite eff = (LangLa_EffectSprite)particles.elementAt(i);
                eff.cx += dx;
                eff.cy += dy;
                eff.nextFrame();
                if (eff.isFinished())
                {
                    particles.removeElement(eff);
                }
            }

            for (int i = 0; i < info.parts.length; i++)
            {
                LangLa_EffectSprite eff;
                if (flipped)
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx - info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                else
                {
                    eff = new LangLa_EffectSprite(info.parts[i].effectInfoId, cx + info.parts[i].offsetX, cy + info.parts[i].offsetY);
                }
                eff.mirrored = flipped;
                if (info.delay > 2)
                {
                    eff.repeatsLeft = (byte)(info.delay - 2);
                }
                if (tick == info.parts[i].startTick)
                {
                    particles.addElement(eff);
                }
                updateTotalFrames(i, eff);
            }
            for (int i = pending.size() - 1; i >= 0; i--)
            {
                LangLa_EffectSprite eff = (LangLa_EffectSprite)pending.elementAt(i);
                if (info.delay > 2)
                {
                    eff.repeatsLeft = (byte)(info.delay - 2);
                }
                eff.mirrored = flipped;
                if (eff.isFinished())
                {
                    pending.remove(eff);
                }
            }
            // Each live sprite is resubmitted to GameSrc every step. A hidden entity skips
            // drawing, but its sprites keep advancing.
            for (int i = particles.size() - 1; i >= 0; i--)
            {
                LangLa_EffectSprite eff = (LangLa_EffectSprite)particles.elementAt(i);
                if (info.delay > 2)
                {
                    eff.repeatsLeft = (byte)(info.delay - 2);
                }
                if (!e.isHidden())
                {
                    GameSrc.gI().addDrawable(eff);
                }
            }
            // Same end-of-cycle rule as advanceFrame. A totalFrames still at 0 ends a cycle on
            // every step.
            if (tick >= totalFrames)
            {
                tick = -1;
                if (loopsLeft > 0)
                {
                    loopsLeft--;
                }
            }
        }
        catch (Exception exception)
        {
            Utils.println(exception);
        }
    }

    public boolean isFinished()
    {
        return loopsLeft == 0;
    }

    /**
     * Draws sprites at their own positions. renderAt adds offsets and does not check startDelay.
     */
    @Override
    public void paint(Graphics g)
    {
        if (isFinished() || startDelay > 0)
        {
            return;
        }
        for (int i = 0; i < particles.size(); i++)
        {
            ((LangLa_EffectSprite)particles.elementAt(i)).drawEffect(g, 0, 0);
        }
    }

    public void renderAt(Graphics g, int offsetX, int offsetY)
    {
        if (isFinished())
        {
            return;
        }
        for (int i = 0; i < particles.size(); i++)
        {
            ((LangLa_EffectSprite)particles.elementAt(i)).drawEffect(g, offsetX, offsetY);
        }
    }

    @Override
    public String getAltText()
    {
        return null;
    }

    @Override
    public String getHintText()
    {
        return null;
    }

    @Override
    public String getCaptionText()
    {
        return null;
    }

    @Override
    public void drawOverlay(Graphics g)
    {
    }

    @Override
    public int getEffectValue()
    {
        return 2;
    }
}
