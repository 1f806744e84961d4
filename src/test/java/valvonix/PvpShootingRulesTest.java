package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PvpShootingRulesTest {
	private static final int W = 400;
	private static final int H = 200;

	/** A mask with ground from row top down. */
	private static byte[] ground(int top) {
		byte[] bits = new byte[(W * H + 7) / 8];
		for (int y = top; y < H; y++) {
			for (int x = 0; x < W; x++) {
				PvpShootingBallistic.setSolid(bits, W, H, x, y, true);
			}
		}
		return bits;
	}

	@Test
	public void shellFliesAnArcAndStopsOnTheFirstSolidPixel() {
		byte[] bits = ground(150);
		PvpShootingBallistic.Path p = PvpShootingBallistic.ballistic(bits, W, H, 50, 140, 45, 17, -999, -999, 0);
		assertTrue(p.hitTerrain);
		assertFalse(p.hitTarget);
		assertEquals(p.size() - 1, p.hitIndex);
		assertEquals(50, p.xs[0]);
		assertEquals(140, p.ys[0]);
		// the shell rises first, then lands on row 150 far to the right
		assertTrue(p.ys[3] < 140);
		assertEquals(150, p.ys[p.size() - 1]);
		assertTrue(p.xs[p.size() - 1] > 200);
		for (int i = 0; i < p.size() - 1; i++) {
			assertFalse(PvpShootingBallistic.solid(bits, W, H, p.xs[i], p.ys[i]));
		}
		// a muzzle inside the ground is not stopped on the first steps
		PvpShootingBallistic.Path buried = PvpShootingBallistic.ballistic(bits, W, H, 50, 160, 80, 30, -999, -999, 0);
		assertTrue(buried.size() > 4);
		// a target on the way ends the path there
		PvpShootingBallistic.Path aimed = PvpShootingBallistic.ballistic(bits, W, H, 50, 140, 45, 17,
				p.xs[10], p.ys[10], 5);
		assertTrue(aimed.hitTarget);
		assertEquals(11, aimed.size());
		// leaving over the top ends the path with the point outside
		PvpShootingBallistic.Path high = PvpShootingBallistic.ballistic(bits, W, H, 50, 140, 89, 30, -999, -999, 0);
		assertTrue(high.hitTerrain);
		assertTrue(high.ys[high.size() - 1] < 0);
	}

	@Test
	public void punchClearsAnEllipseWithTheCraterRadii() {
		byte[] bits = ground(0);
		PvpShootingBallistic.punch(bits, W, H, 100, 100, 0);
		// radius 0 takes 18 across and 15 up and down, edges included
		assertFalse(PvpShootingBallistic.solid(bits, W, H, 82, 100));
		assertFalse(PvpShootingBallistic.solid(bits, W, H, 118, 100));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, 81, 100));
		assertFalse(PvpShootingBallistic.solid(bits, W, H, 100, 85));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, 100, 84));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, 117, 90));
		// small radii keep a height of 8
		PvpShootingBallistic.punch(bits, W, H, 300, 100, 4);
		assertFalse(PvpShootingBallistic.solid(bits, W, H, 300, 92));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, 305, 100));
		// a crater at the edge clears what is inside and ignores the rest
		PvpShootingBallistic.punch(bits, W, H, 0, 0, 6);
		assertFalse(PvpShootingBallistic.solid(bits, W, H, 0, 0));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, -1, 0));
		assertTrue(PvpShootingBallistic.solid(bits, W, H, 0, H));
		assertTrue(PvpShootingBallistic.solid(new byte[1], W, H, 50, 50));
		assertFalse(PvpShootingBallistic.solid(null, W, H, -5, -5));
	}

	@Test
	public void aimAnglesClampIntoTheFacingsRange() {
		int[] in = {45, 90, 5, 100, 270, -30, 400, 135};
		int[] right = new int[in.length];
		int[] left = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			right[i] = PvpShootingTuning.clampAimAngle((byte) 2, in[i]);
			left[i] = PvpShootingTuning.clampAimAngle((byte) 3, in[i]);
		}
		assertArrayEquals(new int[]{45, 89, 10, 89, 10, 10, 40, 89}, right);
		assertArrayEquals(new int[]{91, 91, 91, 100, 170, 91, 91, 135}, left);
	}

	@Test
	public void powerConvertsBetweenPercentAndLevels() {
		assertEquals(17, PvpShootingTuning.lucFromPercent(55));
		assertEquals(1, PvpShootingTuning.lucFromPercent(1));
		assertEquals(1, PvpShootingTuning.lucFromPercent(-5));
		assertEquals(30, PvpShootingTuning.lucFromPercent(100));
		assertEquals(30, PvpShootingTuning.lucFromPercent(180));
		assertEquals(56, PvpShootingTuning.percentFromLuc(17));
		assertEquals(3, PvpShootingTuning.percentFromLuc(0));
		assertEquals(100, PvpShootingTuning.percentFromLuc(31));
	}
}
