/*
 * Tests item parsing, the eligibility rules, the stone a refine needs, the fusion preview and the
 * bytes the panels send. screen() starts libGDX and builds a MainScreen that records messages in
 * shown, and panels are driven by calling onTouch directly with an area of a chosen id. Items are
 * made with item(): in their options string, options are split by semicolons and each option's id
 * and values by commas. The byte test and the tab test open a local ServerSocket and point the
 * session at it, so the messages the panels send can be read back in the order they were made.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.tgame.model.Caption;

/**
 * Item and option parsing, the rules that decide what the refine and fusion panels take, the
 * stone a refine needs, the fusion preview's option merge, and the bytes of the item messages.
 */
public class ItemTest {
    private final Vector<String> shown = new Vector<String>();

    private MainScreen screen() {
        GdxTestSupport.start();
        MainScreen screen = new MainScreen() {
            @Override
            public void showMessage(String text, int color) {
                shown.add(text);
            }
        };
        screen.switchToMe();
        return screen;
    }

    /** Bag places 0-3 hold stones 1165-1168; the equipment is at place 4. */
    private static Item[] bagWithStones(Item equip) {
        // Six places; place 5 stays null.
        Item[] bag = new Item[6];
        for (int i = 0; i < 4; i++) {
            bag[i] = item(1165 + i, 0, "");
            // index is the bag place of the item: stone 1165 is at 0 and stone 1168 at 3.
            bag[i].index = i;
        }
        equip.index = 4;
        bag[4] = equip;
        return bag;
    }

    /** The stone that "add stone" takes for the equipment, or the panel's message. */
    private String stoneFor(int mode, Item equip) {
        // A new panel is made for each call; the cases below use mode 0 for refine and mode 1 for
        // transfer.
        LangLa_RefinePanel panel = new LangLa_RefinePanel(screen(), mode);
        Char.gI().arrItemBag = bagWithStones(equip);
        panel.slotItems[0] = equip;
        shown.clear();
        // Area 102 adds the stone to slot 2, or the panel shows a message instead. For example,
        // "7,3" is refine level 3, so stone 1167 is taken from place 2.
        panel.onTouch(new LangLa_TouchArea(102, 0, 0, 0, 0, null, panel), 0, 0);
        return panel.slotItems[2] != null ? "" + panel.slotItems[2].id : shown.firstElement();
    }

    private static Item item(int id, int level, String options) {
        Item item = new Item();
        item.id = (short) id;
        item.level = (byte) level;
        item.strOptions = options;
        return item;
    }

    @Test
    public void readsAnItemAndParsesItsOptions() throws Exception {
        // Fields are written in the order Item.read takes them: id, type, index, level, lock,
        // options, idBuy, price, moneyOld, amountBuy.
        Message out = new Message(Cmd.BAG);
        out.writeShort(4);
        out.writeByte(Item.TYPE_BAG);
        out.writeShort(7);
        out.writeByte(12);
        out.writeBoolean(true);
        out.writeUTF("1,30;2,300;7,2");
        out.writeShort(13);
        out.writeInt(1800);
        out.writeInt(2000);
        out.writeShort(3);
        Item item = new Item();
        // The written bytes are read back as a fresh BAG message.
        item.read(new Message(Cmd.BAG, out.getData()));
        assertEquals(4, item.id);
        assertEquals(7, item.index);
        assertEquals(12, item.level);
        assertTrue(item.isLock);
        assertEquals(13, item.idBuy);
        assertEquals(1800, item.getPrice());
        assertEquals(2000, item.moneyOld);
        assertEquals(3, item.amountBuy);

        ItemOption[] options = item.getOptions();
        assertEquals(3, options.length);
        assertEquals("Phòng thủ +30", options[0].getText());
        assertEquals(1, options[1].getItemOptionTemplate().type);
        assertEquals("Tinh luyện +2", options[2].getText());
        // Option 7 is the transfer option, and its value, 2, is the refine level.
        assertTrue(item.hasDichChuyenOpt());
        assertEquals(2, item.getTinhLuyenLevel());
        // Writing the parsed options back gives the same string.
        assertEquals("1,30;2,300;7,2", Item.optionsToString(new Vector<ItemOption>(Arrays.asList(options))));
        // Options are parsed anew each time, so changing one leaves the item as it was.
        options[0].setValue(99);
        assertEquals(30, item.getOptions()[0].values[1]);
        // A gem's option has no value in its text.
        assertEquals("Ngọc Hỏa", new ItemOption("8,0,0").getText());
        // An empty string gives no options, and null gives null.
        assertEquals(0, item(1, 0, "").getOptions().length);
        assertNull(item(1, 0, null).getOptions());
    }

    @Test
    public void refineTransferAndFusionTakeTheirOwnItems() {
        // Transfer: equipment for level 40-89, +12 or more, without the transfer option.
        assertTrue(item(3, 12, "0,50").isEligibleDichChuyenEquip());
        assertFalse(item(3, 11, "0,50").isEligibleDichChuyenEquip());
        assertFalse(item(0, 12, "0,11").isEligibleDichChuyenEquip());
        assertFalse(item(9, 12, "0,100").isEligibleDichChuyenEquip());
        // Option 7 counts even at value 0, so the item is no longer eligible for transfer.
        assertFalse(item(3, 12, "0,50;7,0").isEligibleDichChuyenEquip());
        // Refine: such equipment with the transfer option, below refine level 9.
        assertTrue(item(4, 0, "1,30;7,8").isEligibleTinhLuyenEquip());
        // Level 9 is the limit; level 8 can still be refined.
        assertFalse(item(4, 0, "1,30;7,9").isEligibleTinhLuyenEquip());
        assertFalse(item(4, 0, "1,30").isEligibleTinhLuyenEquip());
        assertFalse(item(10, 12, "7,1").isEligibleTinhLuyenEquip());
        assertEquals(0, item(4, 0, "1,30").getTinhLuyenLevel());
        // Stones.
        assertTrue(item(1165, 0, "").isStoneDichChuyen());
        assertFalse(item(1165, 0, "").isStoneTinhLuyen());
        assertTrue(item(1166, 0, "").isStoneTinhLuyen());
        assertTrue(item(1168, 0, "").isStoneTinhLuyen());
        assertFalse(item(1174, 0, "").isStoneTinhLuyen());
        // Fusion: equipment and gems.
        assertTrue(item(0, 0, "").isFusionMaterial());
        assertTrue(item(12, 0, "").isFusionMaterial());
        assertFalse(item(10, 0, "").isFusionMaterial());
        // A stone is not fusion material.
        assertFalse(item(1166, 0, "").isFusionMaterial());
    }

    @Test
    public void refineNeedsTheStoneOfTheNextLevel() {
        String invalid = "Trang bị không hợp lệ hoặc đã TL9";
        // The refine level picks the stone: levels 0-2 need 1166, 3-5 need 1167 and 6-8 need 1168.
        // Level 9, or no option 7, is refused.
        assertEquals("1166", stoneFor(0, item(4, 0, "1,30;7,0")));
        assertEquals("1166", stoneFor(0, item(4, 0, "1,30;7,2")));
        assertEquals("1167", stoneFor(0, item(4, 0, "1,30;7,3")));
        assertEquals("1167", stoneFor(0, item(4, 0, "1,30;7,5")));
        assertEquals("1168", stoneFor(0, item(4, 0, "1,30;7,6")));
        assertEquals("1168", stoneFor(0, item(4, 0, "1,30;7,8")));
        assertEquals(invalid, stoneFor(0, item(4, 0, "1,30;7,9")));
        assertEquals(invalid, stoneFor(0, item(4, 0, "1,30")));
        assertEquals(invalid, stoneFor(0, item(9, 0, "0,100;7,1")));
        // Mode 1 takes stone 1165 for a +12 item without option 7.
        assertEquals("1165", stoneFor(1, item(3, 12, "0,50")));
        assertEquals("Trang bị không hợp lệ hoặc đã dịch chuyển", stoneFor(1, item(3, 12, "0,50;7,0")));
        assertEquals("Trang bị không hợp lệ hoặc đã dịch chuyển", stoneFor(1, item(0, 12, "0,11")));
        // A missing stone is told with the id it needs.
        LangLa_RefinePanel panel = new LangLa_RefinePanel(screen(), 0);
        // The bag holds only the equipment, so the stone 1167 that level 4 needs is missing.
        Char.gI().arrItemBag = new Item[] { item(4, 0, "1,30;7,4") };
        panel.slotItems[0] = Char.gI().arrItemBag[0];
        shown.clear();
        panel.onTouch(new LangLa_TouchArea(102, 0, 0, 0, 0, null, panel), 0, 0);
        assertEquals("Thiếu đá đúng loại (id 1167)", shown.firstElement());
    }

    @Test
    public void fusionPreviewMergesOptionsAndCountsTheGems() {
        LangLa_FusionPanel panel = new LangLa_FusionPanel(screen());
        Item base = item(0, 5, "0,11;4,2");
        panel.materials[0] = base;
        panel.materials[3] = item(12, 0, "0,5");
        panel.materials[7] = item(13, 0, "1,5;4,1");
        panel.materials[9] = item(3, 0, "0,50");
        // setBaseItem builds the preview from the materials array, including the empty places
        // between items.
        panel.setBaseItem(base);
        // Same options add up, in the order met; each gem adds its own option after them.
        assertEquals("0,66;4,3;1,5;8,0,0;9,0,0", panel.resultItem.strOptions);
        assertEquals(2, panel.resultItem.level);
        assertTrue(panel.resultItem.isLock);
        // The base keeps its own options and level; only the result changes.
        assertEquals("0,11;4,2", base.strOptions);
        assertEquals(5, base.level);
        // Without a gem the level is 0 and the panel will not send.
        panel.materials[3] = null;
        panel.materials[7] = null;
        panel.setBaseItem(base);
        assertEquals(0, panel.resultItem.level);
        shown.clear();
        // Area 0 with no gem is refused with the fusion hint.
        panel.onTouch(new LangLa_TouchArea(0, 0, 0, 0, 0, null, panel), 0, 0);
        assertEquals(Caption.fusionHint, shown.firstElement());
        // Without a base there is no preview.
        panel.setBaseItem(null);
        assertNull(panel.resultItem);
    }

    private static byte[] next(DataInputStream in, int command) throws Exception {
        // Reads one framed message, checks its command and returns the rest of its payload.
        Message m = Message.readFrom(in);
        assertEquals(command, m.command);
        return m.reader.dis.readAllBytes();
    }

    @Test
    public void itemMessagesKeepTheirBytes() throws Exception {
        MainScreen screen = screen();
        // Port 0 picks a free port; closing the session makes the next send connect to the server
        // entry that carries this address and port.
        try (ServerSocket ss = new ServerSocket(0)) {
            Session.gI().close();
            DataCenter.gI().currentServer = new Server("T|127.0.0.1|" + ss.getLocalPort() + "|x|0");
            LangLa_RefinePanel refine = new LangLa_RefinePanel(screen, 0);
            refine.slotItems[0] = bagWithStones(item(4, 0, "1,30;2,300;7,2"))[4];
            // updateOptionMenu sends the first message read below.
            refine.updateOptionMenu();
            refine.slotItems[2] = bagWithStones(item(4, 0, ""))[1];
            refine.optionMenu.setSelected(1);
            // Area 2001 sends the refine with option 1 of the menu selected.
            refine.onTouch(new LangLa_TouchArea(2001, 0, 0, 0, 0, null, refine), 0, 0);
            LangLa_FusionPanel fusion = new LangLa_FusionPanel(screen);
            Item base = item(0, 0, "0,11");
            base.index = 9;
            Item gem = item(12, 0, "0,5");
            // These index values are the places that the fusion message carries.
            gem.index = 300;
            fusion.materials[0] = gem;
            fusion.materials[1] = base;
            fusion.setBaseItem(base);
            fusion.onTouch(new LangLa_TouchArea(2001, 0, 0, 0, 0, null, fusion), 0, 0);
            Item sale = item(7, 0, "");
            sale.idBuy = 31;
            // Confirms buying item 31 from a buy dialog.
            new LangLa_BuyDialog(screen, sale, (byte) 40).onTouch(new LangLa_TouchArea(1, 0, 0, 0, 0, null, null), 0, 0);
            GameSrc.gI().shopItems = new Vector(Arrays.asList(sale));
            LangLa_ShopPanel shop = new LangLa_ShopPanel(screen);
            shop.tabs.select(2);
            // Tab 2 buys at once, so area 2000 sends a BUY message.
            shop.buildTab(2, new Item[][] { { gem } }, new boolean[] { true });
            shop.onTouch(new LangLa_TouchArea(2000, 0, 0, 0, 0, null, shop), 0, 0);
            // Sends a request for list 39.
            GameSrc.gI().openFunc(39);
            // The connection is accepted only after every send, and the messages are read in the
            // order they were made.
            try (Socket s = ss.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertArrayEquals(new byte[] { 0, 0, 4 }, next(in, -39));
                assertArrayEquals(new byte[] { 0, 0, 4, 0, 1, 1 }, next(in, -38));
                // The materials with the result's id go first.
                assertArrayEquals(new byte[] { 2, 0, 0, 9, 0, 1, 44 }, next(in, -50));
                assertArrayEquals(new byte[] { 40, 0, 31, 0, 1 }, next(in, Cmd.BUY_ITEM));
                assertArrayEquals(new byte[] { 0, 31, 0, 1 }, next(in, Cmd.BUY));
                assertArrayEquals(new byte[] { 0, 39 }, next(in, Cmd.FUNC_DATA));
                Session.gI().close();
            }
        } finally {
            Session.gI().close();
        }
    }

    @Test
    public void shopTabsWaitForTheirListAndAreBuiltOnce() throws Exception {
        MainScreen screen = screen();
        Vector list = new Vector();
        for (int i = 0; i < 10; i++) {
            list.addElement(item(i, 0, ""));
        }
        GameSrc.gI().shopItems = list;
        LangLa_ShopPanel shop = new LangLa_ShopPanel(screen);
        // Ten items make four rows of three; the three rows in view get buy and icon areas.
        int buy = 0;
        for (Object o : shop.createComponents()) {
            int id = ((LangLa_TouchArea) o).id;
            buy += id >= 2000 && id < 3000 ? 1 : 0;
        }
        assertEquals(9, buy);
        try (ServerSocket ss = new ServerSocket(0)) {
            Session.gI().close();
            DataCenter.gI().currentServer = new Server("T|127.0.0.1|" + ss.getLocalPort() + "|x|0");
            // Tab 3 asks for list 40 and, until it comes, only the close button and the tab strip answer.
            shop.tabs.scroller.hitIndex = 3;
            shop.onTouch(new LangLa_TouchArea(1001, 0, 0, 0, 0, shop.tabs.scroller, shop), 0, 0);
            try (Socket s = ss.accept()) {
                assertArrayEquals(new byte[] { 0, 40 }, next(new DataInputStream(s.getInputStream()), Cmd.FUNC_DATA));
                Session.gI().close();
            }
            assertEquals(2, shop.createComponents().size());
            GameSrc.gI().shopItems = new Vector(Arrays.asList(item(7, 0, "")));
            // With null arrays, buildTab builds the tab from shopItems; one item adds three areas,
            // five in all.
            shop.buildTab(3, null, null);
            assertEquals(1, shop.items[3].length);
            assertEquals(5, shop.createComponents().size());
            // A tab is built once: a later list leaves it as it is.
            GameSrc.gI().shopItems = list;
            shop.buildTab(3, null, null);
            assertEquals(1, shop.items[3].length);
        } finally {
            Session.gI().close();
        }
    }
}
