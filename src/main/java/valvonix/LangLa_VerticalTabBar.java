/*
 * Lays out tab rows 33 pixels tall inside a scroller at the left of a parent panel and draws a
 * content panel to their right. Widgets have to be added per tab with addWidget or addWidgets
 * before selectTab, which is what moves them into the parent panel. update advances the scroller
 * and the row motion each frame. paint draws each visible, enabled row with an icon or frame, a
 * one- or two-line label and an optional check mark. Rows share one index across data.tabs,
 * checked, disabled, itemLabels and itemWidgets.
 */
package valvonix;

import java.util.Vector;

/**
 * Vertical tab strip with one row per label in data.tabs. Each row has its own widget list, and
 * only the selected row's widgets are in the parent panel at a time.
 */
public class LangLa_VerticalTabBar extends LangLa_Component {
	/**
	 * Image drawn behind each row when useShopFont is off; it is tinted for the selected row.
	 */
	private short				iconId = 307;
	public LangLa_TabModel		data;
	public LangLa_Scroller		itemList;
	private LangLa_TabMotion		tabMotion;
	/**
	 * One or two display lines per tab, built once in the constructor.
	 */
	private String				itemLabels[][];
	private Vector[]			itemWidgets;
	/**
	 * Width of the whole control, including the content panel drawn to the right of the rows.
	 */
	private int					totalWidth;
	private LangLa_Panel		parentPanel;
	/**
	 * A checked row gets image 713 near its right edge.
	 */
	public boolean				checked[];
	/**
	 * Disabled rows are neither painted nor selectable.
	 */
	public boolean				disabled[];
	/**
	 * Switches rows from the tinted icon and labelFont to a drawn frame and mFont.shop text.
	 */
	public boolean				useShopFont;

	public LangLa_VerticalTabBar(LangLa_TabModel data, int totalWidth, int x, int y, int width, int height, int style, LangLa_Panel parentPanel) {
		// the list is always placed at x = 1 with a width of 87
		this.setXY(1, y);
		this.setSize(87, height);
		this.totalWidth = totalWidth;
		this.parentPanel = parentPanel;
		this.data = data;
		int listHeight;
		// The list shows only as many whole 33-pixel rows as fit in height - 20: with height 200
		// and 7 tabs, 231 exceeds 180, so 180 / 33 = 5 rows give a list height of 165.
		if (data.tabs.length * 33 > height - 20) {
			listHeight = (height - 20) / 33 * 33;
		} else {
			listHeight = data.tabs.length * 33;
		}

		itemList = new LangLa_Scroller((byte) 1, 10, 10, 87 - 18, listHeight, 33, data.tabs.length);
		tabMotion = new LangLa_TabMotion(0, 0, 0, 16, (byte) 0, data.tabs.length);
		itemWidgets = new Vector[data.tabs.length];
		itemLabels = new String[data.tabs.length][];
		checked = new boolean[data.tabs.length];
		disabled = new boolean[data.tabs.length];

		for(int index = 0; index < this.itemWidgets.length; ++index) {
			itemWidgets[index] = new Vector();
			String[] words = data.tabs[index].trim().split(" ");
			// single-line labels of three or more words are split into two lines
			if (words.length >= 3 && !data.tabs[index].contains("\n")) {
				itemLabels[index] = new String[2];
				if (words.length >= 4) {
					itemLabels[index][0] = words[0] + " " + words[1];
					itemLabels[index][1] = "";

					for(int k = 2; k < words.length; ++k) {
						itemLabels[index][1] += words[k] + " ";
					}

					itemLabels[index][1] = itemLabels[index][1].trim();
				} else {
					itemLabels[index][0] = words[0];
					itemLabels[index][1] = "";

					for(int k = 1; k < words.length; ++k) {
						itemLabels[index][1] += words[k] + " ";
					}

					this.itemLabels[index][1] = this.itemLabels[index][1].trim();
				}
			} else {
				// Labels with fewer words or an explicit newline are wrapped to 77 pixels instead.
				itemLabels[index] = mFont.splitToWidth(mFont.measureFont, data.tabs[index], 87 - 10);
			}
		}

	}

	public void update() {
		this.itemList.step();
		tabMotion.update();
	}

	public LangLa_TouchArea newArea() {
		// The touch area is tagged with data.id and tied to parentPanel.
		return this.itemList.newAreaAt(this.data.id, this.cx, this.cy, this.parentPanel);
	}

	public int getRight() {
		return this.cx + this.width;
	}

	public void selectTab(int index) {
		// A disabled index is ignored, leaving data.selected and the panel unchanged; an index
		// outside the tab range throws from the disabled lookup.
		if (!disabled[index]) {
			data.selected = index;
			int i;
			// Every tab's widgets are removed, not just the old selection's, so the panel never
			// holds two tabs' widgets even if data.selected was changed elsewhere.
			for(i = 0; i < this.itemWidgets.length; ++i) {
				for(int widgetIndex = 0; widgetIndex < this.itemWidgets[i].size(); ++widgetIndex) {
					parentPanel.components.removeElement(this.itemWidgets[i].elementAt(widgetIndex));
				}
			}

			for(i = 0; i < this.itemWidgets[this.data.selected].size(); ++i) {
				parentPanel.components.addElement(this.itemWidgets[this.data.selected].elementAt(i));
			}
		}

	}

	public void paint(Graphics graphics, int fillId) {
		int savedTranslateX = graphics.translateX;
		int savedTranslateY = graphics.translateY;
		setTranslate(graphics, this.parentPanel.cx + this.cx, this.parentPanel.cy + this.cy);
		drawPanel(graphics, this.width + 1, 6, this.totalWidth - this.width - 8, this.height - 12, fillId, 55, 56);
		// When rows are sliding or overflow the list, the scroller paints with clipping; the
		// matching test near the end widens the clip back to the full screen.
		if (this.tabMotion.moving || this.data.tabs.length * this.itemList.itemSize > this.height - 20) {
			this.itemList.paintClipped(graphics, this.parentPanel.cx + this.cx, this.parentPanel.cy + this.cy, this.itemList.width + 6, this.itemList.height);
		} else {
			this.itemList.paintAt(graphics, this.parentPanel.cx + this.cx, this.parentPanel.cy + this.cy, this.itemList.width + 6, this.itemList.height);
		}

		for(int row = 0; row < this.data.tabs.length; ++row) {
			if (this.itemList.isVisibleIndex(row) && !this.disabled[row]) {
				if (this.useShopFont) {
					int frameHeight = this.itemList.itemSize - 7;
					Binary.drawFrame(graphics, 7, 0, this.tabMotion.offsetOf(row), row * this.itemList.itemSize + (this.itemList.itemSize - frameHeight) / 2, this.itemList.width, frameHeight);
				} else {
				      if (row == this.data.selected) {
				         graphics.setTint(-2908119);
				      }

				    LangLa_Images.drawImage(graphics, this.iconId, 0, this.tabMotion.offsetOf(row) + this.itemList.width / 2 + 1, row * this.itemList.itemSize + this.itemList.itemSize / 2, 3);
				    graphics.clearTint();
				
				}

				// Labels centre on the row minus one pixel, and two-line labels start five pixels
				// higher: with itemSize 33, row 2 centres at 66 + 16 - 1 = 81, so its lines sit at
				// 76 and 86.
				int labelY = row * this.itemList.itemSize + this.itemList.itemSize / 2 - 1;
				if (this.itemLabels[row].length >= 2) {
					labelY -= 5;
				}

				for(int line = 0; line < this.itemLabels[row].length; ++line) {
					if (this.useShopFont) {
						if (row == this.data.selected) {
							mFont.shop(graphics, this.itemLabels[row][line], this.itemList.width / 2, labelY + line * 10, 2, -16427443);
						} else if (this.itemList.pendingIndex == row) {
							mFont.shop(graphics, this.itemLabels[row][line], this.itemList.width / 2 + 1, labelY + line * 10 + 1, 2, -11131643);
						} else {
							mFont.shop(graphics, this.itemLabels[row][line], this.itemList.width / 2, labelY + line * 10, 2, -11131643);
						}
					} else if (row == this.data.selected) {
						mFont.drawString(mFont.labelFont, graphics, this.itemLabels[row][line], this.itemList.width / 2, labelY + line * 10, 2, -16427443, 0);
					} else if (this.itemList.pendingIndex == row) {
						mFont.drawString(mFont.labelFont, graphics, this.itemLabels[row][line], this.itemList.width / 2 + 1, labelY + line * 10 + 1, 2, -11131643, 0);
					} else {
						mFont.drawString(mFont.labelFont, graphics, this.itemLabels[row][line], this.itemList.width / 2, labelY + line * 10, 2, -11131643, 0);
					}
				}

				if (this.checked[row]) {
					LangLa_Images.drawImage(graphics, 713, 0, this.tabMotion.offsetOf(row) + this.width - 28, row * this.itemList.itemSize + 3, 0);
				}
			}
		}

		if (this.tabMotion.moving || this.data.tabs.length * this.itemList.itemSize > this.height - 20) {
			setTranslate(graphics, 0, 0);
			graphics.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		}

		// Restoring the translation saved at entry leaves the caller's origin as it was.
		setTranslate(graphics, savedTranslateX, savedTranslateY);
	}

	public void addWidget(LangLa_Component widget, int index) {
		// Widgets stored here join the parent panel only when selectTab picks this tab.
		itemWidgets[index].addElement(widget);
	}

	public void addWidgets(Vector<LangLa_Component> widgets, int index) {
		for(int widgetIndex = 0; widgetIndex < widgets.size(); ++widgetIndex) {
			this.itemWidgets[index].addElement(widgets.elementAt(widgetIndex));
		}

	}

	public void removeWidgets() {
		// Widgets leave the panel but stay in their tab lists, so a later selectTab brings them
		// back.
		for(int i = 0; i < this.itemWidgets.length; ++i) {
			for(int widgetIndex = 0; widgetIndex < this.itemWidgets[i].size(); ++widgetIndex) {
				parentPanel.components.removeElement(this.itemWidgets[i].elementAt(widgetIndex));
			}
		}

	}

	public void setWidgetsActive(boolean active) {
		// Buttons and radio buttons are enabled or disabled, text boxes gain or lose focus, and
		// other widget types are left as they are.
		for(int i = 0; i < this.itemWidgets.length; ++i) {
			for(int widgetIndex = 0; widgetIndex < this.itemWidgets[i].size(); ++widgetIndex) {
				LangLa_Component widget = (LangLa_Component)this.itemWidgets[i].elementAt(widgetIndex);
				if (widget instanceof LangLa_Button) {
					widget.setEnabled(active);
				} else if (widget instanceof mTextBox) {
					widget.setFocus(active);
				} else if (widget instanceof LangLa_RadioButton) {
					widget.setEnabled(active);
				}
			}
		}

	}
}
