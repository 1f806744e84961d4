/*
 * Registers a handler on the stub server for each of the six move commands, recording the command
 * and its payload as text. Tests move the player's Char, call SessionMove.update, and compare the
 * recorded texts in order. setUp resets the shared static state: the current Char, both sync
 * flags, and SessionMove's last sent x, y of 100, 100.
 */
package valvonix;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.GameServer;

/** SessionMove's rules: what each change of the player's place sends, and when nothing is sent. */
public class SessionMoveTest {
    private GameServer server;
    private final Vector<String> sent = new Vector<String>();
    private Char me;

    @Before
    public void setUp() throws Exception {
        server = StubServerSupport.start();
        byte[] moves = { Cmd.CHAR_XY, Cmd.CHAR_X, Cmd.CHAR_Y, Cmd.CHAR_XY_WHEN_MOVE, Cmd.CHAR_X_WHEN_MOVE, Cmd.CHAR_Y_WHEN_MOVE };
        for (final byte cmd : moves) {
            // The XY forms carry two shorts, x then y; the single-axis forms carry one signed byte
            // delta.
            server.on(cmd, (client, msg) -> sent.add(cmd + (cmd == Cmd.CHAR_XY || cmd == Cmd.CHAR_XY_WHEN_MOVE ? " " + msg.readShort() + "," + msg.readShort() : " " + msg.readByte())));
        }
        me = new Char();
        Char.setMe(me);
        GameSrc.gI().blockMoveSync = false;
        GameSrc.moveSyncDisabled = false;
        me.setXY(100, 100);
        // These statics hold the last place sent, so they must match the Char's place or the first
        // delta would be measured from a stale point.
        SessionMove.x = 100;
        SessionMove.y = 100;
    }

    @After
    public void tearDown() throws Exception {
        StubServerSupport.stop(server);
    }

    private void move(int x, int y) {
        me.setXY(x, y);
        SessionMove.update(true);
    }

    private void expect(String... messages) throws Exception {
        // Waits for at least as many messages as expected, then compares the whole list, so a
        // surplus that has already arrived fails.
        StubServerSupport.pump(() -> sent.size() >= messages.length);
        assertEquals(java.util.Arrays.asList(messages), sent);
        sent.clear();
    }

    @Test
    public void oneAxisSendsItsDeltaAndAnythingElseThePlace() throws Exception {
        // Traced: +5 on x only sends CHAR_X 5, and -10 on y only sends CHAR_Y -10. A change on
        // both axes sends CHAR_XY. A 200 jump, too big for a byte, also sends CHAR_XY. Staying put
        // sends nothing.
        move(105, 100);
        move(105, 90);
        move(108, 93);
        move(308, 93);
        move(308, 93);
        // y -4 is raised to 30, so the delta sent is 30 - 93 = -63.
        move(308, -4);
        expect(Cmd.CHAR_X + " 5", Cmd.CHAR_Y + " -10", Cmd.CHAR_XY + " 108,93", Cmd.CHAR_XY + " 308,93", Cmd.CHAR_Y + " -63");
        assertEquals(30, me.cy);
    }

    @Test
    public void runningSendsTheWhenMoveForms() throws Exception {
        // Statuses 2 and 7 both make every form use its WHEN_MOVE command.
        me.status = 2;
        move(101, 100);
        move(101, 99);
        me.status = 7;
        move(111, 109);
        expect(Cmd.CHAR_X_WHEN_MOVE + " 1", Cmd.CHAR_Y_WHEN_MOVE + " -1", Cmd.CHAR_XY_WHEN_MOVE + " 111,109");
    }

    @Test
    public void nothingIsSentWhileMovesAreLockedBlockedOrOff() throws Exception {
        me.movementLock = Boolean.TRUE;
        move(120, 100);
        me.movementLock = null;
        GameSrc.gI().blockMoveSync = true;
        move(130, 100);
        GameSrc.gI().blockMoveSync = false;
        GameSrc.moveSyncDisabled = true;
        move(140, 100);
        GameSrc.moveSyncDisabled = false;
        // None of the three blocked moves updated the last sent x, so the next move's delta is 141
        // - 100 = 41.
        assertEquals(100, SessionMove.x);
        move(141, 100);
        expect(Cmd.CHAR_X + " 41");
    }
}
