/*
 * Catalogues every playable sound with a stable numeric id, its raw audio resource, playback
 * duration in milliseconds, colour, icon and the view id of its box. The numeric id, not the
 * ordinal, is what gets persisted: getKey and the JSON of SoundTrack and SoundVolume use it, and
 * fromId turns it back into a constant. Ids are not in declaration order, so reordering constants
 * is harmless but changing an id breaks previously saved data.
 */
package net.veldelia.goodapp.huawei.model;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.audio.SoundInfo;

public enum Sound implements SoundInfo {
	RAIN(1, R.raw.rain, R.color.rain, R.drawable.ic_rain, R.id.box_rain),
	THUNDERS(2, R.raw.thunders, R.color.thunders, R.drawable.ic_thunders, R.id.box_thunders),
	RAIN_ON_WINDOW(13, R.raw.rain_on_window, R.color.rain_on_window, R.drawable.ic_rain_on_window, R.id.box_rain_on_window),
	CAR(14, R.raw.car, R.color.car, R.drawable.ic_car, R.id.box_car),

	WIND(3, R.raw.wind, R.color.wind, R.drawable.ic_wind, R.id.box_wind),
	FOREST(4, R.raw.forest, R.color.forest, R.drawable.ic_forest, R.id.box_forest),
	CREEK(5, R.raw.creek, R.color.creek, R.drawable.ic_creek, R.id.box_creek),
	LEAVES(6, R.raw.leaves, R.color.leaves, R.drawable.ic_leaves, R.id.box_leaves),
	FIRE(7, R.raw.fire, R.color.fire, R.drawable.ic_fire, R.id.box_fire),
	OCEAN(8, R.raw.ocean, R.color.ocean, R.drawable.ic_ocean, R.id.box_ocean),
	/**
	 * Only this constant passes its own durationMs; all the others go through the five-argument
	 * constructor and get 3800.
	 */
	TRAIN(9, R.raw.train, 2100, R.color.train, R.drawable.ic_train, R.id.box_train),
	NIGHT(10, R.raw.night, R.color.night, R.drawable.ic_night, R.id.box_night),
	BROWN_NOISE(16, R.raw.brown_noise, R.color.brown_noise, R.drawable.ic_brown_noise, R.id.box_brown_noise),
	WHITENOISE(12, R.raw.whitenoise, R.color.whitenoise, R.drawable.ic_whitenoise, R.id.box_whitenoise),
    CAFE(11, R.raw.cafe, R.color.cafe, R.drawable.ic_cafe, R.id.box_cafe),
    FAN(15, R.raw.fan, R.color.fan, R.drawable.ic_fan, R.id.box_fan)
	;

	private final int id;
	private final int rawResId;
	private final long durationMs;
	private final int colorResId;
	private final int drawableResId;
	private final int boxId;

	/**
	 * Delegates with a duration of 3800 ms.
	 */
	Sound(int id, int rawResId, int colorResId, int drawableResId, int boxId) {
		this(id, rawResId, 3800, colorResId, drawableResId, boxId);
	}

	Sound(int id, int rawResId, long durationMs, int colorResId, int drawableResId, int boxId) {
		this.id = id;
		this.rawResId = rawResId;
		this.durationMs = durationMs;
		this.colorResId = colorResId;
		this.drawableResId = drawableResId;
		this.boxId = boxId;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getKey() {
		// The key is the decimal id, e.g. "13" for RAIN_ON_WINDOW.
		return String.valueOf(id);
	}

	@Override
	public int getResourceId() {
		return rawResId;
	}

	@Override
	public long getDuration() {
		return durationMs;
	}

	public int getColorResId() {
		return colorResId;
	}

	public int getDrawableResId() {
		return drawableResId;
	}

	public int getBoxId() {
		return boxId;
	}

	/**
	 * Linear scan by id. An id that matches nothing, such as 99, yields RAIN rather than null, so
	 * parsed tracks and volumes always carry a sound.
	 */
	public static Sound fromId(int id) {
		Sound result = Sound.RAIN;

		for (Sound sound : Sound.values()) {
			if (sound.getId() == id) {
				result = sound;
				break;
			}

		}

		return result;
	}

}
