package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class mFontTest {
	@BeforeClass
	public static void start() {
		GdxTestSupport.start();
	}

	@Test
	public void wrapsAtWordsWithinTheWidth() {
		mFont f = mFont.smallFont;
		String text = "Đánh gần bằng kiếm. Sát thương cao, máu trung bình.";
		String[] lines = mFont.splitFit(f, text, 110);
		assertTrue(lines.length > 1);
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], mFont.getWidth(f, lines[i]) <= 110);
			if (i + 1 < lines.length) {
				// the next line's first word did not fit on this one
				String next = lines[i] + " " + lines[i + 1].split(" ")[0];
				assertTrue(next, mFont.getWidth(f, next) > 110);
			}
			joined.append(i == 0 ? "" : " ").append(lines[i]);
		}
		assertEquals(text, joined.toString());
	}

	@Test
	public void newlinesBreakAndLongWordsStandAlone() {
		mFont f = mFont.labelFont;
		assertArrayEquals(new String[] { "Cài", "đặt" }, mFont.splitLines(f, "Cài\nđặt", 77));
		assertArrayEquals(new String[] { "a", "", "b" }, mFont.splitFit(f, "a\n\nb", 77));
		String[] lines = mFont.splitToWidth(f, "x Khôngthểngắtđượctừnày y", 40);
		assertArrayEquals(new String[] { "x", "Khôngthểngắtđượctừnày", "y" }, lines);
	}

	@Test
	public void widthIsTheWidestLine() {
		mFont f = mFont.normalFont;
		int a = mFont.getWidth(f, "Hợp nhất");
		assertTrue(a > 0);
		assertEquals(a, mFont.getWidth(f, "Hợp nhất\nab"));
		assertEquals(a, mFont.measureText(f, "ab\nHợp nhất"));
	}
}
