/*
 * Registration dialog with three text boxes: account, password and repeated password. Touching
 * command 1002 hides the dialog twice, copies the account and repeat texts into fields, and shows
 * the waiting screen. It then builds and sends a REGISTER message and closes it. The static
 * instance points at the most recently built dialog.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_RegisterDialog extends LangLa_Dialog
{

    private mTextBox accountBox;
    private mTextBox passwordBox;
    private mTextBox repeatBox;
    private int offsetX;
    private int offsetY;
    public String accountName;
    public String repeatPassword;
    /**
     * Replaced by every constructor call, and null until the first dialog is built.
     */
    private static LangLa_RegisterDialog instance = null;

    public LangLa_RegisterDialog(MainScreen screen)
    {
        this.screen = screen;
        instance = this;
        setSize(210, 147);
        offsetX = 68;
        offsetY = 35;
        // The boxes sit 26 px apart at y 34, 60 and 86, all at x 74 and 124 wide. Only the account
        // box limits length, to 16.
        accountBox = addTextBox(74, 34, 124, "", this, 0);
        accountBox.maxLength = 16;
        passwordBox = addTextBox(74, 60, 124, "", this, 1);
        repeatBox = addTextBox(74, 86, 124, "", this, 1);
        // The id 1002 is the case handled in onTouch.
        addCommand(Caption.register, 1002);
    }

    public static LangLa_RegisterDialog getInstance()
    {
        return instance;
    }

    @Override
    public void onMessage(int code, Object data)
    {
    }

    @Override
    public void onEvent(int id, Object obj, LangLa_Component source)
    {
    }

    @Override
    public void onTouch(LangLa_TouchArea cmd, int x, int y)
    {
        // The switch has no default case, so other command ids do nothing.
        switch (cmd.id)
        {
            // accountName and repeatPassword are stored before buildRegisterMessage runs, because
            // it reads those fields.
            case 1002:
                this.screen.hideDialog();
                this.screen.hideDialog();
                accountName = accountBox.getText();
                repeatPassword = this.repeatBox.getText();
                LoginPCScreen.showWaiting();
                Message msg = null;
                // If buildRegisterMessage returned null, send throws NullPointerException, which
                // is logged, and the finally block skips close. Otherwise close runs even when
                // send throws.
                try
                {
                    msg = this.buildRegisterMessage();
                    msg.send();
                }
                catch (Exception e)
                {
                    Utils.println(e);
                }
                finally
                {
                    if (msg != null)
                    {
                        msg.close();
                    }
                }
        }
    }

    /**
     * Labels sit at x 15 and y offsetY + 10, + 35 and + 60, which with offsetY 35 gives 45, 70 and
     * 95. That puts them level with the boxes at x 74.
     */
    @Override
    public void paint(Graphics g)
    {
        this.drawFrame(g, cx, cy, width, height, "Đăng ký tài khoản", (byte)2, true);
        try
        {
            // If the Graphics text call throws, the catch redraws all three labels with
            // mFont.defaultFont using plain ASCII text.
            g.drawText(0, Graphics.getFont(22), "Tài khoản", 15, this.offsetY + 10, 0, -1, 0.0F);
            g.drawText(0, Graphics.getFont(22), "Mật khẩu", 15, this.offsetY + 25 + 10, 0, -1, 0.0F);
            g.drawText(0, Graphics.getFont(22), "Nhập lại", 15, this.offsetY + 50 + 10, 0, -1, 0.0F);
        }
        catch (Exception e)
        {
            mFont.drawString(mFont.defaultFont, g, "Tai khoan:", 15, this.offsetY + 10, 0, -1);
            mFont.drawString(mFont.defaultFont, g, "Mat khau:", 15, this.offsetY + 25 + 10, 0, -1);
            mFont.drawString(mFont.defaultFont, g, "Nhap lai:", 15, this.offsetY + 50 + 10, 0, -1);
        }
    }

    @Override
    public void update()
    {
    }

    /**
     * Writes, in this order, the account name, the password box text, the repeat box text held in
     * repeatPassword, VER1 and VER2. If Message.create throws, null is returned and the caller's
     * send then throws and is logged.
     */
    private Message buildRegisterMessage()
    {
        Message msg = null;
        try
        {
            msg = Message.create(Cmd.REGISTER);
            msg.writeUTF(this.accountName);
            msg.writeUTF(this.passwordBox.getText());
            msg.writeUTF(this.repeatPassword);
            msg.writeInt(DataCenter.gI().VER1);
            msg.writeInt(DataCenter.gI().VER2);
        }
        catch (Exception e)
        {
            Utils.println(e);
        }

        return msg;
    }
}
