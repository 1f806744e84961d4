package stub;

import valvonix.Cmd;
import valvonix.DataCenter;
import valvonix.Item;
import valvonix.ItemOption;
import valvonix.ItemOptionTemplate;
import valvonix.ItemTemplate;
import valvonix.Message;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * The stand-in server's items (not the game's server): the bag sent on entering the game, what
 * the functions NPCs open show (Cmd.FUNC_DATA), the shop lists and buys, the refine options (-39),
 * refine and transfer (-38) and fusion (-50). It uses the client's item templates and rules.
 */
public class ItemService {
    public static final int BAG_SIZE = 40;
    /** The items of each category of list 39, at the category's place. */
    static final int[][] PACKS = { { 10, 11 }, { 12, 13, 14 }, { 1166, 1166, 1167 } };
    /**
     * What the shops sell, by list code: {template id, buy id, price, old price, count (-1: no
     * limit)}. Each server has its own stock, so buys do not carry over to the next one.
     */
    final int[][][] shops = new int[42][][];
    {
        shops[6] = new int[][] { { 0, 1, 100, 0, -1 }, { 3, 2, 1500, 0, -1 }, { 9, 3, 20000, 0, -1 }, { 10, 4, 50, 0, -1 } };
        shops[7] = new int[][] { { 1, 11, 120, 0, -1 }, { 2, 12, 80, 0, -1 }, { 4, 13, 1800, 0, -1 }, { 5, 14, 900, 0, -1 }, { 6, 15, 1200, 0, -1 } };
        shops[39] = new int[][] { { 10, 21, 90, 0, -1 }, { 12, 22, 3000, 0, -1 }, { 1166, 23, 2500, 0, -1 } };
        shops[40] = new int[][] { { 7, 31, 2100, 3000, 2 }, { 8, 32, 1400, 2000, 1 }, { 1165, 33, 700, 1000, 0 }, { 1167, 34, 900, 1200, 5 } };
        shops[41] = new int[][] { { 1174, 41, 5000, 0, -1 }, { 1168, 42, 3000, 0, -1 }, { 1165, 43, 1500, 0, -1 } };
    }
    private static final Random random = new Random();

    public static void install(GameServer server) {
        final ItemService items = new ItemService();
        server.onEnterGame.addElement((client, msg) -> {
            if (client.player.bag.isEmpty()) {
                giveStarterBag(client.player);
            }
            sendBag(client);
        });
        server.on(Cmd.FUNC_DATA, (client, msg) -> items.sendFuncData(client, msg.readShort()));
        server.on(Cmd.BUY_ITEM, (client, msg) -> items.buy(client, msg.readByte(), msg.readShort(), msg.readShort()));
        server.on(Cmd.BUY, (client, msg) -> items.buy(client, 39, msg.readShort(), msg.readShort()));
        server.on(Cmd.REFINE_OPTIONS, (client, msg) -> {
            msg.readByte();
            Item item = bagItem(client, msg.readShort());
            Vector<ItemOption> options = refinable(item);
            Message answer = new Message(Cmd.REFINE_OPTIONS);
            answer.writeByte(options.size());
            for (ItemOption o : options) {
                answer.writeUTF(o.getText());
            }
            client.send(answer);
        });
        server.on(Cmd.REFINE, (client, msg) -> {
            msg.readByte();
            refine(client, bagItem(client, msg.readShort()), msg.readShort(), msg.readByte());
        });
        server.on(Cmd.FUSION, (client, msg) -> {
            Vector<Item> materials = new Vector<Item>();
            int n = msg.readByte();
            for (int i = 0; i < n; i++) {
                msg.readByte();
                Item item = bagItem(client, msg.readShort());
                if (item != null) {
                    materials.addElement(item);
                }
            }
            fuse(client, materials);
        });
    }

    /** What a function shows: a shop list (6, 7, 39, 40, 41) or the item grid's eight items. */
    void sendFuncData(Client client, int code) throws IOException {
        Message msg = new Message(Cmd.FUNC_DATA);
        msg.writeShort(code);
        if (code == Cmd.FUNC_ITEM_GRID) {
            // Eight picks from the equipment and gems, at random.
            for (int i = 0; i < 8; i++) {
                int id;
                do {
                    id = random.nextInt(DataCenter.gI().ItemTemplate.length);
                } while (template(id) == null || template(id).type > 11 || template(id).type == 10);
                writeItem(msg, newItem(id, -1));
            }
        } else if (code == 6 || code == 7 || code == 39 || code == 40 || code == 41) {
            writeShopList(client, code, msg);
        } else {
            client.sendText("Chức năng chưa mở", true);
            return;
        }
        client.send(msg);
    }

    private void writeShopList(Client client, int code, Message msg) throws IOException {
        int[][] list = shops[code];
        msg.writeShort(list.length);
        long min = -1;
        long max = -1;
        for (int[] entry : list) {
            writeItem(msg, shopItem(entry));
            min = min < 0 ? entry[2] : Math.min(min, entry[2]);
            max = Math.max(max, entry[2]);
        }
        if (code == 39) {
            // A category is checked when the player can pay for it.
            for (int i = 0; i < list.length; i++) {
                msg.writeBoolean(client.player.gold >= list[i][2]);
                msg.writeByte(PACKS[i].length);
                for (int id : PACKS[i]) {
                    writeItem(msg, newItem(id, -1));
                }
            }
        } else if (code == 40) {
            msg.writeLong(min);
            msg.writeLong(max);
        }
    }

    /** Buys amount of the item with that buy id from the list of code (6 is the shop of lists 6 and 7). */
    void buy(Client client, int code, int idBuy, int amount) throws IOException {
        int[] entry = find(code, idBuy);
        if (code == 6 && entry == null) {
            entry = find(7, idBuy);
        }
        Player p = client.player;
        int[] ids = entry == null ? null : code == 39 ? PACKS[indexOf(shops[39], entry)] : new int[] { entry[0] };
        if (entry == null || amount <= 0) {
            client.sendText("Vật phẩm không còn bán", true);
        } else if (entry[4] >= 0 && entry[4] < amount) {
            client.sendText("Vật phẩm đã bán hết", true);
        } else if (p.gold < entry[2] * amount) {
            client.sendText("Không đủ vàng: cần " + entry[2] * amount + ", có " + p.gold, true);
        } else if (freePlaces(p) < ids.length * amount) {
            client.sendText("Hành trang đã đầy", true);
        } else {
            p.gold -= entry[2] * amount;
            if (entry[4] > 0) {
                entry[4] -= amount;
            }
            for (int a = 0; a < amount; a++) {
                for (int id : ids) {
                    put(p, newItem(id, 0));
                }
            }
            sendBag(client);
            client.sendText("Đã mua " + template(entry[0]).name + ", còn " + p.gold + " vàng", false);
        }
    }

    /**
     * Refine or transfer, by what the equipment holds: without the transfer option it is
     * transferred (stone 1165), with it its refine level goes up by one and the chosen option by a
     * tenth (stone 1166 up to level 3, 1167 up to 6, 1168 up to 9).
     */
    static void refine(Client client, Item equip, int stoneIndex, int row) throws IOException {
        Item stone = bagItem(client, stoneIndex);
        int need = requiredStone(equip);
        if (equip == null || stone == null) {
            client.sendText("Không tìm thấy trang bị hoặc đá", true);
        } else if (need <= 0) {
            client.sendText("Trang bị không hợp lệ", true);
        } else if (stone.id != need) {
            client.sendText("Sai loại đá, cần id " + need, true);
        } else {
            Vector<ItemOption> options = options(equip);
            if (need == 1165) {
                options.addElement(new ItemOption(transferOption() + ",0"));
                equip.isLock = true;
            } else {
                for (ItemOption o : options) {
                    if (o.getItemOptionTemplate().type == 5) {
                        o.setValue(o.values[1] + 1);
                    }
                }
                Vector<ItemOption> rows = refinable(equip);
                if (row >= 0 && row < rows.size()) {
                    ItemOption chosen = rows.elementAt(row);
                    for (ItemOption o : options) {
                        if (o.values[0] == chosen.values[0]) {
                            o.setValue(o.values[1] + Math.max(1, o.values[1] / 10));
                        }
                    }
                }
            }
            equip.strOptions = Item.optionsToString(options);
            client.player.bag.setElementAt(null, stone.index);
            Message answer = new Message(Cmd.REFINE);
            writeItem(answer, equip);
            client.send(answer);
        }
    }

    static int requiredStone(Item item) {
        if (item == null || item.getItemTemplate() == null) {
            return 0;
        }
        if (!item.hasDichChuyenOpt()) {
            return item.isEligibleDichChuyenEquip() ? 1165 : 0;
        }
        int n = item.getTinhLuyenLevel() + 1;
        if (!item.isEligibleTinhLuyenEquip() || n <= 0 || n > 9) {
            return 0;
        }
        return n <= 3 ? 1166 : n <= 6 ? 1167 : 1168;
    }

    /**
     * Fusion: the first material is the base. The options of all are merged (same option: values
     * added); each other material whose name is an option's adds that option, and their count is
     * the result's level. The other materials are used up; the result is locked.
     */
    static void fuse(Client client, Vector<Item> materials) throws IOException {
        if (materials.size() < 2) {
            client.sendText("Cần trang bị chính và nguyên liệu", true);
            return;
        }
        Item base = materials.elementAt(0);
        Vector<ItemOption> merged = new Vector<ItemOption>();
        Vector<ItemOption> added = new Vector<ItemOption>();
        for (Item m : materials) {
            if (m != base) {
                ItemOptionTemplate t = optionNamed(m.getItemTemplate().name);
                if (t != null) {
                    added.addElement(new ItemOption(t.id + ",0,0"));
                }
            }
            for (ItemOption o : options(m)) {
                ItemOption same = null;
                for (ItemOption r : merged) {
                    if (r.values[0] == o.values[0]) {
                        same = r;
                    }
                }
                if (same == null) {
                    merged.addElement(o);
                } else {
                    same.setValue(same.values[1] + o.values[1]);
                }
            }
        }
        if (added.isEmpty()) {
            client.sendText("Nguyên liệu không hợp nhất được", true);
            return;
        }
        merged.addAll(added);
        base.strOptions = Item.optionsToString(merged);
        base.level = (byte) added.size();
        base.isLock = true;
        for (Item m : materials) {
            if (m != base) {
                client.player.bag.setElementAt(null, m.index);
            }
        }
        Message answer = new Message(Cmd.FUSION);
        writeItem(answer, base);
        client.send(answer);
    }

    /** Cmd.BAG: gold, the bag's size and per place whether an item is there and the item. */
    public static void sendBag(Client client) throws IOException {
        Message msg = new Message(Cmd.BAG);
        msg.writeInt(client.player.gold);
        msg.writeShort(BAG_SIZE);
        for (int i = 0; i < BAG_SIZE; i++) {
            Item item = (Item) client.player.bag.elementAt(i);
            msg.writeBoolean(item != null);
            if (item != null) {
                writeItem(msg, item);
            }
        }
        client.send(msg);
    }

    /** What Item.read reads. */
    public static void writeItem(Message msg, Item item) throws IOException {
        msg.writeShort(item.id);
        msg.writeByte(item.TYPE_TEMP);
        msg.writeShort(item.index);
        msg.writeByte(item.level);
        msg.writeBoolean(item.isLock);
        msg.writeUTF(item.strOptions);
        msg.writeShort(item.idBuy);
        msg.writeInt(item.money);
        msg.writeInt(item.moneyOld);
        msg.writeShort(item.amountBuy);
    }

    /** A new character's bag: equipment to transfer and to refine, their stones, gems and a base to fuse. */
    static void giveStarterBag(Player p) {
        p.bag.setSize(BAG_SIZE);
        put(p, newItem(3, 12, "0,50;4,3"));
        put(p, newItem(4, 12, "1,30;2,300;7,2"));
        put(p, newItem(1165, 0, ""));
        put(p, newItem(1166, 0, ""));
        put(p, newItem(1167, 0, ""));
        put(p, newItem(12, 0, "0,5"));
        put(p, newItem(13, 0, "1,5"));
        put(p, newItem(0, 0, "0,11"));
        put(p, newItem(10, 0, ""));
    }

    static Item newItem(int id, int level, String options) {
        Item item = newItem(id, level);
        item.strOptions = options;
        return item;
    }

    /** An item with the options its kind starts with: equipment by the level it needs, gems a small stat. */
    static Item newItem(int id, int level) {
        Item item = new Item();
        item.id = (short) id;
        item.level = (byte) Math.max(0, level);
        ItemTemplate t = template(id);
        if (t.type == 0) {
            item.strOptions = "0," + (10 + t.levelNeed);
        } else if (t.type <= 9) {
            item.strOptions = "1," + (5 + t.levelNeed / 2) + ";2," + (50 + t.levelNeed * 5);
        } else if (t.type == 11) {
            item.strOptions = "4,2";
        }
        return item;
    }

    private static Item shopItem(int[] entry) {
        Item item = newItem(entry[0], 0);
        item.idBuy = (short) entry[1];
        item.money = entry[2];
        item.moneyOld = entry[3];
        item.amountBuy = entry[4];
        return item;
    }

    static void put(Player p, Item item) {
        for (int i = 0; i < BAG_SIZE; i++) {
            if (p.bag.elementAt(i) == null) {
                item.TYPE_TEMP = Item.TYPE_BAG;
                item.index = i;
                p.bag.setElementAt(item, i);
                return;
            }
        }
    }

    static int freePlaces(Player p) {
        int n = 0;
        for (int i = 0; i < BAG_SIZE; i++) {
            if (p.bag.elementAt(i) == null) {
                n++;
            }
        }
        return n;
    }

    static Item bagItem(Client client, int index) {
        return index >= 0 && index < client.player.bag.size() ? (Item) client.player.bag.elementAt(index) : null;
    }

    static Vector<ItemOption> options(Item item) {
        Vector<ItemOption> v = new Vector<ItemOption>();
        for (ItemOption o : item.getOptions()) {
            v.addElement(o);
        }
        return v;
    }

    /** The options a refine can raise (template type 2 or less), in the item's order. */
    static Vector<ItemOption> refinable(Item item) {
        Vector<ItemOption> v = new Vector<ItemOption>();
        if (item != null) {
            for (ItemOption o : item.getOptions()) {
                if (o.getItemOptionTemplate().type <= 2) {
                    v.addElement(o);
                }
            }
        }
        return v;
    }

    private static int transferOption() {
        for (ItemOptionTemplate t : DataCenter.gI().ItemOptionTemplate) {
            if (t != null && t.type == 5) {
                return t.id;
            }
        }
        return -1;
    }

    private static ItemOptionTemplate optionNamed(String name) {
        for (ItemOptionTemplate t : DataCenter.gI().ItemOptionTemplate) {
            if (t != null && t.name.trim().equalsIgnoreCase(name.trim())) {
                return t;
            }
        }
        return null;
    }

    private static ItemTemplate template(int id) {
        ItemTemplate[] t = DataCenter.gI().ItemTemplate;
        return id >= 0 && id < t.length ? t[id] : null;
    }

    private int[] find(int code, int idBuy) {
        if (code < 0 || code >= shops.length || shops[code] == null) {
            return null;
        }
        for (int[] entry : shops[code]) {
            if (entry[1] == idBuy) {
                return entry;
            }
        }
        return null;
    }

    private static int indexOf(int[][] list, int[] entry) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == entry) {
                return i;
            }
        }
        return -1;
    }
}
