/*
 * Picks a bitmap font for a requested size and sets it up for crisp pixel drawing.
 */
package valvonix;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** Pixel-style fonts drawn with nearest filtering. */
public final class WoodPixelFont {
	private WoodPixelFont() {
	}

	/**
	 * Sizes of at least FONT_TITLE get at least 34, sizes of at most FONT_SMALL at least 26, and
	 * others at least 30: 28 gives 30, 40 gives 40. If none loads, a scaled font of ten times the
	 * size, at least 100, is tried. If both fail, it returns null.
	 */
	public static BitmapFont get(int size) {
		BitmapFont font;
		if (size >= WoodTheme.FONT_TITLE) {
			font = Graphics.getFont(Math.max(34, size));
		} else if (size <= WoodTheme.FONT_SMALL) {
			font = Graphics.getFont(Math.max(26, size));
		} else {
			font = Graphics.getFont(Math.max(30, size));
		}
		if (font == null) {
			font = Graphics.getScaledFont(Math.max(100, size * 10));
		}
		if (font != null) {
			font.setUseIntegerPositions(true);
			if (font.getRegion() != null && font.getRegion().getTexture() != null) {
				font.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			}
		}
		return font;
	}

	public static void ensure() {
	}
}
