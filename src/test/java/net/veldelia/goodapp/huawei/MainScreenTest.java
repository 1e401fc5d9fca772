/*
 * Checks the main screen: each sound row and its volume bar, the play/pause button, the sleep
 * timer dialog, the volume dialog, and that the current mix survives a process restart. Taps go
 * through the AppTest helpers; runStartedServices hands the queued start intents to SoundService,
 * after which the MediaPlayer for each sound is read out of the service. Fades run on a timer
 * thread, so await polls while idling the main looper.
 */
package net.veldelia.goodapp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.modules.AppTest;
import net.veldelia.goodapp.huawei.modules.SoundService;

public class MainScreenTest extends AppTest {

	@Test
	public void tappingARowPlaysTheSoundAndItsBarSetsTheVolume() throws Exception {
		MainActivity main = openMain().get();
		// Every Sound has a row on the screen, found by its box id.
		for (Sound sound : Sound.values()) {
			assertNotNull(main.findViewById(sound.getBoxId()));
		}

		tapSound(main, Sound.RAIN);
		// The tap only asks for the service to start; delivering the intent here is what makes the
		// RAIN player exist and play.
		SoundService service = runStartedServices();
		MediaPlayer player = mediaPlayer(service, Sound.RAIN);
		assertTrue(player.isPlaying());
		TextView badge = (TextView) main.findViewById(R.id.text_playing_sounds_count);
		// The badge counts the playing sounds: one after RAIN.
		assertEquals("1", badge.getText().toString());

		SeekBar bar = (SeekBar) main.findViewById(Sound.RAIN.getBoxId()).findViewById(R.id.volume_bar);
		// The listener is called directly, as a user drag; progress 80 reaches the MediaPlayer as
		// 0.8, so the volume is progress / 100.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.001f);

		// A second tap removes the sound: its player is gone, and the badge hides once nothing
		// plays.
		tapSound(main, Sound.RAIN);
		assertNull(mediaPlayer(service, Sound.RAIN));
		assertFalse(visible(badge));
	}

	@Test
	public void playerBarPausesAndPlaysAgain() throws Exception {
		MainActivity main = mainPlaying(Sound.FIRE);
		SoundService service = service();
		MediaPlayer player = mediaPlayer(service, Sound.FIRE);

		click(main, R.id.btn_play_pause);
		await(() -> !player.isPlaying()); // the players fade out over 500 ms before they pause
		assertFalse(player.isPlaying());
		// Pausing makes the service stop itself while the notification stays, now with the paused
		// text.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(visible(main.findViewById(R.id.icon_play)));
		assertEquals(app.getString(R.string.notification_sounds_paused), text(notification()));

		// Playing again starts the service again, so the start intent must be delivered before the
		// player plays.
		click(main, R.id.btn_play_pause);
		runStartedServices();
		assertTrue(player.isPlaying());
		assertTrue(visible(main.findViewById(R.id.icon_pause)));
	}

	@Test
	public void sleepTimerCountsDownThenFadesTheSoundsOut() throws Exception {
		MainActivity main = mainPlaying(Sound.RAIN);
		SoundService service = service();
		MediaPlayer player = mediaPlayer(service, Sound.RAIN);
		TextView timeLeft = (TextView) main.findViewById(R.id.timer_time_text);

		// The dialog offers 13 choices, index 0 being no timer. One second into a 3 minute timer
		// the pattern accepts both 02:59 and 02:58, so the check does not hang on when the first
		// tick lands; the notification's sub text shows the same time.
		assertEquals(13, chooseTimer(main, 2)); // 3 minutes
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(timeLeft.getText().toString().matches("02:5[89]"));
		assertEquals(timeLeft.getText().toString(), notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

		// Choosing no timer stops the timer control and hides the time left.
		chooseTimer(main, 0); // no timer
		assertFalse(modules().getTimerControl().isRunning());
		assertFalse(visible(timeLeft));

		chooseTimer(main, 1); // 1 minute
		// 61 s covers the 1 minute timer with a second to spare; when it ends, the notification is
		// removed, the service stops itself and RAIN's player leaves the manager, while the old
		// MediaPlayer keeps fading.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertFalse(visible(timeLeft));
		assertNull(notification());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(mediaPlayer(service, Sound.RAIN));
		await(() -> shadowOf(player).getLeftVolume() < 0.5f); // the sounds fade out over 10 s
		assertTrue(shadowOf(player).getLeftVolume() < 0.5f);
	}

	@Test
	public void volumeDialogSetsTheStreamAndRemovesPlayingSounds() {
		MainActivity main = openMain().get();
		// OCEAN is added so the dialog lists exactly one row, and the stream is set to 5 before
		// the dialog opens.
		tapSound(main, Sound.OCEAN);
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		int level = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);

		click(main, R.id.btn_volume);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		View view = dialog.getCustomView();
		SeekBar system = (SeekBar) view.findViewById(R.id.system_volume_bar);
		// The system bar works in tenths of a stream step: its max is the stream max times 10, and
		// level 5 shows as 50.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10, system.getMax());
		assertEquals(level * 10, system.getProgress());
		ViewGroup rows = (ViewGroup) view.findViewById(R.id.sound_boxes);
		assertEquals(1, rows.getChildCount());
		assertFalse(visible(view.findViewById(R.id.no_sounds_selected_box)));

		// Volume up in the dialog raises the stream one step, 5 to 6, and the bar follows to 60.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(level + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((level + 1) * 10, system.getProgress());

		// Removing the only row empties the list, shows the placeholder and leaves the controller
		// without sounds.
		rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
		assertEquals(0, rows.getChildCount());
		assertTrue(visible(view.findViewById(R.id.no_sounds_selected_box)));
		assertFalse(modules().getSoundController().hasSounds());
	}

	@Test
	public void mixAndFavouritesComeBackAfterARestart() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		tapSound(controller.get(), Sound.CREEK);
		SeekBar bar = (SeekBar) controller.get().findViewById(Sound.CREEK.getBoxId()).findViewById(R.id.volume_bar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
		// The mix "Evening" is created from the current sounds, CREEK at 80, before the activity
		// stops.
		modules().getPlaylistManager().createMix("Evening");
		controller.pause().stop();

		// restartProcess clears the module singleton and runs the Application's onCreate again, so
		// everything read afterwards comes from what was persisted.
		restartProcess();
		// Only the saved mix exists, and it is the current one.
		assertEquals("Evening", modules().getPlaylistManager().getCurrentMix().getName());
		assertEquals(1, modules().getPlaylistManager().getMixes().size());
		MainActivity main = openMain().get();
		bar = (SeekBar) main.findViewById(Sound.CREEK.getBoxId()).findViewById(R.id.volume_bar);
		assertTrue(visible(bar));
		// CREEK's bar shows again at 80, while FAN, never tapped, keeps its bar hidden.
		assertEquals(80, bar.getProgress());
		assertFalse(visible(main.findViewById(Sound.FAN.getBoxId()).findViewById(R.id.volume_bar)));
	}

	/** Picks a choice in the timer dialog; returns how many choices it offers. */
	private static int chooseTimer(MainActivity main, int which) {
		click(main, R.id.btn_timer);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// performItemClick needs the item's view, built here from the adapter; idle then lets the
		// dialog's click handling run before the count is returned.
		choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
		idle();
		return choices.getCount();
	}
}
