package valvonix;

import java.util.Vector;

/**
 * Reads the item messages of the server (Controller hands them on): the bag, the functions an NPC
 * opens, the shop lists and the item grid, and the answers to refine (-39, -38) and fusion (-50).
 */
public class ItemHandler {
    /** The shop list codes, at the index of the shop tab that shows them. */
    public static final int[] SHOP_CODES = { 6, 7, 39, 40, 41 };
    /** The effect group played over a refine or fusion result (data/world.txt). */
    public static final int RESULT_EFFECT = 3;

    /** Cmd.BAG: int gold, short size, then per place a boolean and, when true, the item. */
    public static void readBag(Message msg) throws Exception {
        Char.gI().gold = msg.readInt();
        Item[] bag = new Item[msg.readShort()];
        for (int i = 0; i < bag.length; i++) {
            if (msg.readBoolean()) {
                bag[i] = new Item();
                bag[i].read(msg);
            }
        }
        Char.gI().arrItemBag = bag;
    }

    /**
     * The function an NPC menu entry names: refine, transfer and fusion open their panel; the
     * others (the shop, the item grid) ask the server for what they show.
     */
    public static void openFunc(int func) {
        GameSrc game = GameSrc.gI();
        switch (func) {
            case Cmd.FUNC_REFINE:
                game.show(new LangLa_RefinePanel(game, LangLa_RefinePanel.MODE_TINH_LUYEN));
                break;
            case Cmd.FUNC_TRANSFER:
                game.show(new LangLa_RefinePanel(game, LangLa_RefinePanel.MODE_DICH_CHUYEN));
                break;
            case Cmd.FUNC_FUSION:
                game.show(new LangLa_FusionPanel(game));
                break;
            default:
                game.openFunc(func);
        }
    }

    /** Cmd.FUNC_DATA: short code, then the eight items of the item grid or a shop list. */
    public static void readFuncData(Message msg) throws Exception {
        int code = msg.readShort();
        if (code == Cmd.FUNC_ITEM_GRID) {
            GameSrc.gI().show(new LangLa_ItemGridDialog(GameSrc.gI(), msg));
        } else {
            readShopList(code, msg);
        }
    }

    /**
     * A shop list: short count and the items. Code 39 adds per item (a category) its checked
     * mark and its items; code 40 the lowest and highest price. The first list opens the shop,
     * the others fill the tab that asked for them.
     */
    private static void readShopList(int code, Message msg) throws Exception {
        GameSrc game = GameSrc.gI();
        Vector items = new Vector();
        int n = msg.readShort();
        for (int i = 0; i < n; i++) {
            Item item = new Item();
            item.read(msg);
            items.addElement(item);
        }
        game.shopItems = items;
        LangLa_ShopPanel shop = (LangLa_ShopPanel) findLayer(LangLa_ShopPanel.class);
        if (shop == null) {
            game.show(new LangLa_ShopPanel(game));
            return;
        }
        Item[][] categoryItems = null;
        boolean[] flags = null;
        if (code == 39) {
            categoryItems = new Item[n][];
            flags = new boolean[n];
            for (int i = 0; i < n; i++) {
                flags[i] = msg.readBoolean();
                categoryItems[i] = new Item[msg.readByte()];
                for (int j = 0; j < categoryItems[i].length; j++) {
                    categoryItems[i][j] = new Item();
                    categoryItems[i][j].read(msg);
                }
            }
        } else if (code == 40) {
            shop.minPrice = msg.readLong();
            shop.maxPrice = msg.readLong();
        }
        for (int tab = 0; tab < SHOP_CODES.length; tab++) {
            if (SHOP_CODES[tab] == code) {
                shop.buildTab(tab, categoryItems, flags);
            }
        }
    }

    /** -39: the options the refine can raise, byte count and their texts. */
    public static void readRefineOptions(Message msg) throws Exception {
        String[] texts = new String[msg.readByte()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = msg.readUTF();
        }
        LangLa_RefinePanel panel = (LangLa_RefinePanel) findLayer(LangLa_RefinePanel.class);
        if (panel != null) {
            panel.optionMenu.setList(new LangLa_ListData(2000, texts), texts.length > 5 ? 5 : texts.length);
        }
    }

    /** -38: the refined or transferred item. It takes the equipment's place as the result; the stone is used up. */
    public static void readRefine(Message msg) throws Exception {
        Item item = new Item();
        item.read(msg);
        LangLa_RefinePanel panel = (LangLa_RefinePanel) findLayer(LangLa_RefinePanel.class);
        if (panel != null) {
            // The option menu lists the result's options, for when it is refined again.
            panel.slotItems[0] = item;
            panel.updateOptionMenu();
            panel.slotItems[0] = null;
            panel.slotItems[1] = item;
            panel.slotItems[2] = null;
            panel.resultReady = true;
            panel.effectAnim = new LangLa_GroupEffect(RESULT_EFFECT, 0, 0);
        }
    }

    /** -50: the fused item. The materials are used up; the result stays in the grid as the base. */
    public static void readFusion(Message msg) throws Exception {
        Item item = new Item();
        item.read(msg);
        LangLa_FusionPanel panel = (LangLa_FusionPanel) findLayer(LangLa_FusionPanel.class);
        if (panel != null) {
            for (int i = 0; i < panel.materials.length; i++) {
                panel.materials[i] = null;
            }
            panel.materials[0] = item;
            panel.baseItems[0] = item;
            panel.resultItem = item;
            panel.resultReady = true;
            panel.effectAnim = new LangLa_GroupEffect(RESULT_EFFECT, 0, 0);
        }
    }

    /** The top-most window of the game screen of that class, or null. */
    public static LangLa_Window findLayer(Class c) {
        Vector layers = GameSrc.gI().layers;
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (c.isInstance(layers.elementAt(i))) {
                return (LangLa_Window) layers.elementAt(i);
            }
        }
        return null;
    }
}
