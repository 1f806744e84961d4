package valvonix;

/** An NPC kind: name, the line of detail shown over it, its image and body size. */
public class NpcTemplate {
    public String name;
    public String detail;
    public short iconId;
    public short width;
    public short height;

    /** From a data line: iconId width height | name | detail. */
    public NpcTemplate(String[] f, String[] text) {
        iconId = Short.parseShort(f[0]);
        width = Short.parseShort(f[1]);
        height = Short.parseShort(f[2]);
        name = text[0].trim();
        detail = text.length > 1 ? text[1].trim() : "";
    }
}
