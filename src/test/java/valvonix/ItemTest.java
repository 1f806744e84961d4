package valvonix;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Item and option parsing, and the rules that decide what the refine and fusion panels take. */
public class ItemTest {
    private static Item item(int id, int level, String options) {
        Item item = new Item();
        item.id = (short) id;
        item.level = (byte) level;
        item.strOptions = options;
        return item;
    }

    @Test
    public void readsAnItemAndParsesItsOptions() throws Exception {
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
        item.read(new Message(Cmd.BAG, out.getData()));
        assertEquals("Giáp sắt", item.getItemTemplate().name);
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
        assertTrue(item.hasDichChuyenOpt());
        assertEquals(2, item.getTinhLuyenLevel());
        assertEquals("1,30;2,300;7,2", Item.optionsToString(new Vector<ItemOption>(Arrays.asList(options))));
        // Options are parsed anew each time, so changing one leaves the item as it was.
        options[0].setValue(99);
        assertEquals(30, item.getOptions()[0].values[1]);
        // A gem's option has no value in its text.
        assertEquals("Ngọc Hỏa", new ItemOption("8,0,0").getText());

        Item copy = item.copy();
        assertNotSame(item, copy);
        assertEquals(item, copy);
        copy.index = 8;
        assertNotEquals(item, copy);
        assertEquals(0, item(1, 0, "").getOptions().length);
        assertNull(item(1, 0, null).getOptions());
        assertNull(item(5000, 0, "").getItemTemplate());
    }

    @Test
    public void refineTransferAndFusionTakeTheirOwnItems() {
        // Transfer: equipment for level 40-89, +12 or more, without the transfer option.
        assertTrue(item(3, 12, "0,50").isEligibleDichChuyenEquip());
        assertFalse(item(3, 11, "0,50").isEligibleDichChuyenEquip());
        assertFalse(item(0, 12, "0,11").isEligibleDichChuyenEquip());
        assertFalse(item(9, 12, "0,100").isEligibleDichChuyenEquip());
        assertFalse(item(3, 12, "0,50;7,0").isEligibleDichChuyenEquip());
        // Refine: such equipment with the transfer option, below refine level 9.
        assertTrue(item(4, 0, "1,30;7,8").isEligibleTinhLuyenEquip());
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
        assertFalse(item(1166, 0, "").isFusionMaterial());
    }
}
