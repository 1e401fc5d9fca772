/*
 * Defines the built-in preset scenes, each a string resource for its name plus a fixed list of
 * sounds with volume percentages. buildMixes turns every scene into a SoundMix whose name is read
 * from the given context's resources and whose tracks all start marked as playing. The result
 * array follows the enum's declaration order, so index i in the result is values()[i].
 */
package net.veldelia.goodapp.huawei.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.veldelia.goodapp.huawei.R;

public enum Scene {
	RAINY_DAY(
			R.string.rainy_day,
			new SoundVolume(Sound.RAIN, 75),
			new SoundVolume(Sound.THUNDERS, 25)
	),
	CREEK_IN_THE_WOODS(
			R.string.creek_in_the_woods,
			new SoundVolume(Sound.FOREST, 15),
			new SoundVolume(Sound.WIND, 30),
			new SoundVolume(Sound.CREEK, 35)
	),
	CAMPING_NEAR_THE_BEACH(
			R.string.camping_near_the_beach,
			new SoundVolume(Sound.NIGHT, 7),
			new SoundVolume(Sound.OCEAN, 30),
			new SoundVolume(Sound.FIRE, 50)
	),
	RAIN_IN_THE_FOREST(
			R.string.rain_in_the_forest,
			new SoundVolume(Sound.FOREST, 75),
			new SoundVolume(Sound.RAIN, 25),
			new SoundVolume(Sound.THUNDERS, 10)
	),
	AUTUMN_CAFE(
			R.string.autumn_cafe,
			new SoundVolume(Sound.CAFE, 50),
			new SoundVolume(Sound.LEAVES, 35),
			new SoundVolume(Sound.NIGHT,  5)
	),
	DRIVING_IN_THE_RAIN(
			R.string.driving_in_the_rain,
			new SoundVolume(Sound.CAR, 80),
			new SoundVolume(Sound.RAIN_ON_WINDOW, 50)
	),
	ON_THE_TRAIN(
			R.string.on_the_train,
			new SoundVolume(Sound.TRAIN, 50),
			new SoundVolume(Sound.RAIN_ON_WINDOW, 75)
	),
	CONCENTRATION(
			R.string.concentration,
			new SoundVolume(Sound.WHITENOISE, 12),
			new SoundVolume(Sound.CAFE, 60)
	)
	;

	/**
	 * Sound volumes are percentages that are stored as given; SoundMix keeps them through
	 * SoundTrack.toSoundVolume.
	 */
	Scene(int nameResId, SoundVolume... soundVolumes) {
		this.nameResId = nameResId;
		this.sounds = soundVolumes;
	}

	private int nameResId;
	private SoundVolume[] sounds;

	public static SoundMix[] buildMixes(Context context) {
		SoundMix[] mixes = new SoundMix[values().length];
		long now = System.currentTimeMillis();

		for (int i = 0; i< values().length; i++) {
			Scene scene = values()[i];
			String mixName = context.getResources().getString(scene.nameResId);
			// Each scene gets a distinct timestamp one millisecond earlier than the one before,
			// e.g. now 1000 gives 1000, 999, 998. SoundMix.equals compares only createdAt, so this
			// keeps the presets from comparing equal.
			long createdAt = now - i;

			List<SoundTrack> tracks = new ArrayList<>();

			for (SoundVolume soundVolume : scene.sounds) {
				// The playing flag set here is dropped when SoundMix converts each track to a
				// SoundVolume.
				tracks.add(new SoundTrack(soundVolume.getSound(), true, soundVolume.getVolume()));
			}

			mixes[i] = new SoundMix(mixName, createdAt, tracks);
		}

		return mixes;
	}

}
