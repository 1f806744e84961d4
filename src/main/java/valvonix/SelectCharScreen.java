/*
 * Runs the character select and create screen. read() fills the static charSlots array and the
 * loadedSlots vector from a server message. In list mode paintScreen draws each layout row i with
 * the loaded character at i plus rotation, wrapped; the arrow actions 2005 and 2006 change
 * rotation. Create mode is entered through setCreateMode, for example from confirm with a free
 * slot, key 12 or tapping an empty row; it shows an icon grid that sets charSlotIndex, an info
 * panel that grows open, and a name box. Confirm in create mode sends CREATE_CHAR, tapping a
 * loaded character sends SELECT_CHAR, and the exit paths arm exitTimer, which paintScreen counts
 * down.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

public class SelectCharScreen extends MainScreen {
	private LangLa_BackdropLayer[] animators;
	private boolean createMode;
	private short offsetY = 22;
	private int listX;
	private int nameX;
	private int rowGap;
	private LangLa_Scroller charBox;
	private LangLa_Button confirmButton;
	private LangLa_Button exitButton;
	private LangLa_Button modeButton;
	private mTextBox nameBox;
	private int tabIndex;
	private int charSlotIndex;
	private int classIndex;
	private int selectedSlot;
	private LangLa_NamePicker clanPicker;
	private LangLa_TabMotion layoutList;
	private LangLa_TabMotion iconList;
	/**
	 * Icon image ids for the create grid: the first row is the left column for slots 0 to 4, the
	 * second the right column for slots 5 to 8.
	 */
	private byte[][] iconIds = new byte[][] { { 68, 69, 70, 71, 72 },
			{ 87, 88, 89, 90 }

	};
	private String[] infoLines;
	/**
	 * Static, so it is shared by every instance; read() replaces it with at least three entries,
	 * and a null entry marks a free slot.
	 */
	private static LangLa_CharView[] charSlots = new LangLa_CharView[3];
	private float scale;
	public static String lastInput;
	/**
	 * Side of the create-mode info panel in pixels; it grows by 10 per frame and is reset to 0 so
	 * the panel animates open again.
	 */
	private int panelGrowth;
	private LangLa_Button nextArrow;
	private LangLa_Button prevArrow;
	/**
	 * Offset from 0 to loadedSlots.size() - 1 that picks which loaded character the first row
	 * shows.
	 */
	private int rotation;
	/**
	 * Only the non-null characters, in server order; an index here is the slot byte sent by
	 * sendSelectChar.
	 */
	private Vector loadedSlots;
	private LangLa_CharView previewSlot;
	/**
	 * Set to 15 in the alternate layout; it moves the leave touch area 4000 down by that many
	 * pixels.
	 */
	private int bottomOffset;
	private long lastCheckTime;

	public SelectCharScreen() {
		this.infoLines = null;
		this.scale = 1.0F;
		this.panelGrowth = 0;
		this.loadedSlots = new Vector();
		this.previewSlot = null;
		this.bottomOffset = 0;
		if (DataCenter.altLayout) {
			this.bottomOffset = 15;
		}

		// The game view is sized to the canvas and reset before any screen data is built.
		GameSrc.gI().setSize(AppListener.gI().canvas.getWidth(),
				AppListener.gI().canvas.getHeight());
		GameSrc.gI().reset();
		CheckVersionScreen.selectCharOpened = true;
		this.clanPicker = new LangLa_NamePicker(0);
		// Game data is reloaded when it holds fewer than two clan entries, and the built-in list
		// below is only used if that still leaves too few.
		if (DataCenter.gI().DataNameChar == null
				|| DataCenter.gI().DataNameChar.length < 2) {
			DataCenter.gI().readArrDataGame(true);
		}

		DataCenter.gI().ensureExps();
		// fall back to built-in clan names when the game data has none
		if (DataCenter.gI().DataNameChar == null
				|| DataCenter.gI().DataNameChar.length < 2) {
			DataNameChar[] dncs = new DataNameChar[6];
			String[] names = new String[] { "", "Nara", "Uchiha", "Hyuga",
					"Kazekage", "Senju" };

			for (int i = 0; i < dncs.length; ++i) {
				dncs[i] = new DataNameChar(i);
				dncs[i].name = names[i];
			}

			DataCenter.gI().DataNameChar = dncs;
		}

		// Entry 0 is skipped, so the picker gets one name fewer than the data; the six built-in
		// entries give five names.
		this.clanPicker.names = new String[DataCenter.gI().DataNameChar.length - 1];

		for (int i = 0; i < this.clanPicker.names.length; ++i) {
			this.clanPicker.names[i] = DataCenter.gI().DataNameChar[i + 1].name;
		}

		this.clanPicker.values = new short[this.clanPicker.names.length];
		// Five backdrop layers, each given its own index and the total count, spanning the full
		// width and half the screen height.
		this.animators = new LangLa_BackdropLayer[5];

		for (int i = 0; i < this.animators.length; ++i) {
			this.animators[i] = new LangLa_BackdropLayer(1, 3, 0,
					0, i, this.animators.length,
					DataCenter.gI().widthScreen,
					DataCenter.gI().heightScreen / 2);
		}

		// Order matters: setCreateMode(false) builds charBox through layoutCharList, and the arrow
		// buttons are placed from charBox's position.
		try {
			this.refreshSelectedChar();
			this.setCreateMode(false);
			this.prevArrow = this.createButton(this.charBox.cx - 2, this.charBox.cy - 27, "", this,
					2005, 59);
			this.prevArrow.angle = -360;
			this.nextArrow = this.createButton(
					this.charBox.cx - 2 + this.charBox.width - 20, this.charBox.cy - 27, "", this,
					2006, 59);
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Picks the class shown in create mode: the description is split to 110 px lines, an info
	 * scroller gets one row for the title plus one per line, and a new preview character with that
	 * idChar replaces the old one.
	 */
	private void setCharSlot(int slot) {
		this.charSlotIndex = slot;
		// Slots 5 to 8 read the description arrays from index 0 again; slot 7 reads entry 2.
		this.infoLines = mFont.splitFit(
				mFont.smallFont,
				(DataCenter.altLayout ? Caption.charInfoAlt : Caption.charInfo)[this.charSlotIndex
						- (this.charSlotIndex >= 5 ? 5 : 0)], 110);
		this.charBox = new LangLa_Scroller((byte) 1, super.width - 119,
				9, 110, 84, 14,
				this.infoLines.length + 1);
		this.previewSlot = new LangLa_CharView(this, null);
		this.previewSlot.character = new Char();
		this.previewSlot.character.idChar = (byte) this.charSlotIndex;
		this.previewSlot.character.hpFull = 1;
		this.previewSlot.character.hp = 1;
		this.previewSlot.character.status = 0;
	}

	/**
	 * Reads a count byte, then for each character an int id followed by Char.read; the array is
	 * padded to three slots, so a count of 1 leaves slots 1 and 2 null and they paint as
	 * new-character rows.
	 */
	public void read(Message message) throws IOException {
		byte count = message.reader.dis.readByte();
		byte slotCount = count;
		// always keep at least three slots on screen
		if (count < 3) {
			slotCount = 3;
		}

		this.loadedSlots.clear();
		charSlots = new LangLa_CharView[slotCount];

		// An exception stops reading but keeps the characters already loaded, and selection is
		// still reset and laid out below.
		try {
			for (int i = 0; i < count; ++i) {
				charSlots[i] = new LangLa_CharView(this, null);
				charSlots[i].character = new Char(message.reader.dis.readInt());
				charSlots[i].character.read(message);
				charSlots[i].character.hpFull = 1;
				charSlots[i].character.hp = 1;
				charSlots[i].character.status = 0;
				charSlots[i].prepared = false;
				this.loadedSlots.add(charSlots[i]);
			}
		} catch (Exception e) {
			;
		}

		this.selectedSlot = 0;
		this.layoutCharList();
	}

	/**
	 * Copies the class id of the selected slot; a null slot leaves classIndex unchanged.
	 */
	private void syncClassIndex() {
		if (charSlots[this.selectedSlot] != null) {
			this.classIndex = charSlots[this.selectedSlot].character.idClass;
			this.refreshSelectedChar();
		}

	}

	/**
	 * In list mode it builds a 348 by 80 scroller at the bottom, with 116 px cells and one cell
	 * per slot, centers it horizontally, and clears prepared so every view runs prepare() again on
	 * its next paint. In create mode it picks a class from Utils.nextInt(9).
	 */
	private void layoutCharList() {
		if (!this.createMode) {
			this.charBox = new LangLa_Scroller(
					(byte) 0,
					0,
					DataCenter.gI().heightScreen - 80,
					348,
					80,
					116,
					charSlots.length);
			this.charBox
					.setXY((DataCenter.gI().widthScreen - this.charBox.width) / 2,
							this.charBox.cy);
			this.syncClassIndex();

			for (int i = 0; i < charSlots.length; ++i) {
				if (charSlots[i] != null) {
					charSlots[i].prepared = false;
				}
			}
		} else {
			this.setCharSlot(Utils.nextInt(9));
		}

	}

	/**
	 * Switches between list and create layout. The confirm and exit buttons are made once and only
	 * moved afterwards, and the name box exists only in create mode.
	 */
	private void setCreateMode(boolean createMode) {
		this.createMode = createMode;
		this.panelGrowth = 0;
		this.refreshSelectedChar();
		if (this.confirmButton == null) {
			this.confirmButton = this.createButton(0, 0, Caption.confirmLabel, this, 2007, 15);
			this.confirmButton.setSize(48, 20);
		}

		if (this.exitButton == null) {
			this.exitButton = this.createButton(this.nameX + 17, super.height - 28,
					Caption.backLabel, this, 2008, 15);
			this.exitButton.setSize(48, 20);
		}

		if (!createMode) {
			this.selectedSlot = 0;
			// The list is inset by the platform offset, except on screens narrower than 350 px,
			// where a fixed 5 px is used.
			this.listX = 20 + AppListener.gI().insetX;
			if (DataCenter.gI().widthScreen < 350) {
				this.listX = 5;
			}

			this.rowGap = 8;
			this.confirmButton.setXY(this.listX, super.height - 23);
			this.exitButton.setXY(this.listX + 82, super.height - 23);
			this.layoutList = new LangLa_TabMotion(0, 0,
					DataCenter.gI().heightScreen + 100, 1,
					(byte) 7, charSlots.length, 80);
			if (this.nameBox != null) {
				this.removeTextBox(this.nameBox);
				this.nameBox = null;
			}

			this.layoutCharList();
		} else {
			this.offsetY = 16;
			// A random clan index is chosen, and tabIndex is 0 only when that index is 2.
			this.classIndex = Utils.nextInt(this.clanPicker.names.length);
			this.tabIndex = this.classIndex == 2 ? 0 : 1;
			this.refreshSelectedChar();
			this.rowGap = 20;
			this.listX = 15 + AppListener.gI().insetX;
			this.nameX = super.width - 110;
			this.nameBox = this.createTextBox(
					DataCenter.gI().widthScreen / 2 - 50,
					super.height - 29, 100, Caption.nameHint, this, 0);
			this.nameBox.maxLength = 12;
			this.confirmButton.setXY(
					DataCenter.gI().widthScreen - 57, super.height - 26);
			this.exitButton.setXY(9 + AppListener.gI().insetX, super.height - 26);
			// The create layout animates one element, while the list layout animates one per slot.
			this.layoutList = new LangLa_TabMotion(0, 0,
					DataCenter.gI().heightScreen + 100, 1, (byte) 7,
					1, 80);
			this.iconList = new LangLa_TabMotion(AppListener.gI().insetX,
					0, 0, 2, (byte) 1, 5,
					34);
			this.layoutCharList();
		}

	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onMessage(int action, Object data) {
	}

	/**
	 * Touch regions are rebuilt from the current state. Character and icon regions are left out
	 * while their list is animating, so a tap cannot hit a moving target.
	 */
	@Override
	public Vector createComponents() {
		Vector regions = new Vector();
		if (!this.createMode) {
			// Region 4000 is a 55 by 20 px strip near the bottom left that leaves the screen.
			regions.addElement(new LangLa_TouchArea(4000, 5,
					DataCenter.gI().heightScreen - (123 - this.bottomOffset),
					60,
					DataCenter.gI().heightScreen - (103 - this.bottomOffset),
					null, this, null));
			if (!this.layoutList.moving) {
				regions.addElement(this.charBox.newArea(3000, this));

				for (int i = 0; i < charSlots.length; ++i) {
					if (charSlots[i] != null) {
						Char character = charSlots[i].character;
						// Region 3001 covers each character's drawn bounds relative to the
						// scroller and carries the slot's view as data for onTouch.
						regions.addElement(new LangLa_TouchArea(3001,
								this.charBox.cx + character.boundLeft(), this.charBox.cy + character.boundTop(),
								this.charBox.cx + character.boundRight(), this.charBox.cy + character.cy,
								this.charBox, this, charSlots[i]));
					}
				}
			}
		} else {
			// Region 2001 covers the whole info scroller in create mode.
			regions.addElement(new LangLa_TouchArea(2001, this.charBox.cx, this.charBox.cy,
					this.charBox.cx + this.charBox.width, this.charBox.cy + this.charBox.height,
					this.charBox, this));
			if (!this.iconList.moving) {
				for (int i = 0; i < this.iconList.items.size(); ++i) {
					LangLa_Element element = (LangLa_Element) this.iconList.items
							.elementAt(i);
					// Each icon-list row has two targets: 1000+i for the left icon and 1005+i for
					// the right.
					regions.addElement(new LangLa_TouchArea(1000 + i,
							5 + element.cx, 4, AppListener.gI().insetX + 5
									+ element.width, 5 + element.cy
									+ element.height, null, this));
					regions.addElement(new LangLa_TouchArea(1005 + i,
							42 + element.cx, 4, AppListener.gI().insetX + 42
									+ element.width, 5 + element.cy
									+ element.height, null, this));
				}
			}
		}

		return regions;
	}

	@Override
	public void onTouch(LangLa_TouchArea region, int x, int y) {
		// Leaving arms the exit countdown that paintScreen runs down to finishExit.
		if (region.id == 4000) {
			showLogin(Caption.leaveLabel).items.clear();
			CheckVersionScreen.returnRequested = true;
			AppListener.gI().exitTimer = 50;
			LangLa_Overlay.gI().hide();
		} else {
			int index;
			if (region.id >= 1000 && region.id < 2000) {
				// Icon regions map directly to a class slot, so 1007 picks slot 7; the panel then
				// grows open again.
				if ((index = region.id - 1000) < 9) {
					this.setCharSlot(index);
					this.panelGrowth = 0;
				}

				LangLa_Overlay.gI().hide();
			} else {
				switch (region.id) {
				case 3000:
					if (region.source.hitIndex >= 0) {
						// map the clicked row back onto the rotated slot list: row i shows the
						// character rotation places after it, as paintScreen draws them
						index = region.source.hitIndex + this.rotation;

						// Wrapping applies only with more than three loaded characters: with five
						// loaded, rotation 4 and hit row 2 give 6, which becomes 1.
						if (this.loadedSlots.size() > 3
								&& index >= this.loadedSlots.size()) {
							index -= this.loadedSlots.size();
						}

						if (index >= 0 && index < this.loadedSlots.size()) {
							this.sendSelectChar(index);
						} else {
							// A row past the loaded characters is an empty slot, so tapping it
							// opens create mode.
							this.setCreateMode(true);
						}
					}
					break;
				case 3001:
					LangLa_CharView view = (LangLa_CharView) region.data;
					// charSlots entries are the same objects added to loadedSlots, so indexOf
					// gives the slot to send.
					this.sendSelectChar(this.loadedSlots.indexOf(view));
				}
			}

		}
	}

	private void refreshSelectedChar() {
	}

	@Override
	public void onEvent(int action, Object data, LangLa_Component source) {
		switch (action) {
		// The arrow actions rotate the list: with four loaded, rotation 3 moves to 0 on 2005, and
		// 0 moves to 3 on 2006.
		case 2005:
			++this.rotation;
			if (this.rotation >= this.loadedSlots.size()) {
				this.rotation = 0;
			}

			return;
		case 2006:
			--this.rotation;
			if (this.rotation < 0) {
				this.rotation = this.loadedSlots.size() - 1;
			}

			return;
		case 2007:
			try {
				if (!this.createMode) {
					int used = 0;

					// Counts the occupied slots; any free slot opens create mode, otherwise a
					// full-slots message is shown.
					for (int i = 0; i < charSlots.length; ++i) {
						if (charSlots[i] != null) {
							++used;
						}
					}

					if (used != charSlots.length) {
						this.setCreateMode(true);
						break;
					}

					DataCenter.gI().currentScreen.showMessage(
							Caption.slotsFull, -65536);
				} else {
					// With an empty name the keyboard is opened instead of sending, limited to the
					// box's 12 characters.
					if (this.nameBox.getText().length() == 0) {
						Binary.showKeyboard(this.nameBox, "", "", this.nameBox.maxLength,
								this.nameBox.inputType, false);
						break;
					}

					this.sendCharName();
				}

				return;
			} catch (Exception e) {
				return;
			}
		case 2008:
			// In list mode back returns to the login screen after the exit countdown; in create
			// mode it returns to the list.
			if (!this.createMode) {
				showLogin(Caption.exitLabel).items.clear();
				CheckVersionScreen.returnRequested = true;
				AppListener.gI().exitTimer = 50;
			} else {
				this.setCreateMode(false);
			}
		default:
		}
	}

	@Override
	public void paintScreen(Graphics graphics) {
		// exitTimer drops by one each frame, so 50 frames after an exit request finishExit runs
		// and the rest of the frame is skipped.
		if (AppListener.gI().exitTimer > 0) {
			AppListener.gI().exitTimer--;
			if (AppListener.gI().exitTimer == 0) {
				DataCenter.gI().finishExit();
				return;
			}
		}

		graphics.drawRegion(AppListener.background, 0, 0, AppListener.background.width,
				AppListener.background.height, 0,
				DataCenter.gI().widthScreen / 2,
				DataCenter.gI().heightScreen / 2, DataCenter.gI().bgWidth,
				DataCenter.gI().bgHeight, 3);

		for (int i = 0; i < this.animators.length; ++i) {
			this.animators[i].paint(graphics);
		}

		if (!this.createMode) {
			paintCharFrame(graphics, this.charBox.cx, this.charBox.cy);

			int i;
			int x;
			LangLa_Element element;
			// The pedestal image is drawn under at most the first three cell positions.
			for (i = 0; i < this.layoutList.items.size() && i < 3; ++i) {
				element = (LangLa_Element) this.layoutList.items.elementAt(i);
				// Each cell's center is itemSize times i plus half a cell; with 116 px cells, row
				// 1 centers at 174.
				x = this.charBox.itemSize * i + this.charBox.itemSize / 2;
				LangLa_Images.draw(graphics, 16, 0, x,
						element.cy + this.charBox.height, 33);
			}

			for (i = 0; i < this.layoutList.items.size(); ++i) {
				element = (LangLa_Element) this.layoutList.items.elementAt(i);
				x = this.charBox.itemSize * i + this.charBox.itemSize / 2;
				int y = element.cy + 8;
				if (!this.layoutList.moving) {
					// Rows past the loaded count show the new-character image and label instead of
					// a character.
					if (i < this.loadedSlots.size()) {
						int slot;
						if ((slot = i + this.rotation) >= this.loadedSlots
								.size()) {
							slot -= this.loadedSlots.size();
						}

						LangLa_CharView view;
						(view = (LangLa_CharView) this.loadedSlots.get(slot)).character
								.setXY(x, y);
						// prepare() runs once per view until layoutCharList clears the flag.
						if (!view.prepared) {
							view.prepared = true;
							view.prepare();
						}

						if (view.character.infoText == null || view.character.infoText.isEmpty()) {
							view.character.infoText = view.character.buildInfoText();
						}

						// While a view's effect is running, only the effect is drawn; afterwards
						// the name, level, shadow and character are drawn.
						if (view.effect == null || view.effect.isFinished()) {
							mFont.drawBorder(mFont.boldFont, graphics, view.character.name, x,
									view.character.cy - 56, 2,
									-1,
									-16777216);
							mFont.drawBorder(mFont.smallFont, graphics, Caption.levelPrefix
									+ view.character.level(), x,
									view.character.cy - 66, 2, -2560, -16777216);
							LangLa_Images.draw(graphics, 642, 0,
									view.character.cx, view.character.cy, 3);
							view.character.paint(graphics);
						} else {
							view.effect.paint(graphics);
						}
					} else {
						LangLa_Images.draw(graphics, 57, 0,
								x, y + 40, 3);
						mFont.drawBorder(mFont.boldFont, graphics, Caption.newCharLabel, x,
								y + 55, 2, -1,
								-16777216);
					}
				}
			}
		} else {
			LangLa_Element first = (LangLa_Element) this.layoutList.items.firstElement();
			LangLa_Images.draw(graphics, 16, 0,
					DataCenter.gI().widthScreen / 2,
					DataCenter.gI().heightScreen + first.cy, 33);

			for (int i = 0; i < this.iconList.items.size(); ++i) {
				LangLa_Element element = (LangLa_Element) this.iconList.items
						.elementAt(i);
				// The second column has only four icons, because slots 0 to 4 sit on the left and
				// 5 to 8 on the right. The ninth tap region (1009) is rejected in onTouch.
				LangLa_Images.draw(graphics, this.iconIds[0][i], 0,
						5 + element.cx, 6 + element.cy, 20);
				if (i < 4) {
					LangLa_Images.draw(graphics, this.iconIds[1][i],
							0, 45 + element.cx, 6 + element.cy,
							20);
				}
			}

			LangLa_Element selected;
			// The selection frame sits over the left column for slots 0 to 4 and over the right
			// column otherwise; slot 6 marks row 1 on the right.
			if (this.charSlotIndex < 5) {
				selected = (LangLa_Element) this.iconList.items
						.get(this.charSlotIndex);
				LangLa_Images.draw(graphics, 97, 0, 4 + selected.cx,
						5 + selected.cy, 20);
			} else {
				selected = (LangLa_Element) this.iconList.items
						.get(this.charSlotIndex - 5);
				LangLa_Images.draw(graphics, 97, 0, 44 + selected.cx,
						5 + selected.cy, 20);
			}

			// grow the info panel until it reaches the box size
			if (this.panelGrowth < this.charBox.width + 10
					|| this.panelGrowth < this.charBox.height + 10) {
				this.panelGrowth += 10;
			}

			// The width and height are clamped separately: the 110 by 84 box gives caps of 120 and
			// 94, so the height stops growing after ten frames and the width after twelve.
			int panelWidth = this.panelGrowth;
			int panelHeight = this.panelGrowth;
			if (panelWidth > this.charBox.width + 10) {
				panelWidth = this.charBox.width + 10;
			}

			if (panelHeight > this.charBox.height + 10) {
				panelHeight = this.charBox.height + 10;
			}

			paintPanel(graphics, this.charBox.cx - 5, this.charBox.cy - 5,
					panelWidth, panelHeight, 61, 55, 56);
			// The preview character and the text are drawn only once both lists have stopped and
			// the panel has fully opened.
			if (!this.layoutList.moving
					&& !this.iconList.moving
					&& this.panelGrowth >= this.charBox.width + 10
					&& this.panelGrowth >= this.charBox.height + 10) {
				int x = DataCenter.gI().widthScreen / 2;
				int y = DataCenter.gI().heightScreen - 72;
				LangLa_CharView view = this.previewSlot;
				view.character.setXY(x, y);
				if (!view.prepared) {
					view.prepared = true;
					view.prepare();
				}

				if (view.effect.isFinished()) {
					LangLa_Images.draw(graphics, 642, 0,
							view.character.cx, view.character.cy, 3);
					view.character.paint(graphics);
				} else {
					view.effect.paint(graphics);
				}

				// The title goes in the scroller's row 0 and info line i in row i + 1; only
				// visible rows are drawn between the begin and end box calls.
				beginBoxPaint(graphics, this.charBox);
				mFont.drawString(mFont.boldFont, graphics,
						(DataCenter.altLayout ? Caption.charNamesAlt : Caption.charNames)[this.charSlotIndex],
						3, this.charBox.itemSize / 2, 0, -3407617, 0);

				for (int i = 0; i < this.infoLines.length; ++i) {
					if (this.charBox.isVisibleIndex(i)) {
						mFont.drawString(mFont.smallFont, graphics, this.infoLines[i], 3,
								(i + 1) * this.charBox.itemSize
										+ this.charBox.itemSize / 2, 0,
								-6488, 0);
					}
				}

				endBoxPaint(graphics);
			}
		}

		if (LangLa_Element.showHint) {
			mFont.drawStringOutline(mFont.smallFont, graphics, Caption.hintLabel,
					DataCenter.gI().widthScreen / 2,
					DataCenter.gI().heightScreen - 52, 2, -2560, 2,
					1);
		}

		// The overlay is painted last so it stays above the screen.
		LangLa_Overlay.gI().paint(-1);
	}

	@Override
	public void updateScreen() {
		try {
			long now = Utils.time();
			// auto-select a character at most every five seconds
			if (DataCenter.autoSelect > 0 && now - this.lastCheckTime > 5000L) {
				this.lastCheckTime = now;
				if (Char.gI().name.length() == 0 && this.loadedSlots.size() > 0) {
					DataCenter.autoSelect = 2;
					this.sendSelectChar(0);
				} else {
					for (int i = 0; i < this.loadedSlots.size(); ++i) {
						if (((LangLa_CharView) this.loadedSlots.get(i)).character.name
								.toLowerCase().equals(
										Char.gI().name.toLowerCase())) {
							DataCenter.autoSelect = 2;
							this.sendSelectChar(i);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			;
		}

		for (int i = 0; i < this.animators.length; ++i) {
			this.animators[i].update();
		}

		if (this.charBox != null) {
			this.charBox.step();
		}

		if (this.layoutList != null) {
			this.layoutList.speed = 5;
			this.layoutList.update();
		}

		if (this.iconList != null) {
			this.iconList.speed = 5;
			this.iconList.update();
		}

		// The rotation arrows show only in list mode, when the list has stopped and more than
		// three characters are loaded.
		if (!this.createMode
				&& this.layoutList != null
				&& !this.layoutList.moving) {
			if (this.loadedSlots.size() > 3) {
				this.prevArrow.setHidden(false);
				this.nextArrow.setHidden(false);
			} else {
				this.prevArrow.setHidden(true);
				this.nextArrow.setHidden(true);
			}
		} else {
			this.prevArrow.setHidden(true);
			this.nextArrow.setHidden(true);
		}

		// The name box and buttons are hidden while either list animates, so they cannot be
		// pressed mid-motion.
		if (this.layoutList != null && !this.layoutList.moving
				&& (this.iconList == null || !this.iconList.moving)) {
			if (this.nameBox != null) {
				this.nameBox.setHidden(false);
			}

			if (this.exitButton != null) {
				this.exitButton.setHidden(false);
			}

			if (this.confirmButton != null) {
				this.confirmButton.setHidden(false);
			}

			if (this.modeButton != null) {
				this.modeButton.setHidden(this.createMode);
			}
		} else {
			if (this.nameBox != null) {
				this.nameBox.setHidden(true);
			}

			if (this.exitButton != null) {
				this.exitButton.setHidden(true);
			}

			if (this.confirmButton != null) {
				this.confirmButton.setHidden(true);
			}

			if (this.modeButton != null) {
				this.modeButton.setHidden(this.createMode);
			}
		}

		for (int i = 0; i < charSlots.length; ++i) {
			if (charSlots[i] != null) {
				// Stored characters are parked off screen before their update; paintScreen places
				// the loaded ones at their cell positions.
				charSlots[i].character.setXY(-100, -100);
				charSlots[i].update(i);
			}
		}

		if (this.previewSlot != null) {
			// The preview is updated with index 3 and turned to direction 2 every frame.
			this.previewSlot.update(3);
			this.previewSlot.character.dir = 2;
		}

	}

	@Override
	public void onKeyAction() {
		if (keys.keyPressed[12]) {
			this.setCreateMode(!this.createMode);
		}

	}

	/**
	 * Sends the create request: the slot byte, then the name as UTF, then a waiting indicator.
	 */
	public void sendCharName() {
		Message message = null;
		boolean pending = false;

		failed: {
			try {
				pending = true;
				String name;
				// collapse repeated spaces in the entered name
				for (name = this.nameBox.getText().trim(); name
						.contains("  "); name = name.replaceAll("  ", " ")) {
					;
				}

				this.nameBox.setText(name);
				(message = Message.newMessage(Cmd.CREATE_CHAR)).writeByte(this.charSlotIndex);
				message.writeUTF(name);
				message.send();
				showWaiting();
				pending = false;
			} catch (Exception e) {
				Utils.println(e);
				pending = false;
				break failed;
			} finally {
				// pending is cleared on both normal and caught paths, so this close only runs if
				// an uncaught throwable escapes; otherwise the message is closed after the block.
				if (pending) {
					if (message != null) {
						message.close();
					}

				}
			}

			if (message != null) {
				message.close();
			}

			return;
		}

		if (message != null) {
			message.close();
		}

	}

	/**
	 * Blocks the calling thread, checking every 100 ms until DataCenter is ready, then sends the
	 * slot byte and shows the waiting indicator. The message is closed on every exit.
	 */
	private void sendSelectChar(int slot) {
		Message message = null;

		while (true) {
			boolean pending = false;

			sent: {
				try {
					pending = true;
					if (DataCenter.isReady()) {
						// The pending reset is consumed once, before the first select request is
						// sent.
						if (DataCenter.gI().needReset) {
							DataCenter.gI().needReset = false;
							LangLa_Element.resetAll();
						}

						(message = Message.newSubMessage(Cmd.SELECT_CHAR))
								.writeByte(slot);
						// On server type 5 the second server data field is trimmed and sent as an
						// int, so " 12 " gives 12; a parse failure is logged and nothing is sent.
						if (DataCenter.gI().currentServer.typeServer == 5) {
							message.writeInt(
									Integer.parseInt(DataCenter.gI().currentServer.arrayData[1]
											.trim()));
						}

						message.send();
						showWaiting();
						pending = false;
						break sent;
					}

					// not ready yet, retry shortly
					Thread.sleep(100L);
					pending = false;
				} catch (Exception e) {
					Utils.println(e);
					pending = false;
					break;
				} finally {
					if (pending) {
						if (message != null) {
							message.close();
						}

					}
				}

				continue;
			}

			if (message != null) {
				message.close();
			}

			return;
		}

		if (message != null) {
			message.close();
		}

	}

	@Override
	public void onBackPressed() {
		// Matches the back action 2008: list mode leaves with the exit countdown, and create mode
		// returns to the list.
		if (!this.createMode) {
			showLogin(Caption.exitLabel).items.clear();
			CheckVersionScreen.returnRequested = true;
			AppListener.gI().exitTimer = 50;
		} else {
			this.setCreateMode(false);
		}

	}

	static {
		lastInput = "";
	}
}
