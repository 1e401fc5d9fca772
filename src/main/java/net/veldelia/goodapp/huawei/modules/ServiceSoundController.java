/*
 * Tracks which sounds are active and at what volume, and mirrors these changes into a SoundService
 * that is bound at construction. allTracks holds one SoundTrack per Sound, restored from Prefs,
 * and activeTracks is the subset marked playing. Until the binding connects, calls only update
 * local state; the service reads activeTracks when it builds its player, so sounds chosen earlier
 * are picked up then. Adding or removing a sound and changing a volume notify the change
 * listeners, and play and pause notify the single state listener.
 */
package net.veldelia.goodapp.huawei.modules;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.veldelia.goodapp.huawei.model.JsonParser;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.model.SoundVolume;
import net.veldelia.goodapp.huawei.receivers.SoundActionReceiver;
import net.veldelia.goodapp.huawei.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSoundController implements SoundController, SoundActionReceiver.ActionListener {
    private Context context;

    /**
     * Restored from the soundStates preference, with fresh tracks for any Sound that was not
     * stored, so lookups by any Sound value find a track.
     */
    private Map<Sound, SoundTrack> allTracks;
    /**
     * Shares its SoundTrack objects with allTracks, so a volume change made through either map is
     * seen in both.
     */
    private Map<Sound, SoundTrack> activeTracks = new HashMap<>();
    private SoundService service;
    private boolean bound;
    private SoundActionReceiver actionReceiver;
    private List<ChangeListener> changeListeners = new ArrayList<>();
    private StateListener stateListener;
    /**
     * Local view of playback; it is set even while the service is not yet connected.
     */
    private boolean playing;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binding connects asynchronously, so service stays null for a while after
            // bindService returns.
            service = ((SoundService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public ServiceSoundController(Context context) {
        this.context = context.getApplicationContext();
        this.allTracks = createTrackMap();

        // Tracks saved as playing become active again, which restores the last session's sounds.
        for (SoundTrack track : this.allTracks.values()) {
            if (track.getPlaying()) {
                activeTracks.put(track.getSound(), track);
            }
        }

        this.actionReceiver = new SoundActionReceiver(this);
        context.registerReceiver(actionReceiver, SoundActionReceiver.getIntentFilter());
        bindService();

        ModuleManager.getInstance().getTimerControl().addListener(new SleepTimerControl.TimerListener() {
            @Override
            public void onTick(int secondsRemaining) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
                // When the sleep timer ends, the service fades all sounds out over ten seconds and
                // stops.
                stopAfterDelay(10000);
            }
        });
    }

    @Override
    public void onPauseRequested() {
        pause();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        // The service pauses its player but keeps it, so a later play resumes the same sounds.
        if (isBound()) {
            service.shutdown();
        }

        playing = false;

        if (stateListener != null) {
            stateListener.onPaused();
        }
    }

    @Override
    public void play() {
        // Does nothing when no sound is active.
        if (hasSounds()) {
            playing = true;
            startPlayback();

            if (stateListener != null) {
                stateListener.onPlaying();
            }
        }
    }

    @Override
    public void applyMix(SoundMix mix) {
        // When bound, clearing first shuts the service down and drops its player, so the addSound
        // calls below find no player; the restart that follows builds a fresh player from
        // activeTracks.
        clearSounds();

        for (SoundVolume soundVolume : mix.getSounds()) {
            SoundTrack track = allTracks.get(soundVolume.getSound());
            if (track != null) {
                track.setPlaying(true);
                track.setVolume(soundVolume.getVolume());
                activeTracks.put(soundVolume.getSound(), track);

                if (isBound()) {
                    service.addSound(soundVolume.getSound(), track.getVolume());
                }
            }
        }

        // The service is started only if not already running. New sounds reach a running service
        // through addSound.
        if (isBound()) {
            if (!service.isPlaying()) {
                startPlayback();
            }
        }
    }

    /**
     * Stops all the sounds and releases resources.
     */
    @Override
    public void clearSounds() {
        // This is the live activeTracks map, so its key set must reach the service before the
        // clear at the end empties it.
        Map<Sound, SoundTrack> tracks = getTracks();

        for (SoundTrack track : tracks.values()) {
            track.setPlaying(false);
        }

        if (isBound()) {
            service.removeSounds(tracks.keySet());
            // No sound is left, so the service stops.
            stopAfterDelay(0);
        }

        activeTracks.clear();
    }

    @Override
    public boolean hasSounds() {
        return activeTracks.size() > 0;
    }

    @Override
    public Map<Sound, SoundTrack> getTracks() {
        return activeTracks;
    }

    @Override
    public SoundTrack getTrack(Sound sound) {
        return allTracks.get(sound);
    }

    @Override
    public void setVolume(Sound sound, int volume) {
        SoundTrack track = allTracks.get(sound);
        if (track != null) {
            track.setVolume(volume);

            // The volume of an inactive sound is stored too and takes effect once that sound is
            // added.
            if (isBound()) {
                service.setSoundVolume(sound, volume);
            }

            notifyChanged();
        }
    }

    private void notifyChanged() {
        for (ChangeListener listener : changeListeners) {
            listener.onChanged();
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Adds a sound to the currently playing mix.
     */
    @Override
    public void addSound(Sound sound) {
        // Activate local tracking
        SoundTrack track = allTracks.get(sound);
        if (track != null) {
            activeTracks.put(sound, track);
            track.setPlaying(true);

            if (isBound()) {
                // Start playback of the sound
                service.addSound(sound, track.getVolume());

                // Start the service
                if (!service.isPlaying()) {
                    startPlayback();
                }
            }

            notifyChanged();
        }
    }

    @Override
    public void removeSound(Sound sound) {
        // Stop local tracking
        SoundTrack track = allTracks.get(sound);
        if (track != null) {
            activeTracks.remove(sound);
            track.setPlaying(false);

            if (isBound()) {
                // Stop playback of the sound
                service.removeSound(sound);

                // Stop the service
                if (!hasSounds()) {
                    // The last sound removed fades out over half a second.
                    stopAfterDelay(500);
                }
            }

            notifyChanged();
        }
    }

    @Override
    public void saveMix() {
        // Stores every track, active or not, so volumes and playing flags come back at the next
        // construction.
        Prefs.putJsonArray(Prefs.soundStates, allTracks.values());
    }

    /**
     * Get all possible tracks saved parameters.
     */
    private Map<Sound, SoundTrack> createTrackMap() {
        Map<Sound, SoundTrack> tracks = new HashMap<>();
        Map<Sound, SoundTrack> storedTracks = loadSavedTracks();

        for (Sound sound : Sound.values()) {
            SoundTrack track = storedTracks.get(sound);
            if (track == null) {
                track = new SoundTrack(sound);
            }
            tracks.put(sound, track);
        }

        return tracks;
    }

    private HashMap<Sound, SoundTrack> loadSavedTracks() {
        List<SoundTrack> list = Prefs.getJsonArray(Prefs.soundStates, new JsonParser<SoundTrack>() {
            @Override
            public SoundTrack parse(JSONObject object) throws JSONException {
                return new SoundTrack(object);
            }
        });
        HashMap<Sound, SoundTrack> tracks = new HashMap<>();
        for (SoundTrack track : list) {
            // If a Sound appears twice in the stored list, the later entry wins.
            tracks.put(track.getSound(), track);
        }
        return tracks;
    }

    public void startPlayback() {
        // The service is started only once bound; otherwise only the playing flag is set.
        if (isBound()) {
            Intent serviceIntent = new Intent(context, SoundService.class);
            context.startService(serviceIntent);
        }
        playing = true;
    }

    /**
     * The delay reaches the service as a fade-out length: the players fade over that many
     * milliseconds and are dropped, while the service leaves the foreground and stops at once.
     */
    public void stopAfterDelay(long delay) {
        if (isBound()) {
            service.shutdownAfter(delay);
        }
        playing = false;
    }

    private void bindService() {
        Intent serviceIntent = new Intent(context, SoundService.class);
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        // Marked bound as soon as the request is made; isBound also needs the connected service.
        bound = true;
    }

    private boolean isBound() {
        return bound && (service != null);
    }
}
