/*
 * Wraps a libGDX FileHandle for whole-file reads and overwrites. open returns the external file
 * when creating or when that file exists. Otherwise it tries a bundled internal file, retrying
 * bare names under resource/, and falls back to the external handle even if it is missing. Any
 * exception during resolution yields null.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class mFileHandle {
	public FileHandle file;

	public byte[] readBytes(int size) {
		if (file == null || !file.exists()) {
			return null;
		}
		// Reads the whole file whatever size is passed.
		return file.readBytes();
	}

	public int length() {
		if (file == null || !file.exists()) {
			return 0;
		}
		return (int) file.length();
	}

	public void writeBytes(int index, byte[] buf, int offset, int length) {
		// append is false, so each call replaces the file's contents; file must be non-null.
		file.writeBytes(buf, offset, length, false);
	}

	public void writeBytes(byte[] buf, int offset, int length) {
		file.writeBytes(buf, offset, length, false);
	}

	public static mFileHandle open(String name, boolean create) {
		try {
			mFileHandle result = new mFileHandle();
			FileHandle handle = Utils.external(name);
			if (create) {
				result.file = handle;
			} else if (handle != null && handle.exists()) {
				result.file = handle;
			} else {
				// Backslashes become slashes, so img\a.png turns into img/a.png and, now
				// containing a slash, skips the resource/ retry; a.png is also tried as
				// resource/a.png.
				String path = name == null ? "" : name.replace('\\', '/');
				FileHandle internal = Gdx.files.internal(path);
				if (internal != null && internal.exists()) {
					result.file = internal;
				} else if (!path.startsWith("resource/") && path.indexOf('/') < 0) {
					FileHandle resourced = Gdx.files.internal("resource/" + path);
					if (resourced != null && resourced.exists()) {
						result.file = resourced;
					} else {
						result.file = handle;
					}
				} else {
					result.file = handle;
				}
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public static mFileHandle openInternal(String name, boolean create) {
		try {
			mFileHandle result = new mFileHandle();
			result.file = Utils.internal(name);
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
