package valvonix;

/**
 * Settings in numbered byte slots, kept in the data file "config" so they survive a restart.
 * Slots: 0 sound, 1 music, 9 graphics quality, 11 vibrate.
 */
public class mConfig {
	public static final String FILE = "config";
	private static mConfig instance;
	/**
	 * Sound and music start on, everything else 0.
	 */
	private final byte[] slots = new byte[16];

	public mConfig() {
		slots[0] = 1;
		slots[1] = 1;
		byte[] saved = Binary.read(FILE);
		if (saved != null) {
			System.arraycopy(saved, 0, slots, 0, Math.min(saved.length, slots.length));
		}
	}

	public static mConfig gI() {
		if (instance == null) {
			instance = new mConfig();
		}
		return instance;
	}

	public boolean readBoolean(int slot) {
		return slots[slot] != 0;
	}

	public void writeBoolean(int slot, boolean value) {
		writeByte(slot, value ? 1 : 0);
	}

	public byte readByte(int slot) {
		return slots[slot];
	}

	public void writeByte(int slot, int value) {
		slots[slot] = (byte) value;
		Binary.write(FILE, slots);
	}
}
