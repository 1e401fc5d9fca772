/*
 * Holds a saved combination of sounds as a name, a creation timestamp and a list of sound and
 * volume pairs, and converts it to and from JSON. It can be built from live SoundTrack objects,
 * which keeps only each sound and volume, or from a JSON object using the same keys toJson writes,
 * so a mix written by toJson reads back with the same fields. Equality rests only on the creation
 * timestamp.
 */
package net.veldelia.goodapp.huawei.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundMix implements JsonSerializable {

	private String name;
	private long createdAt;
	private List<SoundVolume> sounds = new ArrayList<>();

	/**
	 * Each track is reduced to its sound and volume; its playing flag is not kept.
	 */
	public SoundMix(String name, long createdAt, Collection<SoundTrack> soundTracks) {
		this.name = name;
		this.createdAt = createdAt;

		for (SoundTrack track : soundTracks) {
			sounds.add(track.toSoundVolume());
		}
	}

	/**
	 * Needs "name", "createdAt" and a "sounds" array; a missing key throws JSONException and stops
	 * the whole parse.
	 */
	public SoundMix(JSONObject json) throws JSONException {
		this.name = json.getString("name");
		this.createdAt = json.getLong("createdAt");
		this.sounds = new ArrayList<>();

		JSONArray soundArray = json.getJSONArray("sounds");

		for (int i = 0; i < soundArray.length(); i++) {
			JSONObject soundToSettings = soundArray.getJSONObject(i);
			this.sounds.add(new SoundVolume(soundToSettings));
		}

	}

	/**
	 * Returns the internal list itself, so changes made by a caller change this mix.
	 */
	public List<SoundVolume> getSounds() {
		return sounds;
	}

	public String getName() {
		return name;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	@Override
	public boolean equals(Object other) {
		// Two mixes with the same createdAt are equal even if their names and sounds differ.
		return (other instanceof SoundMix) && (other == this || this.getCreatedAt() == ((SoundMix) other).getCreatedAt());
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject rootObj = new JSONObject();

		rootObj.put("name", this.name);
		rootObj.put("createdAt", this.createdAt);
		JSONArray soundArray = new JSONArray();

		for (SoundVolume sound : sounds) {
			soundArray.put(sound.toJson());
		}

		rootObj.put("sounds", soundArray);

		return rootObj;
	}
}
