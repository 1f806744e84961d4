/*
 * Keeps one shared pool of short-lived texts that either rise above an entity or show near the
 * bottom center of the screen. spawn adds a text close to the player's character and trims the
 * pool. ageAll moves every text one step and drops those past age 20. drawAll paints each text by
 * its kind and raises it one pixel per age step. The kind picks the font, color and position in
 * drawAll, and any caption prefix or replacement text in the constructor.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_FloatingText {

    /**
     * Oldest first, since spawn appends. It holds at most 81 entries, because at 81 one entry is
     * dropped before each add.
     */
    private static Vector pool = new Vector();
    /**
     * Its cx and cy are read on every draw, so a text above an entity follows it.
     */
    public XYEntity owner;
    public String text;
    public int yOffset;
    /**
     * Steps since spawn, which is also the text's rise in pixels.
     */
    public int age;
    public byte kind;

    public static void clear() {
        pool.clear();
    }

    public static void spawn(String text, XYEntity entity, int offset, int kind) {
        // The offset is jittered by Utils.nextInt(10) so texts spawned together do not overlap
        // exactly.
        int offsetY = offset - Utils.nextInt(10);
        // Texts for entities beyond range 300 of the player's character are dropped without being
        // stored.
        if (Utils.getRange(entity.cx, entity.cy, Char.gI().cx, Char.gI().cy) > 300) {
            return;
        }
        // keep at most 10 texts of kinds 0 and 3, dropping the oldest
        Vector old = new Vector();
        for (int i = 0; i < pool.size(); i++) {
            LangLa_FloatingText ft = (LangLa_FloatingText) pool.elementAt(i);
            if (ft.kind == 0 || ft.kind == 3) {
                old.add(ft);
            }
        }
        // Example: with 12 texts of kind 0 or 3, toRemoveCount is 2 and the two earliest of them
        // are removed.
        int toRemoveCount = old.size() - 10;
        if (toRemoveCount > 0) {
            for (int i = 0; i < toRemoveCount; i++) {
                pool.remove(old.elementAt(i));
            }
        }
        // Trace: at 81 entries the oldest is removed, and the add brings the pool back to 81.
        if (pool.size() > 80) {
            pool.remove(0);
        }
        pool.addElement(new LangLa_FloatingText(text, entity, offsetY, kind));
    }

    public static void ageAll() {
        for (int i = 0; i < pool.size(); i++) {
            LangLa_FloatingText ft = (LangLa_FloatingText) pool.elementAt(i);
            ft.age++;
            // A text is drawn at ages 0 to 20 and removed on the call that makes it 21.
            if (ft.age > 20) {
                // The next text moves into this slot, so the index steps back to age it too.
                pool.removeElementAt(i--);
            }
        }
    }

    public static void drawAll(Graphics g) {
        for (int i = 0; i < pool.size(); i++) {
            LangLa_FloatingText ft = (LangLa_FloatingText) pool.elementAt(i);
            int savedTranslateX;
            int savedTranslateY;
            switch (ft.kind) {
                case 0:
                case 2:
                case 5:
                    // Subtracting age lowers y each step, so the text rises above its owner.
                    mFont.drawString(Graphics.getFont(24f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age, 2, -2560, 0);
                    break;
                case 1:
                    mFont.drawString(Graphics.getBoldFont(28f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age, 2, -1, 0);
                    break;
                case 3:
                    mFont.drawString(Graphics.getFont(24f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age, 2, -48128, 0);
                    break;
                case 4:
                    mFont.drawString(Graphics.getBoldFont(28f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age, 2, -65536, 0);
                    break;
                case 6:
                    mFont.drawString(Graphics.getFont(26f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age + 5, 2, -3407617, 0);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                    // screen-relative color text
                    savedTranslateX = g.translateX;
                    savedTranslateY = g.translateY;
                    shiftOrigin(g, 0, 0);
                    int color = 0;
                    switch (ft.kind) {
                        case 7:
                        case 8:
                            // Kinds 7 and 8 use a regular font and restore the translation
                            // themselves; continue skips the bold draw below.
                            mFont.drawString(Graphics.getFont(28.0f), g, ft.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - ft.age, 2, -1, 0);
                            shiftOrigin(g, savedTranslateX, savedTranslateY);
                            continue;
                        case 9:
                        case 10:
                            color = -2560;
                            break;
                        case 12:
                            color = -16711681;
                            break;
                        default:
                            break;

                    }
                    mFont.drawString(Graphics.getBoldFont(25.0f), g, ft.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - ft.age, 2, color, 0);

                    shiftOrigin(g, savedTranslateX, savedTranslateY);
                    break;
                case 11:
                    // Kind 11 draws under a tint that is cleared straight after.
                    g.setTint(-268370181);
                    mFont.drawString(Graphics.getFont(24f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age, 2, -65536, 0);
                    g.clearTint();
                    break;
                case 13:
                    mFont.drawString(Graphics.getFont(24f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age + 5, 2, -16742145, 0);
                    break;
                case 14:
                    mFont.drawString(Graphics.getFont(24f), g, ft.text, ft.owner.cx, ft.owner.cy - ft.yOffset - ft.age + 5, 2, -7812062, 0);
                    break;
                // Other kinds draw nothing but still age out through ageAll.
                default:
                    break;
            }
        }
    }

    private LangLa_FloatingText(String text, XYEntity owner, int yOffset, int kind) {
        // Kinds 2 and 14 replace the text with a fixed caption, kinds 6 to 10 and 12 add a caption
        // prefix, and any other kind keeps the text as given.
        switch (kind) {
            case 2:
                text = Caption.floatStatusText;
                break;
            case 6:
                text = Caption.floatBonusPrefix + text;
                break;
            case 7:
                text = Caption.centerPrefix + text;
                break;
            case 8:
                text = Caption.centerAltPrefix + text;
                break;
            case 9:
                text = Caption.centerHighlightPrefix + text;
                break;
            case 10:
                text = Caption.centerHighlightAltPrefix + text;
                break;
            case 12:
                text = Caption.centerInfoPrefix + text;
                break;
            case 14:
                text = Caption.floatNoticeText;
        }
        this.text = text;
        this.owner = owner;
        this.yOffset = yOffset;
        this.kind = (byte) kind;
    }

    private static void shiftOrigin(Graphics g, int x, int y) {
        // Moving by minus the current translation returns to the origin, so the second call sets
        // an absolute translation of (x, y).
        g.translate(-g.translateX, -g.translateY);
        g.translate(x, y);
    }
}
