package valvonix;

/**
 * The choice shared by a set of radio buttons: the id they report and the index of the chosen one.
 */
public class LangLa_RadioGroup {
    public int id;
    public int selected;
    /** Radio buttons made for the group so far; the next one gets this index. */
    public int count;

    public LangLa_RadioGroup(int id, int selected) {
        this.id = id;
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
