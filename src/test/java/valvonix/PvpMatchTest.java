package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.badlogic.gdx.Input;

/** A shooting match against the stand-in server's bot, from the PvP NPC through PvpShootingClient. */
public class PvpMatchTest {
	private GameSrc game;

	private static Object field(String name) {
		try {
			Field f = PvpShootingClient.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(PvpShootingClient.gI());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int get(String name) {
		return ((Number) field(name)).intValue();
	}

	private static int size(String name) {
		return ((java.util.List<?>) field(name)).size();
	}

	/** Frames as AppListener.render runs them, until done (at most the given seconds). */
	private void run(int seconds, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean()) {
			assertTrue("not in time", System.currentTimeMillis() < end);
			Thread.sleep(10);
			StubServerSupport.frame();
		}
	}

	private void tap(int x, int y) {
		game.pointerDown(x, y);
		game.pointerUp(x, y);
	}

	@Test
	public void aTurnOfShotsFromTheNpcToLeaving() throws Exception {
		stub.GameServer server = StubServerSupport.start();
		try {
			StubServerSupport.graphics();
			stub.Player p = new stub.Player(1, "Lan", (byte) 0);
			p.hpFull = 200;
			StubServerSupport.enterGame(server, "pvp", p);
			game = GameSrc.gI();
			StubServerSupport.pump(() -> DataCenter.gI().currentScreen == game && game.vNpc.size() > 3
					&& ((Npc) game.vNpc.elementAt(3)).isPvpLook());

			// the NPC's menu entry 0 opens the match in its window over the game screen
			Npc npc = (Npc) game.vNpc.elementAt(3);
			game.camX = npc.cx - 400;
			game.camY = npc.cy - 240;
			tap(400, 235);
			LangLa_Window menu = game.topLayer();
			LangLa_Component entry = (LangLa_Component) menu.components.firstElement();
			tap(menu.cx + entry.cx + 3, menu.cy + entry.cy + 3);
			assertTrue(PvpShootingClient.active());
			assertTrue(game.topLayer() instanceof PvpShootingScreen);
			run(5, () -> get("phase") == 1);
			assertEquals(200, get("playerMaxHp"));
			assertEquals(200, get("botHpInt"));

			// the barrel straight up and the least power: the shell comes down at the player's feet
			game.keys.keyDown(Input.Keys.UP);
			run(5, () -> get("angle") == 89);
			game.keys.keyUp(Input.Keys.UP);
			game.keys.keyDown(Input.Keys.SPACE);
			int[] frames = {0};
			run(1, () -> ++frames[0] > 2);
			game.keys.keyUp(Input.Keys.SPACE);
			run(2, () -> get("phase") == 2);
			run(10, () -> get("phase") == 3);
			assertTrue("hurt by its own shell: " + get("playerHp"), get("playerHp") < 200 && get("playerHp") > 150);
			assertEquals(200, get("botHpInt"));
			// the bot moves and shoots, then it is the player's turn again
			run(15, () -> get("phase") == 1);
			// one crater a shell: the player's shot also flies as a bright copy, which carves nothing
			run(5, () -> size("shots") == 0);
			assertEquals(2, size("craters"));

			// Esc leaves: the match closes its window and the server ends it
			game.keys.keyDown(Input.Keys.ESCAPE);
			run(1, () -> !PvpShootingClient.active());
			game.keys.keyUp(Input.Keys.ESCAPE);
			assertNull(game.topLayer());

			// a new entry that the server refuses ends at once, though the last match had an id
			PvpShootingClient.gI().requestEnter();
			Writer refusal = new Writer();
			refusal.writeByte(PvpShootingOpcodes.S2C_REJECT);
			refusal.writeUTF("busy");
			Controller.gI().dispatch(new Message(PvpShootingOpcodes.CMD, refusal.baos.toByteArray()));
			assertFalse(PvpShootingClient.active());
		} finally {
			StubServerSupport.stop(server);
		}
	}
}
