package valvonix;

import java.util.Hashtable;

/**
 * Images by id: Assets/Images/<id>.png, loaded once and kept in images. An id without an image
 * file gets a small dark grey placeholder, so what is drawn with it stays visible.
 */
public class LangLa_Images {
	public static final String FOLDER = "Assets/Images";
	public static Hashtable<Short, mImage> images = new Hashtable<Short, mImage>();
	private static mImage placeholder;

	public static mImage getImage(int id) {
		Short key = Short.valueOf((short) id);
		mImage img = images.get(key);
		if (img == null) {
			img = Binary.createZoomPng(FOLDER, id, 1);
			if (img == null) {
				img = getPlaceholder();
			}
			images.put(key, img);
		}
		return img;
	}

	private static mImage getPlaceholder() {
		if (placeholder == null) {
			placeholder = mImage.createBlank(16, 16);
			placeholder.pixmap.setColor(0.3f, 0.3f, 0.3f, 0.8f);
			placeholder.pixmap.fill();
		}
		return placeholder;
	}

	/**
	 * Whether img is a loaded image (not missing, not the placeholder).
	 */
	public static boolean isUsableIcon(mImage img) {
		return img != null && img != placeholder && img.width > 0 && img.height > 0;
	}

	/**
	 * The image of an effect icon; when load is false only an image already loaded is returned
	 * (else null).
	 */
	public static mImage resolveEffectIcon(int id, boolean load) {
		return load ? getImage(id) : images.get(Short.valueOf((short) id));
	}

	/**
	 * Draws image id with its anchor point at (x, y) and returns its on-screen {width, height}.
	 */
	public static short[] drawIcon(Graphics g, int id, int trans, int x, int y, int anchor) {
		mImage img = getImage(id);
		g.drawRegion(img, 0, 0, img.width, img.height, trans, x, y, img.width, img.height, anchor);
		boolean quarter = trans == 90 || trans == -90;
		return new short[] { (short) (quarter ? img.height : img.width), (short) (quarter ? img.width : img.height) };
	}

	public static void drawImage(Graphics g, int id, int trans, int x, int y, int anchor) {
		drawIcon(g, id, trans, x, y, anchor);
	}

	public static void draw(Graphics g, int id, int trans, int x, int y, int anchor) {
		drawIcon(g, id, trans, x, y, anchor);
	}
}
