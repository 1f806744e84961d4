/*
 * Keeps LangLa_Button's behaviour but paints wood chrome, checking closeStyle, then primary, then
 * falling back to the plain wood button.
 */
package valvonix;

public class WoodLangButton extends LangLa_Button {
	public boolean primary;
	public boolean closeStyle;

	public WoodLangButton(int x, int y, int w, int h, String text, LangLa_ActionHandler listener, int subId,
			boolean primary) {
		// Built at size 0, 0 with style 13, then resized to w, h by setSize.
		super(x, y, 0, 0, text, listener, subId, 13);
		this.primary = primary;
		setSize(w, h);
	}

	@Override
	public void paint(Graphics g) {
		if (hidden) {
			return;
		}
		boolean hover = isHovering(0);
		if (closeStyle) {
			WoodChrome.drawClose(g, 0, 0, width, height, hover);
		} else if (primary) {
			WoodChrome.drawPrimaryButton(g, 0, 0, width, height, text, hover);
		} else {
			// hover goes in the selected slot; drawWoodButton ORs the two flags, so the colour is
			// the same either way.
			WoodChrome.drawWoodButton(g, 0, 0, width, height, text, hover, false);
		}
	}
}
