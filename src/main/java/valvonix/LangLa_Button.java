/*
 * The constructor settles the bounds once; paint stretches the image over the full bounds and
 * centres the label on it. isHovering compares the mouse with the screen origin stored by the last
 * paintAt.
 */
package valvonix;

/**
 * A button with a label or an image. A size of 0 takes the image's size, or the label's width for
 * a button without an image.
 */
public class LangLa_Button extends LangLa_Component {
    public String text;
    public int imageId;
    public int angle;
    public boolean checked;
    public boolean highlighted;

    public LangLa_Button(int x, int y, int w, int h, String text, LangLa_ActionHandler listener, int id, int imageId) {
        setXY(x, y);
        this.text = text;
        this.listener = listener;
        this.id = id;
        this.imageId = imageId;
        // If either w or h is 0, both are replaced: an image's own size, or, for a label of width
        // 40, a 56 by 20 button.
        if (w == 0 || h == 0) {
            if (imageId > 0) {
                mImage image = LangLa_Images.getImage(imageId);
                w = image.width;
                h = image.height;
            } else {
                w = mFont.getWidth(mFont.buttonFont, text) + 16;
                h = 20;
            }
        }
        setSize(w, h);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * pad grows the box on every side; before the first paint absX and absY are still 0.
     */
    public boolean isHovering(int pad) {
        int mx = LoginPanel.mouseX();
        int my = LoginPanel.mouseY();
        return mx >= absX - pad && my >= absY - pad && mx <= absX + width + pad && my <= absY + height + pad;
    }

    @Override
    public void paint(Graphics g) {
        if (hidden) {
            return;
        }
        if (imageId > 0) {
            Binary.drawStretched(g, imageId, angle, 0, 0, width, height);
        }
        if (text != null && text.length() > 0) {
            // A highlighted or checked button draws its label in the second colour instead of -1.
            mFont.drawBorderedString(mFont.buttonFont, g, text, width / 2, height / 2, 2,
                    highlighted || checked ? -2560 : -1, -16777216);
        }
    }
}
