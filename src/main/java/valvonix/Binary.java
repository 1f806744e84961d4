package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Images from files and bytes, the game's own data files, and the window size. */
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
}
