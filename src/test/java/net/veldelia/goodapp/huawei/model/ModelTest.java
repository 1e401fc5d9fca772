/*
 * Checks the model's JSON round trips, the fallback for unknown sound ids, mix equality, and the
 * preset scenes.
 */
package net.veldelia.goodapp.huawei.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

import net.veldelia.goodapp.huawei.modules.AppTest;

public class ModelTest extends AppTest {

	@Test
	public void mixAndTrackComeBackFromTheirJson() throws Exception {
		SoundMix mix = new SoundMix("Evening", 42L, Arrays.asList(
				new SoundTrack(Sound.TRAIN, true, 70), new SoundTrack(Sound.FAN, false, 5)));
		// The mix goes through its string form and is parsed back, so the JSON must survive being
		// written as text.
		SoundMix read = new SoundMix(new JSONObject(mix.toJson().toString()));
		assertEquals("Evening", read.getName());
		assertEquals(42L, read.getCreatedAt());
		assertEquals(Sound.TRAIN, read.getSounds().get(0).getSound());
		assertEquals(70, read.getSounds().get(0).getVolume());
		assertEquals(Sound.FAN, read.getSounds().get(1).getSound());

		// A track round-trips straight through its JSONObject.
		SoundTrack track = new SoundTrack(new SoundTrack(Sound.CAFE, true, 33).toJson());
		assertEquals(Sound.CAFE, track.getSound());
		assertTrue(track.getPlaying());
		assertEquals(33, track.getVolume());
	}

	@Test
	public void unknownSoundIdsLoadAsRainAndMixesAreTheSameByCreationTime() throws Exception {
		// Id 16 maps to BROWN_NOISE, while 99 and 0 fall back to RAIN, both directly and through
		// SoundVolume's JSON.
		assertEquals(Sound.BROWN_NOISE, Sound.fromId(16));
		assertEquals(Sound.RAIN, Sound.fromId(99));
		assertEquals(Sound.RAIN, new SoundVolume(new JSONObject("{\"soundId\":0,\"volume\":9}")).getSound());

		// Two mixes are equal when their creation times match, whatever their names.
		assertEquals(new SoundMix("a", 7L, Collections.<SoundTrack>emptyList()),
				new SoundMix("b", 7L, Collections.<SoundTrack>emptyList()));
		// buildMixes yields 8 presets; the first two differ, and the last starts with WHITENOISE
		// and has a name.
		SoundMix[] presets = Scene.buildMixes(app);
		assertEquals(8, presets.length);
		assertNotEquals(presets[0], presets[1]);
		assertEquals(Sound.WHITENOISE, presets[7].getSounds().get(0).getSound());
		assertFalse(presets[7].getName().isEmpty());
	}
}
