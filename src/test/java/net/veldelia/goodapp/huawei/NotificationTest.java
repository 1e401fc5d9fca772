/*
 * Checks the foreground notification of SoundService: its buttons (pause or play, stop, timer,
 * favourites), its content and delete intents, and the pause when audio becomes noisy. Intents are
 * sent straight from the Notification objects and the main looper is idled so their handling runs;
 * notification() reads what NotificationManager holds under id 1.
 */
package net.veldelia.goodapp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.modules.AppTest;
import net.veldelia.goodapp.huawei.modules.SoundController;
import net.veldelia.goodapp.huawei.modules.SoundService;

public class NotificationTest extends AppTest {

	@Test
	public void notificationButtonsPauseStopAndPlay() throws Exception {
		mainPlaying(Sound.WIND);
		SoundService service = service();
		SoundController sounds = modules().getSoundController();
		// The first notification is the one given to startForeground; later states are read from
		// the manager.
		Notification playing = shadowOf(service).getLastForegroundNotification();
		assertEquals(Arrays.asList("Pause", "Stop", "Timer", "Favourites"), titles(playing));
		assertEquals("Sounds playing", text(playing));

		// While playing, the first button pauses; afterwards it reads Play and the text reads
		// Sounds paused.
		playing.actions[0].actionIntent.send();
		idle();
		assertFalse(sounds.isPlaying());
		Notification paused = notification();
		assertEquals("Play", titles(paused).get(0));
		assertEquals("Sounds paused", text(paused));

		// Play needs runStartedServices as well, since playing again starts the service.
		paused.actions[0].actionIntent.send();
		idle();
		runStartedServices();
		assertTrue(sounds.isPlaying());
		assertTrue(mediaPlayer(service, Sound.WIND).isPlaying());

		notification().actions[1].actionIntent.send(); // stop
		idle();
		assertFalse(sounds.isPlaying());
		// Stop removes the notification entirely rather than updating it.
		assertNull(notification());
	}

	@Test
	public void notificationClicksOpenTheirScreensAndClearingIsKept() throws Exception {
		MainActivity main = mainPlaying(Sound.NIGHT);
		Notification notification = shadowOf(service()).getLastForegroundNotification();

		// The content intent and actions 3 and 2 each start an activity, read in turn from the
		// started-activity queue; the timer action's intent, given to a new MainActivity, makes it
		// show a dialog.
		notification.contentIntent.send();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		notification.actions[3].actionIntent.send();
		assertEquals(FavoritesActivity.class.getName(), nextActivity().getComponent().getClassName());
		notification.actions[2].actionIntent.send();
		Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		notification.deleteIntent.send(); // the user cleared it
		idle();
		tapSound(main, Sound.NIGHT); // the last sound goes, which updates a shown notification
		assertNull(notification());
		modules().getTimerControl().startTimer(60);
		modules().getTimerControl().cancelTimer(); // nor does cancelling a timer bring it back
		assertNull(notification());
	}

	@Test
	public void unpluggedHeadphonesPauseTheSounds() throws Exception {
		mainPlaying(Sound.TRAIN);
		SoundService service = service();

		// The broadcast reaches the receiver the app registered, so the sounds pause and the
		// service stops itself.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		assertFalse(modules().getSoundController().isPlaying());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * Each call takes the next start from the app's queue, so the calls must follow the order of
	 * the sends.
	 */
	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}


	/**
	 * Collects the button titles in order, so the whole row is compared at once.
	 */
	private static List<String> titles(Notification notification) {
		List<String> titles = new ArrayList<>();
		for (Notification.Action action : notification.actions) {
			titles.add(action.title.toString());
		}
		return titles;
	}
}
