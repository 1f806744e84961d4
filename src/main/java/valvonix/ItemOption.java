package valvonix;

/**
 * One option of an item, in its text form "id,value[,more]": values[0] is the option template's
 * id and values[1] its value.
 */
public class ItemOption {
    public int[] values;

    public ItemOption(String text) {
        String[] parts = text.split(",");
        values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
    }

    public ItemOptionTemplate getItemOptionTemplate() {
        return DataCenter.gI().ItemOptionTemplate[values[0]];
    }

    public void setValue(int value) {
        values[1] = value;
    }

    /** The template's name with the value where it has '#'. */
    public String getText() {
        return Utils.replaceAll(getItemOptionTemplate().name, "" + values[1]);
    }
}
