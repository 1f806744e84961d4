/*
 * Checks how effects and effect groups count frames and loops, and how the floating-text pool is
 * bounded. setUp puts three small effects and one group into DataCenter and gives only effect 0's
 * frames an image. It also empties the screen's sprites and the text pool and sets a new player,
 * so each test starts from the same state. Each test then ticks the objects one step at a time and
 * asserts on the exact tick where they finish.
 */
package valvonix;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Frame counting of effects and effect groups, and the limits of the floating-text pool. */
public class EffectCountTest {

    @Before
    public void setUp() {
        // libGDX must be running before createBlank builds the frame images; start does nothing
        // after its first call, so every test can make it.
        GdxTestSupport.start();
        DataCenter dc = DataCenter.gI();
        // effect 0: three frames with drawable icons; 1: three frames without art; 2: no frames
        dc.effectData = new LangLa_EffectData[] {
                new LangLa_EffectData(new String[] { "0", "7001,0,0,0", "7002,0,0,0", "7003,0,0,0" }),
                new LangLa_EffectData(new String[] { "0", "7101,0,0,0", "7102,0,0,0", "7103,0,0,0" }),
                new LangLa_EffectData(new String[] { "0" }) };
        // Only 7001-7003 get images, so effect 1's frames 7101-7103 stay without art.
        for (int id = 7001; id <= 7003; id++) {
            LangLa_Images.images.put(Short.valueOf((short) id), mImage.createBlank(8, 8));
        }
        // group 0: effect 0 on tick 0 and again, 10 px right, on tick 2
        dc.effectGroups = new LangLa_EffectGroupData[] { new LangLa_EffectGroupData(new String[] { "0", "0,0,0,0", "0,10,0,2" }) };
        // The group test counts the sprites handed to the screen, so none may be left from an
        // earlier test.
        GameSrc.gI().sprites.removeAllElements();
        Char.setMe(new Char());
        // The pool sizes asserted below are absolute, so the pool must start empty.
        LangLa_FloatingText.clear();
    }

    @After
    public void tearDown() {
        // the next test reads the shipped world data again
        DataCenter.gI().effectData = null;
    }

    private static void step(LangLa_Effect e, int times) {
        for (int i = 0; i < times; i++) {
            e.nextFrame();
        }
    }

    @Test
    public void anEffectCountsAPassWhenItWrapsAfterItsLastFrame() {
        // Three frames and two loops: six steps leave the effect live and the seventh finishes it.
        LangLa_Effect e = new LangLa_Effect(0, 0, 0, 2);
        step(e, 6);
        assertFalse(e.isFinished());
        step(e, 1);
        assertTrue(e.isFinished());
    }

    @Test
    public void withoutArtThePassesWaitFortyFiveWrapsOnce() {
        // Effect 1 has no art; with one loop it is still live after 3 * 46 = 138 steps and
        // finishes on step 139.
        LangLa_Effect e = new LangLa_Effect(1, 0, 0, 1);
        step(e, 3 * 46);
        assertFalse(e.isFinished());
        step(e, 1);
        assertTrue(e.isFinished());
    }

    @Test
    public void anEmptyEffectEndsAtOnceAndAnEndlessOneNever() {
        LangLa_Effect empty = new LangLa_Effect(2, 0, 0, 5);
        step(empty, 1);
        assertTrue(empty.isFinished());
        // A loop count of -1 is never finished, even after 300 steps.
        LangLa_Effect endless = new LangLa_Effect(0, 0, 0, -1);
        step(endless, 300);
        assertFalse(endless.isFinished());
    }

    @Test
    public void aGroupHandsEachPartToTheScreenOnItsTickAndEndsAfterItsLongestPart() {
        // Group 0 is placed at x 100, y 50; its second part starts 10 px right, so its cx is 110.
        LangLa_GroupEffect g = new LangLa_GroupEffect(0, 100, 50);
        for (int i = 0; i < 4; i++) {
            g.update();
        }
        // parts end at 0 + 3 and 1 + 3 frames: four ticks, then the wrap uses up the one loop
        assertFalse(g.isFinished());
        Vector sprites = GameSrc.gI().sprites;
        assertEquals(2, sprites.size());
        assertEquals(110, ((LangLa_Effect) sprites.elementAt(1)).cx);
        g.update();
        assertTrue(g.isFinished());
        // Finishing neither adds nor removes any of the two sprites on the screen.
        assertEquals(2, sprites.size());
    }

    @Test
    public void aSelfSteppedGroupKeepsItsSpritesAndLoopsAsCounted() {
        // This group steps its parts itself: ten advanceFrame calls finish it, and the screen
        // never gets a sprite.
        LangLa_GroupEffect g = new LangLa_GroupEffect(0, 0, 0, 2);
        for (int i = 0; i < 9; i++) {
            g.advanceFrame();
        }
        assertFalse(g.isFinished());
        g.advanceFrame();
        assertTrue(g.isFinished());
        assertTrue(GameSrc.gI().sprites.isEmpty());
    }

    /**
     * The pool is a private static field, so it is read by reflection.
     */
    private static Vector pool() throws Exception {
        Field f = LangLa_FloatingText.class.getDeclaredField("pool");
        f.setAccessible(true);
        return (Vector) f.get(null);
    }

    @Test
    public void theTextPoolKeepsElevenDamageTextsAndEightyOneInAll() throws Exception {
        Mob mob = new Mob(1, 0, 50, 50, 10, 10);
        for (int i = 1; i <= 15; i++) {
            LangLa_FloatingText.spawn("-" + i, mob, 40, 0);
        }
        // Fifteen damage texts leave eleven, and the oldest one left is "-5", so "-1" to "-4" were
        // dropped first.
        assertEquals(11, pool().size());
        assertEquals("-5", ((LangLa_FloatingText) pool().firstElement()).text);
        for (int i = 0; i < 100; i++) {
            LangLa_FloatingText.spawn("+", mob, 40, 1);
        }
        // A hundred texts of kind 1 raise the total only to 81.
        assertEquals(81, pool().size());
    }

    @Test
    public void textsFarFromThePlayerAreNotSpawnedAndTextsExpireAfterTwentyTicks() throws Exception {
        // A text for a mob at x 400 is not spawned, while one at x 300 is.
        LangLa_FloatingText.spawn("far", new Mob(1, 0, 400, 0, 10, 10), 40, 0);
        assertTrue(pool().isEmpty());
        LangLa_FloatingText.spawn("near", new Mob(1, 0, 300, 0, 10, 10), 40, 0);
        for (int i = 0; i < 20; i++) {
            LangLa_FloatingText.ageAll();
        }
        assertEquals(1, pool().size());
        // Twenty ageAll calls keep the text; the twenty-first removes it.
        LangLa_FloatingText.ageAll();
        assertTrue(pool().isEmpty());
    }
}
