package stub;

import valvonix.Message;

import java.io.IOException;
import java.util.Vector;

/** A character of the stand-in server: what the client's char data holds, its place and its bag. */
public class Player {
    public int id;
    public String name;
    /** The class slot chosen at creation, 0..8. */
    public byte idClass;
    public short level = 1;
    public int hp = 100;
    public int hpFull = 100;
    public short x = 240;
    public short y = 240;
    /** The items the character carries. */
    public final Vector<Object> bag = new Vector<Object>();
    public int gold = 5000;

    public Player(int id, String name, byte idClass) {
        this.id = id;
        this.name = name;
        this.idClass = idClass;
    }

    /** The int id and the char data that Char.read reads. */
    public void write(Message msg) throws IOException {
        msg.writeInt(id);
        msg.writeUTF(name);
        msg.writeByte(idClass);
        msg.writeShort(level);
        msg.writeInt(hp);
        msg.writeInt(hpFull);
    }
}
