package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;

/**
 * A character: the player (gI()) or another one. It stands with its feet at cx, cy. Status 0
 * stands, 2 runs, 3 is dead, 5 attacks.
 */
public class Char extends Entity {
    private static Char myChar;

    public int idChar;
    public String name = "";
    public byte idClass;
    public short level;
    public int hp;
    public int hpFull;
    public String infoText;
    /** Set while something else moves the character; its moves are not sent then. */
    public Object movementLock;
    public int bodyFrame;
    /** The costume item worn, 0 for none. */
    public int costumeItemId;
    /** The skill animation playing, null when none. */
    public LangLa_SkillAnimPlayer skillAnim;
    /** The character's alternate form while it has one; its skills play their set 1. */
    public Char altForm;
    /** The bag: each item at its index, null where a place is free. */
    public Item[] arrItemBag = new Item[0];
    public int gold;

    public Char() {
        setSize(PvpCostumeDraw.BODY_W, PvpCostumeDraw.BODY_H);
        dir = 2;
    }

    public Char(int id) {
        this();
        idChar = id;
        idEntity = id;
    }

    /** The player's character. */
    public static Char gI() {
        if (myChar == null) {
            myChar = new Char();
        }
        return myChar;
    }

    /** Makes c the player's character. */
    public static void setMe(Char c) {
        myChar = c;
    }

    /** The char data after the int id: name, class, level, hp, full hp. */
    public void read(Message msg) throws IOException {
        name = msg.readUTF();
        idClass = msg.readByte();
        level = msg.readShort();
        hp = msg.readInt();
        hpFull = msg.readInt();
    }

    public Char getAltForm() {
        return altForm;
    }

    /** A costume that gives a character look of its own keeps its own body frames. */
    public static boolean isHutaoCostume(Char c) {
        ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
        return c.costumeItemId > 0 && templates != null && c.costumeItemId < templates.length
                && templates[c.costumeItemId] != null && templates[c.costumeItemId].idChar > 0;
    }

    /** The player starts a skill: it stops and takes the attack stance. */
    public void prepareSkillUse() {
        status = 5;
    }

    public void endAttack() {
        status = 0;
        bodyFrame = 0;
    }

    public boolean isMe() {
        return this == myChar;
    }

    public int level() {
        return level;
    }

    public int boundLeft() {
        return getLeft();
    }

    public int boundTop() {
        return getTop();
    }

    public int boundRight() {
        return getRight();
    }

    public String buildInfoText() {
        String cls = idClass >= 0 && idClass < Caption.charNames.length ? Caption.charNames[idClass] : "";
        return name + " - " + cls + " - " + Caption.levelPrefix + level;
    }

    @Override
    public String getCaptionText() {
        return name;
    }

    /** The body: the costume's parts (the default look without one), facing dir. */
    @Override
    public void paint(Graphics g) {
        PvpCostumeDraw.paint(g, costumeItemId, 0, cx, cy, dir == 3 ? 3 : 0, bodyFrame);
    }

    /** The items of a container by Item.TYPE_TEMP; the bag is the one the client keeps. */
    public Item[] getItemsByType(byte type) {
        return type == Item.TYPE_BAG ? arrItemBag : new Item[0];
    }
}
