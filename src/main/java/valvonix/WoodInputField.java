/*
 * Holds the bounds and hover/focus state of one text field and paints its frame plus a small icon
 * built from filled rectangles. The text itself is left to an mTextBox placed at inputX, inputY
 * with width inputW. setBounds must run before drawing or hit-testing, and draw copies the box's
 * focus into focus on each call.
 */
package valvonix;

public class WoodInputField {
	public int x;
	public int y;
	public int w;
	public int h = 36;
	public String label;
	public String icon;
	public boolean password;
	public boolean hover;
	public boolean focus;
	public int toggleId = 1025;

	public WoodInputField(String label, String icon, boolean password) {
		this.label = label;
		this.icon = icon;
		this.password = password;
	}

	public void setBounds(int x, int y, int w) {
		this.x = x;
		this.y = y;
		this.w = w;
	}

	public int inputX() {
		return x + 36;
	}

	public int inputY() {
		return y + 7;
	}

	/**
	 * Password fields give up 30 more px for the show/hide toggle; w = 200 leaves 122 instead of
	 * 152.
	 */
	public int inputW() {
		return password ? w - 78 : w - 48;
	}

	/**
	 * Both edges are inclusive, so the hit area is w + 1 by h + 1 pixels.
	 */
	public boolean contains(int px, int py) {
		return px >= x && py >= y && px <= x + w && py <= y + h;
	}

	public boolean toggleContains(int px, int py) {
		return password && px >= x + w - 34 && py >= y && px <= x + w && py <= y + h;
	}

	public void draw(Graphics g, mTextBox box) {
		focus = box != null && box.focused;
		WoodChrome.drawInput(g, x, y, w, h, focus || hover);
		if (password) {
			WoodAssets.fill(g, x + 10, y + 14, 12, 12, WoodTheme.TEXT, 100);
			WoodAssets.fill(g, x + 13, y + 8, 6, 8, WoodTheme.TEXT, 100);
			WoodAssets.drawVn(g, isMasked(box) ? "Hiện" : "Ẩn", x + w - 18, y + h / 2, 2,
					WoodTheme.HOVER, WoodTheme.FONT_SMALL);
		} else {
			WoodAssets.fill(g, x + 12, y + 8, 8, 8, WoodTheme.TEXT, 100);
			WoodAssets.fill(g, x + 9, y + 17, 14, 10, WoodTheme.TEXT, 100);
		}
	}

	/**
	 * Any Throwable, including one from a null box, reports masked.
	 */
	private static boolean isMasked(mTextBox box) {
		try {
			return box.isPasswordMasked();
		} catch (Throwable e) {
			return true;
		}
	}
}
