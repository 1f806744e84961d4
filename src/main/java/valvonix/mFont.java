package valvonix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.Vector;

/**
 * A font of the game: a DejaVu Sans size made into a BitmapFont on first use. The statics draw,
 * measure and wrap text; every draw goes through Graphics.drawText (x by align: 0 start, 1 end,
 * 2 centre; y is the vertical centre of the line; a second colour other than 0 is an outline).
 */
public class mFont {
	/**
	 * The characters Writer.writeUTF writes as their index here: printable ASCII, then the
	 * Vietnamese letters in lower and upper case.
	 */
	public static String charTable = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
			+ "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ"
			+ "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";

	// Sizes are Graphics font sizes, twice the pixel height, for the 800x480 logical screen.
	public static mFont smallFont = new mFont(24f, false);
	public static mFont defaultFont = new mFont(26f, false);
	public static mFont normalFont = new mFont(28f, false);
	public static mFont labelFont = new mFont(22f, false);
	public static mFont measureFont = labelFont;
	public static mFont pixelFont = new mFont(24f, false);
	public static mFont outlineFont = new mFont(26f, false);
	public static mFont largeFont = new mFont(36f, false);
	public static mFont boldFont = new mFont(26f, true);
	public static mFont buttonFont = new mFont(28f, true);
	public static mFont titleFont = new mFont(32f, true);

	private static final GlyphLayout layout = new GlyphLayout();

	public BitmapFont font;
	private final float size;
	private final boolean bold;

	public mFont(float size, boolean bold) {
		this.size = size;
		this.bold = bold;
	}

	public BitmapFont getFont() {
		if (font == null) {
			font = bold ? Graphics.getBoldFont(size) : Graphics.getFont(size);
		}
		return font;
	}

	// ==================== Draw ====================

	public static void drawString(BitmapFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		g.drawText(outline, f, s, x, y, align, color, 0f);
	}

	public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		drawString(f.getFont(), g, s, x, y, align, color, outline);
	}

	public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color) {
		drawString(f, g, s, x, y, align, color, 0);
	}

	public static void drawString(Graphics g, String s, int x, int y, int align, int color) {
		drawString(defaultFont, g, s, x, y, align, color, 0);
	}

	public static void drawBorderedString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
		drawString(f, g, s, x, y, align, color, border);
	}

	public static void drawBorder(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) {
		drawString(f, g, s, x, y, align, color, border);
	}

	/**
	 * The value after the outline colour does not change the drawing.
	 */
	public static void drawStringOutline(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline, int extra) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	public static void drawText(Graphics g, String s, int x, int y, int align, int color) {
		drawString(g, s, x, y, align, color);
	}

	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color) {
		drawString(f, g, s, x, y, align, color, 0);
	}

	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	public static void drawText(BitmapFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	/**
	 * The values after the outline colour do not change the drawing.
	 */
	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline, int extra) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline, int extra, int extra2) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	/**
	 * Each '\n' starts a line below the one before.
	 */
	public static void drawTextLines(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	public static void drawOutlined(mFont f, Graphics g, String s, int x, int y, int align, int color, int outline) {
		drawString(f, g, s, x, y, align, color, outline);
	}

	public static void shop(Graphics g, String s, int x, int y, int align, int color) {
		drawString(g, s, x, y, align, color);
	}

	// ==================== Measure and wrap ====================

	/**
	 * Width in pixels of the widest line of s.
	 */
	public static int getWidth(mFont f, String s) {
		int w = 0;
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			layout.setText(f.getFont(), lines[i]);
			w = Math.max(w, (int) Math.ceil(layout.width));
		}
		return w;
	}

	public static int measureText(mFont f, String s) {
		return getWidth(f, s);
	}

	/**
	 * Breaks s into lines no wider than maxWidth: at each '\n', and between words where the next
	 * word would pass maxWidth. A word wider than maxWidth gets a line of its own.
	 */
	public static String[] splitFit(mFont f, String s, int maxWidth) {
		Vector lines = new Vector();
		String[] paragraphs = s.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String[] words = paragraphs[p].split(" ");
			String line = "";
			for (int i = 0; i < words.length; i++) {
				if (words[i].length() == 0) {
					continue;
				}
				String next = line.length() == 0 ? words[i] : line + " " + words[i];
				if (line.length() > 0 && getWidth(f, next) > maxWidth) {
					lines.addElement(line);
					line = words[i];
				} else {
					line = next;
				}
			}
			lines.addElement(line);
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	public static String[] splitLines(mFont f, String s, int maxWidth) {
		return splitFit(f, s, maxWidth);
	}

	public static String[] splitToWidth(mFont f, String s, int maxWidth) {
		return splitFit(f, s, maxWidth);
	}
}
