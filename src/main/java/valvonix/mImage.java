package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * An image: its size, its RGBA8888 pixels and the texture made from them. The texture is built
 * on the first draw; code that edits the pixels disposes it and sets it to null, and the next
 * draw builds it again.
 */
public class mImage {
	public int width;
	public int height;
	public Pixmap pixmap;
	public Texture texture;

	public mImage(Pixmap pixmap) {
		this.pixmap = pixmap;
		this.width = pixmap.getWidth();
		this.height = pixmap.getHeight();
	}

	public Texture getTexture() {
		if (texture == null) {
			texture = new Texture(pixmap);
		}
		return texture;
	}

	/** Frees the pixels and the texture; the image is not drawn again. */
	public void dispose() {
		pixmap.dispose();
		if (texture != null) {
			texture.dispose();
		}
	}

	/**
	 * A transparent w x h image.
	 */
	public static mImage createBlank(int w, int h) {
		Pixmap p = new Pixmap(Math.max(1, w), Math.max(1, h), Pixmap.Format.RGBA8888);
		p.setBlending(Pixmap.Blending.None);
		p.setColor(0, 0, 0, 0);
		p.fill();
		p.setBlending(Pixmap.Blending.SourceOver);
		return new mImage(p);
	}

	/**
	 * Decodes len bytes of an image file (PNG) from off; len 0 takes the rest of the array.
	 * Returns null when the bytes are no image.
	 */
	public static mImage createFromBytes(byte[] b, int off, int len) {
		try {
			if (len <= 0) {
				len = b.length - off;
			}
			Pixmap p = new Pixmap(b, off, len);
			if (p.getFormat() != Pixmap.Format.RGBA8888) {
				// Pixel edits read getPixel as RGBA8888, so every image is kept in that format.
				Pixmap rgba = new Pixmap(p.getWidth(), p.getHeight(), Pixmap.Format.RGBA8888);
				rgba.setBlending(Pixmap.Blending.None);
				rgba.drawPixmap(p, 0, 0);
				rgba.setBlending(Pixmap.Blending.SourceOver);
				p.dispose();
				p = rgba;
			}
			return new mImage(p);
		} catch (Exception e) {
			return null;
		}
	}
}
