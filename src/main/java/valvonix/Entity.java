package valvonix;

/**
 * A world object drawn by the game screen: a body (char, npc, mob) stands with its feet at cx, cy
 * and is width x height; effects are centred on cx, cy. dir is 0 down, 1 up, 2 right, 3 left.
 */
public abstract class Entity extends XYEntity {
    public int width;
    public int height;
    public byte status;
    public byte dir;
    public int idEntity;
    public boolean hidden;

    public void setXY(int x, int y) {
        cx = (short) x;
        cy = (short) y;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public boolean isFlipped() {
        return dir == 3;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    public int getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    /** Turns to face e, left or right. */
    public void setDir(Entity e) {
        dir = (byte) (e.cx < cx ? 3 : 2);
    }

    /** Called when a hit lands on this. */
    public void onHit() {
    }

    public int getLeft() {
        return cx - width / 2;
    }

    public int getRight() {
        return cx + width / 2;
    }

    public int getTop() {
        return cy - height;
    }

    public int getBottom() {
        return cy;
    }

    public abstract void paint(Graphics g);

    public int getEffectValue() {
        return 0;
    }

    public String getAltText() {
        return null;
    }

    public String getHintText() {
        return null;
    }

    /** The text shown over the object (its name). */
    public String getCaptionText() {
        return null;
    }

    /** Drawn over every body: the caption above the top. */
    public void drawOverlay(Graphics g) {
        String caption = getCaptionText();
        if (caption != null && caption.length() > 0) {
            mFont.drawString(mFont.smallFont, g, caption, cx, getTop() - 8, 2, -1, -16777216);
        }
    }
}
