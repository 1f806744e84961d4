package valvonix;

/**
 * The model of a tab strip: the id its touch area reports, the tab labels and the selected tab.
 */
public class LangLa_TabModel {
    public int id;
    public String[] tabs;
    public int selected;

    public LangLa_TabModel(int id, String[] tabs) {
        this.id = id;
        this.tabs = tabs;
    }
}
