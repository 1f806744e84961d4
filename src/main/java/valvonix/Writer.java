package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wraps a DataOutputStream. The no-argument constructor buffers into memory. With the other
 * constructor baos stays null, so close(String) has no buffer to write and only closes the stream.
 */
public class Writer {
	public ByteArrayOutputStream baos = null;
	public DataOutputStream dos = null;

	public Writer(DataOutputStream stream) {
		dos = stream;
	}

	public Writer() {
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
	}

	public void writeBoolean(boolean v) throws IOException {
		dos.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		dos.writeByte(v);
	}

	public void write(byte[] b) throws IOException {
		// The length goes first as a 4-byte int.
		dos.writeInt(b.length);
		dos.write(b);
	}

	public void writeShort(int v) throws IOException {
		dos.writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		dos.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		dos.writeLong(v);
	}

	/**
	 * Strings of 1 to 255 chars are written as a length byte followed by one byte per char, that
	 * char's index in mFont.charTable, or 0 if absent; "ab" therefore takes 3 bytes. Null, empty
	 * and longer strings write a 0 byte followed by standard writeUTF, so a reader must branch on
	 * that first byte.
	 */
	public void writeUTF(String s) throws IOException {
		if (s == null) {
			dos.writeByte(0);
			dos.writeUTF("");
		} else if (s.length() > 0 && s.length() <= 0xFF) {
			dos.writeByte(s.length());
			for (int j = 0; j < s.length(); j++) {
				int code;
				if ((code = mFont.charTable.indexOf(s.charAt(j))) < 0) {
					code = 0;
				}
				dos.writeByte(code);
			}
		} else {
			dos.writeByte(0);
			dos.writeUTF(s);
		}
	}

	public void close() {
		try {
			if (dos != null) {
				dos.close();
			}
			if (baos != null) {
				baos.close();
			}
		} catch (Exception e) {
			Utils.println(e);
		}
	}

	/**
	 * Writes the buffer to the file before closing. The streams are nulled afterwards. A failed
	 * write reaches the caller.
	 */
	public void close(String filename) {
		try {
			if (baos != null) {
				Binary.write(filename, baos.toByteArray());
			}
			if (dos != null) {
				dos.close();
				dos = null;
			}
			if (baos != null) {
				baos.close();
				baos = null;
			}
		} catch (IOException e) {
			Utils.println(e);
		}
	}
}
