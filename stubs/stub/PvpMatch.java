package stub;

import com.badlogic.gdx.utils.GdxNativesLoader;
import valvonix.Message;
import valvonix.PvpShootingBallistic;
import valvonix.PvpShootingGfx;
import valvonix.PvpShootingOpcodes;
import valvonix.PvpShootingTuning;
import valvonix.mImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * STAND-IN for the game server's shooting match (part of the stub server, not of the game). One
 * match per connection: the playing character against a bot on the Army3 platforms. The terrain
 * is made of tile ids the client knows (PvpShootingGfx, whose generated tiles stand in for the
 * missing files) and its mask from their opaque pixels, as the client builds its own. Every shot
 * path is computed with PvpShootingBallistic over that mask, craters punch it, and HP, falls,
 * turns and the result follow from where the shells land. Packets are the sub-protocol of
 * PvpShootingOpcodes as PvpShootingClient.handle reads it.
 */
public class PvpMatch {
    /** Army3 platforms: tile id, x, y of the top-left corner (the client's default layout). */
    static final int[][] LAYOUT = {
        {53, 218, 355}, {53, 435, 355}, {53, 655, 357},
        {49, 217, 380}, {48, 117, 380}, {48, 137, 380}, {48, 157, 380}, {48, 197, 380}, {48, 177, 380}, {48, 375, 380}, {48, 355, 380}, {48, 395, 380}, {49, 435, 380}, {49, 652, 380}, {49, 874, 380},
        {47, 100, 380}, {47, 318, 380}, {47, 757, 380}, {47, 535, 380},
        {48, 774, 380}, {48, 415, 380}, {48, 572, 380}, {48, 552, 380}, {48, 592, 380}, {48, 612, 380}, {48, 632, 380}, {48, 335, 380}, {48, 794, 380}, {48, 854, 380}, {48, 834, 380}, {48, 814, 380}
    };
    static final int MAP_W = 1050;
    static final int MAP_H = 700;
    static final int BG_TYPE = 6;
    static final int ARMY_MAP_ID = 1;
    static final int PVP_MAP_ID = 3;
    static final int MAP_VERSION = 1;
    static final int PLAYER_START_X = 160;
    static final int BOT_START_X = 820;
    static final int TURN_MS = 30000;
    /** A shell stops within this distance of a fighter's body centre. */
    static final int BODY_R = 20;
    /** Body centre above the feet. */
    static final int BODY_H = 30;
    /** Highest step a fighter walks up. */
    static final int STEP_UP = 28;
    static final int BOT_STEP = 6;
    static final int BOT_STEP_MS = 60;
    /** The match's NPC: its index in WorldService's NPC list, and the look it is sent. */
    static final int NPC_INDEX = 3;
    static final int NPC_TEMPLATE = 2;
    static final int NPC_COSTUME = 1174;
    static final int NPC_ID_CHAR = 198;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-pvp");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Client, PvpMatch> MATCHES = new HashMap<Client, PvpMatch>();
    private static byte[] baseMask;
    private static String baseChecksum;
    private static long nextMatchId = 1;

    final Client client;
    final long matchId;
    final byte[] mask;
    final Random rnd = new Random();
    int seq;
    byte phase = PvpShootingOpcodes.PHASE_LOADING;
    int px;
    int py;
    int bx;
    int by;
    int playerHp;
    int playerMaxHp;
    int playerDmg;
    int botHp;
    int botMaxHp;
    int botDmg;
    int level;
    byte dir = 2;
    int angle = PvpShootingTuning.ANGLE_DEFAULT;
    int powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
    int moved;
    int turn;
    int impacts;
    boolean fired;
    boolean closed;

    public static void install(GameServer server) {
        buildTerrain();
        server.on(PvpShootingOpcodes.CMD_SUB, (client, msg) -> receive(client, msg));
        server.onEnterGame.add((client, msg) -> sendNpcLook(client));
    }

    /** Dresses the map's PvP NPC, after the world part sent the NPC list. */
    static void sendNpcLook(Client client) throws IOException {
        Message m = header(PvpShootingOpcodes.S2C_NPC_APPEARANCE);
        m.writeByte(0);
        m.writeShort(1);
        m.writeShort(NPC_INDEX);
        m.writeShort(NPC_TEMPLATE);
        m.writeUTF("PvP");
        m.writeShort(NPC_COSTUME);
        m.writeShort(NPC_ID_CHAR);
        client.send(m);
    }

    /** The mask of the layout's tiles: a pixel is solid where its alpha is above 10. */
    static synchronized void buildTerrain() {
        if (baseMask != null) {
            return;
        }
        GdxNativesLoader.load();
        PvpShootingGfx gfx = PvpShootingGfx.gI();
        gfx.ensure();
        byte[] bits = new byte[(MAP_W * MAP_H + 7) / 8];
        for (int[] o : LAYOUT) {
            mImage img = gfx.tile(o[0]);
            for (int y = 0; y < img.height; y++) {
                for (int x = 0; x < img.width; x++) {
                    if ((img.pixmap.getPixel(x, y) & 0xFF) > PvpShootingTuning.ALPHA_SOLID) {
                        PvpShootingBallistic.setSolid(bits, MAP_W, MAP_H, o[1] + x, o[2] + y, true);
                    }
                }
            }
        }
        CRC32 crc = new CRC32();
        crc.update(bits);
        baseChecksum = Long.toHexString(crc.getValue());
        baseMask = bits;
    }

    PvpMatch(Client client, long matchId) {
        this.client = client;
        this.matchId = matchId;
        mask = baseMask.clone();
        Player p = client.player;
        level = p.level;
        playerMaxHp = Math.max(1, p.hpFull);
        playerHp = playerMaxHp;
        botMaxHp = playerMaxHp;
        botHp = botMaxHp;
        playerDmg = Math.max(1, botMaxHp * 35 / 100);
        botDmg = Math.max(1, playerMaxHp * 30 / 100);
        px = PLAYER_START_X;
        py = ground(px, 0);
        bx = BOT_START_X;
        by = ground(bx, 0);
    }

    static void receive(Client client, Message msg) throws IOException {
        int type = msg.readByte();
        int version = msg.readByte() & 0xFF;
        PvpMatch match;
        synchronized (MATCHES) {
            match = MATCHES.get(client);
        }
        if (version != PvpShootingOpcodes.PROTOCOL_VERSION) {
            reject(client, "Phiên bản PvP không khớp");
            return;
        }
        if (type == PvpShootingOpcodes.C2S_ENTER) {
            if (client.player == null) {
                reject(client, "Chưa vào game");
                return;
            }
            if (match != null) {
                match.close();
            }
            synchronized (MATCHES) {
                match = new PvpMatch(client, nextMatchId++);
                MATCHES.put(client, match);
            }
            match.sendInit();
            return;
        }
        long id = msg.readLong();
        msg.readInt();
        if (match == null || match.matchId != id) {
            // a match this server does not run: the client resets
            if (type != PvpShootingOpcodes.C2S_LEAVE) {
                client.send(header(PvpShootingOpcodes.S2C_CLEANUP));
            }
            return;
        }
        match.handle(type, msg);
    }

    static void reject(Client client, String text) throws IOException {
        Message m = header(PvpShootingOpcodes.S2C_REJECT);
        m.writeUTF(text);
        client.send(m);
    }

    static Message header(byte type) throws IOException {
        Message m = new Message(PvpShootingOpcodes.CMD);
        m.writeByte(type);
        return m;
    }

    synchronized void handle(int type, Message msg) throws IOException {
        if (closed) {
            return;
        }
        switch (type) {
            case PvpShootingOpcodes.C2S_LEAVE:
                close();
                client.send(header(PvpShootingOpcodes.S2C_CLEANUP));
                break;
            case PvpShootingOpcodes.C2S_READY: {
                String sum = msg.readUTF();
                if (phase != PvpShootingOpcodes.PHASE_LOADING) {
                    break;
                }
                if (!sum.equals(baseChecksum)) {
                    // the client's terrain is not this one: shots would land where it sees none
                    close();
                    reject(client, "Bản đồ PvP không khớp");
                    client.send(header(PvpShootingOpcodes.S2C_CLEANUP));
                    break;
                }
                sendHp();
                playerTurn();
                break;
            }
            case PvpShootingOpcodes.C2S_MOVE:
                move(msg.readShort(), msg.readShort());
                break;
            case PvpShootingOpcodes.C2S_AIM: {
                byte d = msg.readByte();
                int a = msg.readShort();
                int pct = msg.readByte() & 0xFF;
                if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE && !fired) {
                    aim(d, a, pct);
                }
                break;
            }
            case PvpShootingOpcodes.C2S_FIRE: {
                byte d = msg.readByte();
                int a = msg.readShort();
                int pct = msg.readByte() & 0xFF;
                msg.readInt();
                if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE && !fired) {
                    aim(d, a, pct);
                    playerShot();
                }
                break;
            }
            case PvpShootingOpcodes.C2S_CANCEL:
                if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE && !fired) {
                    powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
                    sendAim();
                }
                break;
            default:
                break;
        }
    }

    void close() {
        closed = true;
        synchronized (MATCHES) {
            if (MATCHES.get(client) == this) {
                MATCHES.remove(client);
            }
        }
    }

    /** Runs a step later on the timer, unless the match ended or the connection went away. */
    void later(int ms, Step step) {
        TIMER.schedule(() -> {
            synchronized (PvpMatch.this) {
                if (closed) {
                    return;
                }
                try {
                    step.run();
                } catch (IOException e) {
                    close();
                }
            }
        }, Math.max(0, ms), TimeUnit.MILLISECONDS);
    }

    interface Step {
        void run() throws IOException;
    }

    /** Packets 3..10 start with the match id and the sequence, all but 10 then with the phase. */
    Message packet(byte type) throws IOException {
        Message m = header(type);
        m.writeLong(matchId);
        m.writeInt(++seq);
        if (type != PvpShootingOpcodes.S2C_RESULT) {
            m.writeByte(phase);
        }
        return m;
    }

    void sendInit() throws IOException {
        Player p = client.player;
        Message m = header(PvpShootingOpcodes.S2C_MATCH_INIT);
        m.writeLong(matchId);
        m.writeInt(++seq);
        m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
        m.writeInt(PvpShootingTuning.PHYSICS_VERSION);
        m.writeInt(MAP_VERSION);
        m.writeInt(PVP_MAP_ID);
        m.writeUTF(baseChecksum);
        m.writeByte(ARMY_MAP_ID);
        m.writeUTF("Army3");
        m.writeShort(MAP_W);
        m.writeShort(MAP_H);
        m.writeByte(BG_TYPE);
        m.writeInt(level);
        m.writeBoolean(false);
        m.writeUTF(p.name);
        m.writeShort(0);
        m.writeShort(0);
        m.writeUTF("Madara");
        m.writeUTF("Bot");
        m.writeShort(530);
        m.writeShort(0);
        m.writeShort(px);
        m.writeShort(py);
        m.writeShort(bx);
        m.writeShort(by);
        m.writeInt(playerHp);
        m.writeInt(playerMaxHp);
        m.writeInt(playerDmg);
        m.writeUTF(String.valueOf(botHp));
        m.writeUTF(String.valueOf(botMaxHp));
        m.writeUTF(String.valueOf(botDmg));
        m.writeShort(level * 100);
        m.writeByte(phase);
        m.writeShort(LAYOUT.length);
        for (int[] o : LAYOUT) {
            m.writeShort(o[0]);
            m.writeShort(o[1]);
            m.writeShort(o[2]);
        }
        client.send(m);
    }

    void sendTurn(int timeoutMs) throws IOException {
        Message m = packet(PvpShootingOpcodes.S2C_TURN);
        m.writeByte(phase);
        m.writeInt(timeoutMs);
        m.writeLong(System.currentTimeMillis() + timeoutMs);
        client.send(m);
    }

    void sendHp() throws IOException {
        Message m = packet(PvpShootingOpcodes.S2C_HP);
        m.writeInt(playerHp);
        m.writeInt(playerMaxHp);
        m.writeUTF(String.valueOf(botHp));
        m.writeUTF(String.valueOf(botMaxHp));
        m.writeShort(level * 100);
        m.writeShort(level * 100);
        client.send(m);
    }

    void sendPos(int side) throws IOException {
        Message m = packet(PvpShootingOpcodes.S2C_POS_SNAPSHOT);
        m.writeByte(side);
        m.writeShort(side == 0 ? px : bx);
        m.writeShort(side == 0 ? py : by);
        client.send(m);
    }

    void sendAim() throws IOException {
        Message m = packet(PvpShootingOpcodes.S2C_AIM_STATE);
        m.writeByte(dir);
        m.writeShort(angle);
        m.writeByte(powerPct);
        client.send(m);
    }

    void playerTurn() throws IOException {
        phase = PvpShootingOpcodes.PHASE_PLAYER_MOVE;
        moved = 0;
        fired = false;
        final int t = ++turn;
        sendTurn(TURN_MS);
        // a turn that runs out passes to the bot
        later(TURN_MS, () -> {
            if (turn == t && phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE && !fired) {
                botTurn();
            }
        });
    }

    /** The top of the ground in column x, searched from fromY down; MAP_H when there is none. */
    int ground(int x, int fromY) {
        int y = Math.max(0, fromY);
        while (y < MAP_H && !PvpShootingBallistic.solid(mask, MAP_W, MAP_H, x, y)) {
            y++;
        }
        return y;
    }

    /** Where a fighter at (x, y) stands after a step to column nx: -1 against a wall or over a pit. */
    int stepTo(int nx, int y) {
        if (nx < 0 || nx >= MAP_W || PvpShootingBallistic.solid(mask, MAP_W, MAP_H, nx, Math.max(0, y - STEP_UP))) {
            return -1;
        }
        int ny = ground(nx, y - STEP_UP);
        return ny < MAP_H ? ny : -1;
    }

    /** A step of at most 8 px, within the turn's MOVE_MAX, onto ground no higher than STEP_UP. */
    void move(int x, int y) throws IOException {
        if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE && !fired) {
            int step = Math.max(-8, Math.min(8, x - px));
            int nx = px + step;
            int ny = stepTo(nx, py);
            if (step != 0 && ny >= 0 && moved + Math.abs(step) <= PvpShootingTuning.MOVE_MAX) {
                moved += Math.abs(step);
                px = nx;
                py = ny;
                dir = step < 0 ? (byte) 3 : (byte) 2;
            }
        }
        // the accepted place, or the old one when the step is refused
        sendPos(0);
    }

    void aim(byte d, int a, int pct) throws IOException {
        byte nd = d == 3 ? (byte) 3 : (byte) 2;
        int na = PvpShootingTuning.clampAimAngle(nd, a);
        int np = PvpShootingTuning.clampPercent(pct);
        if (nd != dir || na != angle || np != powerPct) {
            dir = nd;
            angle = na;
            powerPct = np;
            sendAim();
        }
    }

    void playerShot() throws IOException {
        fired = true;
        phase = PvpShootingOpcodes.PHASE_PLAYER_SHOT;
        int luc = PvpShootingTuning.lucFromPercent(powerPct);
        PvpShootingBallistic.Path path = PvpShootingBallistic.ballistic(mask, MAP_W, MAP_H,
                px + (dir == 3 ? 8 : -8), py - 36, angle, luc, bx, by - BODY_H, BODY_R);
        int[] hurt = impact(path);
        int flight = flightMs(path, PvpShootingTuning.SECOND_BULLET_DELAY_MS);
        Message m = packet(PvpShootingOpcodes.S2C_PLAYER_SHOT);
        m.writeByte(dir);
        m.writeShort(angle);
        m.writeByte(luc);
        m.writeInt(flight);
        m.writeBoolean(path.hitTarget);
        m.writeByte(path.hitIndex);
        m.writeShort(PvpShootingTuning.SECOND_BULLET_DELAY_MS);
        writePath(m, path);
        m.writeBoolean(path.hitTerrain);
        writePath(m, path);
        m.writeBoolean(path.hitTerrain);
        m.writeInt(hurt[1]);
        m.writeInt(hurt[0]);
        land(m, path, flight, this::botTurn);
    }

    void botTurn() throws IOException {
        phase = PvpShootingOpcodes.PHASE_BOT_MOVE;
        // the reachable place within a half move from which the best shot lands nearest
        List<int[]> walk = new ArrayList<int[]>();
        int wantDir = rnd.nextBoolean() ? 1 : -1;
        int bestScore = bestAim(bx, by, 5, 2)[2];
        for (int side = 0; side < 2; side++) {
            int d = side == 0 ? wantDir : -wantDir;
            int x = bx;
            int y = by;
            List<int[]> steps = new ArrayList<int[]>();
            for (int k = 0; k < PvpShootingTuning.MOVE_MAX / 2 / BOT_STEP; k++) {
                int ny = stepTo(x + d * BOT_STEP, y);
                if (ny < 0) {
                    break;
                }
                x += d * BOT_STEP;
                y = ny;
                steps.add(new int[]{x, y});
                if (k % 4 == 3) {
                    int score = bestAim(x, y, 5, 2)[2];
                    if (score < bestScore) {
                        bestScore = score;
                        walk = new ArrayList<int[]>(steps);
                    }
                }
            }
        }
        sendTurn(walk.size() * BOT_STEP_MS + 500);
        for (int i = 0; i < walk.size(); i++) {
            final int[] at = walk.get(i);
            later((i + 1) * BOT_STEP_MS, () -> {
                bx = at[0];
                by = at[1];
                Message m = packet(PvpShootingOpcodes.S2C_BOT_MOVE);
                m.writeShort(bx);
                m.writeShort(by);
                client.send(m);
            });
        }
        later((walk.size() + 1) * BOT_STEP_MS + 300, this::botShot);
    }

    /** {angle, luc, miss distance} of the bot's best shot from (x, y) at the player. */
    int[] bestAim(int x, int y, int angleStep, int lucStep) {
        int[] best = {135, 15, Integer.MAX_VALUE};
        for (int a = PvpShootingTuning.ANGLE_LEFT_MIN; a <= PvpShootingTuning.ANGLE_LEFT_MAX; a += angleStep) {
            for (int luc = PvpShootingTuning.POWER_MIN; luc <= PvpShootingTuning.POWER_MAX; luc += lucStep) {
                PvpShootingBallistic.Path p = PvpShootingBallistic.ballistic(mask, MAP_W, MAP_H,
                        x + 8, y - 36, a, luc, px, py - BODY_H, BODY_R);
                int miss = p.hitTarget ? 0 : p.minTargetDist;
                if (miss < best[2]) {
                    best = new int[]{a, luc, miss};
                }
            }
        }
        return best;
    }

    void botShot() throws IOException {
        phase = PvpShootingOpcodes.PHASE_BOT_SHOT;
        int[] aim = bestAim(bx, by, 1, 1);
        // the bot's hand shakes by a few degrees
        int a = PvpShootingTuning.clampAimAngle((byte) 3, aim[0] + rnd.nextInt(11) - 5);
        PvpShootingBallistic.Path path = PvpShootingBallistic.ballistic(mask, MAP_W, MAP_H,
                bx + 8, by - 36, a, aim[1], px, py - BODY_H, BODY_R);
        int flight = flightMs(path, 0);
        sendTurn(flight);
        int[] hurt = impact(path);
        Message m = packet(PvpShootingOpcodes.S2C_BOT_SHOT);
        m.writeShort(a);
        m.writeByte(aim[1]);
        m.writeBoolean(path.hitTarget);
        writePath(m, path);
        m.writeBoolean(path.hitTerrain);
        m.writeInt(hurt[0]);
        land(m, path, flight, this::playerTurn);
    }

    /** Sends the shot and its crater; once the shell has landed, next runs unless the match ended. */
    void land(Message shot, PvpShootingBallistic.Path path, int flight, Step next) throws IOException {
        client.send(shot);
        sendCrater(path);
        later(flight, () -> {
            if (!afterImpact()) {
                next.run();
            }
        });
    }

    static void writePath(Message m, PvpShootingBallistic.Path path) throws IOException {
        m.writeByte(path.size());
        for (int i = 0; i < path.size(); i++) {
            m.writeShort(path.xs[i]);
            m.writeShort(path.ys[i]);
        }
    }

    /** How long the client shows the shell flying and bursting: 0.32 path points per 1/60 s. */
    static int flightMs(PvpShootingBallistic.Path path, int delayMs) {
        int ticks = (int) Math.ceil(Math.max(0, path.size() - 1) / 0.32f) + 7 * 4;
        return delayMs + ticks * 1000 / 60 + 300;
    }

    /**
     * Where the path ends: a crater in the mask, damage to each fighter by the distance of the
     * burst from its body (full at the centre, none from BOT_HIT_RADIUS on), then falls. Returns
     * the damage {player, bot}.
     */
    int[] impact(PvpShootingBallistic.Path path) {
        int ix = path.xs[path.size() - 1];
        int iy = path.ys[path.size() - 1];
        impacts++;
        if (ix >= 0 && ix < MAP_W && iy >= 0 && iy < MAP_H) {
            PvpShootingBallistic.punch(mask, MAP_W, MAP_H, ix, iy, PvpShootingTuning.CRATER_RADIUS);
        }
        boolean botShooting = phase == PvpShootingOpcodes.PHASE_BOT_SHOT;
        int toPlayer = splash(botShooting ? botDmg : playerDmg, ix, iy, px, py);
        int toBot = splash(botShooting ? botDmg : playerDmg, ix, iy, bx, by);
        playerHp = Math.max(0, playerHp - toPlayer);
        botHp = Math.max(0, botHp - toBot);
        // a fighter whose ground was blown away falls; one that falls off the map is down
        py = ground(px, py);
        if (py >= MAP_H) {
            playerHp = 0;
        }
        by = ground(bx, by);
        if (by >= MAP_H) {
            botHp = 0;
        }
        return new int[]{toPlayer, toBot};
    }

    static int splash(int dmg, int ix, int iy, int x, int y) {
        int r = PvpShootingTuning.BOT_HIT_RADIUS;
        double d = Math.hypot(ix - x, iy - (y - BODY_H));
        return d >= r ? 0 : Math.max(1, (int) Math.round(dmg * (r - d) / r));
    }

    void sendCrater(PvpShootingBallistic.Path path) throws IOException {
        Message m = header(PvpShootingOpcodes.S2C_CRATER);
        m.writeLong(matchId);
        m.writeInt(impacts);
        m.writeShort(path.xs[path.size() - 1]);
        m.writeShort(path.ys[path.size() - 1]);
        m.writeByte(PvpShootingTuning.CRATER_RADIUS);
        client.send(m);
    }

    /** After a shell landed: places, HP, and the result when a side is down. True when it ended. */
    boolean afterImpact() throws IOException {
        sendPos(0);
        sendPos(1);
        sendHp();
        if (playerHp > 0 && botHp > 0) {
            return false;
        }
        phase = PvpShootingOpcodes.PHASE_ENDED;
        sendTurn(0);
        boolean win = botHp <= 0 && playerHp > 0;
        Message m = packet(PvpShootingOpcodes.S2C_RESULT);
        m.writeByte(win ? 1 : 0);
        m.writeInt(win ? 50 + 10 * level : 0);
        m.writeInt(0);
        m.writeBoolean(false);
        m.writeInt(level);
        client.send(m);
        return true;
    }
}
