/*
 * Follows the package's launch intent as the system does on a first start, checks that it ends on
 * WelcomeActivity with the service bound and the noisy-audio receiver registered, and saves a PNG
 * of that screen. Native graphics mode with these qualifiers gives the drawing real pixels on a
 * 360 by 640 dp screen at xhdpi.
 */
package net.veldelia.goodapp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.veldelia.goodapp.huawei.modules.AppTest;

/**
 * Starts the app as a person does on a first start, with Robolectric as Android: the launcher
 * activity, then the activity it starts, whose screen is saved to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheWelcomeScreen() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Only create() runs first, so a launcher activity that forwards and finishes in onCreate
		// can be spotted before going further.
		ActivityController<? extends Activity> controller = start(launch);
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		// When the launcher finished and started another activity, that one becomes the screen;
		// otherwise the launcher itself is kept.
		if (controller.get().isFinishing() && next != null) {
			controller = start(next);
		}
		// visible() attaches the window, so the decor view gets a size before it is drawn.
		controller.start().postCreate(null).resume().visible();
		Activity screen = controller.get();
		save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());

		assertEquals(WelcomeActivity.class, screen.getClass());
		// the app bound its sound service and listens for headphones being unplugged
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// buildActivity needs a Class, so the component's class name is loaded; the cast is
		// unchecked.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).create();
	}

	private static void save(View view, String name) throws Exception {
		// The bitmap takes the view's own size; createBitmap throws if either is zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory; mkdirs creates it if absent, and each run
		// overwrites the file, PNG being lossless so 100 only fills the quality argument.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
