package valvonix;

/** Drawing of images by id stretched, tiled or framed over a box. */
public final class Binary2 {
	private Binary2() {
	}

	public static void drawRegionScaled(Graphics g, mImage img, int sx, int sy, int sw, int sh, int trans, int dx,
			int dy, int dw, int dh, int anchor) {
		g.drawRegion(img, sx, sy, sw, sh, trans, dx, dy, dw, dh, anchor);
	}

	/**
	 * Stretches image id over the on-screen box (x, y, w, h), turned by rotation (a Graphics
	 * transform); a quarter turn lays the image's width along the box's height.
	 */
	public static void drawStretched(Graphics g, int id, int rotation, int x, int y, int w, int h) {
		mImage img = LangLa_Images.getImage(id);
		boolean quarter = rotation == 90 || rotation == -90;
		g.drawRegion(img, 0, 0, img.width, img.height, rotation, x, y, quarter ? h : w, quarter ? w : h, 20);
	}

	public static void drawFrame(Graphics g, int id, int trans, int x, int y, int w, int h) {
		drawStretched(g, id, trans, x, y, w, h);
	}

	/**
	 * Covers the box (x, y, w, h) with image id drawn tileW x tileH, row by row from the top
	 * left; tiles at the right and bottom edges are cut to the box.
	 */
	public static void drawTile(Graphics g, int id, int trans, int x, int y, int w, int h, int tileW, int tileH) {
		mImage img = LangLa_Images.getImage(id);
		for (int ty = 0; ty < h; ty += tileH) {
			int th = Math.min(tileH, h - ty);
			for (int tx = 0; tx < w; tx += tileW) {
				int tw = Math.min(tileW, w - tx);
				g.drawRegion(img, 0, 0, img.width * tw / tileW, img.height * th / tileH, trans, x + tx, y + ty, tw, th,
						20);
			}
		}
	}

	/**
	 * Asks for the box's text. On the desktop the keys type into the focused box, so the box gets
	 * the focus.
	 */
	public static void showKeyboard(mTextBox box, String title, String text, int maxLength, int inputType,
			boolean numeric) {
		box.setFocus(true);
	}
}
