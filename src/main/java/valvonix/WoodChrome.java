/*
 * Static painters for a wood-skinned interface: framed panels, slots, inputs, buttons, list rows,
 * labels and borders. The panel, slot, input, button and close painters draw numbered images
 * through Binary and LangLa_Images. Category, server, toast and menu rows paint flat WoodTheme
 * colours through WoodAssets.fill and border2. drawPanel and drawSlot save g's translation, move
 * the origin to the box, draw in box-local coordinates, then set the translation back to the saved
 * values.
 */
package valvonix;

/** Drawing helpers for the wood-themed UI. */
public final class WoodChrome {
	private WoodChrome() {
	}

	public static void drawPanel(Graphics g, int x, int y, int w, int h, String title) {
		int savedX = g.translateX;
		int savedY = g.translateY;
		// The zoom level multiplies only the destination sizes passed to drawRegionScaled;
		// positions such as 20, 5, w and h stay unscaled.
		int scale = DataCenter.gI().zoomLevel;
		// Zeroing the translation first makes x, y absolute: a caller already translated by (50,
		// 20) still gets the panel at x, y.
		g.translate(-g.translateX, -g.translateY);
		g.translate(x, y);
		Binary.drawRegionScaled(g, LangLa_Images.getImage(643), 20, 5, w - 6, h - 6, 0, 3, 3, (w - 6) * scale,
				(h - 6) * scale, 20);
		// Left and right edges come from image 645 and are h - 10 tall; the right copy is turned
		// 180 and placed at x = w with anchor 24.
		Binary.drawRegionScaled(g, LangLa_Images.getImage(645), 0, 0, 5, 5, 0, 0, 5, 5 * scale, (h - 10) * scale, 20);
		Binary.drawRegionScaled(g, LangLa_Images.getImage(645), 0, 0, 5, 5, 180, w, 5, 5 * scale, (h - 10) * scale, 24);
		// Top and bottom edges from image 646 span w - 40 starting at 20, leaving 20 px at each
		// end for the corner images drawn next.
		Binary.drawRegionScaled(g, LangLa_Images.getImage(646), 0, 0, 5, 5, 0, 20, 0, (w - 40) * scale, 5 * scale, 20);
		Binary.drawRegionScaled(g, LangLa_Images.getImage(646), 0, 0, 5, 5, 180, 20, h, (w - 40) * scale, 5 * scale, 36);
		// One corner image is drawn four times with different rotation values, at (0, h - 20), (w
		// - 20, h - 20), (w - 20, 0) and (0, 0).
		LangLa_Images.drawImage(g, 644, -180, 0, h - 20, 20);
		LangLa_Images.drawImage(g, 644, 180, w - 20, h - 20, 20);
		LangLa_Images.drawImage(g, 644, -360, w - 20, 0, 20);
		LangLa_Images.drawImage(g, 644, 0, 0, 0, 20);
		// A null or empty title skips the caption, which is drawn at w / 2 and 15 px down with
		// align 2.
		if (title != null && title.length() > 0) {
			mFont.drawString(mFont.titleFont, g, title, w / 2, 15, 2, -2560, 0);
		}
		g.reset();
		// Adding the negated current translation to the saved one sets the translation to exactly
		// the saved values, whatever the drawing above changed.
		g.translate(-g.translateX + savedX, -g.translateY + savedY);
		WoodAssets.resetDraw(g);
	}

	/**
	 * drawInner, the five-argument drawSlot and drawLabelChip are presets of the seven-argument
	 * drawSlot that differ only in fill, corner and edge image ids.
	 */
	public static void drawInner(Graphics g, int x, int y, int w, int h) {
		drawSlot(g, x, y, w, h, -11, 55, 56);
	}

	public static void drawSlot(Graphics g, int x, int y, int w, int h) {
		drawSlot(g, x, y, w, h, -22, 55, 56);
	}

	public static void drawLabelChip(Graphics g, int x, int y, int w, int h) {
		drawSlot(g, x, y, w, h, -13, 84, 5);
	}

	/**
	 * Unlike drawPanel, this adds x, y to the caller's current translation, so a slot inside a
	 * translated area stays relative to it. Edges are 20 px strips inset 6 from each end and the
	 * fill is inset 3; for w = 100 the top edge spans 88 px and the fill 94 px.
	 */
	public static void drawSlot(Graphics g, int x, int y, int w, int h, int fillId, int cornerId,
			int edgeId) {
		int savedX = g.translateX;
		int savedY = g.translateY;
		g.translate(x, y);
		Binary.drawStretched(g, fillId, 0, 3, 3, w - 6, h - 6);
		Binary.drawStretched(g, edgeId, 0, 6, 0, w - 12, 20);
		Binary.drawStretched(g, edgeId, 180, 6, h - 20, w - 12, 20);
		Binary.drawStretched(g, edgeId, -90, 0, 6, 20, h - 12);
		Binary.drawStretched(g, edgeId, 90, w - 20, 6, 20, h - 12);
		// The four corners use anchors 20, 24, 36 and 40 at (0, 0), (w, 0), (0, h) and (w, h).
		LangLa_Images.drawImage(g, cornerId, 0, 0, 0, 20);
		LangLa_Images.drawImage(g, cornerId, -360, w, 0, 24);
		LangLa_Images.drawImage(g, cornerId, -180, 0, h, 36);
		LangLa_Images.drawImage(g, cornerId, 180, w, h, 40);
		g.translate(-g.translateX + savedX, -g.translateY + savedY);
		WoodAssets.resetDraw(g);
	}

	public static void drawGoldLabel(Graphics g, String text, int cx, int y, int align) {
		mFont.drawBorderedString(mFont.labelFont, g, text, cx, y, align, -2560, -16777216);
	}

	public static void drawWhiteLabel(Graphics g, String text, int cx, int y, int align) {
		mFont.drawBorderedString(mFont.labelFont, g, text, cx, y, align, -1, -16777216);
	}

	/**
	 * The unfocused face starts 1 px lower and is 1 px shorter, clamped so an h of 0 or 1 still
	 * draws a 1 px strip.
	 */
	public static void drawInput(Graphics g, int x, int y, int w, int h, boolean focused) {
		if (focused) {
			Binary.drawStretched(g, 3, 0, x, y, w, h);
		} else {
			Binary.drawStretched(g, 305, 0, x, y + 1, w, Math.max(1, h - 1));
		}
		WoodAssets.resetDraw(g);
	}

	public static void drawPrimaryButton(Graphics g, int x, int y, int w, int h, String text,
			boolean hover) {
		Binary.drawStretched(g, 13, 0, x, y, w, h);
		// The text is centred on the button and lifted 1 px; hover changes only the first of the
		// two colour arguments, the second stays fixed.
		mFont.drawBorderedString(mFont.titleFont, g, text, x + w / 2, y + h / 2 - 1, 2,
				hover ? -2560 : -1, -16742145);
		WoodAssets.resetDraw(g);
	}

	public static void drawWoodButton(Graphics g, int x, int y, int w, int h, String text,
			boolean selected, boolean hover) {
		Binary.drawStretched(g, 15, 0, x, y, w, h);
		// selected and hover are ORed, so either one gives the same text colour.
		mFont.drawBorderedString(mFont.buttonFont, g, text, x + w / 2, y + h / 2, 2,
				selected || hover ? -2560 : -1, -16777216);
		WoodAssets.resetDraw(g);
	}

	public static void drawCategory(Graphics g, int x, int y, int w, int h, String text,
			boolean selected, boolean hover) {
		// Selected wins over hover for the fill; hover does not touch the border or the text
		// colour.
		int fill = selected ? WoodTheme.WOOD_TAB_ON : (hover ? WoodTheme.WOOD_TAB_HOVER : WoodTheme.WOOD_TAB);
		int border = selected ? WoodTheme.GOLD_LIGHT : WoodTheme.GOLD_DARK;
		// The shadow is painted first at (x + 1, y + 2) with alpha 28, so only its strip past the
		// face's right and bottom edges lies outside the face drawn over it.
		WoodAssets.fill(g, x + 1, y + 2, w, h, WoodTheme.SHADOW, 28);
		WoodAssets.fill(g, x, y, w, h, fill, 100);
		border2(g, x, y, w, h, WoodTheme.WOOD_DARK, border);
		int textColor = selected ? WoodTheme.TEXT_DARK : WoodTheme.TEXT;
		WoodAssets.drawVn(g, text, x + w / 2, y + h / 2, 2, textColor, WoodTheme.FONT_SMALL);
	}

	public static void drawServerItem(Graphics g, int x, int y, int w, int h, String name,
			String status, boolean online, boolean hover) {
		int bg = online ? WoodTheme.WOOD_SERVER_ON : WoodTheme.WOOD_SERVER;
		// online takes precedence: an online row keeps GOLD_LIGHT even while hovered.
		int border = online ? WoodTheme.GOLD_LIGHT : (hover ? WoodTheme.HOVER : WoodTheme.GOLD_SERVER);
		WoodAssets.fill(g, x + 1, y + 2, w, h, WoodTheme.SHADOW, 24);
		WoodAssets.fill(g, x, y, w, h, bg, 96);
		border2(g, x, y, w, h, WoodTheme.WOOD_DARK, border);
		WoodAssets.drawVn(g, name, x + 10, y + h / 2, 0, WoodTheme.TEXT_SERVER, WoodTheme.FONT_BODY);
		if (status != null && status.length() > 0) {
			// Upper-casing makes the match ignore case for both the accented and the plain
			// spelling, so "Online" gets STATUS_ONLINE. Any status containing those letters
			// anywhere, such as "Planet", also gets LAST_PLAYED.
			int statusColor = status.toUpperCase().indexOf("LẦN") >= 0
					|| status.toUpperCase().indexOf("LAN") >= 0 ? WoodTheme.LAST_PLAYED
							: WoodTheme.STATUS_ONLINE;
			WoodAssets.drawVn(g, status, x + w - 10, y + h / 2, 1, statusColor, WoodTheme.FONT_SMALL);
		}
	}

	public static void drawClose(Graphics g, int x, int y, int w, int h, boolean hover) {
		LangLa_Images.drawImage(g, 6, 0, x + w / 2, y + h / 2, 3);
		WoodAssets.resetDraw(g);
	}

	public static void drawToast(Graphics g, int x, int y, int w, int h) {
		// Same layering as the rows, with the shadow pushed further out to (x + 2, y + 3) at alpha
		// 40.
		WoodAssets.fill(g, x + 2, y + 3, w, h, WoodTheme.SHADOW, 40);
		WoodAssets.fill(g, x, y, w, h, WoodTheme.WOOD_MAIN, 90);
		border2(g, x, y, w, h, WoodTheme.WOOD_DARK, WoodTheme.BORDER);
	}

	public static void drawMenuRow(Graphics g, int x, int y, int w, int h, String text,
			boolean selected) {
		// A selected row uses a literal background and text colour in place of WoodTheme values.
		int bg = selected ? 10180132 : WoodTheme.MENU_ROW;
		int border = selected ? WoodTheme.GOLD_LIGHT : WoodTheme.GOLD_DARK;
		WoodAssets.fill(g, x, y, w, h, bg, 96);
		border2(g, x, y, w, h, WoodTheme.WOOD_DARK, border);
		WoodAssets.drawVn(g, text, x + w / 2, y + h / 2, 2, selected ? -10150 : WoodTheme.TEXT, WoodTheme.FONT_BODY);
	}

	public static void drawLink(Graphics g, int x, int y, String text) {
		WoodAssets.drawVn(g, text, x, y, 2, WoodTheme.GOLD_LIGHT, WoodTheme.FONT_SMALL);
	}

	/**
	 * Draws an outer border line, then the inner colour's line inset by 1 at alpha 100; the face
	 * inside stays as the caller painted it.
	 */
	public static void border2(Graphics g, int x, int y, int w, int h, int outer, int inner) {
		WoodAssets.border(g, x, y, w, h, outer);
		g.setAlpha(100);
		g.setColor(inner);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
		g.reset();
	}

	public static void border3(Graphics g, int x, int y, int w, int h, int outer, int middle,
			int inner) {
		// Unlike border2 it fills: the middle colour fills inset 1 and the inner colour inset 2.
		// For example, w = 20 gives 18, then 16.
		WoodAssets.border(g, x, y, w, h, outer);
		g.setAlpha(100);
		g.setColor(middle);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(inner);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
		g.reset();
	}
}
