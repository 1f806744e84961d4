package valvonix;

/** The names a new character can pick from, each with its value, and the one picked. */
public class LangLa_NamePicker {
    public String[] names;
    public short[] values;
    public int selected;

    public LangLa_NamePicker(int selected) {
        this.selected = selected;
    }
}
