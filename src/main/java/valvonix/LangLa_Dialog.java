package valvonix;

/**
 * A dialog over a screen: text boxes, command buttons along its bottom edge, and a full-size
 * touch panel for dialogs that want taps anywhere inside them.
 */
public class LangLa_Dialog extends LangLa_Window {
    public LangLa_Scroller touchPanel;

    public mTextBox addTextBox(int x, int y, int w, String hint, LangLa_ActionHandler handler, int inputType) {
        mTextBox box = new mTextBox(x, y, w, hint, handler, inputType);
        components.addElement(box);
        return box;
    }

    public LangLa_CheckBox addCheckBox(int x, int y, String text, int id) {
        LangLa_CheckBox box = new LangLa_CheckBox(x, y, text, this, id);
        components.addElement(box);
        return box;
    }

    public LangLa_RadioButton addRadioButton(int x, int y, String text, LangLa_ActionHandler handler, LangLa_RadioGroup group) {
        LangLa_RadioButton button = new LangLa_RadioButton(x, y, text, handler, group);
        components.addElement(button);
        return button;
    }

    /** A command button centred under the content; a second command goes to its right. */
    public LangLa_Button addCommand(String label, int id) {
        LangLa_Button button = createButton(0, 0, label, this, id, 15);
        int count = 0;
        for (int i = 0; i < components.size(); i++) {
            if (components.elementAt(i) instanceof LangLa_Button) {
                count++;
            }
        }
        button.setXY((width - button.width) / 2 + (count - 1) * (button.width + 8), height - button.height - 8);
        return button;
    }
}
