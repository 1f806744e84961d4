/*
 * Holds a button's rectangle, label and action id, tracks hover and press from mouse input, and
 * draws itself through WoodChrome. updateHover must run before draw each frame because draw reads
 * hover and pressed. A pressed button is drawn 2 px lower.
 */
package valvonix;

public class WoodButton {

    public int x;
    public int y;
    public int w;
    public int h;
    public String label;
    public int actionId;
    public boolean lightStyle;
    public boolean small;
    public boolean hover;
    public boolean pressed;

    public WoodButton(String label, int actionId, boolean lightStyle) {
        this.label = label;
        this.actionId = actionId;
        this.lightStyle = lightStyle;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean contains(int px, int py) {
        // Edges are inclusive: x=10 with w=20 accepts px from 10 through 30.
        return px >= x && py >= y && px <= x + w && py <= y + h;
    }

    public void updateHover(int mouseX, int mouseY, boolean mouseDown) {
        hover = contains(mouseX, mouseY);
        // pressed is true only while the pointer is inside and the mouse is down.
        pressed = hover && mouseDown;
    }

    public void draw(Graphics g) {
        int py = y + (pressed ? 2 : 0);
        // lightStyle chooses the primary button look; otherwise the wood button is drawn with its
        // last flag false.
        if (lightStyle) {
            WoodChrome.drawPrimaryButton(g, x, py, w, h, label, hover);
        } else {
            WoodChrome.drawWoodButton(g, x, py, w, h, label, hover, false);
        }
    }
}
