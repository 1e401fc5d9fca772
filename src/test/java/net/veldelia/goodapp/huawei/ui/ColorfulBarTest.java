/*
 * Draws a ColorfulBar into a 200 by 10 bitmap and reads single pixels to check which colour fills
 * each part of the bar.
 */
package net.veldelia.goodapp.huawei.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundVolume;
import net.veldelia.goodapp.huawei.modules.AppTest;

/**
 * Native graphics mode makes Canvas really write pixels, so getPixel sees what the bar drew.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorfulBarTest extends AppTest {

	@Test
	public void eachSoundGetsItsShareOfTheWidthInSoundOrder() {
		ColorfulBar bar = new ColorfulBar(app, null);
		bar.layout(0, 0, 200, 10);

		// The volumes total 40, so thunders gets 10/40 of 200 = 50 pixels and rain 150. Rain comes
		// first despite the list order, so the edge is at x=150; pixels 145 and 155 sit on either
		// side of it.
		bar.setSounds(Arrays.asList(new SoundVolume(Sound.THUNDERS, 10), new SoundVolume(Sound.RAIN, 30)));
		Bitmap drawn = draw(bar);
		assertEquals(app.getColor(R.color.rain), drawn.getPixel(145, 5));
		assertEquals(app.getColor(R.color.thunders), drawn.getPixel(155, 5));

		// A lone sound at zero volume gives no share to draw, so the default colour fills the bar.
		bar.setSounds(Collections.singletonList(new SoundVolume(Sound.RAIN, 0)));
		assertEquals(app.getColor(R.color.colorful_bar_default_color), draw(bar).getPixel(100, 5));
	}

	private static Bitmap draw(ColorfulBar bar) {
		Bitmap bitmap = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		return bitmap;
	}
}
