/*
 * Checks Message framing in both directions: values written into a Message, serialized with
 * writeTo and parsed back with readFrom. The hand-built arrays show the frame layout: one command
 * byte, a four-byte big-endian length, then that many data bytes. readFrom must take exactly one
 * frame, and a negative length or a stream that ends early must raise IOException.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The framing both ends use: command, length, data, with Writer's strings. */
public class MessageTest {
    @Test
    public void aMessageReadsBackWhatWasWrittenIncludingVietnameseText() throws Exception {
        // 40 copies of a 9-character string with multi-byte letters give 360 characters, checking
        // strings much longer than the short ones.
        String longText = "Nhẫn giả ".repeat(40);
        Message m = Message.create((byte) -124);
        m.writeByte(-3);
        // 40000 does not fit a signed short, so it reads back as (short) 40000, that is -25536.
        m.writeShort(40000);
        m.writeInt(-7);
        m.writeLong(1L << 40);
        m.writeBoolean(true);
        m.writeUTF("Đăng ký tài khoản");
        m.writeUTF("");
        m.writeUTF(longText);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        m.writeTo(new DataOutputStream(bytes));
        // Two messages back to back: each read takes exactly its own bytes.
        new Message(Cmd.LOGIN).writeTo(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        // Must consume only the first frame, or the LOGIN frame read last would be lost.
        Message r = Message.readFrom(in);
        assertEquals(-124, r.command);
        assertEquals(-3, r.readByte());
        assertEquals((short) 40000, r.readShort());
        assertEquals(-7, r.readInt());
        assertEquals(1L << 40, r.readLong());
        assertTrue(r.readBoolean());
        assertEquals("Đăng ký tài khoản", r.readUTF());
        assertEquals("", r.readUTF());
        assertEquals(longText, r.readUTF());
        assertEquals(Cmd.LOGIN, Message.readFrom(in).command);
    }

    @Test
    public void aBadLengthOrACutStreamIsAnError() {
        // Command 3 with length bytes all -1, a length of -1; the second array declares 9 data
        // bytes but supplies 2.
        byte[] negative = { 3, -1, -1, -1, -1 };
        byte[] cut = { 3, 0, 0, 0, 9, 1, 2 };
        for (byte[] b : new byte[][] { negative, cut }) {
            try {
                Message.readFrom(new DataInputStream(new ByteArrayInputStream(b)));
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
