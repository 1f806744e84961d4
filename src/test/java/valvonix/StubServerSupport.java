package valvonix;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import stub.GameServer;

/** Starts the stand-in server on a free loopback port, points the client at it and pumps the session. */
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
