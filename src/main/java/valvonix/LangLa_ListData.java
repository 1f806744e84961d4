package valvonix;

/** The rows of a list: the list's action id, its texts and the selected row. */
public class LangLa_ListData {
    public int id;
    public String[] items;
    public int selected;

    public LangLa_ListData(int id, String[] items) {
        this.id = id;
        this.items = items;
    }
}
