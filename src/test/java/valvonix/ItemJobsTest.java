/*
 * Drives the shop, refine, transfer, fusion and item grid panels end to end. Before each test a
 * GameServer is started through StubServerSupport, a new player enters the game, and the test
 * waits until the bag arrives. A MainScreen is then swapped in that records messages in shown.
 * Panels are opened from NPC menus and worked only by tapping the areas the top layer creates, and
 * pump waits for the server's replies before each assertion.
 */
package valvonix;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tgame.model.Caption;

import stub.GameServer;
import stub.Player;

/** The shop, refine, transfer, fusion and item grid jobs, opened from NPC menus of the game screen with the stand-in server. */
public class ItemJobsTest {
    private GameServer server;
    private final Vector<String> shown = new Vector<String>();

    @Before
    public void enterGame() throws Exception {
        server = StubServerSupport.start();
        StubServerSupport.enterGame(server, "items", new Player(server.newCharId(), "Thử", (byte) 0));
        // The bag is emptied first, so the wait below ends only when the server's bag message has
        // come in.
        Char.gI().arrItemBag = new Item[0];
        StubServerSupport.pump(() -> Char.gI().arrItemBag.length > 0);
        // The game screen's messages are kept; its confirm questions are shown as they are.
        DataCenter.gI().currentScreen = new MainScreen() {
            @Override
            public void showMessage(String text, int color) {
                shown.add(text);
            }

            @Override
            public void showConfirm(String text, int id, LangLa_ActionHandler handler) {
                // Confirm questions go to GameSrc, so they open as a layer that tap can reach.
                GameSrc.gI().showConfirm(text, id, handler);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        StubServerSupport.stop(server);
    }

    private LangLa_Window top() {
        return GameSrc.gI().topLayer();
    }

    /** Taps the middle of the top layer's touch area with that id, as a player would. */
    private void tap(int id) {
        GameSrc.gI().update();
        for (Object o : top().createComponents()) {
            LangLa_TouchArea a = (LangLa_TouchArea) o;
            if (a.id == id) {
                // Taps the middle of the area: an area from x 10 to x 50 is tapped at x 30.
                tapAt((a.x1 + a.x2) / 2, (a.y1 + a.y2) / 2);
                return;
            }
        }
        fail("no touch area " + id);
    }

    private void tapAt(int x, int y) {
        GameSrc.gI().update();
        GameSrc.gI().pointerDown(x, y);
        GameSrc.gI().pointerUp(x, y);
    }

    /** Taps cell i of a grid area (a tab strip, the bag, the fusion grid). */
    private void tapCell(int id, int i, int perRow, int size) {
        GameSrc.gI().update();
        for (Object o : top().createComponents()) {
            LangLa_TouchArea a = (LangLa_TouchArea) o;
            if (a.id == id) {
                // Cell i is column i % perRow and row i / perRow, with 3 px added to land inside
                // the cell. For example, tapCell(0, 4, 8, 32) taps at x1 + 131, y1 + 3.
                tapAt(a.x1 + 3 + i % perRow * size, a.y1 + 3 + i / perRow * size);
                return;
            }
        }
        fail("no touch area " + id);
    }

    private LangLa_Window openFromNpc(int npc, int entry, Class panel) throws Exception {
        GameSrc.gI().showNpcMenu(npc);
        tap(entry);
        // The panel may only come with the server's reply, so the wait runs until the top layer
        // has the requested class.
        StubServerSupport.pump(() -> panel.isInstance(top()));
        return top();
    }

    /** The next message shown, by the panel or from the server. */
    private String answer() throws InterruptedException {
        StubServerSupport.pump(() -> !shown.isEmpty());
        // Messages are taken oldest first, so each test must read them in the order they were
        // shown.
        return shown.remove(0);
    }

    private Item bagItem(int id) {
        for (Item item : Char.gI().arrItemBag) {
            if (item != null && item.id == id) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void shopShowsEachTabAndTheTooltipOfAnItem() throws Exception {
        LangLa_ShopPanel shop = (LangLa_ShopPanel) openFromNpc(0, 0, LangLa_ShopPanel.class);
        assertEquals("Kiếm gỗ", shop.items[0][0].getItemTemplate().name);
        // Area 3001 shows the tooltip of the second item of tab 0.
        tap(3001);
        assertSame(shop.items[0][1], shop.itemInfo.item);
        // Tab 3 comes from the server, so the wait ends when its items arrive; switching tabs also
        // drops the tooltip.
        tapCell(1001, 3, 5, 58);
        StubServerSupport.pump(() -> shop.items[3] != null);
        assertEquals(3, shop.tabs.model.selected);
        assertNull(shop.itemInfo);
        assertEquals(3000, shop.items[3][0].moneyOld);
        assertEquals(0, shop.items[3][2].amountBuy);
        assertEquals(700, shop.minPrice);
        assertEquals(2100, shop.maxPrice);
        tapCell(1001, 2, 5, 58);
        StubServerSupport.pump(() -> shop.categories != null);
        // Tab 2 holds categories, titled with Caption.categoryPrefix and a number.
        assertEquals(Caption.categoryPrefix + "2", shop.categories[1].title);
        assertEquals(3, shop.categories[1].items.length);
        // Area 999 closes the panel and leaves no layer.
        tap(999);
        assertNull(top());
    }

    @Test
    public void buyingPutsTheItemInTheBagForItsGoldOrIsRefused() throws Exception {
        LangLa_ShopPanel shop = (LangLa_ShopPanel) openFromNpc(0, 0, LangLa_ShopPanel.class);
        tap(2001);
        assertTrue(top() instanceof LangLa_BuyDialog);
        // Area 2001 opens a buy dialog and area 1 in it confirms; the reply message and the new
        // gold follow.
        tap(1);
        assertEquals("Đã mua Kiếm sắt, còn 3500 vàng", answer());
        assertEquals(3500, Char.gI().gold);
        assertNotNull(bagItem(3));
        tap(2002);
        tap(1);
        assertEquals("Không đủ vàng: cần 20000, có 3500", answer());
        // A refused buy leaves the gold as it was.
        assertEquals(3500, Char.gI().gold);
        // Tab 2 buys at once: the category's items reach the bag.
        tapCell(1001, 2, 5, 58);
        StubServerSupport.pump(() -> shop.categories != null);
        // On tab 2, area 2000 buys without a dialog.
        tap(2000);
        assertEquals("Đã mua Bình máu, còn 3410 vàng", answer());
        assertNotNull(bagItem(11));
    }

    @Test
    public void refineAndTransferWithTheirStones() throws Exception {
        LangLa_RefinePanel refine = (LangLa_RefinePanel) openFromNpc(1, 1, LangLa_RefinePanel.class);
        // Tab 1 of area 1000 shows the bag, its cells (area 0) put items into the panel, and tab 0
        // is shown again afterwards.
        tapCell(1000, 1, 2, 58);
        tapCell(0, 0, 8, 32); // the armour, refine level 2
        tapCell(0, 1, 8, 32); // stone 1167, the wrong one
        tapCell(1000, 0, 2, 58);
        StubServerSupport.pump(() -> refine.optionMenu.list.items.length == 2);
        assertEquals("Phòng thủ +30", refine.optionMenu.list.items[0]);
        // Area 100 checks the stone; with the wrong one the panel names the id it needs.
        tap(100);
        assertEquals("Sai loại đá. Cần id 1166", answer());
        tapCell(1000, 1, 2, 58);
        tapCell(0, 0, 8, 32); // stone 1166 replaces it
        tapCell(1000, 0, 2, 58);
        tap(100);
        tap(2001);
        // Area 2001 sends the refine; the wait ends when the result is in, and by then the
        // animation is set.
        StubServerSupport.pump(() -> refine.resultReady);
        assertNotNull(refine.effectAnim);
        assertEquals(3, refine.slotItems[1].getTinhLuyenLevel());
        assertEquals("1,33;2,300;7,3", refine.slotItems[1].strOptions);
        // Area 101 makes the level 3 result the item in slot 0.
        tap(101);
        assertEquals(3, refine.slotItems[0].getTinhLuyenLevel());
        tap(102); // level 4 needs stone 1167, from the bag
        assertEquals(1167, refine.slotItems[2].id);
        // Closing the panel puts the items back in the bag: the armour at place 1 and stone 1167
        // at place 4.
        tap(999);
        assertEquals(4, Char.gI().arrItemBag[1].id);
        assertEquals(1167, Char.gI().arrItemBag[4].id);

        LangLa_RefinePanel transfer = (LangLa_RefinePanel) openFromNpc(1, 2, LangLa_RefinePanel.class);
        tapCell(1000, 1, 2, 58);
        tapCell(0, 0, 8, 32); // the +12 sword
        tapCell(1000, 0, 2, 58);
        tap(100);
        // Area 100 without a stone gives this hint; area 102 then adds one.
        assertEquals("Đặt vào trang bị và Chuyển tinh thạch", answer());
        tap(102);
        tap(100);
        tap(2001);
        StubServerSupport.pump(() -> transfer.resultReady);
        assertTrue(transfer.slotItems[1].hasDichChuyenOpt());
        assertTrue(transfer.slotItems[1].isLock);
        tap(102);
        // The transferred item now has the transfer option, so adding a stone again is refused.
        assertEquals("Trang bị không hợp lệ hoặc đã dịch chuyển", answer());
    }

    @Test
    public void fusionMergesTheMaterialsIntoTheBase() throws Exception {
        LangLa_FusionPanel fusion = (LangLa_FusionPanel) openFromNpc(2, 1, LangLa_FusionPanel.class);
        // Area 1001 is refused while there is no base item.
        tap(1001);
        assertEquals(Caption.fusionNeedBase, answer());
        tapCell(1000, 1, 2, 58);
        tapCell(0, 4, 8, 32); // the wooden sword, the base
        tapCell(1000, 0, 2, 58);
        fusion.update();
        assertEquals(0, fusion.resultItem.level);
        tapCell(1000, 1, 2, 58);
        tapCell(0, 2, 8, 32); // two gems, in a later visit to the bag tab
        tapCell(0, 2, 8, 32);
        tapCell(1000, 0, 2, 58);
        fusion.update();
        assertEquals(0, fusion.baseItems[0].id);
        // The base keeps its id, and the result's level is the number of gems, two.
        assertEquals(2, fusion.resultItem.level);
        // Cell 1 of area 1003 shows the tooltip of gem 12.
        tapCell(1003, 1, 5, 32);
        assertEquals(12, fusion.itemInfo.item.id);
        tap(0);
        tap(2001);
        StubServerSupport.pump(() -> fusion.resultReady);
        assertEquals("0,16;1,5;8,0,0;9,0,0", fusion.resultItem.strOptions);
        // After the fusion the gem is gone from the bag; once the panel is closed, the base is
        // back in the bag with level 2.
        assertNull(bagItem(12));
        tap(999);
        assertEquals(2, bagItem(0).level);
    }

    @Test
    public void itemGridShowsEightItemsAndClosesAllDialogs() throws Exception {
        LangLa_ItemGridDialog grid = (LangLa_ItemGridDialog) openFromNpc(2, 2, LangLa_ItemGridDialog.class);
        // Cell 0 of area 300 shows the first item's tooltip.
        tapCell(300, 0, 1, 30);
        assertNotNull(grid.itemInfo);
        assertEquals(0, grid.itemInfo.item.level);
        // A message that holds fewer items leaves the later slots empty: a tap on one shows nothing.
        LangLa_ItemGridDialog shortGrid = new LangLa_ItemGridDialog(GameSrc.gI(), new Message((byte) 0, new byte[0]));
        GameSrc.gI().show(shortGrid);
        for (Object o : shortGrid.createComponents()) {
            LangLa_TouchArea a = (LangLa_TouchArea) o;
            if (a.id == 300 && a.data.equals(7)) {
                tapAt(a.x1 + 3, a.y1 + 3);
            }
        }
        assertNull(shortGrid.itemInfo);
        shortGrid.close();
        GameSrc.gI().showNpcMenu(0);
        // The bottom layer is moved to the top so area 1000 is looked up on it; its tap leaves no
        // layer at all.
        GameSrc.gI().layers.addElement(GameSrc.gI().layers.remove(0));
        tap(1000);
        assertEquals(0, GameSrc.gI().layers.size());
    }
}
