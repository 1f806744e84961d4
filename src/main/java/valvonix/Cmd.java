package valvonix;

/**
 * The command byte of every message, used by the client and the stand-in server alike. The
 * negative ones and 20, 61, 121 are fixed by the messages the game's files write; the others are
 * chosen here by range: network, login and select 1..19, world 30..49, items 62..79.
 */
public class Cmd {
    /** Client: account UTF, password UTF, server name UTF. Server answers CHAR_LIST or MESSAGE. */
    public static final byte LOGIN = 1;
    /** Server: count byte, then per character int id and the char data Char.read reads. */
    public static final byte CHAR_LIST = 2;
    /** Server: a text to show on the current screen, UTF, and a boolean: true for a refusal. */
    public static final byte MESSAGE = 3;
    /** Client: the account UTF whose password is to be reset. Server answers MESSAGE. */
    public static final byte FORGOT_PASSWORD = 4;
    /** Client: the player's position, short x, short y. */
    public static final byte CHAR_XY = 10;
    /** Client: a move along x, byte dx. */
    public static final byte CHAR_X = 11;
    /** Client: a move along y, byte dy. */
    public static final byte CHAR_Y = 12;
    /** The same three while the player's status is 2 or 7. */
    public static final byte CHAR_XY_WHEN_MOVE = 13;
    public static final byte CHAR_X_WHEN_MOVE = 14;
    public static final byte CHAR_Y_WHEN_MOVE = 15;
    /** Server: the selected character entering the game, int id, char data, short x, short y. */
    public static final byte ENTER_GAME = 30;
    /** Server: the map's NPCs, count byte, then per NPC template short, x short, y short, menu count byte, entries UTF. */
    public static final byte NPC_LIST = 31;
    /** Server: the map's mobs, count byte, then per mob id short, template short, x short, y short, hp int, full hp int. */
    public static final byte MOB_LIST = 32;
    /** Server: a skill's hit on a mob, mob id short, damage int, hp left int. */
    public static final byte DAMAGE = 33;
    /** Client: NPC index byte, menu entry byte. Server answers OPEN_FUNC or MESSAGE. */
    public static final byte NPC_MENU = 34;
    /** Server: the function a menu entry names, short, opened by GameSrc.openFunc. */
    public static final byte OPEN_FUNC = 35;
    /** Client (LangLa_SkillAnimPlayer): skill id short, the target char's id int. */
    public static final byte SKILL_CHAR = 20;
    /** Client (LangLa_SkillAnimPlayer): skill id short, the target's id short when there is one. Server answers DAMAGE or MESSAGE. */
    public static final byte SKILL = 61;

    // Items. An item is written as Item.read reads it.
    /**
     * Client (GameSrc.openFunc): a function's code, short. Server: the code, short, then what it
     * shows: a shop list (count short and the items; list 39 then per item a checked boolean, a
     * count byte and its items; list 40 then the lowest and the highest price, long each) or the
     * item grid's eight items.
     */
    public static final byte FUNC_DATA = 62;
    /** Server: the bag, gold int, size short, then per place a boolean and, when true, the item. */
    public static final byte BAG = 63;
    /** Client (LangLa_BuyDialog): shop code byte, buy id short, amount short. Server answers BAG and MESSAGE, or MESSAGE. */
    public static final byte BUY_ITEM = 64;
    /** Client (the shop's tab 2): buy id short, amount short. Answered as BUY_ITEM. */
    public static final byte BUY = 121;
    /** Client: equipment type byte, index short. Server: count byte, the texts (UTF) of the options a refine can raise. */
    public static final byte REFINE_OPTIONS = -39;
    /** Client: equipment type byte, index short, stone index short, option row byte. Server: the refined or transferred item, or MESSAGE. */
    public static final byte REFINE = -38;
    /** Client: count byte, then per material type byte, index short. Server: the fused item, or MESSAGE. */
    public static final byte FUSION = -50;
    /** Functions NPC menu entries name besides the shop (its lists are 6, 7, 39, 40, 41). */
    public static final short FUNC_REFINE = 50;
    public static final short FUNC_TRANSFER = 51;
    public static final short FUNC_FUSION = 52;
    public static final short FUNC_ITEM_GRID = 53;

    /** Client: account, password, repeat (UTF each), VER1 int, VER2 int. Server answers MESSAGE. */
    public static final byte REGISTER = -124;
    /** Client: class slot byte, name UTF. Server answers CHAR_LIST or MESSAGE. */
    public static final byte CREATE_CHAR = -128;
    /** Client: list index byte. Server answers ENTER_GAME or MESSAGE. */
    public static final byte SELECT_CHAR = -127;
}
