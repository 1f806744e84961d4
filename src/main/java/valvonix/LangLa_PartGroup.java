package valvonix;

import java.util.Vector;

/** A whole look made of several parts of the part table, drawn in order. */
public class LangLa_PartGroup {
    public short[] partIds;

    public LangLa_PartGroup(String[] f) {
        partIds = DataCenter.nums(f[0]);
    }

    public void addParts(Vector out) {
        LangLa_PartTemplate[] parts = DataCenter.gI().partTemplates;
        for (int i = 0; i < partIds.length; i++) {
            if (parts != null && partIds[i] >= 0 && partIds[i] < parts.length && parts[partIds[i]] != null) {
                out.addElement(parts[partIds[i]].createPart());
            }
        }
    }
}
