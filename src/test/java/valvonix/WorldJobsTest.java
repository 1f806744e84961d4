/*
 * These tests drive the game screen against the in-process GameServer. setUp logs a fresh
 * character in and waits until the game screen is current and mobs have arrived. Each test feeds
 * keys or taps to GameSrc and advances frames with StubServerSupport.frame, then asserts on client
 * state. It then pumps the session until the server's Player or the recorded messages match. The
 * server's answers only land during Session.update, so every server-side check goes through pump.
 */
package valvonix;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.GameServer;
import stub.Player;

/** The game screen's jobs, from entering the game to the stand-in server's answers. */
public class WorldJobsTest {
    private GameServer server;
    /**
     * The server-side record of the character; move messages change its x and y, so tests compare
     * it with Char.gI().
     */
    private Player hero;
    private GameSrc game;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.start();
        DataCenter.gI().effectData = null;
        StubServerSupport.graphics();
        hero = new Player(server.newCharId(), "Hero", (byte) 0);
        game = GameSrc.gI();
        // Emptied so that the wait below is met only by mobs sent for this login, not ones left
        // from a previous test.
        game.vMob.removeAllElements();
        StubServerSupport.enterGame(server, "hero", hero);
        StubServerSupport.pump(() -> DataCenter.gI().currentScreen == game && game.vMob.size() > 0);
    }

    @After
    public void tearDown() throws Exception {
        StubServerSupport.stop(server);
    }

    /**
     * Taps are given in world coordinates and shifted by the camera into screen coordinates; a
     * down and an up at the same point make one tap.
     */
    private void tap(int worldX, int worldY) {
        game.pointerDown(worldX - game.camX, worldY - game.camY);
        game.pointerUp(worldX - game.camX, worldY - game.camY);
    }

    @Test
    public void theArrowKeysWalkThePlayerAndTheServerFollows() throws Exception {
        assertEquals(hero.x, Char.gI().cx);
        game.keys.keyDown(com.badlogic.gdx.Input.Keys.RIGHT);
        for (int i = 0; i < 10; i++) {
            StubServerSupport.frame();
        }
        game.keys.keyUp(com.badlogic.gdx.Input.Keys.RIGHT);
        game.keys.keyDown(com.badlogic.gdx.Input.Keys.DOWN);
        StubServerSupport.frame();
        game.keys.keyUp(com.badlogic.gdx.Input.Keys.DOWN);
        StubServerSupport.frame();
        // Each of the 10 frames with RIGHT held adds SPEED to x, and the single DOWN frame adds
        // SPEED to y. The frame after keyUp adds nothing, which shows the start was 240,240.
        assertEquals(240 + 10 * GameSrc.SPEED, Char.gI().cx);
        assertEquals(240 + GameSrc.SPEED, Char.gI().cy);
        // The moves reach the server asynchronously, so the test waits for the hero there to catch
        // up with the client.
        StubServerSupport.pump(() -> hero.x == Char.gI().cx && hero.y == Char.gI().cy);
    }

    @Test
    public void tappingTheGroundWalksThePlayerThere() throws Exception {
        tap(300, 260);
        for (int i = 0; i < 30; i++) {
            StubServerSupport.frame();
        }
        assertEquals(300, Char.gI().cx);
        assertEquals(260, Char.gI().cy);
        StubServerSupport.pump(() -> hero.x == 300 && hero.y == 260);
    }

    @Test
    public void tappingAMobCastsASkillWhoseDamageRisesOverTheMob() throws Exception {
        final Mob mob = (Mob) game.vMob.firstElement();
        tap(mob.cx, mob.cy - 5);
        assertNotNull(Char.gI().skillAnim);
        boolean effect = false;
        // Effects may be gone by the time the animation ends, so every frame is checked for one
        // and the results are OR-ed together.
        while (Char.gI().skillAnim != null) {
            StubServerSupport.frame();
            effect |= !game.effects.isEmpty();
        }
        assertTrue(effect);
        assertTrue(mob.hitTimer > 0);
        // Damage is applied from the server's answer, so the test waits for hp to drop.
        StubServerSupport.pump(() -> mob.hp < mob.hpFull);
        // The floating texts are kept in a private static Vector, read by reflection; its last
        // element is the most recent one.
        Field f = LangLa_FloatingText.class.getDeclaredField("pool");
        f.setAccessible(true);
        LangLa_FloatingText text = (LangLa_FloatingText) ((Vector) f.get(null)).lastElement();
        assertSame(mob, text.owner);
        // For example, with hpFull 100 and hp 70 the text is "-30".
        assertEquals("-" + (mob.hpFull - mob.hp), text.text);
    }

    @Test
    public void tappingAnNpcShowsItsMenuAndAChosenEntryOpensWhatItNames() throws Exception {
        Npc npc = (Npc) game.vNpc.firstElement();
        tap(npc.cx, npc.cy - 5);
        LangLa_Window menu = game.topLayer();
        LangLa_Button entry = (LangLa_Button) menu.components.firstElement();
        assertEquals(npc.menu[0], entry.text);
        // Button coordinates are relative to the menu, so the menu's position is added, plus 3
        // pixels to land inside the button.
        game.pointerDown(menu.cx + entry.cx + 3, menu.cy + entry.cy + 3);
        game.pointerUp(menu.cx + entry.cx + 3, menu.cy + entry.cy + 3);
        assertFalse(game.layers.contains(menu));
        // The shop panel opens only after the server answers the chosen entry, hence the wait.
        StubServerSupport.pump(() -> game.topLayer() instanceof LangLa_ShopPanel);
    }

    @Test
    public void aSkillAtACharSends20AndItsProjectileStartsTheHitWhereItLands() throws Exception {
        final Vector<String> sent = new Vector<String>();
        // on() replaces the server's own handler for this command. The entry records the two
        // values read, a short then an int.
        server.on(Cmd.SKILL_CHAR, (client, msg) -> sent.add("20 " + msg.readShort() + " " + msg.readInt()));
        // The count of bytes left after the short shows whether anything follows it; 0 means
        // nothing does.
        server.on(Cmd.SKILL, (client, msg) -> sent.add("61 " + msg.readShort() + " " + msg.reader.dis.available()));
        // The target stands 100 pixels to the right, so the projectile has a distance to cover.
        Char other = new Char(77);
        other.setXY(Char.gI().cx + 100, Char.gI().cy);
        game.skillIndex = 1;
        game.castSkill(other);
        boolean flew = false;
        while (Char.gI().skillAnim != null || !game.projectiles.isEmpty()) {
            StubServerSupport.frame();
            flew |= !game.projectiles.isEmpty();
        }
        assertTrue(flew);
        LangLa_GroupEffect hit = (LangLa_GroupEffect) game.effects.lastElement();
        assertEquals(other.getCenterX(), hit.cx);
        assertEquals(other.getCenterY(), hit.cy);
        // With no target, the cast goes out as Cmd.SKILL rather than Cmd.SKILL_CHAR.
        game.castSkill(null);
        StubServerSupport.pump(() -> sent.size() == 2);
        assertEquals(java.util.Arrays.asList("20 2 77", "61 2 0"), sent);
    }
}
