package valvonix;

/**
 * One kind of item option, read from a line of item_options.txt: id;type;name, where '#' in the
 * name stands for the option's value.
 */
public class ItemOptionTemplate {
    public short id;
    /** 0-2 stats a refine can raise, 3 others, 4 gems, 5 the transfer option. */
    public byte type;
    public String name;

    public ItemOptionTemplate(String[] fields) {
        id = Short.parseShort(fields[0]);
        type = Byte.parseByte(fields[1]);
        name = fields[2];
    }
}
