/*
 * Carries one command between client and server in one of two modes: built with only a command it
 * is outgoing and fills its Writer, built with received bytes it is incoming and reads from its
 * Reader, the other field staying null. send passes it to Session, which writes it with writeTo;
 * Session's reader thread rebuilds incoming ones with readFrom.
 */
package valvonix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One network message: a command byte and its data. On the wire it is the command, the data's
 * length as an int, then the data; both ends use writeTo and readFrom. Strings use Writer's
 * encoding.
 */
public class Message {
    public byte command;
    public Writer writer;
    public Reader reader;

    /**
     * Outgoing: reader stays null, so the read methods only work on messages built by readFrom.
     */
    public Message(byte command) {
        this.command = command;
        this.writer = new Writer();
    }

    /**
     * Incoming: writer stays null, so getData and writeTo need a message built with the
     * command-only constructor.
     */
    public Message(byte command, byte[] data) {
        this.command = command;
        this.reader = new Reader(data);
    }

    public static Message create(byte command) {
        return new Message(command);
    }

    public static Message newMessage(byte command) {
        return create(command);
    }

    public static Message newSubMessage(byte command) {
        return create(command);
    }

    public static Message createSub(byte command) {
        return create(command);
    }

    public void writeByte(int v) throws IOException {
        writer.writeByte(v);
    }

    public void writeShort(int v) throws IOException {
        writer.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        writer.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        writer.writeLong(v);
    }

    public void writeBoolean(boolean v) throws IOException {
        writer.writeBoolean(v);
    }

    public void writeUTF(String s) throws IOException {
        writer.writeUTF(s);
    }

    public byte readByte() throws IOException {
        return reader.dis.readByte();
    }

    public short readShort() throws IOException {
        return reader.dis.readShort();
    }

    public int readInt() throws IOException {
        return reader.dis.readInt();
    }

    public long readLong() throws IOException {
        return reader.dis.readLong();
    }

    public boolean readBoolean() throws IOException {
        return reader.dis.readBoolean();
    }

    public String readUTF() throws IOException {
        return reader.readUTF();
    }

    public byte[] getData() {
        return writer.baos.toByteArray();
    }

    public void send() {
        Session.gI().send(this);
    }

    /**
     * The flush matters because Session wraps the socket in a BufferedOutputStream; without it the
     * message could wait in the buffer.
     */
    public void writeTo(DataOutputStream out) throws IOException {
        byte[] data = getData();
        out.writeByte(command);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    public static Message readFrom(DataInputStream in) throws IOException {
        byte command = in.readByte();
        int length = in.readInt();
        // A negative length would make the array allocation throw an exception that is not an
        // IOException, which Session's reader loop does not catch.
        if (length < 0) {
            throw new IOException("bad length " + length);
        }
        byte[] data = new byte[length];
        // Blocks until all length bytes arrive; a stream ending sooner throws EOFException.
        in.readFully(data);
        return new Message(command, data);
    }

    /**
     * Failures are only logged, so Session.sendMove can call this in its finally block.
     */
    public void close() {
        try {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                reader.dis.close();
            }
        } catch (IOException e) {
            Utils.println(e);
        }
    }
}
