/*
 * Checks that Writer encodes a string as a length byte followed by each character's index in
 * mFont.charTable. Also checks that the table holds the game's characters once each within a
 * byte's range, and that mFileHandle.writeBytes stores only the requested slice.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WriterTest {
	@Test
	public void shortStringsAreCharTableIndexes() throws Exception {
		Writer w = new Writer();
		w.writeUTF("Aa ");
		w.writeUTF("Đăng");
		byte[] b = w.baos.toByteArray();
		String t = mFont.charTable;
		// "Aa " becomes 3 and then three indexes. The (byte) casts mean an index above 127 appears
		// as a negative byte.
		assertArrayEquals(new byte[] { 3, (byte) t.indexOf('A'), (byte) t.indexOf('a'), (byte) t.indexOf(' '), 4,
				(byte) t.indexOf('Đ'), (byte) t.indexOf('ă'), (byte) t.indexOf('n'), (byte) t.indexOf('g') }, b);
	}

	@Test
	public void charTableHoldsEachGameCharacterOnceWithinAByte() {
		String t = mFont.charTable;
		// 256 entries at most, so every index fits in the single byte written per character.
		assertTrue(t.length() <= 256);
		String needed = "Đăng ký tài khoản Mật khẩu Nhập lại Hợp nhất Ưu tiên GIỮ BẮN ~";
		for (int i = 0; i < needed.length(); i++) {
			char c = needed.charAt(i);
			assertTrue("missing " + c, t.indexOf(c) >= 0);
			// indexOf equal to lastIndexOf means the character occurs exactly once.
			assertEquals("twice " + c, t.indexOf(c), t.lastIndexOf(c));
		}
	}

	@Test
	public void aFileWriteTakesOnlyTheGivenSliceOfTheBuffer() {
		GdxTestSupport.start();
		mFileHandle file = mFileHandle.open("slice_test", true);
		try {
			// Offset 1 and length 3 of {1,2,3,4,5} select 2, 3 and 4.
			file.writeBytes(new byte[] { 1, 2, 3, 4, 5 }, 1, 3);
			assertArrayEquals(new byte[] { 2, 3, 4 }, file.readBytes(0));
		} finally {
			// The delete runs in finally, so a failed assertion does not leave the file behind for
			// the next run.
			file.file.delete();
		}
	}
}
