/*
 * Pairs a sound with a volume percentage and converts it to and from JSON with the keys soundId
 * and volume. It is the element type SoundMix stores and serializes.
 */
package net.veldelia.goodapp.huawei.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundVolume implements JsonSerializable {

	private Sound sound;
	private int volume; // percents

	/**
	 * Reads the keys toJson writes; an unknown soundId falls back to RAIN.
	 */
	public SoundVolume(JSONObject item) throws JSONException {
		this.sound = Sound.fromId(item.getInt("soundId"));
		this.volume = item.getInt("volume");
	}

	public SoundVolume(Sound sound, int volume) {
		this.sound = sound;
		this.volume = volume;
	}

	public Sound getSound() {
		return sound;
	}

	public int getVolume() {
		return volume;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject soundJson = new JSONObject();
		soundJson.put("soundId", sound.getId());
		soundJson.put("volume", volume);
		return soundJson;
	}

}
