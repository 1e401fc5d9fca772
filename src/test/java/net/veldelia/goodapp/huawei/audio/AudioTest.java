/*
 * Exercises the players below SoundService: PlayerManager keeping one CrossfadePlayer per sound
 * key, CrossfadePlayer switching between two MediaPlayer copies before a track ends, and its fades
 * on pause, play and fadeOut. Private fields are read through AppTest.field, and the shadow media
 * info makes every sound 10 s long.
 */
package net.veldelia.goodapp.huawei.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.modules.AppTest;

public class AudioTest extends AppTest {

	@Test
	public void managerKeepsOnePlayerPerKeyAndPlaysNewOnesOnlyWhilePlaying() throws Exception {
		PlayerManager manager = new PlayerManager(app, new CrossfadePlayerFactory());
		manager.addSound(Sound.RAIN, 40);
		// Adding RAIN again at 90 keeps the same player and its volume 40, and no MediaPlayer is
		// current yet since nothing plays.
		Player rain = manager.players.get(Sound.RAIN.getKey());
		manager.addSound(Sound.RAIN, 90);
		assertSame(rain, manager.players.get(Sound.RAIN.getKey()));
		assertEquals(40, field(CrossfadePlayer.class, rain, "volume"));
		assertNull(current(rain));

		// After resumeAll RAIN plays, and a sound added while playing starts at once.
		manager.resumeAll();
		assertTrue(current(rain).isPlaying());
		manager.addSound(Sound.FIRE, 50);
		assertTrue(current(manager.players.get(Sound.FIRE.getKey())).isPlaying());

		// Removing or setting the volume of CAR, never added, changes nothing; removing RAIN
		// leaves only FIRE and clears RAIN's copies.
		manager.removeSound(Sound.CAR);
		manager.setSoundVolume(Sound.CAR.getKey(), 10);
		manager.removeSound(Sound.RAIN);
		assertEquals(1, manager.players.size());
		assertNull(current(rain));
	}

	@Test
	public void crossfadePlayerStartsTheOtherCopyBeforeTheEnd() throws Exception {
		// With a position of 0 after play, the first switch comes at 10000 - 0 - 3800 - 75 = 6125
		// ms.
		CrossfadePlayer player = new CrossfadePlayer(app, Sound.RAIN.getResourceId(), 3800);
		player.play();
		MediaPlayer first = current(player);
		// the other copy starts 3800 ms before this one ends, 75 ms earlier the first time
		long firstSwitch = 10000 - first.getCurrentPosition() - 3800 - 75;

		// One millisecond before the switch the first copy is still current; two later the second
		// has started and both play together.
		shadowOf(Looper.getMainLooper()).idleFor(firstSwitch - 1, TimeUnit.MILLISECONDS);
		assertSame(first, current(player));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MILLISECONDS);
		MediaPlayer second = current(player);
		assertTrue(second != first && second.isPlaying() && first.isPlaying());
		// Another 6200 ms, 10000 - 3800, later the current copy is the first one again.
		shadowOf(Looper.getMainLooper()).idleFor(10000 - 3800, TimeUnit.MILLISECONDS);
		assertSame(first, current(player));
	}

	@Test
	public void pauseFadesThenPausesAndPlayRestoresTheVolume() throws Exception {
		CrossfadePlayer player = new CrossfadePlayer(app, Sound.FAN.getResourceId(), 3800);
		// Volume 60 reaches the MediaPlayer as 0.6.
		player.setVolume(60);
		player.play();
		MediaPlayer media = current(player);

		// By the time playback stops the volume has faded below 0.05; play resumes the same
		// MediaPlayer at 0.6 again.
		player.pause();
		await(() -> !media.isPlaying());
		assertFalse(media.isPlaying());
		assertTrue(shadowOf(media).getLeftVolume() < 0.05f);

		player.play();
		assertTrue(media.isPlaying());
		assertEquals(0.6f, shadowOf(media).getLeftVolume(), 0.001f);

		// fadeOut(300) ends with the MediaPlayer in the END state and the player's copies cleared.
		player.fadeOut(300);
		await(() -> shadowOf(media).getState() == ShadowMediaPlayer.State.END);
		assertNull(current(player));
	}

	/**
	 * Null while firstPlayer is null, as before play or after a fade-out, otherwise the copy
	 * playing now.
	 */
	private static MediaPlayer current(Player player) throws Exception {
		return (MediaPlayer) field(CrossfadePlayer.class, player, "firstPlayer") == null ? null
				: (MediaPlayer) field(CrossfadePlayer.class, player, "currentPlayer");
	}
}
