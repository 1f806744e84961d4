/*
 * Runs the client side of a turn-based shooting match against an opponent (the bot): handle
 * decodes server messages into the match state, updateFrom advances that state each frame, and
 * paintInWindow draws it. Positions, HP and shot paths from the server are treated as targets: the
 * client eases sprites toward them, flies shots along the received paths, and carves craters into
 * both the tile graphics and a collision mask when a shot lands. Player input (pointer callbacks,
 * polled keys and touch) sets facing, angle and power, which go out as throttled AIM messages and
 * one FIRE per turn. Every outgoing message after ENTER carries the match id and the last server
 * sequence. A match runs from requestEnter through readInit and READY to leave or onWindowClosed,
 * all on one shared instance.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PvpShootingClient {
    /**
     * Single shared instance; every static entry point (gI, active, trySelectMenu) works on it, so
     * all the match state below lives in this one object.
     */
    private static final PvpShootingClient instance = new PvpShootingClient();
    /**
     * True from requestEnter until leave or onWindowClosed; updateFrom and paintInWindow do
     * nothing while it is false.
     */
    public boolean inMatch;
    public static boolean pvpMenuOpen;
    private boolean waiting;
    private boolean prevSkillHud;
    /**
     * Match id from the init message; 0 means no match is assigned yet, which requestEnter, the
     * REJECT handling and the ENTER retry in updateFrom all test.
     */
    private long matchId;
    /**
     * Last sequence number read from a server message; every outgoing message except ENTER echoes
     * it back.
     */
    private int seq;

    public static PvpShootingClient gI() { return instance; }

    public static boolean active() { return instance.inMatch; }

    private int protocol = PvpShootingOpcodes.PROTOCOL_VERSION;
    private int pvpMapId;
    private String checksum = "";
    private int bgType;
    private int armyMapId;
    private boolean charging;
    private boolean autoFired;
    private float force;
    private int lastForce;
    /**
     * Power as a percent, the unit sent in AIM and FIRE; lastForce holds the same power as a force
     * value, converted with PvpShootingTuning.
     */
    private int powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
    private int fireInputSeq;
    /**
     * Wall-clock milliseconds at which the current phase times out; paintHud shows the remaining
     * time, floored at 0.
     */
    private long phaseEndsAt;
    private short[] ghostXs;
    private short[] ghostYs;
    private boolean dragAim;
    private int dragOx;
    private int dragOy;
    private int aimWx;
    private int aimWy;
    private int cancelBx;
    private int cancelBy;
    private int cancelBw = 52;
    private int cancelBh = 28;
    private int moveLBx;
    private int moveLBy;
    private float camHold;
    private float lastImpactX;
    private float lastImpactY;
    private PvpShootingBallistic.Path previewPath;
    private int previewKey = Integer.MIN_VALUE;
    private int physicsVersion;
    private int mapVersion;
    private final PvpShootingInput input = new PvpShootingInput();
    private boolean spaceAim;
    private boolean cancelHot;
    private int fireBx;
    private int fireBy;
    private int fireBw = 40;
    private int fireBh = 34;
    /**
     * HUD highlight code passed to the touch HUD drawing; -1 means none, and handleInput
     * recomputes it every frame.
     */
    private int uiFocus = -1;
    private int delayCount;
    private boolean pointerWasDown;
    private int movedThisTurn;
    private int playerDmg = 1;
    /**
     * The displayed HP counts toward playerHp in tickHp; playerHpGoc keeps the value the count
     * started from, which sets the step size and the delta shown over the head.
     */
    private int dispPlayerHp;
    private int playerHpGoc;
    private boolean playerHpFx;
    private int playerHpFxT;
    /**
     * Bot HP parsed from the botHp string, or -1 when that string is not a plain number; the disp
     * and Goc fields work like the player's.
     */
    private int botHpInt = -1;
    private int dispBotHpInt = -1;
    private int botHpGocInt;
    private boolean botHpFx;
    private int botHpFxT;
    /**
     * Movement budget per turn shown on the HUD; movedThisTurn is capped at it.
     */
    private static final int MOVE_MAX = 180;
    private String mapName = "";
    private int mapW;
    private int mapH;
    private int level;
    private boolean boss;
    private String playerName = "";
    private int playerCostume;
    private int playerIdChar;
    private String botName = "";
    private int botCostume = 530;
    private int botIdChar;
    private float playerX;
    private float playerY;
    private float botX;
    private float botY;
    /**
     * Server positions; playerX/Y and botX/Y ease toward these each frame in updateFrom.
     */
    private int targetPx;
    private int targetPy;
    private int targetBx;
    private int targetBy;
    private int playerHp;
    private int playerMaxHp = 1;
    /**
     * Bot HP arrives as strings; "?" is used before init, and values parseHpInt rejects are shown
     * as text instead of being counted.
     */
    private String botHp = "0";
    private String botMaxHp = "1";
    private int playerBp = 10000;
    private int botBp = 10000;
    private byte phase;
    private int angle = PvpShootingTuning.ANGLE_DEFAULT;
    private int power;
    private byte dir = 2;
    private String resultText = "";
    /**
     * Flying or exploding shots; finished ShotFx objects move to shotPool, at most 16, for reuse
     * by spawnShot.
     */
    private final List<ShotFx> shots = new ArrayList<>();
    private final List<ShotFx> shotPool = new ArrayList<>();
    private final List<BoomFx> booms = new ArrayList<>();
    private final Map<Integer, mImage> tiles = new HashMap<>();
    /**
     * Map tiles as {tileId, x, y} in map pixels, filled from the init message.
     */
    private final List<int[]> objects = new ArrayList<>();
    /**
     * Applied craters as {seq, x, y, radius}; only the newest 24 are kept.
     */
    private final List<int[]> craters = new ArrayList<>();
    /**
     * Server crater reports {impactSeq, x, y, radius} waiting, oldest first, for the next gameplay
     * shot impact.
     */
    private final List<int[]> pendingCraters = new ArrayList<>();
    private int camX;
    private int camY;
    /**
     * Camera top-left in map pixels as floats for smooth easing; camX and camY are the truncated
     * copies used for drawing and hit tests.
     */
    private float camXf;
    private float camYf;
    /**
     * Set by a pan; after enough fixed steps with no pan held, the camera returns to following its
     * focus.
     */
    private boolean camFree;
    private int camIdle;
    /**
     * Integer.MIN_VALUE means no pan sample is held, so the next applyPan only records the point.
     */
    private int panLastX = Integer.MIN_VALUE;
    private int panLastY;
    private boolean panHeld;
    private boolean walkHeld;
    private int pWalkTick;
    private int pWalkI;
    private int pWalkFrame;
    private int bWalkTick;
    private int bWalkI;
    private int bWalkFrame;
    private boolean dragForce;
    private boolean dragAngle;
    private boolean stickyForce;
    private static final int[] WALK_FRAMES = {2, 3, 4, 5, 6, 7};
    private static final int ZOOM_R = 64;
    private final int[] pDustX = new int[2];
    private final int[] pDustY = new int[2];
    /**
     * Dust slot ages; -1 means the slot is idle. Slot 0 drifts left, slot 1 right.
     */
    private final int[] pDustS = {-1, -1};
    private final int[] bDustX = new int[2];
    private final int[] bDustY = new int[2];
    private final int[] bDustS = {-1, -1};
    private int pDustDelay;
    private int bDustDelay;
    private float lastDustPx;
    private float lastDustBx;
    /**
     * Frame timing for updateFrom: acc collects elapsed seconds and is spent in fixed 1/60 s
     * steps.
     */
    private long lastNanos = System.nanoTime();
    private float acc;
    private int debugFps;
    private int debugFrames;
    private long debugT;
    private long lastAimSend;
    private long lastMoveSend;
    private volatile boolean mapsPreloaded;
    private long lastEnterAt;
    private String reject;
    private PvpShootingScreen window;

    public void tagKonohaPvpNpc() {
    }

    private static void applyLook(Npc n) {
        n.displayName = "PvP";
        n.costumeItemId = 1174;
        n.costumeIdChar = 198;
        n.status = 0;
        n.setXY(911, 564);
        n.setSize(48, 80);
    }

    public String windowTitle() {
        // Falls back to a fixed title while no map name has been received.
        return mapName != null && mapName.length() > 0 ? "PvP - " + mapName : "PvP ban luot";
    }

    /**
     * Three cases: with a match id already assigned it only re-shows the room and resends ENTER; a
     * repeat call within 400 ms while still waiting for an id does the same; anything else resets
     * the match state to a loading screen and sends a fresh ENTER.
     */
    public void requestEnter() {
        long now = System.currentTimeMillis();
        if (inMatch && matchId != 0) {
            isolateRoom();
            sendC2S(PvpShootingOpcodes.C2S_ENTER);
            return;
        }
        if (now - lastEnterAt < 400 && inMatch) {
            sendC2S(PvpShootingOpcodes.C2S_ENTER);
            isolateRoom();
            return;
        }
        lastEnterAt = now;
        inMatch = true;
        waiting = true;
        // A new entry: the last match's id must not answer for it.
        matchId = 0L;
        mapsPreloaded = false;
        resultText = "Dang tai map Army3...";
        mapName = "";
        playerName = Char.gI() != null ? Char.gI().name : "";
        botName = "Madara";
        playerMaxHp = Char.gI() != null ? Math.max(Char.gI().hpFull, Char.gI().hp) : 1;
        if (playerMaxHp < 1) playerMaxHp = 1;
        playerHp = playerMaxHp;
        botHp = "?";
        botMaxHp = "?";
        phase = PvpShootingOpcodes.PHASE_LOADING;
        lastNanos = System.nanoTime();
        objects.clear();
        craters.clear();
        pendingCraters.clear();
        shots.clear();
        booms.clear();
        // Default power expressed as force, so the aim line and HUD show a power before the player
        // touches anything.
        lastForce = PvpShootingTuning.lucFromPercent(PvpShootingTuning.POWER_PERCENT_DEFAULT);
        stickyForce = true;
        force = 0;
        powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
        angle = PvpShootingTuning.ANGLE_DEFAULT;
        ghostXs = ghostYs = null;
        previewPath = null;
        previewKey = Integer.MIN_VALUE;
        dragAim = false;
        spaceAim = false;
        // Graphics are made ready and old carved holes dropped before the room is shown.
        PvpShootingGfx.gI().ensure();
        PvpShootingGfx.gI().clearCarved();
        // The room is shown before the request goes out, so the loading text is on screen while
        // the server answers.
        isolateRoom();
        sendC2S(PvpShootingOpcodes.C2S_ENTER);
    }

    /** Removes every layer above the main screen so the match is shown alone. */
    private void isolateRoom() {
        try {
            MainScreen m = GameSrc.gI();
            if (m == null || m.layers == null) return;
            // Walks from the top down so removing an entry does not shift the ones still to visit;
            // the main screen itself stays.
            for (int i = m.layers.size() - 1; i >= 0; i--) {
                if (m.layers.elementAt(i) != m) m.layers.removeElementAt(i);
            }
            // A new PvpShootingScreen is created on each call and kept in window, which leave
            // later closes.
            m.show(window = new PvpShootingScreen(m));
            m.refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * The menu counts as PvP when the static flag is set or the selected NPC has the PvP look;
     * only menu entry 0 starts a match, and the flag is cleared either way.
     */
    public static boolean trySelectMenu(int selectedNpcId, int menuIndex) {
        boolean menuOpen = pvpMenuOpen;
        try {
            // The index is bounds-checked against vNpc; any failure here leaves the answer to the
            // flag alone.
            if (selectedNpcId >= 0 && GameSrc.gI().vNpc != null && selectedNpcId < GameSrc.gI().vNpc.size()) {
                Npc n = (Npc) GameSrc.gI().vNpc.get(selectedNpcId);
                if (n != null && n.isPvpLook()) menuOpen = true;
            }
        } catch (Exception ignored) {
        }
        if (menuOpen && menuIndex == 0) {
            pvpMenuOpen = false;
            gI().requestEnter();
            return true;
        }
        pvpMenuOpen = false;
        return false;
    }

    /**
     * requestEnter overwrites resultText, so the caller's text is applied afterwards; null or
     * empty text keeps the default.
     */
    public void showWaiting(String text) {
        requestEnter();
        if (text != null && text.length() > 0) resultText = text;
    }

    private static void toast(String text) {
        try {
            // Null or empty text shows nothing, and errors while showing are swallowed.
            if (text == null || text.isEmpty()) return;
            MainScreen scr = DataCenter.gI().currentScreen;
            if (scr != null) scr.showMessage(text, -2560);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a type byte and decodes the rest per type; most gameplay messages start with a skipped
     * long, an int kept in seq and a skipped byte. A read failure ends in a generic toast, with
     * fields read so far already applied.
     */
    public void handle(Message m) {
        try {
            byte type = m.readByte();
            switch (type) {
                case PvpShootingOpcodes.S2C_REJECT:
                    reject = m.readUTF();
                    waiting = false;
                    // Leaves only while no match id has arrived; a reject during a running match
                    // is just shown.
                    if (inMatch && matchId == 0L) leave();
                    toast(reject);
                    break;
                case PvpShootingOpcodes.S2C_MATCH_INIT:
                    try {
                        // A failed init shows the error text and ends the match on both sides
                        // through sendLeave.
                        readInit(m);
                    } catch (Exception ex) {
                        waiting = false;
                        toast("Loi goi map PvP: " + (ex.getMessage() == null ? "packet" : ex.getMessage()));
                        sendLeave();
                    }
                    break;
                case PvpShootingOpcodes.S2C_POS_SNAPSHOT:
                    m.readLong(); seq = m.readInt(); m.readByte();
                    byte moveSide = m.readByte();
                    short mx = m.readShort();
                    short my = m.readShort();
                    // Side 0 is the player, any other value the bot; only targets change, and
                    // updateFrom eases the sprites there.
                    if (moveSide == 0) { targetPx = mx; targetPy = my; }
                    else { targetBx = mx; targetBy = my; }
                    break;
                case PvpShootingOpcodes.S2C_AIM_STATE:
                    m.readLong(); seq = m.readInt(); m.readByte();
                    dir = m.readByte();
                    angle = m.readShort();
                    m.readByte();
                    break;
                case PvpShootingOpcodes.S2C_PLAYER_SHOT: {
                    readShot(m, true);
                    break;
                }
                case PvpShootingOpcodes.S2C_BOT_MOVE: {
                    m.readLong(); seq = m.readInt(); m.readByte();
                    targetBx = m.readShort(); targetBy = m.readShort();
                    break;
                }
                case PvpShootingOpcodes.S2C_BOT_SHOT: {
                    readShot(m, false);
                    break;
                }
                case PvpShootingOpcodes.S2C_HP: {
                    m.readLong(); seq = m.readInt(); m.readByte();
                    int ph = m.readInt();
                    playerMaxHp = m.readInt();
                    if (playerMaxHp < 1) playerMaxHp = 1;
                    beginPlayerHp(ph);
                    botHp = m.readUTF();
                    botMaxHp = m.readUTF();
                    beginBotHp(botHp);
                    // Read as unsigned, so both values run from 0 to 65535.
                    playerBp = m.readShort() & 0xFFFF;
                    botBp = m.readShort() & 0xFFFF;
                    break;
                }
                case PvpShootingOpcodes.S2C_TURN: {
                    m.readLong(); seq = m.readInt(); m.readByte();
                    phase = m.readByte();
                    int timeoutMs = m.readInt();
                    // The trailing long is optional; a shorter message still sets the phase and
                    // timer.
                    try {
                        m.readLong();
                    } catch (Exception ignored) {
                    }
                    // A negative timeout counts as 0, so the timer shows 0 at once.
                    phaseEndsAt = System.currentTimeMillis() + Math.max(0, timeoutMs);
                    // A new turn clears autoFired, which is what lets sendFire and movement work
                    // again after a shot.
                    autoFired = false;
                    dragAim = false;
                    spaceAim = false;
                    charging = false;
                    // Entering the move phase resets the movement counter and restores the default
                    // power if it fell below 1 percent.
                    if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE) {
                        movedThisTurn = 0;
                        if (powerPct < 1) powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
                    }
                    if (phase == PvpShootingOpcodes.PHASE_PLAYER_SHOT) { charging = false; dragAim = false; }
                    break;
                }
                case PvpShootingOpcodes.S2C_RESULT: {
                    m.readLong(); seq = m.readInt();
                    byte win = m.readByte();
                    int gold = m.readInt();
                    int itemId = m.readInt();
                    boolean mailed = m.readBoolean();
                    int levelUp = m.readInt();
                    // win == 1 picks the first prefix; the item suffix appears only for itemId > 0
                    // and depends on whether the item was mailed.
                    resultText = (win == 1 ? "Th\u1eafng +" : "Thua ") + gold + " v\u00e0ng" + (itemId > 0 ? (mailed ? " (th\u01b0)" : " +item") : "") + " Lv." + levelUp;
                    break;
                }
                case PvpShootingOpcodes.S2C_CLEANUP:
                    leave();
                    break;
                case PvpShootingOpcodes.S2C_NPC_APPEARANCE:
                    applyNpc(m);
                    break;
                case PvpShootingOpcodes.S2C_CRATER: {
                    m.readLong();
                    int impactSeq = m.readInt();
                    short craterX = m.readShort();
                    short craterY = m.readShort();
                    int craterR = m.readByte() & 0xFF;
                    // A radius byte of 0 falls back to the default; the report waits in
                    // pendingCraters until the matching impact lands in tickShots.
                    pendingCraters.add(new int[]{impactSeq, craterX, craterY, craterR > 0 ? craterR : PvpShootingTuning.CRATER_RADIUS});
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            toast("PvP packet loi");
        }
    }

    /**
     * Field order must match the server's init layout exactly; each read advances the stream, so
     * one skipped or extra read shifts every later field.
     */
    private void readInit(Message m) throws Exception {
        matchId = m.readLong();
        seq = m.readInt();
        protocol = m.readByte() & 0xFF;
        // A version mismatch is only announced; parsing continues with the version the server
        // sent.
        if (protocol != PvpShootingOpcodes.PROTOCOL_VERSION) {
            toast("Phien ban PvP khong khop.");
        }
        // Physics and map versions are present only from protocol 2 on.
        if (protocol >= 2) {
            physicsVersion = m.readInt();
            mapVersion = m.readInt();
        }
        pvpMapId = m.readInt();
        checksum = m.readUTF();
        armyMapId = m.readByte() & 0xFF;
        mapName = m.readUTF();
        mapW = m.readShort() & 0xFFFF;
        mapH = m.readShort() & 0xFFFF;
        bgType = m.readByte() & 0xFF;
        level = m.readInt();
        boss = m.readBoolean();
        playerName = m.readUTF();
        playerCostume = m.readShort();
        playerIdChar = m.readShort();
        botName = m.readUTF();
        m.readUTF();
        botCostume = m.readShort();
        botIdChar = m.readShort();
        // Both the drawn position and the target are set, so sprites start in place instead of
        // easing in from 0,0.
        playerX = targetPx = m.readShort();
        playerY = targetPy = m.readShort();
        botX = targetBx = m.readShort();
        botY = targetBy = m.readShort();
        playerHp = m.readInt();
        playerMaxHp = m.readInt();
        if (playerMaxHp < 1) playerMaxHp = 1;
        playerDmg = Math.max(1, m.readInt());
        dispPlayerHp = playerHp;
        playerHpGoc = playerHp;
        botHp = m.readUTF();
        botMaxHp = m.readUTF();
        m.readUTF();
        beginBotHp(botHp);
        // Copying the parsed value into the displayed and start values stops a count from whatever
        // an earlier match left there.
        dispBotHpInt = botHpInt;
        botHpGocInt = botHpInt;
        botBp = m.readShort() & 0xFFFF;
        phase = m.readByte();
        objects.clear();
        boolean tilesParsed = true;
        try {
            // The object count is read unsigned and capped at 255; a failure mid-list keeps the
            // objects read so far but marks the tiles as not parsed.
            int oc = m.readShort() & 0xFFFF;
            if (oc > 255) oc = 255;
            for (int i = 0; i < oc; i++) {
                int oid = m.readShort() & 0xFFFF;
                short ox = m.readShort();
                short oy = m.readShort();
                objects.add(new int[]{oid, ox, oy});
            }
        } catch (Exception ex) {
            tilesParsed = false;
        }
        // A map without tiles ends the match at once: LEAVE goes out, leave resets local state,
        // and READY is never sent.
        if (objects.isEmpty()) {
            toast("Map PvP khong co object Army3.");
            sendC2S(PvpShootingOpcodes.C2S_LEAVE);
            leave();
            return;
        }

        waiting = true;
        resultText = "Dang tai map Army3...";
        PvpShootingGfx.gI().ensure();
        PvpShootingGfx.gI().setWorldBg(armyMapId, bgType);
        // Each tile needs a loaded image larger than 1×1 in both directions; any miss marks the
        // load as failed.
        for (int i = 0; i < objects.size(); i++) {
            mImage img = PvpShootingGfx.gI().tile(objects.get(i)[0]);
            if (img == null || img.width <= 1 || img.height <= 1) tilesParsed = false;
        }
        mapsPreloaded = tilesParsed;
        // Collision is built only from a complete tile set; otherwise READY carries the fixed
        // failure marker in place of the server checksum.
        if (tilesParsed) rebuildCollisionMask();
        if (!tilesParsed) checksum = "TILE_LOAD_FAIL";
        // The camera starts centred on the player; enter then shows the room, and READY follows
        // it.
        camXf = playerX - DataCenter.gI().widthScreen / 2f;
        camYf = playerY - DataCenter.gI().heightScreen / 2f;
        enter();
        sendReady();
    }

    /**
     * Player shots carry a gameplay path and an optional second visual path and start two ShotFx;
     * bot shots carry one path. Both start with the same long, int and byte header as other
     * messages.
     */
    private void readShot(Message m, boolean playerShot) throws Exception {
        m.readLong();
        seq = m.readInt();
        m.readByte();
        if (playerShot) {
            dir = m.readByte();
            angle = m.readShort();
            lastForce = m.readByte() & 0xFF;
            // The force byte has two readings: values up to POWER_MAX are taken as force and
            // converted to a percent, larger ones as a percent and converted back to force.
            powerPct = lastForce <= PvpShootingTuning.POWER_MAX
                    ? PvpShootingTuning.percentFromLuc(Math.max(1, lastForce))
                    : lastForce;
            if (lastForce > PvpShootingTuning.POWER_MAX) lastForce = PvpShootingTuning.lucFromPercent(lastForce);
            power = 0;
            force = 0;
            charging = false;
            dragAim = false;
            int muzzleTime = 0;
            boolean muzzleHard = false;
            // Muzzle time and flag are optional; when absent muzzleHard stays false and uiFocus is
            // cleared below.
            try {
                muzzleTime = m.readInt();
                muzzleHard = m.readBoolean();
            } catch (Exception ignored) {
            }
            m.readByte();
            int delayMs = m.readShort() & 0xFFFF;
            // readPathXY returns the x values and leaves the y values in readPathXYLast, so that
            // field must be read right after each call, before any other path read.
            short[] xs = readPathXY(m)[0];
            short[] ys = readPathXYLast;
            boolean hard = m.readBoolean();
            short[] visualXs = xs;
            short[] visualYs = ys;
            boolean visualHard = hard;
            // Without the second path the visual copy follows the gameplay path and its hard flag.
            try {
                short[][] afterDelay = readPathXY(m);
                visualXs = afterDelay[0];
                visualYs = readPathXYLast;
                visualHard = m.readBoolean();
            } catch (Exception ignored) {
            }
            m.readInt();
            m.readInt();
            // The gameplay shot starts at once; the bright copy waits delayMs, or the default
            // delay when the server sends 0, e.g. 500 ms becomes 30 steps in spawnShot.
            spawnShot(xs, ys, 0, true, false);
            spawnShot(visualXs, visualYs, delayMs > 0 ? delayMs : PvpShootingTuning.SECOND_BULLET_DELAY_MS, true, true);
            if (PvpShootingTuning.ghostTrail && xs.length > 1) {
                ghostXs = xs;
                ghostYs = ys;
            }
            // Clearing camHold lets the camera follow the new shot instead of the last impact
            // point.
            camHold = 0;
            uiFocus = muzzleHard ? 30 : -1;
            phase = PvpShootingOpcodes.PHASE_PLAYER_SHOT;
            logPreviewMismatch(xs, ys);
        } else {
            // Bot shots skip an angle, a force and a flag before the path; their shot is not
            // bright, so its impact carves terrain.
            m.readShort(); m.readByte();
            m.readBoolean();
            int count = m.readByte() & 0xFF;
            short[] xs = new short[count];
            short[] ys = new short[count];
            for (int i = 0; i < count; i++) {
                xs[i] = m.readShort();
                ys[i] = m.readShort();
            }
            m.readBoolean();
            m.readInt();
            spawnShot(xs, ys, 0, false);
        }
    }

    /** The y coordinates of the path read by the latest readPathXY call. */
    private short[] readPathXYLast = new short[0];

    private short[][] readPathXY(Message m) throws Exception {
        // The count byte is unsigned, so a path has 0 to 255 points, each an x short followed by a
        // y short.
        int count = m.readByte() & 0xFF;
        short[] xs = new short[count];
        short[] ys = new short[count];
        for (int i = 0; i < count; i++) {
            xs[i] = m.readShort();
            ys[i] = m.readShort();
        }
        readPathXYLast = ys;
        return new short[][]{xs, ys};
    }

    /** Marks every opaque tile pixel as solid terrain. */
    private void rebuildCollisionMask() {
        // Dimensions of at least 1 keep the mask non-empty when the map size is 0.
        int w = Math.max(1, mapW), h = Math.max(1, mapH);
        // Sized for one bit per map pixel, rounded up to whole bytes: a 1050×700 map needs 735000
        // bits, 91875 bytes.
        collMask = new byte[(w * h + 7) / 8];
        PvpShootingGfx gfx = PvpShootingGfx.gI();
        for (int i = 0; i < objects.size(); i++) {
            int[] o = objects.get(i);
            mImage img = gfx.tile(o[0]);
            if (img == null || img.pixmap == null) continue;
            int tw = img.width, th = img.height;
            for (int py = 0; py < th; py++) {
                for (int px = 0; px < tw; px++) {
                    // The low byte of each pixel is compared with ALPHA_SOLID; pixel coordinates
                    // are offset by the tile's map position.
                    if ((img.pixmap.getPixel(px, py) & 0xFF) > PvpShootingTuning.ALPHA_SOLID) {
                        PvpShootingBallistic.setSolid(collMask, w, h, o[1] + px, o[2] + py, true);
                    }
                }
            }
        }
    }

    private byte[] collMask;

    private int muzzleX() {
        // The muzzle sits MUZZLE_OX ahead of the player in the facing direction; dir 3 mirrors it
        // to the left.
        return (int) playerX + (dir == 3 ? -PvpShootingTuning.MUZZLE_OX : PvpShootingTuning.MUZZLE_OX);
    }

    private int muzzleY() {
        return (int) playerY + PvpShootingTuning.MUZZLE_OY;
    }

    /** The flying shot the camera follows: own plain shot first, then own bright one, then the opponent's. */
    private ShotFx leadingShot() {
        ShotFx own = null, ownBri = null, foe = null;
        // Skips shots that are exploding, still delayed or empty; within each kind the last one in
        // the list wins.
        for (int i = 0; i < shots.size(); i++) {
            ShotFx sh = shots.get(i);
            if (sh.exploding || sh.delayFrames > 0 || sh.xs == null || sh.xs.length == 0) continue;
            if (sh.playerShot && !sh.bright) own = sh;
            else if (sh.playerShot && sh.bright) ownBri = sh;
            else foe = sh;
        }
        if (own != null) return own;
        if (ownBri != null) return ownBri;
        return foe;
    }

    /**
     * Compares the Manhattan distance between the predicted and received paths at both ends and
     * prints a line when the start differs by more than 14 px or the end by more than 48 px.
     */
    private void logPreviewMismatch(short[] xs, short[] ys) {
        if (previewPath == null || xs == null || ys == null || xs.length < 2 || previewPath.size() < 2) return;
        int d0 = Math.abs(previewPath.xs[0] - xs[0]) + Math.abs(previewPath.ys[0] - ys[0]);
        int last = previewPath.size() - 1, lastShot = xs.length - 1;
        int dEnd = Math.abs(previewPath.xs[last] - xs[lastShot]) + Math.abs(previewPath.ys[last] - ys[lastShot]);
        if (d0 > 14 || dEnd > 48) {
            System.out.println("[PVP-SHOOT] preview mismatch phys=" + physicsVersion + " map=" + mapVersion
                    + " d0=" + d0 + " dend=" + dEnd + " angle=" + angle + " powerPct=" + powerPct);
        }
    }

    /**
     * Each entry is read in full before the bounds check, so an out-of-range index skips that
     * entry without shifting the rest of the message.
     */
    private void applyNpc(Message m) throws Exception {
        m.readByte();
        int count = m.readShort() & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int npcIdx = m.readShort() & 0xFFFF;
            m.readShort();
            String displayName = m.readUTF();
            int costumeItemId = m.readShort() & 0xFFFF;
            int costumeIdChar = m.readShort() & 0xFFFF;
            if (GameSrc.gI().vNpc == null || npcIdx >= GameSrc.gI().vNpc.size()) continue;
            Npc n = (Npc) GameSrc.gI().vNpc.elementAt(npcIdx);
            n.displayName = displayName;
            n.costumeItemId = costumeItemId;
            n.costumeIdChar = (short) costumeIdChar;
            // Costume 1174 or the name "PvP" gets the fixed PvP look; any other NPC shorter than
            // 40 px is resized to height 70 and at least 32 wide.
            if (costumeItemId == 1174 || (displayName != null && displayName.equals("PvP"))) {
                applyLook(n);
            } else if (n.height < 40) {
                n.setSize(Math.max(32, n.width), 70);
            }
        }
    }

    private void enter() {
        inMatch = true;
        waiting = false;
        // Clears the status text only when it holds the loading wording, so a result or reject
        // text set earlier stays.
        if (resultText != null && resultText.indexOf("Dang") >= 0) resultText = "";
        lastNanos = System.nanoTime();
        camFree = false;
        camIdle = 0;
        panHeld = false;
        panLastX = Integer.MIN_VALUE;
        // Dust slots go idle and the dust reference points jump to the current positions, so the
        // spawn placement does not count as movement.
        pDustS[0] = pDustS[1] = -1;
        bDustS[0] = bDustS[1] = -1;
        lastDustPx = playerX;
        lastDustBx = botX;
        isolateRoom();
    }

    /**
     * Runs when the window closes from outside; window is cleared first, and LEAVE is sent only
     * while still in a match. Unlike leave, it keeps objects, craters and the collision mask.
     */
    public void onWindowClosed() {
        window = null;
        if (inMatch) {
            sendC2S(PvpShootingOpcodes.C2S_LEAVE);
            inMatch = false;
            waiting = false;
            pvpMenuOpen = false;
            shots.clear();
            booms.clear();
            pendingCraters.clear();
            resultText = "";
        }
    }

    /**
     * Resets every match, aim and camera field to its idle value and closes the window last.
     */
    public void leave() {
        inMatch = false;
        waiting = false;
        pvpMenuOpen = false;
        shots.clear();
        booms.clear();
        objects.clear();
        craters.clear();
        pendingCraters.clear();
        tiles.clear();
        mapsPreloaded = false;
        charging = false;
        autoFired = false;
        force = 0;
        power = 0;
        stickyForce = false;
        dragForce = false;
        dragAngle = false;
        dragAim = false;
        spaceAim = false;
        ghostXs = null;
        ghostYs = null;
        previewPath = null;
        previewKey = Integer.MIN_VALUE;
        collMask = null;
        powerPct = PvpShootingTuning.POWER_PERCENT_DEFAULT;
        angle = PvpShootingTuning.ANGLE_DEFAULT;
        PvpShootingGfx.gI().clearCarved();
        camFree = false;
        camIdle = 0;
        panHeld = false;
        panLastX = Integer.MIN_VALUE;
        pDustS[0] = pDustS[1] = -1;
        bDustS[0] = bDustS[1] = -1;
        resultText = "";
        // window is cleared and inMatch is already false before close, so a close callback into
        // onWindowClosed sends no second LEAVE.
        PvpShootingScreen w = window;
        window = null;
        if (w != null) {
            try {
                w.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void update() {
        updateFrom(null);
    }

    /**
     * Per-frame driver: eases positions, reads input, runs effect steps at a fixed 60 Hz, moves
     * debris, then places the camera. Input runs before the fixed steps, so a move or fire in this
     * frame is seen by this frame's effects.
     */
    public void updateFrom(LangLa_Keyboard keyboard) {
        if (!inMatch) return;
        // While waiting for a match id, ENTER is resent and the room re-shown every 800 ms.
        if (waiting && matchId == 0L) {
            long nowm = System.currentTimeMillis();
            if (nowm - lastEnterAt > 800L) {
                lastEnterAt = nowm;
                sendC2S(PvpShootingOpcodes.C2S_ENTER);
                isolateRoom();
            }
        }
        long now = System.nanoTime();
        // dt is capped at 0.05 s, so a stall neither jumps positions far nor piles up many fixed
        // steps.
        float dt = Math.min(0.05f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        acc += dt;
        debugFrames++;
        if (now - debugT >= 1_000_000_000L) {
            debugFps = debugFrames;
            debugFrames = 0;
            debugT = now;
        }
        // Exponential easing: at 60 fps dt·12 is about 0.2, so each frame closes a fifth of the
        // remaining gap; with dt capped the factor never passes 0.6.
        playerX += (targetPx - playerX) * Math.min(1f, dt * 12f);
        playerY += (targetPy - playerY) * Math.min(1f, dt * 12f);
        botX += (targetBx - botX) * Math.min(1f, dt * 12f);
        botY += (targetBy - botY) * Math.min(1f, dt * 12f);
        handleInput(dt, keyboard);
        // enginePtr is set by the onPointer callbacks and cleared right after handleInput, so the
        // next handleInput pans from polled input only if no callback arrived in between.
        enginePtr = false;
        float camFocalX = playerX;
        float camFocalY = playerY;
        // Fixed 60 Hz simulation steps.
        while (acc >= 0.016666668f) {
            acc -= 0.016666668f;
            // tickWalk must run before tickDust: it compares botX with lastDustBx, which tickDust
            // then overwrites.
            tickShots();
            tickHp();
            tickWalk();
            tickDust();
            // After a pan is released, 26 idle steps, about 0.43 s, hand the camera back to
            // automatic follow.
            if (!panHeld && camFree) {
                camIdle++;
                if (camIdle > 25) {
                    camFree = false;
                    camIdle = 0;
                }
            }
        }
        ShotFx leading = leadingShot();
        // Focus priority: a recent impact, then the leading shot, then the midpoint of both
        // fighters while aiming, then the bot during its turn, otherwise the player.
        if (camHold > 0f) {
            camHold -= dt;
            camFocalX = lastImpactX;
            camFocalY = lastImpactY;
            // Shake applies only while more than 0.18 s of the hold remain; offsets stay within
            // ±1.2 px horizontally and ±0.8 px vertically.
            if (PvpShootingTuning.cameraShake && camHold > 0.18f) {
                camFocalX += (float) Math.sin(camHold * 40f) * 1.2f;
                camFocalY += (float) Math.cos(camHold * 36f) * 0.8f;
            }
        } else if (leading != null) {
            camFocalX = leading.px;
            camFocalY = leading.py;
        } else if (phase == PvpShootingOpcodes.PHASE_PLAYER_AIM) {
            camFocalX = (playerX + botX) * 0.5f;
            camFocalY = (playerY + botY) * 0.5f;
        } else if (phase == PvpShootingOpcodes.PHASE_BOT_MOVE || phase == PvpShootingOpcodes.PHASE_BOT_SHOT) {
            camFocalX = botX;
            camFocalY = botY;
        }
        // Debris moves once per update call, not per fixed step; iterating backwards allows
        // removal in place.
        for (int i = booms.size() - 1; i >= 0; i--) {
            BoomFx b = booms.get(i);
            // Kind 2 is a smoke puff: it drifts at 0.4 of its velocity, its upward speed grows
            // each call, and it disappears after 20 calls.
            if (b.kind == 2) {
                b.x += b.vx * 0.4f;
                b.y += b.vy * 0.4f;
                b.vy -= 0.18f;
                b.life++;
                if (b.life > 20) booms.remove(i);
                continue;
            }
            if (!b.landed) {
                b.x += b.vx * 0.5f;
                b.y += b.vy * 0.5f;
                // Gravity adds 0.5 times a random factor of 1 to 3 per call.
                b.vy += 0.5f * (1 + (int) (Math.random() * 3));
                b.life++;
                b.frame++;
                int hx = (int) b.x, hy = (int) b.y;
                // A piece lands only on a solid mask pixel while falling faster than 1; it then
                // rests until removed.
                if (collMask != null && PvpShootingBallistic.solid(collMask, mapW, mapH, hx, hy) && b.vy > 1f) {
                    b.landed = true;
                    b.landLife = 0;
                    continue;
                }
                if (b.y > mapH + 24 || b.life > 90) booms.remove(i);
            } else {
                b.landLife++;
                // Landed pieces go after 80 calls, or at once while more than 50 pieces exist.
                if (b.landLife > 80 || booms.size() > 50) booms.remove(i);
            }
        }
        int w = DataCenter.gI().widthScreen;
        int h = DataCenter.gI().heightScreen;
        if (!camFree) {
            float tx = camFocalX - w / 2f;
            // The extra 20 places the focus 20 px below the screen centre.
            float ty = camFocalY - h / 2f - 20;
            // When the fighters' horizontal gap plus 80 px exceeds 90% of the width, the aim
            // camera centres on the player instead; with w = 800 this happens once the gap passes
            // 640 px.
            if (phase == PvpShootingOpcodes.PHASE_PLAYER_AIM && leading == null && camHold <= 0f
                    && Math.abs(botX - playerX) + 80 > w * 0.9f) {
                tx = playerX - w / 2f;
            }
            // Easing rate per second: 10 after an impact, 6 while following a shot, 8 otherwise.
            float lerp = camHold > 0f ? 10f : (leading != null ? 6f : 8f);
            camXf += (tx - camXf) * Math.min(1f, dt * lerp);
            camYf += (ty - camYf) * Math.min(1f, dt * lerp);
        }
        // Clamping runs every frame, including after a manual pan.
        clampCam(w, h);
        camX = (int) camXf;
        camY = (int) camYf;
    }

    /**
     * Keeps the view inside the map; a map narrower or shorter than the view is centred, e.g. mapW
     * 600 in an 800 px view gives cx = -100.
     */
    private void clampCam(int vw, int vh) {
        float cx = camXf, cy = camYf;
        if (mapW > vw) { if (cx < 0) cx = 0; if (cx > mapW - vw) cx = mapW - vw; }
        else cx = (mapW - vw) / 2f;
        if (mapH > vh) { if (cy < 0) cy = 0; if (cy > mapH - vh) cy = mapH - vh; }
        else cy = (mapH - vh) / 2f;
        camXf = cx; camYf = cy;
    }

    /**
     * Ages both slot pairs, then starts a new puff every second step while a fighter moves; the
     * puff sits 8 px behind the fighter, at -8 when facing 2 and +8 when facing 3.
     */
    private void tickDust() {
        updateDustSlot(pDustX, pDustY, pDustS);
        updateDustSlot(bDustX, bDustY, bDustS);
        // The player counts as moving while a walk is held or when its x changed by more than 0.4
        // px since the last step.
        boolean pMoving = walkHeld || Math.abs(playerX - lastDustPx) > 0.4f;
        if (pMoving) {
            pDustDelay++;
            if (pDustDelay > 1) {
                byte pd = dir;
                int px = (pd == 2) ? -8 : 8;
                if (startDust(pDustX, pDustY, pDustS, pd, (int) playerX + px, (int) playerY)) {
                    pDustDelay = 0;
                }
            }
            lastDustPx = playerX;
        } else {
            pDustDelay = 0;
            lastDustPx = playerX;
        }

        boolean bMoving = Math.abs(botX - lastDustBx) > 0.4f;
        if (bMoving) {
            bDustDelay++;
            if (bDustDelay > 1) {
                // The bot's facing is inferred from its motion: moving right, or not moving left,
                // gives 2.
                int bd = botX >= lastDustBx ? 2 : 3;
                int bx = (bd == 2) ? -8 : 8;
                if (startDust(bDustX, bDustY, bDustS, bd, (int) botX + bx, (int) botY)) {
                    bDustDelay = 0;
                }
            }
            lastDustBx = botX;
        } else {
            bDustDelay = 0;
            lastDustBx = botX;
        }
    }

    private void tickWalk() {
        // The pose index advances every third step; stopping resets it, so each walk starts at the
        // first pose.
        if (walkHeld) {
            pWalkTick++;
            if (pWalkTick > 2) {
                pWalkTick = 0;
                pWalkI++;
            }
            pWalkFrame = walkPose(pWalkI);
        } else {
            pWalkTick = 0;
            pWalkI = 0;
            pWalkFrame = 0;
        }
        if (Math.abs(botX - lastDustBx) > 0.4f) {
            bWalkTick++;
            if (bWalkTick > 2) {
                bWalkTick = 0;
                bWalkI++;
            }
            bWalkFrame = walkPose(bWalkI);
        } else {
            bWalkTick = 0;
            bWalkI = 0;
            bWalkFrame = 0;
        }
    }

    /** Walk frame from the game's frame table (row 1), with a built-in fallback. */
    private static int walkPose(int step) {
        try {
            byte[][] af = DataCenter.gI().actionFrames;
            // Row 1 is used only when present and non-empty; the entry is read unsigned.
            if (af != null && af.length > 1 && af[1] != null && af[1].length > 0) {
                int i = step % af[1].length;
                if (i < 0) i = 0;
                return af[1][i] & 0xFF;
            }
        } catch (Exception ignored) {
        }
        // The step wraps by the table length; with the six-entry fallback, step 7 gives index 1
        // and frame 3.
        int i = step % WALK_FRAMES.length;
        if (i < 0) i = 0;
        return WALK_FRAMES[i];
    }

    /** Starts a dust puff in slot 0 when facing direction 2, else slot 1. */
    private static boolean startDust(int[] dx, int[] dy, int[] ds, int facing, int x, int y) {
        int i = facing == 2 ? 0 : 1;
        // Age 0 restarts the slot, replacing any puff still running there; the call always reports
        // success.
        ds[i] = 0;
        dx[i] = x;
        dy[i] = y;
        return true;
    }

    private static void updateDustSlot(int[] dx, int[] dy, int[] ds) {
        // Each puff is visible for ages 0 to 4, moving 1 px up and 1 px outward per step, left for
        // slot 0 and right for slot 1.
        for (int i = 0; i < 2; i++) {
            if (ds[i] == -1) continue;
            ds[i]++;
            if (ds[i] >= 5) {
                ds[i] = -1;
                continue;
            }
            if (i == 0) {
                dx[i]--;
            } else {
                dx[i]++;
            }
            dy[i]--;
        }
    }

    /**
     * Each step moves a shot 0.32 path points along its polyline; on reaching the last point it
     * becomes an explosion. A 26-point path (last index 25) lands after 79 steps, about 1.3 s.
     */
    private void tickShots() {
        for (int i = shots.size() - 1; i >= 0; i--) {
            ShotFx s = shots.get(i);
            if (s.exploding) {
                s.boomDelay++;
                // Explosion frames advance every 4 steps; at gfxKhoiFrames (at least 7, so at
                // least 28 steps) the shot is removed and pooled.
                if (s.boomDelay > 3) {
                    s.boomDelay = 0;
                    s.boomFrame++;
                }
                if (s.boomFrame >= gfxKhoiFrames()) {
                    shots.remove(i);
                    if (shotPool.size() < 16) shotPool.add(s);
                }
                continue;
            }
            // A delayed shot waits here without moving; leadingShot skips it and it is not drawn.
            if (s.delayFrames > 0) {
                s.delayFrames--;
                continue;
            }
            if (s.xs == null || s.xs.length == 0) {
                shots.remove(i);
                continue;
            }
            s.lokiF++;
            if (s.lokiF > 3) s.lokiF = 0;
            int last = s.xs.length - 1;
            s.fly += 0.32f;
            if (s.fly >= last) {
                s.fly = last;
                s.index = last;
                s.px = s.xs[last];
                s.py = s.ys[last];
                s.exploding = true;
                s.boomT = 0f;
                s.boomFrame = 0;
                s.boomDelay = 0;
                lastImpactX = s.px;
                lastImpactY = s.py;
                // A player shot comes as a gameplay and a bright visual copy; only the gameplay one carves.
                if (!s.bright) applyShotImpact(s);
                // Camera hold on the impact: 0.3 s for a gameplay hit, shorter for the bright
                // copy; max keeps a longer hold already running.
                camHold = Math.max(camHold, s.bright ? (PvpShootingTuning.cameraShake ? 0.22f : 0.12f) : 0.3f);
                continue;
            }
            // Linear interpolation between neighbouring points: fly 3.64 gives li 3, li2 4 and fr
            // 0.64.
            int li = (int) s.fly;
            if (li < 0) li = 0;
            if (li > last) li = last;
            int li2 = li >= last ? last : li + 1;
            float fr = s.fly - li;
            s.index = li;
            s.px = s.xs[li] + (s.xs[li2] - s.xs[li]) * fr;
            s.py = s.ys[li] + (s.ys[li2] - s.ys[li]) * fr;
        }
    }

    private static int gfxKhoiFrames() {
        try {
            // Never fewer than 7 frames, also when the graphics call fails.
            return Math.max(7, PvpShootingGfx.gI().khoiFrames());
        } catch (Exception e) {
            return 7;
        }
    }

    /**
     * Counts the displayed HP toward the real value in about 20 steps: from 1000 down to 600 the
     * step is 400/20 = 20; a change of 5 uses the minimum step 1. Once equal, the change effect
     * stays on for another 30 steps.
     */
    private void tickHp() {
        if (dispPlayerHp != playerHp) {
            int step = Math.max(1, Math.abs(playerHp - playerHpGoc) / 20);
            if (dispPlayerHp < playerHp) dispPlayerHp = Math.min(playerHp, dispPlayerHp + step);
            else dispPlayerHp = Math.max(playerHp, dispPlayerHp - step);
        } else if (playerHpFx) {
            playerHpFxT++;
            if (playerHpFxT > 30) playerHpFx = false;
        }
        // Bot counting needs both values parsed; otherwise the HP text is shown directly.
        if (botHpInt >= 0 && dispBotHpInt >= 0 && dispBotHpInt != botHpInt) {
            int step = Math.max(1, Math.abs(botHpInt - botHpGocInt) / 20);
            if (dispBotHpInt < botHpInt) dispBotHpInt = Math.min(botHpInt, dispBotHpInt + step);
            else dispBotHpInt = Math.max(botHpInt, dispBotHpInt - step);
        } else if (botHpFx) {
            botHpFxT++;
            if (botHpFxT > 30) botHpFx = false;
        }
    }

    /**
     * Starts a count from the value currently shown, so a new hit in mid-count continues from
     * there.
     */
    private void beginPlayerHp(int raw) {
        playerHpGoc = dispPlayerHp;
        playerHp = raw;
        playerHpFx = playerHpGoc != playerHp;
        playerHpFxT = 0;
    }

    /**
     * Text that does not parse sets botHpInt to -1 and leaves the display state alone; the first
     * parsed value seeds the display directly.
     */
    private void beginBotHp(String raw) {
        botHpInt = parseHpInt(raw);
        if (botHpInt >= 0) {
            if (dispBotHpInt < 0) dispBotHpInt = botHpInt;
            botHpGocInt = dispBotHpInt;
            botHpFx = botHpGocInt != botHpInt;
            botHpFxT = 0;
        }
    }

    /** Parses an HP string of up to 9 digits; -1 when it is not a plain number. */
    private static int parseHpInt(String s) {
        // Nine digits always fit an int, so parseInt cannot overflow here; "?" and other text give
        // -1.
        if (s == null || s.length() == 0 || s.length() > 9) return -1;
        try { return Integer.parseInt(s); } catch (Exception e) { return -1; }
    }

    /**
     * Button boxes depend only on screen size and tuning, so they are recomputed before each hit
     * test and paint. Example: 800×480, scale 100, right-handed gives a 52×42 fire button at
     * 742,432 and cancel at 682,398.
     */
    private void layoutHud(int w, int h) {
        // The scale is clamped to 80–140 percent; at 80 the sizes 41×33 are raised to the 44×36
        // minimums.
        int fireSc = Math.max(80, Math.min(140, PvpShootingTuning.fireBtnScale));
        fireBw = Math.max(44, 52 * fireSc / 100);
        fireBh = Math.max(36, 42 * fireSc / 100);
        boolean lefty = PvpShootingTuning.leftHanded;
        if (lefty) {
            fireBx = 6;
            fireBy = h - fireBh - 6;
            moveLBx = w - 72;
        } else {
            fireBx = w - fireBw - 6;
            fireBy = h - fireBh - 6;
            moveLBx = 2;
        }
        moveLBy = h - 36;
        cancelBw = 52;
        cancelBh = 28;
        cancelBx = lefty ? (fireBx + fireBw + 8) : (fireBx - cancelBw - 8);
        cancelBy = fireBy - cancelBh - 6;
    }

    /**
     * Aim and fire are locked while loading or waiting, while any shot is still on screen, and in
     * the shot, bot, ended and loading phases.
     */
    private boolean fireLocked() {
        return waiting || !shots.isEmpty()
                || phase == PvpShootingOpcodes.PHASE_PLAYER_SHOT
                || phase == PvpShootingOpcodes.PHASE_BOT_MOVE
                || phase == PvpShootingOpcodes.PHASE_BOT_SHOT
                || phase == PvpShootingOpcodes.PHASE_ENDED
                || phase == PvpShootingOpcodes.PHASE_LOADING;
    }

    /**
     * Movement needs the player's move or aim phase, no shot on screen, no pending load and no
     * fire already sent this turn.
     */
    private boolean canMoveNow() {
        return (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE || phase == PvpShootingOpcodes.PHASE_PLAYER_AIM)
                && shots.isEmpty() && !waiting && !autoFired;
    }

    private boolean canAimNow() {
        return canMoveNow() && !autoFired;
    }

    /**
     * Works on polled input, while the pointer callbacks can also start and finish aiming between
     * frames. Order matters: Esc and cancel first, then the fire lock, movement, angle buttons,
     * drag aiming, Space charging, and last the throttled AIM update.
     */
    private void handleInput(float dt, LangLa_Keyboard keyboard) {
        if (keyboard == null) {
            try {
                keyboard = GameSrc.gI().keys;
            } catch (Exception ignored) {
            }
        }
        // The screen size is floored at 80 px for the layout.
        int w = Math.max(80, DataCenter.gI().widthScreen);
        int h = Math.max(80, DataCenter.gI().heightScreen);
        layoutHud(w, h);
        input.poll(keyboard);
        int mx = input.mx, my = input.my;
        boolean touching = input.pointerDown;
        boolean onFire = touching && PvpShootingInput.inUi(mx, my, fireBx, fireBy, fireBw, fireBh);
        boolean onMoveL = touching && PvpShootingInput.inUi(mx, my, moveLBx, moveLBy, 35, 34);
        boolean onMoveR = touching && PvpShootingInput.inUi(mx, my, moveLBx + 35, moveLBy, 35, 34);
        // Angle buttons are hit-tested without requiring a press; the touching checks below decide
        // whether they act.
        boolean onAngleUp = PvpShootingInput.inUi(mx, my, w / 2 - 30, h - 46, 33, 33);
        boolean onAngleDown = PvpShootingInput.inUi(mx, my, w / 2 + 30, h - 46, 33, 33);
        boolean onCancel = PvpShootingInput.inUi(mx, my, cancelBx, cancelBy, cancelBw, cancelBh);
        // The cancel box is live only while a drag aim runs.
        cancelHot = dragAim && onCancel;
        pointerWasDown = touching;

        uiFocus = -1;
        // A drag aim keeps the fire focus even when the pointer leaves the button.
        if (onFire || dragAim) uiFocus = 4;
        else if (onMoveL) uiFocus = 1;
        else if (onMoveR) uiFocus = 2;
        else if (touching && onAngleUp) uiFocus = 12;
        else if (touching && onAngleDown) uiFocus = 13;

        // Esc cancels an aim in progress, otherwise leaves the match.
        if (input.esc) {
            if (dragAim || spaceAim || charging) cancelAim(true);
            else sendLeave();
            return;
        }
        // A right click, or the right button held during an aim, cancels it and tells the server.
        if (input.rightJust || (input.rightDown && (dragAim || spaceAim))) {
            cancelAim(true);
        }

        boolean onHudPress = onFire || onMoveL || onMoveR || (touching && (onAngleUp || onAngleDown)) || dragAim || dragForce || dragAngle || cancelHot;
        boolean inAim = dragAim || spaceAim || charging;
        // Walking is held only when moving is allowed and no aim of any kind is running.
        walkHeld = canMoveNow() && !inAim && (input.moveLeft || input.moveRight || onMoveL || onMoveR);

        // Pan with the polled pointer only when the engine did not deliver pointer events this frame.
        if (!enginePtr) {
            panHeld = false;
            boolean panTouch = touching && !onHudPress && !dragAim && !spaceAim;
            // Panning from the polled pointer is allowed only in the player's own move or aim
            // phase and away from the HUD.
            if (panTouch && (phase == PvpShootingOpcodes.PHASE_PLAYER_AIM
                    || phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE)) {
                applyPan(mx, my);
                panHeld = true;
            } else if (!touching) panLastX = Integer.MIN_VALUE;
        }

        // Locked phases drop every aim in progress without sending a cancel.
        if (fireLocked()) {
            charging = false;
            dragAim = false;
            spaceAim = false;
            dragForce = false;
            dragAngle = false;
            walkHeld = false;
            return;
        }

        if (canMoveNow() && !inAim) {
            boolean moved = false;
            int nx = targetPx, ny = targetPy;
            if (input.moveLeft || onMoveL) {
                face((byte) 3);
                // Each frame with a move input shifts the target 4 px, but a move is committed and
                // sent at most every 50 ms and the frames in between are dropped, so walking tops
                // out at 80 px per second.
                nx -= 4;
                moved = true;
            } else if (input.moveRight || onMoveR) {
                face((byte) 2);
                nx += 4;
                moved = true;
            }
            long now = System.currentTimeMillis();
            if (moved && now - lastMoveSend >= 50L) {
                lastMoveSend = now;
                int traveled = Math.abs(nx - targetPx);
                // movedThisTurn feeds the HUD budget and stops at MOVE_MAX.
                movedThisTurn = Math.min(MOVE_MAX, movedThisTurn + traveled);
                targetPx = nx;
                targetPy = ny;
                sendMove((short) nx, (short) ny);
            }
        }

        if (!canAimNow()) return;
        if (input.justDown && onCancel) {
            cancelAim(true);
            return;
        }
        // && binds tighter than ||, so an angle key works without a touch. A touch hold steps
        // every second frame after the first press; a held key steps every frame.
        if (touching && onAngleUp || input.angleUp) {
            delayCount++;
            if (input.justDown || delayCount % 2 == 0 || input.angleUp) aimUp();
        } else if (touching && onAngleDown || input.angleDown) {
            delayCount++;
            if (input.justDown || delayCount % 2 == 0 || input.angleDown) aimDown();
        } else delayCount = 0;

        // A fresh press on the fire button starts a drag aim anchored at the press point.
        if (input.justDown && onFire && !dragAim) {
            beginCharge(mx, my);
            uiFocus = 4;
        }
        // While the engine reports the pointer held, onPointerDrag already updates the aim, so
        // polling updates it only otherwise.
        if (dragAim && touching && !ptrHeld) applyDragAim(mx, my, onCancel);

        // Lifting the pointer fires, or cancels when it is released over the cancel box.
        if (dragAim && input.justUp) {
            releaseAndFire(onCancel);
            return;
        }

        // Holding Space charges the force up to 30; releasing it fires.
        if (!dragAim) {
            if (input.spaceHold) {
                if (!spaceAim) {
                    spaceAim = true;
                    charging = true;
                    force = 0;
                    lastForce = 0;
                    power = 0;
                    powerPct = 0;
                }
                // Force grows 24 per second, so after 0.5 s of holding it is 12.
                force += dt * 24f;
                if (force > PvpShootingTuning.POWER_MAX) force = PvpShootingTuning.POWER_MAX;
                lastForce = Math.max(0, (int) force);
                power = lastForce;
                powerPct = PvpShootingTuning.percentFromLuc(Math.max(1, lastForce));
            } else if (spaceAim && input.spaceJustUp) {
                spaceAim = false;
                charging = false;
                sendFire();
            }
        }
        long nowAim = System.currentTimeMillis();
        // AIM is sent at most every 50 ms, about 20 per second, whenever aiming is allowed.
        if (nowAim - lastAimSend >= 50L) {
            lastAimSend = nowAim;
            sendAim();
        }
    }

    private boolean dragPastDeadzone(int mx, int my) {
        int dd = (mx - dragOx) * (mx - dragOx) + (my - dragOy) * (my - dragOy);
        return dd >= 36;
    }

    /**
     * Starts a drag aim at zero force, with the aim point on the muzzle until the pointer moves.
     */
    private void beginCharge(int sx, int sy) {
        dragAim = true;
        charging = true;
        spaceAim = false;
        autoFired = false;
        dragOx = sx;
        dragOy = sy;
        aimWx = muzzleX();
        aimWy = muzzleY();
        force = 0;
        lastForce = 0;
        power = 0;
        powerPct = 0;
        cancelHot = false;
    }

    /**
     * Maps the pointer to map coordinates, turns the fighter toward it with a 2 px band around the
     * muzzle, and sets force from the drag length and angle from the point's direction.
     */
    private void applyDragAim(int mx, int my, boolean onCancel) {
        cancelHot = onCancel;
        if (onCancel) return;
        int tx = mx + camX;
        int ty = my + camY;
        aimWx = tx;
        aimWy = ty;
        int mxW = muzzleX(), myW = muzzleY();

        if (tx < mxW - 2) {
            if (dir != 3) face((byte) 3);
        } else if (tx > mxW + 2) {
            if (dir != 2) face((byte) 2);
        }

        double pull = Math.hypot(mx - dragOx, my - dragOy);
        // Inside the dead zone the force is 0, so a tap without a drag fires at the minimum force
        // 1 in releaseAndFire.
        if (pull < PvpShootingTuning.DRAG_DEADZONE_PX) {
            lastForce = 0;
            force = 0;
            power = 0;
            powerPct = 0;
            return;
        }

        // Drag length sets the force, the drag point relative to the muzzle sets the angle.
        int mag = (int) Math.round(pull / PvpShootingTuning.DRAG_PX_PER_LUC);
        if (mag < PvpShootingTuning.POWER_MIN) mag = PvpShootingTuning.POWER_MIN;
        if (mag > PvpShootingTuning.POWER_MAX) mag = PvpShootingTuning.POWER_MAX;
        // Screen y grows downward, so the y difference is negated: a point 30 px right of and 30
        // px above the muzzle gives 45°. Facing left, a result below 0 is moved into 0–360 before
        // clampAimAngle.
        double deg = Math.atan2(-(ty - myW), tx - mxW) * 180.0 / Math.PI;
        if (dir != 2 && deg < 0) deg += 360;
        angle = PvpShootingTuning.clampAimAngle(dir, (int) Math.round(deg));
        lastForce = mag;
        force = mag;
        power = mag;
        powerPct = PvpShootingTuning.percentFromLuc(mag);
        stickyForce = true;
    }

    private void releaseAndFire(boolean cancelled) {
        // Does nothing when no aim is active, so a stray pointer-up cannot fire.
        if (!dragAim && !charging && !spaceAim) return;
        dragAim = false;
        charging = false;
        spaceAim = false;
        if (cancelled) {
            cancelAim(false);
            return;
        }
        if (lastForce < 1) {
            lastForce = 1;
            force = 1;
            power = 1;
            powerPct = PvpShootingTuning.percentFromLuc(1);
        }
        sendFire();
    }

    /**
     * Also clears autoFired, which lets the player move and fire again in the same turn.
     */
    private void cancelAim(boolean sendCancel) {
        dragAim = false;
        spaceAim = false;
        charging = false;
        cancelHot = false;
        autoFired = false;
        if (sendCancel) sendCancel();
    }

    /**
     * Turning mirrors the angle about the vertical: 45° facing right becomes 135° facing left,
     * then the result is clamped for the new side.
     */
    private void face(byte d) {
        if (dir == d) return;
        dir = d;
        angle = 180 - angle;
        clampAngle();
    }

    /**
     * The step sign depends on facing so that up always turns the aim toward vertical: facing 2
     * adds ANGLE_STEP, facing 3 subtracts it.
     */
    private void aimUp() {
        int s = PvpShootingTuning.ANGLE_STEP;
        if (dir == 2) angle += s;
        else angle -= s;
        clampAngle();
    }

    private void aimDown() {
        int s = PvpShootingTuning.ANGLE_STEP;
        if (dir == 2) angle -= s;
        else angle += s;
        clampAngle();
    }

    private void clampAngle() {
        angle = PvpShootingTuning.clampAimAngle(dir, angle);
    }

    /**
     * Edges are inclusive, so a box of width w covers w + 1 pixels.
     */
    private static boolean inUi(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private boolean pointerOnFire() {
        try {
            if (!Gdx.input.isTouched() && !Gdx.input.isButtonPressed(Input.Buttons.LEFT)) return false;
            return inUi(LoginPanel.mouseX(), LoginPanel.mouseY(), fireBx, fireBy, fireBw, fireBh);
        } catch (Exception e) {
            return false;
        }
    }

    public void paint(Graphics g) {
        paintInWindow(g, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
    }

    /**
     * Draws background, tiles, fighters, dust, head HP bars, aim line, shots, debris and HUD in
     * that order, later items on top; any exception is replaced by a single error line.
     */
    public void paintInWindow(Graphics g, int vw, int vh) {
        if (!inMatch) return;
        try {
            PvpShootingGfx gfx = PvpShootingGfx.gI();
            gfx.ensure();
            // setWorldBg is applied every frame, so the background follows armyMapId and bgType
            // once init sets them.
            gfx.setWorldBg(armyMapId, bgType);
            if (objects.isEmpty() && !waiting) return;
            int w = Math.max(80, vw);
            int h = Math.max(80, vh);
            layoutHud(w, h);
            gfx.drawWorldBg(g, camX, camY, mapW, mapH, w, h);
            // During loading only the background and a status line are drawn.
            if (waiting || phase == PvpShootingOpcodes.PHASE_LOADING || objects.isEmpty()) {
                mFont.drawString(g, resultText.length() == 0 ? "Dang tai map Army3..." : resultText, w / 2, h / 2, 2, -256);
                return;
            }
            for (int i = 0; i < objects.size(); i++) {
                int[] o = objects.get(i);
                int sx = o[1] - camX;
                int sy = o[2] - camY;
                // Culls tiles outside the view, with 160 px of slack on the left and 80 px above
                // to allow for tile size.
                if (sx > -160 && sx < w + 8 && sy > -80 && sy < h + 8) {
                    gfx.drawTile(g, o[0], sx, sy, o[1], o[2]);
                }
            }
            int ps = (int) playerX - camX;
            int py = (int) playerY - camY;
            int bs = (int) botX - camX;
            int by = (int) botY - camY;
            try {
                // Costume and look ids of 0 or less fall back to fixed defaults; drawing errors
                // are ignored per fighter.
                PvpCostumeDraw.paint(g, playerCostume > 0 ? playerCostume : 1174,
                        playerIdChar > 0 ? playerIdChar : 198, ps, py, dir, pWalkFrame);
            } catch (Exception ignored) {
            }
            try {
                PvpCostumeDraw.paint(g, botCostume > 0 ? botCostume : 530,
                        botIdChar > 0 ? botIdChar : 0, bs, by, 3, bWalkFrame);
            } catch (Exception ignored) {
            }
            paintDust(g, gfx, pDustX, pDustY, pDustS);
            paintDust(g, gfx, bDustX, bDustY, bDustS);
            float ppct = (float) dispPlayerHp / (float) Math.max(1, playerMaxHp);
            gfx.drawHeadHp(g, ps, py, String.valueOf(dispPlayerHp), ppct, playerName.length() == 0 ? "Ban" : playerName, -256, dispPlayerHp - playerHpGoc, playerHpFx);
            String bh = dispBotHpInt >= 0 ? String.valueOf(dispBotHpInt) : (botHp == null ? "0" : botHp);
            float bpct = 1f;
            // Bot bar fraction: from the parsed numbers when possible (botHpInt itself when the
            // max is not a number), otherwise from a float parse of both strings, else a full bar.
            try {
                if (dispBotHpInt >= 0 && botHpInt > 0) {
                    int botMax = parseHpInt(botMaxHp) > 0 ? parseHpInt(botMaxHp) : botHpInt;
                    bpct = (float) dispBotHpInt / (float) Math.max(1, botMax);
                } else if (botHp != null && botMaxHp != null && !botHp.equals("?")
                        && !botMaxHp.equals("?") && !botMaxHp.equals("0")) {
                    bpct = Float.parseFloat(botHp) / Math.max(1f, Float.parseFloat(botMaxHp));
                }
            } catch (Exception ignored) {
            }
            gfx.drawHeadHp(g, bs, by, bh, bpct, botName.length() == 0 ? "Madara" : botName, -65536, dispBotHpInt >= 0 ? dispBotHpInt - botHpGocInt : 0, botHpFx);
            paintGhost(g, gfx);
            // The aim line shows while aiming is allowed or under way and in the move phase, but
            // not in a locked state unless a drag or charge is running.
            boolean showAim = (canAimNow() || dragAim || spaceAim || charging || phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE)
                    && (!fireLocked() || dragAim || charging);
            if (showAim) paintAim(g, gfx);
            for (int i = 0; i < shots.size(); i++) {
                ShotFx s = shots.get(i);
                if (s.exploding) {
                    // The explosion is drawn 12 px above the impact point.
                    gfx.drawKhoi(g, (int) s.px - camX, (int) s.py - 12 - camY, s.boomFrame);
                    continue;
                }
                // Delayed shots stay hidden until their wait ends.
                if (s.delayFrames > 0 || s.xs.length == 0) continue;
                if (s.playerShot) {
                    gfx.drawLoki(g, (int) s.px - camX, (int) s.py - camY, s.lokiF);
                    if (s.bright) gfx.drawPreviewDot(g, (int) s.px - camX, (int) s.py - camY, 0xFFFFFF, 70);
                } else {
                    // Opponent shot: trail of up to 8 past points behind the bullet.
                    int n = Math.min(Math.max(0, s.index), 8);
                    for (int t = s.index - n; t < s.index; t++) {
                        if (t >= 0) gfx.drawDan(g, s.xs[t] - camX, s.ys[t] - camY);
                    }
                    gfx.drawBullet(g, (int) s.px - camX, (int) s.py - camY, false);
                }
            }
            for (int i = 0; i < booms.size(); i++) {
                BoomFx b = booms.get(i);
                int sx = (int) b.x - camX;
                int sy = (int) b.y - camY;
                if (b.kind == 2) gfx.drawSmokePuff(g, sx, sy, b.life);
                else gfx.drawRock(g, sx, sy, b.kind, b.frame);
            }
            paintHud(g, w, h);
        } catch (Exception e) {
            try {
                mFont.drawString(g, "PvP: " + (e.getMessage() == null ? "ve loi" : e.getMessage()), 16, 40, 0, -256);
            } catch (Exception ignored) {}
        }
    }

    private void paintAim(Graphics g, PvpShootingGfx gfx) {
        // Shows at least the stored force; with no aim running and no force yet, it falls back to
        // the power percent converted to force.
        int showLuc = lastForce;
        if (force > showLuc) showLuc = (int) force;
        if (showLuc < 1 && !dragAim && !charging && !spaceAim) {
            showLuc = PvpShootingTuning.lucFromPercent(powerPct < 1 ? PvpShootingTuning.POWER_PERCENT_DEFAULT : powerPct);
        }
        int mx = muzzleX() - camX;
        int my = muzzleY() - camY;
        int tx, ty;
        // During a drag past the dead zone the line ends at the drag point itself.
        if (dragAim && lastForce >= 1) {
            tx = aimWx - camX;
            ty = aimWy - camY;
        } else {
            // Line length grows with the force along the current angle.
            int len = (int) Math.round(Math.max(PvpShootingTuning.MIN_SPEED, Math.max(1, showLuc)) * PvpShootingTuning.SPEED_FACTOR * PvpShootingTuning.FORCE_LINE_STEPS);
            // Never shorter than 12 px, so the line stays visible at minimum force.
            if (len < 12) len = 12;
            double rad = angle * Math.PI / 180.0;
            tx = mx + (int) Math.round(Math.cos(rad) * len);
            // The y term is subtracted because angles count counter-clockwise while screen y
            // points down.
            ty = my - (int) Math.round(Math.sin(rad) * len);
        }
        gfx.drawForceLine(g, mx, my, tx, ty, 3854666);
        gfx.drawZoom(g, tx, ty, true, dragAim || charging);

    }

    private void paintGhost(Graphics g, PvpShootingGfx gfx) {
    }

    private boolean enginePtr;
    private boolean ptrHeld;

    /**
     * Checked in order: fire button, a box around the player, cancel button, else a pan unless a
     * charge runs or the press is on the HUD; the first match wins.
     */
    public void onPointerDown(int mx, int my) {
        enginePtr = true;
        ptrHeld = true;
        panLastX = mx;
        panLastY = my;
        dragForce = false;
        dragAngle = false;
        int scw = Math.max(80, DataCenter.gI().widthScreen);
        int sch = Math.max(80, DataCenter.gI().heightScreen);
        layoutHud(scw, sch);
        if (canAimNow() && PvpShootingInput.inUi(mx, my, fireBx, fireBy, fireBw, fireBh)) {
            beginCharge(mx, my);
            panHeld = false;
            return;
        }
        // A press around the player starts aiming immediately.
        int psx = (int) playerX - camX;
        int psy = (int) playerY - camY;
        // The box spans 40 px either side of the player and from 56 px above to 24 px below its
        // position.
        if (canAimNow() && PvpShootingInput.inUi(mx, my, psx - 40, psy - 56, 80, 80)) {
            beginCharge(mx, my);
            applyDragAim(mx, my, false);
            panHeld = false;
            return;
        }
        if (canAimNow() && PvpShootingInput.inUi(mx, my, cancelBx, cancelBy, cancelBw, cancelBh)) {
            cancelAim(true);
            panHeld = false;
            return;
        }
        panHeld = !charging && !hudAt(mx, my);
    }

    /**
     * A drag aim takes every move; otherwise the camera pans, and over the HUD the pan point is
     * only refreshed so leaving the HUD does not jump the view.
     */
    public void onPointerDrag(int mx, int my) {
        enginePtr = true;
        ptrHeld = true;
        if (dragAim) {
            applyDragAim(mx, my, PvpShootingInput.inUi(mx, my, cancelBx, cancelBy, cancelBw, cancelBh));
            panHeld = false;
            return;
        }
        if (!charging && !hudAt(mx, my)) {
            applyPan(mx, my);
            panHeld = true;
        } else {
            panLastX = mx;
            panLastY = my;
            panHeld = false;
        }
    }

    /**
     * The release point is applied as a last aim update before firing, so a quick flick uses where
     * it ended.
     */
    public void onPointerUp(int mx, int my) {
        enginePtr = true;
        ptrHeld = false;
        boolean cancel = PvpShootingInput.inUi(mx, my, cancelBx, cancelBy, cancelBw, cancelBh);
        if (dragAim || charging || spaceAim) {
            applyDragAim(mx, my, cancel);
            releaseAndFire(cancel);
        }
        dragAngle = false;
        dragForce = false;
        panHeld = false;
        panLastX = Integer.MIN_VALUE;
    }

    private void releaseDragForce() {
        if (force > 1f) {
            lastForce = (int) force;
            power = lastForce;
            stickyForce = true;
        }
        dragForce = false;
        charging = false;
        autoFired = false;
        force = lastForce;
    }

    /**
     * The camera moves opposite to the pointer: dragging 10 px right shifts camXf 10 px left; the
     * first sample after a reset only records the point.
     */
    private void applyPan(int mx, int my) {
        if (panLastX != Integer.MIN_VALUE) {
            int dx = mx - panLastX;
            int dy = my - panLastY;
            if (dx != 0 || dy != 0) {
                camXf -= dx;
                camYf -= dy;
                camFree = true;
                camIdle = 0;
            }
        }
        panLastX = mx;
        panLastY = my;
    }

    /** Whether the screen point lies on a HUD button. */
    private boolean hudAt(int mx, int my) {
        int w = Math.max(80, DataCenter.gI().widthScreen);
        int h = Math.max(80, DataCenter.gI().heightScreen);
        layoutHud(w, h);
        // The two move buttons are tested as one 70 px box.
        return PvpShootingInput.inUi(mx, my, fireBx, fireBy, fireBw, fireBh)
                || PvpShootingInput.inUi(mx, my, moveLBx, moveLBy, 70, 34)
                || PvpShootingInput.inUi(mx, my, w / 2 - 30, h - 46, 33, 33)
                || PvpShootingInput.inUi(mx, my, w / 2 + 30, h - 46, 33, 33)
                || PvpShootingInput.inUi(mx, my, cancelBx, cancelBy, cancelBw, cancelBh);
    }

    private void paintNearPlayerControls(Graphics g, PvpShootingGfx gfx, int mx, int my) {
        int[] aHandle = angleHandleScreen();
        int[] fHandle = forceHandleScreen();
        int[] fUp = forceBtnScreen(true);
        int[] fDn = forceBtnScreen(false);
        gfx.drawZoom(g, aHandle[0], aHandle[1], false, dragAngle);
        gfx.drawZoom(g, fHandle[0], fHandle[1], true, dragForce);
        gfx.drawForceBtn(g, fUp[0], fUp[1], true, uiFocus == 21);
        gfx.drawForceBtn(g, fDn[0], fDn[1], false, uiFocus == 22);
        int shown = (dragForce || charging) ? (int) force : lastForce;
        mFont.drawString(g, shown + "  " + angle + "\u00b0", mx, my - 62, 2, -256);
    }

    private int[] angleHandleScreen() {
        double rad = angle * Math.PI / 180.0;
        int hx = (int) playerX + (int) Math.round(ZOOM_R * Math.cos(rad)) - camX;
        int hy = (int) playerY - 12 - (int) Math.round(ZOOM_R * Math.sin(rad)) - camY;
        return new int[]{hx, hy};
    }

    private int[] forceHandleScreen() {
        if (dragForce) return new int[]{dragSx, dragSy};
        double rad = angle * Math.PI / 180.0;
        int d = 18 + Math.max(6, lastForce);
        int hx = (int) playerX + (int) Math.round(d * Math.cos(rad)) - camX;
        int hy = (int) playerY - 12 - (int) Math.round(d * Math.sin(rad)) - camY;
        return new int[]{hx, hy};
    }

    private int[] forceBtnScreen(boolean plus) {
        int sx = (int) playerX + (dir == 2 ? 48 : -48);
        int sy = (int) playerY + (plus ? -28 : -8);
        return new int[]{sx - camX, sy - camY};
    }

    private boolean hitHandle(int mx, int my, int[] s) {
        return inUi(mx, my, s[0] - 20, s[1] - 20, 40, 40);
    }

    private boolean hitAngleHandle(int mx, int my) {
        return hitHandle(mx, my, angleHandleScreen());
    }

    private boolean hitForceHandle(int mx, int my) {
        return hitHandle(mx, my, forceHandleScreen());
    }

    private boolean hitForceBtn(int mx, int my, boolean plus) {
        return hitHandle(mx, my, forceBtnScreen(plus));
    }

    private void bumpForce(int delta) {
        int cur = lastForce > 1 ? lastForce : (int) force;
        if (cur < 1) cur = 8;
        cur = cur + delta;
        if (cur < PvpShootingTuning.POWER_MIN) cur = PvpShootingTuning.POWER_MIN;
        if (cur > PvpShootingTuning.POWER_MAX) cur = PvpShootingTuning.POWER_MAX;
        lastForce = cur;
        force = cur;
        power = cur;
        stickyForce = true;
        dragForce = false;
        uiFocus = (delta > 0) ? 21 : 22;
    }

    private int dragSx, dragSy;

    private void applyDragForce(int mx, int my) {
        dragSx = mx;
        dragSy = my;
        int ox = (int) playerX + (dir == 3 ? 3 : -3);
        int oy = (int) playerY - 12;
        int tx = mx + camX;
        int ty = my + camY;
        if (tx < ox) {
            if (dir != 3) face((byte) 3);
        } else if (dir != 2) face((byte) 2);
        double pull = Math.hypot(tx - ox, ty - oy);
        int mag = (int) Math.round(pull) - 16;
        if (mag < PvpShootingTuning.POWER_MIN) mag = PvpShootingTuning.POWER_MIN;
        if (mag > PvpShootingTuning.POWER_MAX) mag = PvpShootingTuning.POWER_MAX;
        force = mag;
        power = mag;
        lastForce = mag;
        stickyForce = true;
        charging = false;
    }

    private void applyDragAngle(int mx, int my) {
        double dx = mx + camX - playerX;
        double dy = playerY - 12 - (my + camY);
        double deg = Math.atan2(dy, dx) * 180.0 / Math.PI;
        if (dir == 2) {
            if (deg < PvpShootingTuning.ANGLE_RIGHT_MIN) deg = PvpShootingTuning.ANGLE_RIGHT_MIN;
            if (deg > PvpShootingTuning.ANGLE_RIGHT_MAX) deg = PvpShootingTuning.ANGLE_RIGHT_MAX;
            angle = (int) Math.round(deg);
        } else {
            if (deg < 0) deg += 360;
            if (deg < PvpShootingTuning.ANGLE_LEFT_MIN) deg = PvpShootingTuning.ANGLE_LEFT_MIN;
            if (deg > PvpShootingTuning.ANGLE_LEFT_MAX) deg = PvpShootingTuning.ANGLE_LEFT_MAX;
            angle = (int) Math.round(deg);
        }
        clampAngle();
    }

    private void paintDust(Graphics g, PvpShootingGfx gfx, int[] dx, int[] dy, int[] ds) {
        for (int i = 0; i < 2; i++) {
            // Idle slots, marked -1, are skipped.
            if (ds[i] == -1) continue;
            gfx.drawDust(g, i, ds[i], dx[i] - camX, dy[i] - camY);
        }
    }
    private boolean hitPlatform(float sx, float sy) {
        PvpShootingGfx gfx = PvpShootingGfx.gI();
        for (int i = 0; i < objects.size(); i++) {
            int[] o = objects.get(i);
            int w = gfx.tileW(o[0]), h = gfx.tileH(o[0]);
            if (sx >= o[1] && sx <= o[1] + w && sy >= o[2] && sy <= o[2] + h) {
                return true;
            }
        }
        return false;
    }

    private static int platformIcon(int tileId) {
        return tileId == 53 ? 706 : ((tileId == 6 || tileId == 117) ? 707 : 705);
    }

    private static int platformW(int tileId) {
        return (tileId == 53 || tileId == 6 || tileId == 80) ? 80 : ((tileId == 117) ? 48 : 28);
    }

    private static int platformH(int tileId) {
        return (tileId == 53 || tileId == 80) ? 22 : ((tileId == 117) ? 36 : 14);
    }

    /** Fills in a fixed Army3 platform layout. */
    private void applyDefaultPlatforms() {
        objects.clear();
        int[][] def = new int[][]{
            {53, 218, 355}, {53, 435, 355}, {53, 655, 357},
            {49, 217, 380}, {48, 117, 380}, {48, 137, 380}, {48, 157, 380}, {48, 197, 380}, {48, 177, 380}, {48, 375, 380}, {48, 355, 380}, {48, 395, 380}, {49, 435, 380}, {49, 652, 380}, {49, 874, 380},
            {47, 100, 380}, {47, 318, 380}, {47, 757, 380}, {47, 535, 380},
            {48, 774, 380}, {48, 415, 380}, {48, 572, 380}, {48, 552, 380}, {48, 592, 380}, {48, 612, 380}, {48, 632, 380}, {48, 335, 380}, {48, 794, 380}, {48, 854, 380}, {48, 834, 380}, {48, 814, 380}
        };
        for (int i = 0; i < def.length; i++) objects.add(def[i]);
        if (mapW <= 0) mapW = 1050;
        if (mapH <= 0) mapH = 700;
        mapsPreloaded = true;
    }

    /**
     * HP texts, level and status text are always drawn; the touch HUD and turn stats appear only
     * in the player's own phases, else a phase label.
     */
    private void paintHud(Graphics g, int w, int h) {
        layoutHud(w, h);
        int timeMs = (int) Math.max(0, phaseEndsAt - System.currentTimeMillis());
        mFont.drawString(g, "HP " + dispPlayerHp + "/" + playerMaxHp, 10, 8, 0, -256);
        mFont.drawString(g, (boss ? "Boss " : "Lv.") + level, w / 2, 8, 2, -1);
        String bhShow = dispBotHpInt >= 0 ? String.valueOf(dispBotHpInt) : botHp;
        mFont.drawString(g, "HP " + bhShow, w - 10, 8, 1, -65536);
        PvpShootingGfx gfx = PvpShootingGfx.gI();
        int leftMove = Math.max(0, MOVE_MAX - movedThisTurn);
        // While aiming the live force is shown, even 0; otherwise the stored force, or the percent
        // converted to force when none is stored.
        int powerLuc = (dragAim || charging) ? Math.max(0, lastForce)
                : (lastForce > 0 ? lastForce : PvpShootingTuning.lucFromPercent(powerPct));

        if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE || phase == PvpShootingOpcodes.PHASE_PLAYER_AIM) {
            gfx.drawArmyTouchHud(g, w, h,
                    (charging || dragAim), powerLuc, lastForce,
                    leftMove, MOVE_MAX, angle, uiFocus);
            gfx.drawTurnStatHud(g, w, h, angle, powerLuc, powerPct,
                    leftMove, MOVE_MAX, timeMs,
                    (charging || dragAim));
        } else {
            mFont.drawString(g, phaseLabel(), w / 2, 22, 2, -256);
        }

        if ((dragAim || charging) && !fireLocked()) {
            gfx.drawCancelHint(g, cancelBx, cancelBy, cancelBw, cancelBh, cancelHot);
        }
        mFont.drawString(g, (charging || dragAim) ? "GIU" : "BAN", fireBx + fireBw / 2, fireBy + 8, 2, -1);
        // A result or reject text stays in the centre until cleared; the loading text is left to
        // the loading screen.
        if (resultText.length() > 0 && resultText.indexOf("Dang") < 0) {
            mFont.drawString(g, resultText, w / 2, h / 2, 2, -256);
        }
    }

    private String phaseLabel() {
        // waiting is checked first, so a pending load shows as loading whatever phase is set.
        if (waiting || phase == PvpShootingOpcodes.PHASE_LOADING) return "Dang tai";
        if (phase == PvpShootingOpcodes.PHASE_PLAYER_MOVE || phase == PvpShootingOpcodes.PHASE_PLAYER_AIM) return "Luot cua ban";
        if (phase == PvpShootingOpcodes.PHASE_PLAYER_SHOT) return "Dan dang bay";
        if (phase == PvpShootingOpcodes.PHASE_BOT_MOVE || phase == PvpShootingOpcodes.PHASE_BOT_SHOT) return "Luot doi thu";
        if (phase == PvpShootingOpcodes.PHASE_ENDED) return "Ket thuc";
        return "PvP";
    }
    private void spawnShot(short[] xs, short[] ys, int delay, boolean playerShot) {
        spawnShot(xs, ys, delay, playerShot, false);
    }

    /**
     * Reuses a pooled ShotFx when one exists, so every field must be reset here or a reused shot
     * keeps its previous state.
     */
    private void spawnShot(short[] xs, short[] ys, int delay, boolean playerShot, boolean bright) {
        ShotFx s = shotPool.isEmpty() ? new ShotFx() : shotPool.remove(shotPool.size() - 1);
        s.xs = xs;
        s.ys = ys;
        s.delay = delay;
        // Milliseconds to 60 Hz steps: 500 ms gives 30 steps, and integer division rounds down.
        s.delayFrames = Math.max(0, delay * 60 / 1000);
        s.t = 0f;
        s.fly = 0f;
        s.index = 0;
        s.exploding = false;
        s.boomT = 0f;
        s.boomFrame = 0;
        s.boomDelay = 0;
        s.lokiF = 0;
        s.playerShot = playerShot;
        s.bright = bright;
        s.px = s.xs.length > 0 ? s.xs[0] : 0;
        s.py = s.ys.length > 0 ? s.ys[0] : 0;
        shots.add(s);
    }

    /**
     * Takes the oldest waiting server crater report, or else carves at the shot's end point with
     * the default radius. Graphics and collision mask are both carved, so later debris lands on
     * the new terrain.
     */
    private void applyShotImpact(ShotFx s) {
        int bx = (int) s.px, by = (int) s.py;
        int craterX = bx, craterY = by;
        int craterR = PvpShootingTuning.CRATER_RADIUS;
        if (!pendingCraters.isEmpty()) {
            int[] pend = pendingCraters.remove(0);
            craterX = pend[1];
            craterY = pend[2];
            if (pend[3] > 0) craterR = pend[3];
        }
        // Tagged with the current seq; only the newest 24 craters are kept.
        craters.add(new int[]{seq, craterX, craterY, craterR});
        if (craters.size() > 24) craters.remove(0);
        PvpShootingGfx.gI().carveHole(objects, craterX, craterY, craterR);
        if (collMask != null) {
            PvpShootingBallistic.punch(collMask, mapW, mapH, craterX, craterY, craterR);
        }
        spawnImpactDebris(bx, by);
    }

    /**
     * Twelve rocks, six to each side, plus two smoke puffs; negative vy throws them upward.
     */
    private void spawnImpactDebris(int x, int y) {
        // Debris flying to the left
        addDebris(x, y, rnd(-10, -4), rnd(-20, -15), 0);
        addDebris(x, y, rnd(-5, -2), rnd(-15, -10), 0);
        addDebris(x, y, rnd(-4, -1), rnd(-15, -10), 1);
        addDebris(x, y, rnd(-10, -4), rnd(-20, -15), 0);
        addDebris(x, y, rnd(-5, -2), rnd(-15, -10), 0);
        addDebris(x, y, rnd(-4, -1), rnd(-15, -10), 1);
        // Debris flying to the right
        addDebris(x, y, rnd(4, 10), rnd(-20, -15), 0);
        addDebris(x, y, rnd(2, 5), rnd(-15, -10), 0);
        addDebris(x, y, rnd(1, 4), rnd(-15, -10), 1);
        addDebris(x, y, rnd(4, 10), rnd(-20, -15), 0);
        addDebris(x, y, rnd(2, 5), rnd(-15, -10), 0);
        addDebris(x, y, rnd(1, 4), rnd(-15, -10), 1);
        // Two smoke puffs
        addDebris(x, y + rnd(-2, 2), rnd(-2, 2), rnd(-7, -3), 2);
        addDebris(x + rnd(-4, 4), y, rnd(-3, 3), rnd(-8, -4), 2);
    }

    private void addDebris(int x, int y, int vx, int vy, int kind) {
        BoomFx b = new BoomFx();
        b.x = x;
        b.y = y;
        b.vx = vx;
        b.vy = vy;
        b.kind = kind;
        booms.add(b);
        // When more than 48 pieces exist, the oldest is dropped.
        if (booms.size() > 48) booms.remove(0);
    }

    /**
     * Inclusive of both ends and order-insensitive: rnd(-10, -4) and rnd(-4, -10) both give -10 to
     * -4.
     */
    private static int rnd(int a, int b) {
        if (b < a) {
            int t = a;
            a = b;
            b = t;
        }
        return a + (int) (Math.random() * (b - a + 1));
    }

    /**
     * Confirms the loaded map with the checksum from init, or with the failure marker set by
     * readInit.
     */
    private void sendReady() {
        try {
            Message m = PvpShootingOpcodes.open();
            // Every outgoing message writes its type and then the protocol version.
            m.writeByte(PvpShootingOpcodes.C2S_READY);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            m.writeLong(matchId);
            m.writeInt(seq);
            m.writeUTF(checksum == null ? "" : checksum);
            m.send();
        } catch (Exception ignored) {
        }
    }

    /**
     * Tells the server first, then resets local state and closes the window.
     */
    public void sendLeave() {
        sendC2S(PvpShootingOpcodes.C2S_LEAVE);
        leave();
    }

    private void sendMove(short x, short y) {
        try {
            Message m = PvpShootingOpcodes.open();
            m.writeByte(PvpShootingOpcodes.C2S_MOVE);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            m.writeLong(matchId);
            m.writeInt(seq);
            m.writeShort(x);
            m.writeShort(y);
            m.send();
        } catch (Exception ignored) {
        }
    }

    private void sendAim() {
        try {
            Message m = PvpShootingOpcodes.open();
            m.writeByte(PvpShootingOpcodes.C2S_AIM);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            m.writeLong(matchId);
            m.writeInt(seq);
            m.writeByte(dir);
            m.writeShort(angle);
            m.writeByte(powerPct);
            m.send();
        } catch (Exception ignored) {
        }
    }

    /**
     * Refuses while a fire already went out this turn, while a shot is on screen, or outside the
     * player's move and aim phases; otherwise sends direction, angle, percent and an input
     * counter.
     */
    private void sendFire() {
        if (autoFired || waiting || !shots.isEmpty()
                || phase == PvpShootingOpcodes.PHASE_PLAYER_SHOT
                || phase == PvpShootingOpcodes.PHASE_BOT_MOVE
                || phase == PvpShootingOpcodes.PHASE_BOT_SHOT
                || phase == PvpShootingOpcodes.PHASE_ENDED
                || phase == PvpShootingOpcodes.PHASE_LOADING) return;
        if (phase != PvpShootingOpcodes.PHASE_PLAYER_MOVE && phase != PvpShootingOpcodes.PHASE_PLAYER_AIM) return;
        if (lastForce < 1) {
            lastForce = 1;
            powerPct = PvpShootingTuning.percentFromLuc(1);
        }
        if (powerPct < 1)
            powerPct = PvpShootingTuning.percentFromLuc(Math.max(1, lastForce));
        // autoFired blocks further fires and moves until a new TURN or a cancel clears it.
        autoFired = true;
        charging = false;
        dragAim = false;
        spaceAim = false;
        stickyForce = true;
        // Increases by one with each FIRE sent.
        fireInputSeq++;
        try {
            Message m = PvpShootingOpcodes.open();
            m.writeByte(PvpShootingOpcodes.C2S_FIRE);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            m.writeLong(matchId);
            m.writeInt(seq);
            m.writeByte(dir);
            m.writeShort(angle);
            m.writeByte(powerPct);
            m.writeInt(fireInputSeq);
            m.send();
        } catch (Exception ignored) {
        }
    }

    private void sendCancel() {
        try {
            Message m = PvpShootingOpcodes.open();
            m.writeByte(PvpShootingOpcodes.C2S_CANCEL);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            m.writeLong(matchId);
            m.writeInt(seq);
            m.send();
        } catch (Exception ignored) {
        }
    }

    /**
     * ENTER has no match yet, so it carries only type and version; every other type adds matchId
     * and seq.
     */
    private void sendC2S(byte type) {
        try {
            Message m = PvpShootingOpcodes.open();
            m.writeByte(type);
            m.writeByte(PvpShootingOpcodes.PROTOCOL_VERSION);
            if (type != PvpShootingOpcodes.C2S_ENTER) {
                m.writeLong(matchId);
                m.writeInt(seq);
            }
            m.send();
        } catch (Exception ignored) {
        }
    }

    /**
     * State of one shot on screen; instances are pooled and fully reset by spawnShot.
     */
    private static final class ShotFx {
        short[] xs = new short[0];
        short[] ys = new short[0];
        float t;
        int delay;
        /**
         * Steps left before the shot starts moving.
         */
        int delayFrames;
        /**
         * Path point at or before the current position; the bot's trail is drawn up to it.
         */
        int index;
        boolean exploding;
        float boomT;
        int boomFrame;
        int boomDelay;
        int lokiF;
        float fly;     // position along the path polyline
        boolean playerShot;
        /**
         * Visual copy of a player shot; its impact moves the camera but does not carve terrain.
         */
        boolean bright;
        float px;
        float py;
    }

    /**
     * One debris piece: kinds 0 and 1 fall and can land, kind 2 is a rising smoke puff.
     */
    private static final class BoomFx {
        float x;
        float y;
        float vx;
        float vy;
        int kind;
        int frame;
        int life;
        /**
         * Calls since landing; the piece is removed after 80.
         */
        int landLife;
        boolean landed;
    }
}
