package valvonix;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.Account;
import stub.GameServer;
import stub.Player;

/**
 * Starts the stand-in server on a free loopback port and points the client at it, enters the game
 * on it, runs frames and pumps the session.
 */
final class StubServerSupport {
    static GameServer start() throws Exception {
        GdxTestSupport.start();
        GameServer server = new GameServer();
        int port = server.start(0);
        Session.gI().close();
        MainScreen.hideWaiting();
        DataCenter.gI().currentServer = new Server("Test|127.0.0.1|" + port + "|Local|0");
        return server;
    }

    /** Closes the session before the server's socket, so no lost connection is left for the next test. */
    static void stop(GameServer server) throws IOException {
        Session.gI().close();
        server.stop();
    }

    /**
     * Puts an account holding player on the server, logs in with it and selects the player; the
     * answers arrive through pump.
     */
    static void enterGame(GameServer server, String name, Player player) throws IOException {
        Account account = new Account(name, "1");
        account.chars.add(player);
        server.accounts.put(name, account);
        Message login = new Message(Cmd.LOGIN);
        login.writeUTF(name);
        login.writeUTF("1");
        login.writeUTF(DataCenter.gI().currentServer.name);
        login.send();
        Message select = new Message(Cmd.SELECT_CHAR);
        select.writeByte(0);
        select.send();
    }

    /** AppListener's canvas and Graphics, made once, as its create() makes them. */
    static Graphics graphics() {
        AppListener app = AppListener.gI();
        if (app.graphics == null) {
            app.createCanvas();
            app.graphics = new Graphics();
            AppListener.background = mImage.createBlank(8, 8);
        }
        return app.graphics;
    }

    /** One frame of the current screen as AppListener.render runs it. */
    static void frame() {
        Session.gI().update();
        MainScreen s = DataCenter.gI().currentScreen;
        s.update();
        Graphics g = graphics();
        g.begin(800, 480);
        s.paint(g);
        g.end();
    }

    /** Runs the session's render-thread step until the condition holds (at most five seconds). */
    static void pump(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
            Session.gI().update();
        }
    }
}
