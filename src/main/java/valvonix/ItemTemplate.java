package valvonix;

/**
 * What every item of one kind shares, read from a line of item_templates.txt:
 * id;type;levelNeed;icon;idChar;name.
 */
public class ItemTemplate {
    public short id;
    /** 0-9 equipment, 10 refine stones, 11 gems, 12 potions, 13 costumes. */
    public byte type;
    public short levelNeed;
    public short icon;
    /** The character look a costume gives, or 0. */
    public short idChar;
    public String name;

    public ItemTemplate(String[] fields) {
        id = Short.parseShort(fields[0]);
        type = Byte.parseByte(fields[1]);
        levelNeed = Short.parseShort(fields[2]);
        icon = Short.parseShort(fields[3]);
        idChar = Short.parseShort(fields[4]);
        name = fields[5];
    }
}
