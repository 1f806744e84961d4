package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Random;

/** Static helpers: random numbers, time, logging, files, number text and frame transforms. */
public final class Utils {
	/**
	 * Folder (relative to the working directory) of the files the game writes.
	 */
	public static final String DATA_DIR = "data/";
	/**
	 * Utils.replaceAll puts its value where this stands in a Caption template.
	 */
	public static final String PLACEHOLDER = "#";

	private static final Random random = new Random();

	/**
	 * Frame transform bytes are J2ME sprite transforms (0 none, 1 mirror + half turn, 2 mirror,
	 * 3 half turn, 4 mirror + three quarter turns, 5 quarter turn, 6 three quarter turns, 7
	 * mirror + quarter turn); this is their Graphics transform. A mirror with a quarter turn has
	 * no Graphics transform, so 4 and 7 keep only their turn.
	 */
	private static final int[] TRANSFORMS = { 0, -180, -360, 180, -90, 90, -90, 90 };
	/**
	 * The Graphics transform of each J2ME transform followed by a left-right mirror: the mirror
	 * turns 0, 1, 2, 3, 4, 5, 6, 7 into 2, 3, 0, 1, 5, 4, 7, 6.
	 */
	private static final int[] FLIPPED = { -360, 180, 0, -180, 90, -90, 90, -90 };

	private Utils() {
	}

	public static int nextInt(int bound) {
		return random.nextInt(bound);
	}

	/**
	 * A number from min up to but not including max.
	 */
	public static int nextInt(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static boolean nextBoolean() {
		return random.nextBoolean();
	}

	public static long time() {
		return System.currentTimeMillis();
	}

	public static void println(Exception e) {
		e.printStackTrace();
	}

	/**
	 * A file the game writes, in the data folder.
	 */
	public static FileHandle external(String name) {
		return Gdx.files.local(DATA_DIR + name);
	}

	public static FileHandle internal(String name) {
		return Gdx.files.internal(name);
	}

	public static int ceilDiv(int a, int b) {
		return -Math.floorDiv(-a, b);
	}

	public static String formatLong(long value) {
		return numberFormat(value);
	}

	/**
	 * Digits in groups of three split by dots: 1234567 gives "1.234.567".
	 */
	public static String numberFormat(long value) {
		String digits = Long.toString(Math.abs(value));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				sb.append('.');
			}
			sb.append(digits.charAt(i));
		}
		return value < 0 ? "-" + sb : sb.toString();
	}

	public static String replaceAll(String template, String value) {
		return template.replace(PLACEHOLDER, value);
	}

	/**
	 * Whether (px, py) lies in the rectangle from (x1, y1) to (x2, y2), edges included.
	 */
	public static boolean inRange(int x1, int y1, int x2, int y2, int px, int py) {
		return px >= x1 && px <= x2 && py >= y1 && py <= y2;
	}

	/**
	 * Distance between two points, rounded down.
	 */
	public static int getRange(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * A 1 px separator line of the given width at y, under a tab row.
	 */
	public static void drawDecoration(Graphics g, int width, int y) {
		g.setColor(WoodTheme.BORDER_DARK);
		g.fillRect(0, y, width, 1);
		g.setColor(-1);
	}

	public static int transform(byte trans) {
		return TRANSFORMS[trans & 7];
	}

	/**
	 * The transform of the same frame mirrored left to right.
	 */
	public static int flippedTransform(byte trans) {
		return FLIPPED[trans & 7];
	}
}
