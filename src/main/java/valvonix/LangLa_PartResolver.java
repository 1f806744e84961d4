package valvonix;

/** The part (or part group) a character look is drawn with. */
public class LangLa_PartResolver {

    /** The part of look idChar from the look table, -1 when it has none; the pose values pick nothing else here. */
    public static int resolvePartId(int idChar, byte head, byte body, byte leg, int weapon, int frame) {
        short[] looks = DataCenter.gI().lookParts;
        return looks != null && idChar >= 0 && idChar < looks.length ? looks[idChar] : -1;
    }
}
