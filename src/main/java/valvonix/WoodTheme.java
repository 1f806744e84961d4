/*
 * Shared constant table of colours, alphas, font sizes and layout metrics read by WoodChrome,
 * WoodInputField and WoodPixelFont. Chrome and accent colours are plain 0xRRGGBB values, while
 * text, status and highlight colours carry a 0xFF top byte. WoodChrome hands the plain ones to
 * WoodAssets.fill and border2 with a separate alpha. It passes mostly the 0xFF ones, plus
 * GOLD_LIGHT, to WoodAssets.drawVn.
 */
package valvonix;

/** Colors and layout sizes for the wood-themed login UI. */
public final class WoodTheme {
	// Wood chrome
	public static final int WOOD_DARK = 0x4A210C;
	public static final int WOOD_MAIN = 0x7A3F18;
	public static final int WOOD_LIGHT = 0xA65C28;
	/**
	 * Same value as WOOD_LIGHT.
	 */
	public static final int WOOD_INPUT = 0xA65C28;
	public static final int WOOD_SLOT = 0x5A351C;
	public static final int WOOD_SERVER = 0xB67942;
	public static final int WOOD_SERVER_ON = 0xC98A4C;
	public static final int WOOD_TAB = 0x774019;
	public static final int WOOD_TAB_HOVER = 0x9B5624;
	public static final int WOOD_TAB_ON = 0xD5962D;
	public static final int WOOD_BTN = 0xB86A25;
	public static final int WOOD_BTN_GOLD = 0xD89A24;
	public static final int WOOD_BTN_HOVER = 0xF1BA3C;
	public static final int PARCHMENT = 0xE5CE9A;
	public static final int PARCHMENT_INNER = 0xF3E4BD;
	public static final int PARCHMENT_HOVER = 0xF3D9A8;
	// Gold accents
	public static final int GOLD_DARK = 0xA96B20;
	public static final int GOLD = 0xD99B38;
	public static final int GOLD_LIGHT = 0xFFD35A;
	public static final int GOLD_BORDER = 0xF2B84B;
	public static final int GOLD_SOFT = 0xE5AD58;
	public static final int GOLD_SERVER = 0xE5B96A;
	// Borders
	public static final int BORDER = 0xD99B38;
	public static final int BORDER_DARK = 0x5A2A0A;
	public static final int BORDER_BTN = 0x754518;
	// Text / status
	public static final int TEXT = 0xFFFFF0CC;
	public static final int TEXT_DARK = 0xFF542509;
	public static final int TEXT_BTN = 0xFF4B2108;
	public static final int TEXT_PLACEHOLDER = 0xFFEACFA6;
	public static final int TEXT_WHITE = 0xFFFFFFFF;
	public static final int TEXT_SERVER = 0xFFFFF1D0;
	/**
	 * Same colour as WOOD_BTN_HOVER plus the 0xFF top byte.
	 */
	public static final int HOVER = 0xFFF1BA3C;
	/**
	 * Same colour as GOLD_LIGHT plus the 0xFF top byte.
	 */
	public static final int INPUT_FOCUS = 0xFFFFD35A;
	/**
	 * This is zero; WoodChrome passes it to WoodAssets.fill as the shadow colour.
	 */
	public static final int SHADOW = 0;
	public static final int LAST_PLAYED = 0xFF5CCFFF;
	public static final int STATUS_ONLINE = 0xFF5CE66D;
	public static final int STATUS_BUSY = 0xFFF2C94C;
	public static final int STATUS_MAINT = 0xFFE74C3C;
	public static final int TITLE = 0xFFFFD85A;
	public static final int CLOSE_BG = 0x9B5421;
	public static final int CLOSE_HOVER = 0xC66A29;
	public static final int CLOSE_X = 0xFFFFE1A5;
	public static final int MENU_ROW = 0x8B4A20;

	public static final int OVERLAY_ALPHA = 12;
	/**
	 * Matches the alpha 100 that border2 and border3 set.
	 */
	public static final int PANEL_ALPHA = 100;
	public static final int SHADOW_ALPHA = 42;
	public static final int CORNER = 8;
	/**
	 * WoodPixelFont.get treats requests of at least FONT_TITLE as title size and of at most
	 * FONT_SMALL as small, and picks its minimum font size from that.
	 */
	public static final int FONT_TITLE = 32;
	public static final int FONT_BODY = 28;
	public static final int FONT_SMALL = 24;

	public static final int BTN_LOGIN_W = 132;
	public static final int BTN_LOGIN_H = 26;
	public static final int INPUT_W = 172;
	public static final int INPUT_H = 24;
	public static final int ROW_GAP = 36;
	public static final int LABEL_W = 78;
	public static final int PANEL_W = 336;
	public static final int PANEL_H = 214;
	public static final int LOGO_SHIFT_Y = 42;
	public static final int SLOT_PAD = 3;

	private WoodTheme() {
	}
}
