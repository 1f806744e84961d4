package valvonix;

/**
 * A non-player character standing with its feet at cx, cy: its template's image, or a costume
 * look when it wears one. Tapping it opens its menu, sent by the server.
 */
public class Npc extends Entity {
    public int templateId;
    /** Shown instead of the template's name when set. */
    public String displayName;
    public int costumeItemId;
    public short costumeIdChar;
    public String[] menu = new String[0];

    public Npc(int templateId, int x, int y) {
        this.templateId = templateId;
        setXY(x, y);
        NpcTemplate t = getNpcTemplate();
        setSize(t != null ? t.width : 40, t != null ? t.height : 70);
    }

    public NpcTemplate getNpcTemplate() {
        NpcTemplate[] templates = DataCenter.gI().npcTemplates;
        return templates != null && templateId >= 0 && templateId < templates.length ? templates[templateId] : null;
    }

    /** Dressed as the PvP match's NPC. */
    public boolean isPvpLook() {
        return costumeItemId == PvpCostumeDraw.NARUTO_ITEM || "PvP".equals(displayName);
    }

    @Override
    public String getCaptionText() {
        if (displayName != null) {
            return displayName;
        }
        return getNpcTemplate() != null ? getNpcTemplate().name : null;
    }

    /** A costume's parts when it wears one, else the template's image at the body's size. */
    @Override
    public void paint(Graphics g) {
        if (costumeItemId > 0) {
            PvpCostumeDraw.paint(g, costumeItemId, costumeIdChar, cx, cy, dir == 3 ? 3 : 0);
            return;
        }
        mImage img = LangLa_Images.getImage(getNpcTemplate() != null ? getNpcTemplate().iconId : 0);
        g.drawRegion(img, 0, 0, img.width, img.height, dir == 3 ? -360 : 0, cx, cy, width, height, 33);
    }

    /** The template's detail line above the name. */
    @Override
    public void drawOverlay(Graphics g) {
        super.drawOverlay(g);
        if (getNpcTemplate() != null && getNpcTemplate().detail.length() > 0) {
            mFont.drawString(mFont.smallFont, g, getNpcTemplate().detail, cx, getTop() - 22, 2, -2560, -16777216);
        }
    }
}
