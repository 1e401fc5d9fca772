/*
 * Keeps one Player per sound key and tracks a shared playing flag. Sounds added while playing
 * start at once, and pauseAll, resumeAll and fadeOutAll apply to every player in the map.
 */
package net.veldelia.goodapp.huawei.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlayerManager {
    private Context context;
    PlayerFactory factory;
    Map<String, Player> players = new HashMap<>();
    private boolean playing = false;

    public PlayerManager(Context context, PlayerFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public void addSound(SoundInfo soundInfo, int volume) {
        // A key already present is ignored, including the volume passed with it; setSoundVolume
        // changes that.
        if (!players.containsKey(soundInfo.getKey())) {
            Player player = factory.create(
                    context,
                    soundInfo.getResourceId(),
                    soundInfo.getDuration());
            player.setVolume(volume);
            players.put(soundInfo.getKey(), player);
            // When paused, the new player stays idle until resumeAll plays it.
            if (playing) {
                player.play();
            }
        }
    }

    public void removeSound(SoundInfo soundInfo) {
        if (players.containsKey(soundInfo.getKey())) {
            // Removal and release happen together, so a removed sound cannot keep playing.
            players.remove(soundInfo.getKey()).release();
        }
    }

    public void pauseAll() {
        playing = false;
        for (Player player : players.values()) {
            player.pause();
        }
    }

    public void resumeAll() {
        playing = true;
        for (Player player : players.values()) {
            player.play();
        }
    }

    public void fadeOutAll(long fadeOutDuration) {
        playing = false;
        for (Player player : players.values()) {
            player.fadeOut(fadeOutDuration);
        }
        players = null; // this manager is not usable afterwards
    }

    public void setSoundVolume(String key, int volume) {
        Player player = players.get(key);
        // Unknown keys are ignored.
        if (player != null) {
            player.setVolume(volume);
        }
    }
}
