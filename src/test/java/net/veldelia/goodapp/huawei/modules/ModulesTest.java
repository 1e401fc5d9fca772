/*
 * Checks what survives a simulated process restart and what clears the selected mix. The first
 * test saves timer state, moves its saved start time back and calls restartProcess(); the timer
 * should resume only if it has not run out and was not cancelled. The second test expects the
 * selected mix to be cleared, in memory and in the saved preference, when a volume changes or the
 * mix is deleted.
 */
package net.veldelia.goodapp.huawei.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.utils.Prefs;

public class ModulesTest extends AppTest {

	@Test
	public void savedTimerResumesAfterARestartUnlessItEndedOrWasCancelled() throws Exception {
		modules().getTimerControl().startTimer(120);
		// A 120-second timer moved back 30 seconds should come back with 90 left; the delta of 1
		// allows for time the test itself takes.
		startedEarlier(30);
		restartProcess();
		assertTrue(modules().getTimerControl().isRunning());
		assertEquals(90, modules().getTimerControl().getRemainingSeconds(), 1);

		// The start is now 121 seconds back, past the 120-second length, so the timer counts as
		// ended and does not resume.
		startedEarlier(91);
		restartProcess();
		assertFalse(modules().getTimerControl().isRunning());

		modules().getTimerControl().startTimer(60);
		modules().getTimerControl().cancelTimer();
		restartProcess();
		assertFalse(modules().getTimerControl().isRunning());
	}

	/** As if the saved timer had started that much earlier, while the process was gone. */
	private static void startedEarlier(int seconds) {
		// The start time is stored in milliseconds; the long literal keeps the multiplication from
		// overflowing int.
		Prefs.put(Prefs.timerStartedTime, Prefs.get(Prefs.timerStartedTime) - seconds * 1000L);
	}

	@Test
	public void selectionIsClearedWhenTheSoundsChangeOrItsMixIsDeleted() {
		PlaylistStore playlists = modules().getPlaylistManager();
		SoundController sounds = modules().getSoundController();
		sounds.play();
		assertFalse(sounds.isPlaying()); // nothing to play

		playlists.loadPresets();
		SoundMix rainyDay = playlists.getMixes().get(0);
		playlists.selectMix(rainyDay);
		assertEquals(rainyDay, playlists.getCurrentMix());
		// Changing any volume no longer matches the chosen mix, so the selection is dropped.
		sounds.setVolume(Sound.RAIN, 10);
		assertNull(playlists.getCurrentMix());
		assertNull(Prefs.getJsonObject(Prefs.selectedFavorite, SoundMix::new));

		playlists.selectMix(rainyDay);
		playlists.deleteMix(rainyDay);
		assertNull(playlists.getCurrentMix());
		assertEquals(7, playlists.getMixes().size());
	}
}
