package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Images from files and bytes, the game's own data files, the window size, drawing of images by id
 * stretched, tiled or framed over a box, and the text input of a box.
 */
public final class Binary {
	private Binary() {
	}

	public static mImage createImage(byte[] b) {
		return mImage.createFromBytes(b, 0, 0);
	}

	public static mImage createImage(int w, int h) {
		return mImage.createBlank(w, h);
	}

	/**
	 * Loads folder/id.png, scaled up zoom times when zoom is above 1. Returns null when there is
	 * no such image.
	 */
	public static mImage createZoomPng(String folder, int id, int zoom) {
		byte[] b = readResource(folder + "/" + id + ".png");
		mImage img = b == null ? null : createImage(b);
		if (img == null || zoom <= 1) {
			return img;
		}
		mImage big = mImage.createBlank(img.width * zoom, img.height * zoom);
		big.pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
		big.pixmap.drawPixmap(img.pixmap, 0, 0, img.width, img.height, 0, 0, big.width, big.height);
		img.pixmap.dispose();
		return big;
	}

	/**
	 * The bytes of a shipped file: internal (the working directory, then the class path), else the
	 * file system, for when libGDX has no files. Null when it is nowhere.
	 */
	private static byte[] readResource(String path) {
		try {
			FileHandle file = Gdx.files.internal(path);
			if (file.exists()) {
				return file.readBytes();
			}
		} catch (Exception ignored) {
		}
		try {
			File file = new File(path);
			if (file.isFile()) {
				return Files.readAllBytes(file.toPath());
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Writes a data file (see Utils.external), replacing it.
	 */
	public static void write(String name, byte[] b) {
		Utils.external(name).writeBytes(b, false);
	}

	/**
	 * A data file's bytes, or null when it was never written.
	 */
	public static byte[] read(String name) {
		FileHandle file = Utils.external(name);
		return file.exists() ? file.readBytes() : null;
	}

	/**
	 * The screen size saved in "arr_screen" as two shorts (width, height), or null.
	 */
	public static short[] readScreenSize() {
		byte[] b = read("arr_screen");
		if (b == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
			return new short[] { in.readShort(), in.readShort() };
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The window size for a w x h logical screen on the primary display.
	 */
	public static short[] scaleWindow(int w, int h) {
		if (Gdx.graphics == null) {
			return new short[] { (short) w, (short) h };
		}
		com.badlogic.gdx.Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
		return mode == null ? new short[] { (short) w, (short) h } : scaleWindow(w, h, mode.width, mode.height);
	}

	/**
	 * w x h when it fits the display, otherwise w x h divided by the smallest whole number that
	 * makes it fit. A display of unknown size (0) leaves the size unchanged.
	 */
	static short[] scaleWindow(int w, int h, int displayW, int displayH) {
		int d = 1;
		if (displayW > 0 && displayH > 0) {
			while (w / d > displayW || h / d > displayH) {
				d++;
			}
		}
		return new short[] { (short) (w / d), (short) (h / d) };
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
