package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;

/**
 * The drawing context: a SpriteBatch under a y-down camera of the logical screen size. Positions
 * are logical pixels shifted by translateX/translateY. Colours are ints: a value whose top byte
 * is 0 is an opaque RGB colour, any other value is ARGB. alpha (0..1) multiplies every draw.
 */
public class Graphics {
	public int translateX;
	public int translateY;
	public float alpha = 1f;
	public boolean additiveBlend;
	/**
	 * Source rectangles are always image pixels: images are loaded at zoom 1, so drawRegion has
	 * no source zoom for this flag to skip.
	 */
	public boolean skipSrcZoom;

	private final SpriteBatch batch;
	private final OrthographicCamera camera = new OrthographicCamera();
	private final Texture white;
	private final Color color = new Color(Color.WHITE);
	private final Color tint = new Color(Color.WHITE);
	private final Color work = new Color();
	private final Color textColor = new Color();
	private final GlyphLayout layout = new GlyphLayout();
	private int logicalW = 1;
	private int logicalH = 1;

	private static final String FONT_DIR = "net/sf/jasperreports/fonts/dejavu/";
	private static FreeTypeFontGenerator regular;
	private static FreeTypeFontGenerator bold;
	private static final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public Graphics() {
		batch = new SpriteBatch();
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		p.setColor(Color.WHITE);
		p.fill();
		white = new Texture(p);
		p.dispose();
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	/**
	 * Starts a frame: y-down projection of logicalW x logicalH, no translation, no clip.
	 */
	public void begin(int logicalW, int logicalH) {
		this.logicalW = logicalW;
		this.logicalH = logicalH;
		camera.setToOrtho(true, logicalW, logicalH);
		batch.setProjectionMatrix(camera.combined);
		translateX = 0;
		translateY = 0;
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		reset();
		batch.begin();
	}

	public void end() {
		batch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public void endPaint() {
		batch.flush();
	}

	public void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
	}

	/**
	 * Clips later drawing to the rectangle (translated coordinates). A rectangle covering the
	 * whole logical screen turns clipping off.
	 */
	public void setClip(int x, int y, int w, int h) {
		batch.flush();
		int ax = x + translateX;
		int ay = y + translateY;
		if (ax <= 0 && ay <= 0 && ax + w >= logicalW && ay + h >= logicalH) {
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			return;
		}
		// Frames are drawn into AppListener's canvas, whose pixels are logical pixels. Logical y
		// grows down and GL y grows up.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(ax, logicalH - ay - h, Math.max(0, w), Math.max(0, h));
	}

	public void reset() {
		color.set(Color.WHITE);
		tint.set(Color.WHITE);
		alpha = 1f;
		additiveBlend = false;
	}

	/**
	 * pct is 0..100 (100 = solid).
	 */
	public void setAlpha(int pct) {
		alpha = pct / 100f;
	}

	public void setColor(int c) {
		toColor(c, color);
	}

	public void setTint(int argb) {
		toColor(argb, tint);
	}

	public void clearTint() {
		tint.set(Color.WHITE);
	}

	/**
	 * Reads an int colour: top byte 0 = opaque RGB, otherwise ARGB.
	 */
	static Color toColor(int c, Color out) {
		int a = c >>> 24;
		if (a == 0) {
			a = 0xff;
		}
		return out.set(((c >> 16) & 0xff) / 255f, ((c >> 8) & 0xff) / 255f, (c & 0xff) / 255f, a / 255f);
	}

	private void prepare(Color base, boolean tinted) {
		work.set(base);
		if (tinted) {
			work.mul(tint);
		}
		work.a *= alpha;
		batch.setColor(work);
		if (additiveBlend) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		} else {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		prepare(color, false);
		batch.draw(white, x + translateX, y + translateY, w, h);
	}

	/**
	 * A 1 px outline just inside the w x h box.
	 */
	public void drawRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		fillRect(x, y, w, 1);
		fillRect(x, y + h - 1, w, 1);
		fillRect(x, y + 1, 1, h - 2);
		fillRect(x + w - 1, y + 1, 1, h - 2);
	}

	/**
	 * Left edge of a w wide box whose anchor point is x.
	 */
	static int anchorX(int x, int w, int anchor) {
		if ((anchor & 1) != 0) {
			return x - w / 2;
		}
		if ((anchor & 8) != 0) {
			return x - w;
		}
		return x;
	}

	static int anchorY(int y, int h, int anchor) {
		if ((anchor & 2) != 0) {
			return y - h / 2;
		}
		if ((anchor & 32) != 0) {
			return y - h;
		}
		return y;
	}

	/**
	 * Where a dw x dh image is drawn: {x, y, rotation in degrees clockwise, flipX, flipY} of the
	 * unrotated quad, flips as 1/0. dw x dh is the size before the transform; a quarter turn
	 * (90, -90) makes the on-screen box dh x dw, and the anchor applies to the on-screen box.
	 * flipY 1 is an upright image, since the camera's y grows down.
	 */
	static float[] place(int trans, int dx, int dy, int dw, int dh, int anchor) {
		boolean quarter = trans == 90 || trans == -90;
		int bw = quarter ? dh : dw;
		int bh = quarter ? dw : dh;
		float cx = anchorX(dx, bw, anchor) + bw / 2f;
		float cy = anchorY(dy, bh, anchor) + bh / 2f;
		float rotation = 0;
		boolean flipX = false;
		boolean flipY = true;
		if (trans == -360) {
			flipX = true;
		} else if (trans == -180) {
			flipY = false;
		} else if (trans == 180) {
			flipX = true;
			flipY = false;
		} else if (trans != 0) {
			rotation = trans;
		}
		return new float[] { cx - dw / 2f, cy - dh / 2f, rotation, flipX ? 1 : 0, flipY ? 1 : 0 };
	}

	/**
	 * Draws the source rectangle (sx, sy, sw, sh) of img scaled to dw x dh, transformed by trans
	 * (0 none, -360 mirror X, -180 mirror Y, 180 half turn, 90 / -90 quarter turn clockwise /
	 * counter-clockwise, other values that many degrees clockwise about the centre), with its
	 * anchor point at (dx, dy).
	 */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int trans, int dx, int dy, int dw, int dh,
			int anchor) {
		if (img == null || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
			return;
		}
		float[] q = place(trans, dx + translateX, dy + translateY, dw, dh, anchor);
		prepare(Color.WHITE, true);
		batch.draw(img.getTexture(), q[0], q[1], dw / 2f, dh / 2f, dw, dh, 1f, 1f, q[2], sx, sy, sw, sh, q[3] != 0,
				q[4] != 0);
	}

	public void drawImage(mImage img, int x, int y, int anchor) {
		if (img != null) {
			drawRegion(img, 0, 0, img.width, img.height, 0, x, y, img.width, img.height, anchor);
		}
	}

	/**
	 * Draws text with its lines' vertical centre at y ('\n' starts a line below). align 0 starts
	 * at x, 1 ends at x, 2 centres on x. outline 0 draws plain text, any other value is the
	 * colour of a 1 px outline. scale 0 draws at the font's size.
	 */
	public void drawText(int outline, BitmapFont font, String text, int x, int y, int align, int color,
			float scale) {
		if (text == null || text.length() == 0) {
			return;
		}
		if (scale > 0f) {
			font.getData().setScale(scale);
		}
		String[] lines = text.split("\n", -1);
		float capHeight = Math.abs(font.getCapHeight());
		float lineHeight = Math.abs(font.getLineHeight());
		for (int i = 0; i < lines.length; i++) {
			layout.setText(font, lines[i]);
			float lx = x + translateX;
			if (align == 2) {
				lx -= layout.width / 2f;
			} else if (align == 1) {
				lx -= layout.width;
			}
			// A flipped font draws with y at the top of its capitals.
			float ly = y + translateY - capHeight / 2f + i * lineHeight;
			if (outline != 0) {
				prepare(toColor(outline, textColor), true);
				font.setColor(work);
				layout.setText(font, lines[i]);
				for (int ox = -1; ox <= 1; ox++) {
					for (int oy = -1; oy <= 1; oy++) {
						if (ox != 0 || oy != 0) {
							font.draw(batch, layout, lx + ox, ly + oy);
						}
					}
				}
			}
			prepare(toColor(color, textColor), true);
			font.setColor(work);
			layout.setText(font, lines[i]);
			font.draw(batch, layout, lx, ly);
		}
		if (scale > 0f) {
			font.getData().setScale(1f);
		}
	}

	// ==================== Fonts ====================

	/**
	 * DejaVu Sans at size / 2 pixels, flipped for the y-down camera, with the characters of
	 * mFont.charTable. Fonts are made once per pixel size. Returns null when the font cannot be
	 * made.
	 */
	public static BitmapFont getFont(float size) {
		return font(false, size);
	}

	public static BitmapFont getBoldFont(float size) {
		return font(true, size);
	}

	/**
	 * scaled is ten times the size: 100 gives getFont(10).
	 */
	public static BitmapFont getScaledFont(int scaled) {
		return font(false, scaled / 10f);
	}

	public static BitmapFont loadFont(float size) {
		return font(false, size);
	}

	private static synchronized BitmapFont font(boolean isBold, float size) {
		int px = Math.max(4, Math.round(size / 2f));
		String key = (isBold ? "b" : "r") + px;
		BitmapFont f = fonts.get(key);
		if (f != null) {
			return f;
		}
		try {
			if (isBold && bold == null) {
				bold = new FreeTypeFontGenerator(Gdx.files.classpath(FONT_DIR + "DejaVuSans-Bold.ttf"));
			} else if (!isBold && regular == null) {
				regular = new FreeTypeFontGenerator(Gdx.files.classpath(FONT_DIR + "DejaVuSans.ttf"));
			}
			FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
			p.size = px;
			p.flip = true;
			p.characters = fontCharacters();
			f = (isBold ? bold : regular).generateFont(p);
			fonts.put(key, f);
			return f;
		} catch (RuntimeException e) {
			Utils.println(e);
			return null;
		}
	}

	private static String fontCharacters() {
		StringBuilder sb = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
		for (int i = 0; i < mFont.charTable.length(); i++) {
			char c = mFont.charTable.charAt(i);
			if (sb.indexOf(String.valueOf(c)) < 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
