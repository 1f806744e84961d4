package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import org.junit.Test;

public class GraphicsTest {
	@Test
	public void colourWithoutAlphaByteIsOpaqueRgb() {
		Color c = Graphics.toColor(0x7A3F18, new Color());
		assertEquals(0x7A / 255f, c.r, 1e-6);
		assertEquals(0x3F / 255f, c.g, 1e-6);
		assertEquals(0x18 / 255f, c.b, 1e-6);
		assertEquals(1f, c.a, 1e-6);
		assertEquals(1f, Graphics.toColor(0, new Color()).a, 1e-6);
	}

	@Test
	public void colourWithAlphaByteIsArgb() {
		Color c = Graphics.toColor(0x50311008, new Color());
		assertEquals(0x50 / 255f, c.a, 1e-6);
		assertEquals(0x31 / 255f, c.r, 1e-6);
		c = Graphics.toColor(-2560, new Color());
		assertEquals(1f, c.a, 1e-6);
		assertEquals(1f, c.r, 1e-6);
		assertEquals(0xF6 / 255f, c.g, 1e-6);
		assertEquals(0f, c.b, 1e-6);
	}

	@Test
	public void anchorsPlaceTheBox() {
		// 40 x 20 box with its anchor point at (100, 50)
		int[][] cases = { { 0, 100, 50 }, { 20, 100, 50 }, { 3, 80, 40 }, { 24, 60, 50 }, { 36, 100, 30 },
				{ 40, 60, 30 }, { 17, 80, 50 }, { 33, 80, 30 } };
		for (int[] c : cases) {
			assertEquals("anchor " + c[0], c[1], Graphics.anchorX(100, 40, c[0]));
			assertEquals("anchor " + c[0], c[2], Graphics.anchorY(50, 20, c[0]));
		}
	}

	@Test
	public void transformsFlipOrTurnTheQuad() {
		// {x, y, rotation, flipX, flipY}; flipY 1 is upright under the y-down camera
		assertArrayEquals(new float[] { 10, 20, 0, 0, 1 }, Graphics.place(0, 10, 20, 40, 20, 20), 1e-6f);
		assertArrayEquals(new float[] { 10, 20, 0, 1, 1 }, Graphics.place(-360, 10, 20, 40, 20, 20), 1e-6f);
		assertArrayEquals(new float[] { 10, 20, 0, 0, 0 }, Graphics.place(-180, 10, 20, 40, 20, 20), 1e-6f);
		assertArrayEquals(new float[] { 10, 20, 0, 1, 0 }, Graphics.place(180, 10, 20, 40, 20, 20), 1e-6f);
		assertArrayEquals(new float[] { 0, 20, 30, 0, 1 }, Graphics.place(30, 20, 30, 40, 20, 3), 1e-6f);
		// a quarter turn makes the on-screen box 20 x 40: top-left anchor at (10, 20) centres it at
		// (20, 40), where the unturned 40 x 20 quad starts at (0, 30)
		assertArrayEquals(new float[] { 0, 30, 90, 0, 1 }, Graphics.place(90, 10, 20, 40, 20, 20), 1e-6f);
		assertArrayEquals(new float[] { 0, 30, -90, 0, 1 }, Graphics.place(-90, 10, 20, 40, 20, 20), 1e-6f);
	}

	@Test
	public void frameTransformBytesAndTheirMirrors() {
		int[] plain = { 0, -180, -360, 180, -90, 90, -90, 90 };
		int[] mirrored = { -360, 180, 0, -180, 90, -90, 90, -90 };
		for (byte b = 0; b < 8; b++) {
			assertEquals("byte " + b, plain[b], Utlis.transform(b));
			assertEquals("byte " + b, mirrored[b], Utlis.flippedTransform(b));
		}
	}
}
