package valvonix;

/** A monster kind: name, image and body size. */
public class MobTemplate {
    public String name;
    public short iconId;
    public short width;
    public short height;

    /** From a data line: iconId width height | name. */
    public MobTemplate(String[] f, String[] text) {
        iconId = Short.parseShort(f[0]);
        width = Short.parseShort(f[1]);
        height = Short.parseShort(f[2]);
        name = text[0].trim();
    }
}
