/*
 * Holds one sound's live state: whether it is playing and its volume in percent, both changeable
 * through setters. It serializes to JSON with soundId, volume and isPlaying and reads the same
 * keys back, mapping the id through Sound.fromId. toSoundVolume gives the persisted form used by
 * SoundMix, which drops the playing flag.
 */
package net.veldelia.goodapp.huawei.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound to settings table
 */
public class SoundTrack implements JsonSerializable {

	private Sound sound;
	private boolean playing = false;
	/**
	 * The volume is a percentage and is not clamped, so any int passed in is kept.
	 */
	private int volume = 50; // percents

	public SoundTrack(Sound sound) {
		this(sound, false, 50);
	}

	public SoundTrack(Sound sound, boolean isPlaying, int volumePercent) {
		this.sound = sound;
		this.volume = volumePercent;
		this.playing = isPlaying;
	}

	/**
	 * An unknown soundId becomes RAIN through Sound.fromId instead of failing.
	 */
	public SoundTrack(JSONObject item) throws JSONException {
		this.sound = Sound.fromId(item.getInt("soundId"));
		this.volume = item.getInt("volume");
		this.playing = item.getBoolean("isPlaying");
	}

	public Sound getSound() {
		return sound;
	}

	public boolean getPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public SoundVolume toSoundVolume() {
		return new SoundVolume(sound, volume);
	}

	@Override
	public String toString() {
		return sound.toString() + " playing: " + playing + " volume: " + volume;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject soundJson = new JSONObject();
		soundJson.put("soundId", sound.getId());
		soundJson.put("volume", volume);
		soundJson.put("isPlaying", playing);
		return soundJson;
	}
}
