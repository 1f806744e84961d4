package valvonix;

import java.util.Vector;

/**
 * An item: its template id, where it lies (TYPE_TEMP, the container, and index, its place there),
 * its +level, its options in text form and, for an item on sale, its shop data.
 */
public class Item {
    /** The bag, the one container the client keeps (Char.arrItemBag). */
    public static final byte TYPE_BAG = 0;

    public short id;
    public byte TYPE_TEMP;
    public int index;
    public byte level;
    public boolean isLock;
    /** Options as "id,value;id,value". */
    public String strOptions = "";
    // Shop data: the buy id, the price, the price before a sale and how many are left (-1: no limit).
    public short idBuy;
    public int money;
    public int moneyOld;
    public int amountBuy = -1;

    public void read(Message msg) throws Exception {
        id = msg.readShort();
        TYPE_TEMP = msg.readByte();
        index = msg.readShort();
        level = msg.readByte();
        isLock = msg.readBoolean();
        strOptions = msg.readUTF();
        idBuy = msg.readShort();
        money = msg.readInt();
        moneyOld = msg.readInt();
        amountBuy = msg.readShort();
    }

    public Item copy() {
        Item item = new Item();
        item.id = id;
        item.TYPE_TEMP = TYPE_TEMP;
        item.index = index;
        item.level = level;
        item.isLock = isLock;
        item.strOptions = strOptions;
        item.idBuy = idBuy;
        item.money = money;
        item.moneyOld = moneyOld;
        item.amountBuy = amountBuy;
        return item;
    }

    /** The same item: the same kind at the same place. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Item)) {
            return false;
        }
        Item item = (Item) o;
        return item.id == id && item.TYPE_TEMP == TYPE_TEMP && item.index == index;
    }

    @Override
    public int hashCode() {
        return (id * 31 + TYPE_TEMP) * 31 + index;
    }

    public ItemTemplate getItemTemplate() {
        ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
        return id >= 0 && id < templates.length ? templates[id] : null;
    }

    public int getIcon() {
        return getItemTemplate() == null ? 0 : getItemTemplate().icon;
    }

    public int getPrice() {
        return money;
    }

    /** The options parsed anew from strOptions (so changing them leaves the item as it is). */
    public ItemOption[] getOptions() {
        if (strOptions == null) {
            return null;
        }
        if (strOptions.length() == 0) {
            return new ItemOption[0];
        }
        String[] parts = strOptions.split(";");
        ItemOption[] options = new ItemOption[parts.length];
        for (int i = 0; i < parts.length; i++) {
            options[i] = new ItemOption(parts[i]);
        }
        return options;
    }

    public static String optionsToString(Vector<ItemOption> options) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (i > 0) {
                sb.append(';');
            }
            int[] values = options.get(i).values;
            for (int j = 0; j < values.length; j++) {
                if (j > 0) {
                    sb.append(',');
                }
                sb.append(values[j]);
            }
        }
        return sb.toString();
    }

    /** The transfer option (template type 5), whose value is the refine level; null if none. */
    private ItemOption getDichChuyenOpt() {
        ItemOption[] options = getOptions();
        for (int i = 0; options != null && i < options.length; i++) {
            if (options[i].getItemOptionTemplate().type == 5) {
                return options[i];
            }
        }
        return null;
    }

    public boolean hasDichChuyenOpt() {
        return getDichChuyenOpt() != null;
    }

    public int getTinhLuyenLevel() {
        ItemOption option = getDichChuyenOpt();
        return option == null ? 0 : option.values[1];
    }

    public boolean isStoneDichChuyen() {
        return id == 1165;
    }

    public boolean isStoneTinhLuyen() {
        return id >= 1166 && id <= 1168;
    }

    /** Equipment (type 0-9) for level 40 to 89. */
    private boolean isRefinableEquip() {
        ItemTemplate t = getItemTemplate();
        return t != null && t.type <= 9 && t.levelNeed >= 40 && t.levelNeed <= 89;
    }

    /** Such equipment at +12 or more, not transferred yet. */
    public boolean isEligibleDichChuyenEquip() {
        return isRefinableEquip() && level >= 12 && !hasDichChuyenOpt();
    }

    /** Such equipment, transferred, below refine level 9. */
    public boolean isEligibleTinhLuyenEquip() {
        return isRefinableEquip() && hasDichChuyenOpt() && getTinhLuyenLevel() < 9;
    }

    /** Equipment, the base of a fusion, and gems, which add their option to it. */
    public boolean isFusionMaterial() {
        ItemTemplate t = getItemTemplate();
        return t != null && (t.type <= 9 || t.type == 11);
    }
}
