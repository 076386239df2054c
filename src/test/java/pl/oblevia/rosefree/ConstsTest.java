package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstsTest {

	private static Point sizeFor(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return Consts.getResSizePoint(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theScreenSizeFindsItsScaleAndCropEntry() {
		assertEquals(new Point(720, 1280), sizeFor("w720dp-h1280dp-port-mdpi"));
		// 1080x1776 at density 3 is 1080x1920 with the 144 px navigation bar.
		assertEquals(new Point(1080, 1920), sizeFor("w360dp-h592dp-port-xxhdpi"));
		assertEquals(new Point(720, 1280), sizeFor("w1280dp-h720dp-land-mdpi"));
		// In landscape the bar is on the long side: 1776x1080 is 1080x1920.
		assertEquals(new Point(1080, 1920), sizeFor("w592dp-h360dp-land-xxhdpi"));
		assertEquals(new Point(480, 800), sizeFor("w500dp-h700dp-port-mdpi"));
	}
}
