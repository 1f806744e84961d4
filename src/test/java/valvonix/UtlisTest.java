package valvonix;

import static org.junit.Assert.assertEquals;

import com.tgame.model.Caption;
import org.junit.Test;

public class UtlisTest {
	@Test
	public void numbersGetDotsEveryThreeDigits() {
		assertEquals("0", Utlis.numberFormat(0));
		assertEquals("999", Utlis.numberFormat(999));
		assertEquals("1.000", Utlis.numberFormat(1000));
		assertEquals("1.234.567", Utlis.numberFormat(1234567));
		assertEquals("-12.345", Utlis.numberFormat(-12345));
		assertEquals("9.223.372.036.854.775.807", Utlis.formatLong(Long.MAX_VALUE));
	}

	@Test
	public void captionTemplatesTakeTheValue() {
		assertEquals("Còn lại: 7", Utlis.replaceAll(Caption.saleLabels[2], "7"));
		assertEquals("Cấp hợp nhất: 18", Utlis.replaceAll(Caption.fusionLevelText, "18"));
	}
}
