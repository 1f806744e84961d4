/*
 * Lays out, animates, draws and hit-tests a login screen made of an account field, a password
 * field, a server list and four buttons. Each update advances the fade and slide animations,
 * refreshes the server list, recomputes every bound from the screen size, then sets hover and
 * press state from the scaled pointer. draw paints the frame, titles, labels, buttons and server
 * list, while drawInputs paints the two fields with text boxes the caller supplies. collectHits
 * turns the current bounds into touch areas for owner, so it reflects whatever layout last
 * computed.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

import java.util.Vector;

public class LoginPanel {
    public int x;
    public int y;
    public int w = 360;
    public int h = 318;
    /**
     * slide runs from 1 down to 0 and pushes the panel down by up to 26 px; fade runs from 0 up to
     * 1.
     */
    public float slide = 1f;
    public float fade = 0f;

    public final WoodInputField accountField = new WoodInputField("Tai khoan", "", false);
    public final WoodInputField passwordField = new WoodInputField("Mat khau", "", true);
    public final ServerPanel serverPanel = new ServerPanel();
    public final WoodButton loginButton = new WoodButton("Đăng nhập", 1001, false);
    public final WoodButton registerButton = new WoodButton("Đăng ký", 1006, true);
    public final WoodButton forgotButton = new WoodButton("Quên mật khẩu", 1022, true);
    public final WoodButton exitButton = new WoodButton("Thoát", 1023, false);

    public LoginPanel() {
        forgotButton.small = true;
        exitButton.small = true;
    }

    public void layout(int sw, int sh) {
        // Width leaves at least 20 px each side and height at least 18 px above and below. On an
        // 800x480 screen, w=360, h=330, x=220, and y=75+8+26=109 at slide 1, settling to 83.
        w = Math.min(360, sw - 40);
        h = Math.min(330, sh - 36);
        x = (sw - w) / 2;
        y = (sh - h) / 2 + 8 + (int) (26f * slide);
        int fieldX = x + 18;
        int fieldW = w - 36;
        accountField.setBounds(fieldX, y + 52, fieldW);
        passwordField.setBounds(fieldX, y + 96, fieldW);
        serverPanel.setBounds(fieldX, y + 140, fieldW);

        int buttonsY = y + 140 + 8 + serverPanel.height();
        // Two buttons share the field width with a 10 px gap, e.g. fieldW 324 gives buttonW 157.
        int buttonW = (fieldW - 10) / 2;
        loginButton.setBounds(fieldX, buttonsY, buttonW, 30);
        registerButton.setBounds(fieldX + buttonW + 10, buttonsY, buttonW, 30);
        forgotButton.setBounds(fieldX, buttonsY + 36, fieldW, 20);
        // The exit button is pinned to the screen's bottom-right corner, not to the panel.
        exitButton.setBounds(sw - 86, sh - 28, 78, 20);
    }

    public void update(int sw, int sh) {
        if (fade < 1f) {
            // With these steps fade reaches 1 after 25 updates and slide reaches 0 after 17, each
            // clamped at its end.
            fade += 0.04f;
            if (fade > 1f) fade = 1f;
        }
        if (slide > 0f) {
            slide -= 0.06f;
            if (slide < 0f) slide = 0f;
        }
        // The refresh must come before layout, because the button row is placed below the server
        // panel using its current height.
        serverPanel.refresh();
        layout(sw, sh);
        int mx = mouseX();
        int my = mouseY();
        // A touch or the left mouse button both count as pressed.
        boolean mouseDown = Gdx.input.isTouched() || Gdx.input.isButtonPressed(0);
        accountField.hover = accountField.contains(mx, my);
        passwordField.hover = passwordField.contains(mx, my);
        serverPanel.updateHover(mx, my);
        loginButton.updateHover(mx, my, mouseDown);
        registerButton.updateHover(mx, my, mouseDown);
        forgotButton.updateHover(mx, my, mouseDown);
        exitButton.updateHover(mx, my, mouseDown);
    }

    public void draw(Graphics g, int sw) {
        // The shadow is offset 5,7 and drawn first so the panel covers all but its edge; a plain
        // fill stands in when no panel image is available.
        WoodAssets.fill(g, x + 5, y + 7, w, h, WoodTheme.SHADOW, WoodTheme.SHADOW_ALPHA);
        mImage panel = WoodAssets.panel();
        if (panel != null) WoodAssets.drawImage(g, panel, x, y, w, h);
        else WoodAssets.fill(g, x, y, w, h, WoodTheme.WOOD_MAIN, WoodTheme.PANEL_ALPHA);

        WoodAssets.border(g, x, y, w, h, WoodTheme.BORDER);
        WoodAssets.border(g, x + 3, y + 3, w - 6, h - 6, -935364);
        WoodAssets.drawVn(g, "Làng Lá Phiêu Lưu Ký", sw / 2, y - 22, 2, -935364, WoodTheme.FONT_TITLE);
        WoodAssets.drawVn(g, "Đăng nhập", x + w / 2, y + 22, 2, WoodTheme.TEXT, 96);
        WoodAssets.drawVn(g, "Tài khoản", accountField.x, accountField.y - 8, 0, WoodTheme.TEXT, WoodTheme.FONT_SMALL);
        WoodAssets.drawVn(g, "Mật khẩu", passwordField.x, passwordField.y - 8, 0, WoodTheme.TEXT, WoodTheme.FONT_SMALL);
        loginButton.draw(g);
        registerButton.draw(g);
        forgotButton.draw(g);
        exitButton.draw(g);
        serverPanel.draw(g);
    }

    public void drawInputs(Graphics g, mTextBox account, mTextBox password) {
        accountField.draw(g, account);
        passwordField.draw(g, password);
    }

    public void collectHits(Vector hits, LangLa_ActionHandler owner) {
        serverPanel.refresh();
        hits.add(new LangLa_TouchArea(loginButton.actionId, loginButton.x, loginButton.y, loginButton.x + loginButton.w, loginButton.y + loginButton.h, null, owner));
        hits.add(new LangLa_TouchArea(registerButton.actionId, registerButton.x, registerButton.y, registerButton.x + registerButton.w, registerButton.y + registerButton.h, null, owner));
        hits.add(new LangLa_TouchArea(forgotButton.actionId, forgotButton.x, forgotButton.y, forgotButton.x + forgotButton.w, forgotButton.y + forgotButton.h, null, owner));
        hits.add(new LangLa_TouchArea(exitButton.actionId, exitButton.x, exitButton.y, exitButton.x + exitButton.w, exitButton.y + exitButton.h, null, owner));
        // The password toggle's hit area is the rightmost 34 px of the field.
        hits.add(new LangLa_TouchArea(passwordField.toggleId, passwordField.x + passwordField.w - 34, passwordField.y, passwordField.x + passwordField.w, passwordField.y + passwordField.h, null, owner));
        // Server rows use action ids 1100 + row index
        for (int i = 0; i < serverPanel.size(); i++) {
            // Rows start 22 px below the server panel's top, one rowH each, so row 2 begins at
            // y+22+2*rowH.
            int rowY = serverPanel.y + 22 + i * serverPanel.rowH;
            hits.add(new LangLa_TouchArea(ServerPanel.ACTION_BASE + i, serverPanel.x, rowY, serverPanel.x + serverPanel.w, rowY + serverPanel.rowH, null, owner));
        }
    }

    public static int mouseX() {
        // The max guards against division by zero on a zero-sized window. Window pixels scale to
        // logical width, e.g. window 1600, logical 800, pointer 400 gives 200.
        int w = Math.max(1, Gdx.graphics.getWidth());
        return Gdx.input.getX() * DataCenter.gI().widthScreen / w;
    }

    public static int mouseY() {
        int h = Math.max(1, Gdx.graphics.getHeight());
        return Gdx.input.getY() * DataCenter.gI().heightScreen / h;
    }
}
