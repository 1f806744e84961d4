/*
 * Byte constants for a sub-protocol: a wrapper code, the sub code, client-to-server and
 * server-to-client message ids, and match phases. open starts an outgoing message tagged with
 * CMD_SUB. Client and server ids reuse the values 1 to 7, so the direction of a message decides
 * its meaning.
 */
package valvonix;

import java.io.IOException;

/**
 * 横版打炮子协议操作码与阶段常量。
 */
public final class PvpShootingOpcodes {
    /**
     * CMD_WRAPPER and CMD_SUB hold different values, and open uses only CMD_SUB.
     */
    public static final byte CMD_WRAPPER = -122;
    /** 横版打炮子协议统一外层子码 */
    public static final byte CMD_SUB = -116;
    /** CMD_WRAPPER 的别名 */
    public static final byte CMD = CMD_WRAPPER;

    /** 协议版本 */
    public static final int PROTOCOL_VERSION = 2;

    // client -> server
    public static final byte C2S_ENTER = 1;
    public static final byte C2S_LEAVE = 2;
    public static final byte C2S_READY = 3;
    public static final byte C2S_MOVE = 4;
    public static final byte C2S_AIM = 5;
    public static final byte C2S_FIRE = 6;
    public static final byte C2S_CANCEL = 7;

    // server -> client
    public static final byte S2C_REJECT = 1;
    public static final byte S2C_MATCH_INIT = 2;
    public static final byte S2C_POS_SNAPSHOT = 3;
    public static final byte S2C_AIM_STATE = 4;
    public static final byte S2C_PLAYER_SHOT = 5;
    public static final byte S2C_BOT_MOVE = 6;
    public static final byte S2C_BOT_SHOT = 7;
    public static final byte S2C_HP = 8;
    public static final byte S2C_TURN = 9;
    public static final byte S2C_RESULT = 10;
    public static final byte S2C_CLEANUP = 11;
    public static final byte S2C_NPC_APPEARANCE = 12;
    public static final byte S2C_CRATER = 13;

    public static final byte PHASE_LOADING = 0;
    public static final byte PHASE_PLAYER_MOVE = 1;
    public static final byte PHASE_PLAYER_SHOT = 2;
    public static final byte PHASE_BOT_MOVE = 3;
    public static final byte PHASE_BOT_SHOT = 4;
    public static final byte PHASE_ENDED = 5;
    /**
     * PHASE_PLAYER_AIM has the value 6, after PHASE_ENDED, so the phase values are not in turn
     * order and range comparisons on them would misplace it.
     */
    public static final byte PHASE_PLAYER_AIM = 6;

    private PvpShootingOpcodes() {
    }

    public static Message open() throws IOException {
        return Message.createSub(CMD_SUB);
    }
}
