package valvonix;

/**
 * A one-line text input. Only the focused box receives typed characters. Input type 1 is a
 * password, shown masked until the mask is switched off.
 */
public class mTextBox extends LangLa_Component {
    public static mTextBox focusedBox;
    public int maxLength = 32;
    public int inputType;
    public String hint;
    /** False where the owner draws the box's frame itself. */
    public boolean framed = true;
    private String text = "";
    private boolean masked;

    public mTextBox(int x, int y, int w, String hint, LangLa_ActionHandler listener, int inputType) {
        setXY(x, y);
        setSize(w, 20);
        this.hint = hint;
        this.listener = listener;
        this.inputType = inputType;
        this.masked = inputType == 1;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isPasswordMasked() {
        return masked;
    }

    public void setPasswordMasked(boolean masked) {
        this.masked = masked;
    }

    @Override
    public void setFocus(boolean focus) {
        if (focus) {
            if (focusedBox != null && focusedBox != this) {
                focusedBox.focused = false;
            }
            focusedBox = this;
        } else if (focusedBox == this) {
            focusedBox = null;
        }
        focused = focus;
    }

    @Override
    public void tap() {
        setFocus(true);
    }

    /** A typed character: backspace deletes the last one, other printable ones are appended. */
    public void keyTyped(char c) {
        if (c == '\b') {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (c >= ' ' && c != 127 && text.length() < maxLength) {
            text = text + c;
        }
    }

    @Override
    public void paint(Graphics g) {
        if (hidden) {
            return;
        }
        if (framed) {
            WoodChrome.drawInput(g, 0, 0, width, height, focused);
        }
        String shown = text;
        if (masked) {
            shown = "*".repeat(text.length());
        }
        if (shown.length() == 0 && !focused && hint != null) {
            mFont.drawString(mFont.smallFont, g, hint, 4, height / 2, 0, -6250336, 0);
        } else {
            // The end of a long text stays visible.
            while (shown.length() > 0 && mFont.getWidth(mFont.normalFont, shown) > width - 8) {
                shown = shown.substring(1);
            }
            mFont.drawString(mFont.normalFont, g, shown, 4, height / 2, 0, -1, -16777216);
            if (focused && System.currentTimeMillis() / 500 % 2 == 0) {
                g.setColor(-1);
                g.fillRect(5 + mFont.getWidth(mFont.normalFont, shown), height / 2 - 7, 1, 14);
            }
        }
    }
}
