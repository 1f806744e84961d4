package valvonix;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads what Writer wrote, from an array of bytes.
 */
public class Reader {
    public DataInputStream dis;

    public Reader(byte[] data) {
        dis = new DataInputStream(new ByteArrayInputStream(data));
    }

    /** The counterpart of Writer.writeUTF: a length byte and table codes, or 0 and writeUTF. */
    public String readUTF() throws IOException {
        int n = dis.readUnsignedByte();
        if (n == 0) {
            return dis.readUTF();
        }
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(mFont.charTable.charAt(dis.readUnsignedByte()));
        }
        return sb.toString();
    }
}
