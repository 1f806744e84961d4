package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * Sound switches, kept in mConfig (slot 1 music, slot 0 sound), and the tap click. The click is
 * CLICK_PATH when that file exists; without it a click plays nothing.
 */
public class LangLa_SoundManager {
	public static final String CLICK_PATH = "Assets/Sounds/click.wav";
	private static LangLa_SoundManager instance;
	private Sound click;
	private boolean clickLooked;

	public static LangLa_SoundManager getInstance() {
		if (instance == null) {
			instance = new LangLa_SoundManager();
		}
		return instance;
	}

	public void setMusicEnabled(boolean on) {
		mConfig.gI().writeBoolean(1, on);
	}

	public void setSoundEnabled(boolean on) {
		mConfig.gI().writeBoolean(0, on);
	}

	public void playClick() {
		if (!mConfig.gI().readBoolean(0)) {
			return;
		}
		if (!clickLooked) {
			clickLooked = true;
			FileHandle file = Gdx.files.internal(CLICK_PATH);
			if (file.exists()) {
				click = Gdx.audio.newSound(file);
			}
		}
		if (click != null) {
			click.play();
		}
	}
}
