package valvonix;

/** A row of the shop's category tab: its title, the items it holds, and its checked mark. */
public class LangLa_ShopCategory {
    public String title;
    public Item[] items;
    public boolean checked;

    public LangLa_ShopCategory(String title, Item[] items, boolean checked) {
        this.title = title;
        this.items = items;
        this.checked = checked;
    }
}
