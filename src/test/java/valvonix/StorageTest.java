package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StorageTest {
	@Before
	public void start() {
		GdxTestSupport.start();
		clean();
	}

	@After
	public void clean() {
		Utlis.external("arr_screen").delete();
		Utlis.external(mConfig.FILE).delete();
	}

	@Test
	public void screenSizeRoundTrip() throws Exception {
		assertNull(Binary.readScreenSize());
		Writer w = new Writer();
		w.writeShort(1024);
		w.writeShort(600);
		w.close("arr_screen");
		assertArrayEquals(new short[] { 1024, 600 }, Binary.readScreenSize());
	}

	@Test
	public void windowShrinksByWholeDivisorToFitDisplay() {
		assertArrayEquals(new short[] { 800, 480 }, Binary.scaleWindow(800, 480, 1280, 800));
		assertArrayEquals(new short[] { 600, 360 }, Binary.scaleWindow(1200, 720, 1024, 700));
		assertArrayEquals(new short[] { 400, 240 }, Binary.scaleWindow(1200, 720, 500, 300));
		assertArrayEquals(new short[] { 1200, 720 }, Binary.scaleWindow(1200, 720, 0, 0));
	}

	@Test
	public void configSlotsSurviveARestart() {
		mConfig c = new mConfig();
		assertTrue(c.readBoolean(0));
		assertTrue(c.readBoolean(1));
		assertFalse(c.readBoolean(11));
		c.writeBoolean(1, false);
		c.writeBoolean(11, true);
		c.writeByte(9, 2);
		mConfig again = new mConfig();
		assertTrue(again.readBoolean(0));
		assertFalse(again.readBoolean(1));
		assertTrue(again.readBoolean(11));
		assertEquals(2, again.readByte(9));
	}
}
