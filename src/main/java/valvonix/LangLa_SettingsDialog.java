/*
 * Builds a settings dialog with two tabs: one holds music, sound and vibrate check boxes plus
 * quality radio buttons, the other holds screen-size radio buttons. The constructor reads every
 * starting value from mConfig slots and from the stored screen size, registers each widget with
 * its tab and then selects the first tab. Widget changes come into onEvent by id. Most write the
 * value back or pass it to the sound manager, while a new screen size resizes the window, saves
 * the size and rebuilds the canvas. Tab touches come into onTouch under id 2000, and the tabs are
 * only drawn and touchable on desktop.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.util.Arrays;
import java.util.Vector;

public class LangLa_SettingsDialog extends LangLa_Dialog {
	private LangLa_TabBar menuList;
	private LangLa_CheckBox vibrateBox;
	private LangLa_RadioGroup qualitySpinner;
	private LangLa_CheckBox musicBox;
	private LangLa_CheckBox soundBox;
	private LangLa_RadioGroup resolutionSpinner;
	/**
	 * Last screen-size choice that was applied; onEvent compares the radio group against it so
	 * picking the already active entry does nothing, and the constructor replaces the starting 2
	 * with the stored choice.
	 */
	private int resolutionIndex = 2;

	public LangLa_SettingsDialog(MainScreen screen) {
		this.screen = screen;
		// On desktop the dialog is 20 px taller and every widget moves down 15 px, leaving room
		// for the tab strip that only desktop paints.
		int desktopOffset = 0;

		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			setSize(240, 186);
			desktopOffset = 15;
		} else {
			setSize(240, 166);
		}
		// 2000 is the id onTouch handles for tab changes.
		menuList = new LangLa_TabBar(new LangLa_TabModel(2000, Caption.settingTabs), 4, getContentTop(), this.width - 8, 23, 60, this);
		musicBox = addCheckBox(15, 45 + desktopOffset, Caption.music, 1001);
		// Music and sound are read from slots 1 and 0 here, but onEvent hands their changes to the
		// sound manager instead of writing these slots.
		musicBox.checked = mConfig.gI().readBoolean(1);
		soundBox = addCheckBox(15, 65 + desktopOffset, Caption.sound, 1002);
		soundBox.checked = mConfig.gI().readBoolean(0);
		vibrateBox = addCheckBox(130, 45 + desktopOffset, Caption.vibrate, 1004);
		// Vibrate and quality are read from slots 11 and 9, the same slots onEvent writes back.
		vibrateBox.checked = mConfig.gI().readBoolean(11);
		qualitySpinner = new LangLa_RadioGroup(1000, mConfig.gI().readByte(9));

		// Stays at 1 when the stored size matches none of the sizes below, or when no size is
		// stored.
		resolutionSpinner = new LangLa_RadioGroup(1005, 1);

		short[] screenSize = Binary.readScreenSize();

		// Each known unscaled size maps to a radio index; both 1200x720 and 1200x700 select index
		// 4, which onEvent saves back as 1200x720.
		if (isStoredSize(screenSize, 400, 240)) {
			resolutionSpinner.selected = 0;
		} else if (isStoredSize(screenSize, 800, 480)) {
			resolutionSpinner.selected = 1;
		} else if (isStoredSize(screenSize, 960, 640)) {
			resolutionSpinner.selected = 2;
		} else if (isStoredSize(screenSize, 1024, 600)) {
			resolutionSpinner.selected = 3;
		} else if (isStoredSize(screenSize, 1200, 720) || isStoredSize(screenSize, 1200, 700)) {
			resolutionSpinner.selected = 4;
		}

		System.out.println(Arrays.toString(screenSize));

		// The smooth option exists only on desktop, so elsewhere the quality group has two
		// buttons.
		LangLa_RadioButton graphicsLabel = addRadioButton(15, 90 + desktopOffset, Caption.graphicsOption, this, qualitySpinner);
		LangLa_RadioButton fpsLabel = addRadioButton(15, 115 + desktopOffset, Caption.fpsOption, this, qualitySpinner);
		LangLa_RadioButton smoothLabel = null;

		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			smoothLabel = addRadioButton(15, 140 + desktopOffset, Caption.smoothOption, this, qualitySpinner);
		}

		// The screen-size buttons cover the same area as the tab 0 widgets and are registered
		// under tab 1 below.
		LangLa_RadioButton resLabel0 = addRadioButton(15, 60 + desktopOffset, Caption.screenSizes[0], this, resolutionSpinner);
		LangLa_RadioButton resLabel1 = addRadioButton(15, 82 + desktopOffset, Caption.screenSizes[1], this, resolutionSpinner);
		LangLa_RadioButton resLabel2 = addRadioButton(15, 104 + desktopOffset, Caption.screenSizes[2], this, resolutionSpinner);
		LangLa_RadioButton resLabel3 = addRadioButton(15, 126 + desktopOffset, Caption.screenSizes[3], this, resolutionSpinner);
		LangLa_RadioButton resLabel4 = addRadioButton(15, 148 + desktopOffset, Caption.screenSizes[4], this, resolutionSpinner);

		// Records the starting choice so the first 1005 event only resizes when a different size
		// is picked.
		resolutionIndex = resolutionSpinner.selected;

		if (this.menuList != null) {
			this.menuList.addWidget(this.musicBox, 0);
			this.menuList.addWidget(this.soundBox, 0);
			this.menuList.addWidget(this.vibrateBox, 0);
			this.menuList.addWidget(graphicsLabel, 0);
			this.menuList.addWidget(fpsLabel, 0);
			if (smoothLabel != null) {
				this.menuList.addWidget(smoothLabel, 0);
			}

			this.menuList.addWidget(resLabel0, 1);
			this.menuList.addWidget(resLabel1, 1);
			this.menuList.addWidget(resLabel2, 1);
			this.menuList.addWidget(resLabel3, 1);
			this.menuList.addWidget(resLabel4, 1);
			menuList.selectTab(0);
		}
	}

	@Override
	public void onMessage(int id, Object option) {

	}

	@Override
	public void onTouch(LangLa_TouchArea event, int x, int y) {
		switch (event.id) {
		case 2000:
			// Negative hitIndex values are ignored, leaving the current tab selected.
			if (event.source.hitIndex >= 0) {
				this.menuList.selectTab(event.source.hitIndex);
			}
			break;
		}
	}

	@Override
	public void onEvent(int id, Object data, LangLa_Component target) {
		switch (id) {
		case 1000:
			mConfig.gI().writeByte(9, qualitySpinner.selected);
			break;
		case 1001:
			LangLa_SoundManager.getInstance().setMusicEnabled(musicBox.checked);

			break;
		case 1002:
			LangLa_SoundManager.getInstance().setSoundEnabled(soundBox.checked);
			break;
		case 1004:
			mConfig.gI().writeBoolean(11, vibrateBox.checked);
			break;
		case 1005:
			if (resolutionIndex != resolutionSpinner.selected) {
				resolutionIndex = resolutionSpinner.selected;

				short[] size = { 1024, 600 };

				// The radio index is shifted down by one before matching: index 0 gives -1 and
				// 400x240, index 4 gives 3 and 1200x720, and an index outside 0..4 keeps the
				// 1024x600 default.
				switch (resolutionSpinner.getSelected() - 1) {
				case -1:
					size = new short[] { 400, 240 };
					break;
				case 0:
					size = new short[] { 800, 480 };
					break;
				case 1:
					size = new short[] { 960, 640 };
					break;
				case 2:
					size = new short[] { 1024, 600 };
					break;
				case 3:
					size = new short[] { 1200, 720 };
					break;
				}

				// Only the window uses the scaled pair from scaleWindow; the saved size and the
				// canvas size stay unscaled.
				short[] scaleSize = Binary.scaleWindow(size[0], size[1]);

				Gdx.graphics.setWindowedMode(scaleSize[0], scaleSize[1]);

				Writer writer = null;
				try {
					writer = new Writer();

					// The size is written as two shorts, width then height, the pair the
					// constructor matches against.
					writer.writeShort(size[0]);
					writer.writeShort(size[1]);
					Binary.write("arr_screen", writer.baos.toByteArray());

					// reloadScreen runs after the write inside the try, so a failed write skips
					// it, while the code after the finally still runs.
					AppListener.gI().reloadScreen();
				} catch (Exception e) {
					// the chosen size is still applied when saving it fails
				} finally {
					if (writer != null)
						writer.close();
				}

				// AppListener takes the unscaled size before createCanvas rebuilds the canvas.
				AppListener.gI().width = size[0];
				AppListener.gI().height = size[1];

				AppListener.gI().createCanvas();

				// The cached screen is dropped only when a GameSrc already exists.
				if (GameSrc.peekInstance() != null) {
					GameSrc.gI().screenCache = null;
				}
			}
			break;
		}
	}

	@Override
	public void paint(Graphics graphics) {
		this.drawFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.titles[3], (byte) 2, false);
		
		// The tabs are painted, and their touch area added in createComponents, only on desktop.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			menuList.paint(graphics);

			// On the screen-size tab the current choice's caption is drawn at the top; getSelected
			// indexes Caption.screenSizes directly, so it has to stay within 0..4.
			if (menuList.model.selected == 1) {
				mFont.drawBorderedString(mFont.outlineFont, graphics, Caption.screenSizes[resolutionSpinner.getSelected()], 14, 65, 0, -1, -16777216);
			}
		}
	}

	@Override
	public void update() {
		if (menuList != null) {
			menuList.update();
		}
	}

	@Override
	public Vector createComponents() {
		Vector m = super.createComponents();

		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			m.addElement(this.menuList.newArea());
		}

		return m;
	}

	private static boolean isStoredSize(short[] size, int w, int h) {
		// A missing or short array counts as no match, leaving the radio group at its default.
		if (size == null || size.length < 2)
			return false;
		// The stored size is the unscaled one that onEvent saves.
		return size[0] == w && size[1] == h;
	}
}
