/*
 * Hosts the audio player as a started and bound service. On start it builds the player from the
 * sound controller's active tracks and runs it in the foreground with the app notification. state
 * becomes STARTED on start and STOPPED on shutdown, which only pauses the player and keeps it. It
 * becomes IDLE on shutdownAfter or destroy, which fade the player out and drop it. Sound edits are
 * forwarded to the player and ignored while there is none.
 */
package net.veldelia.goodapp.huawei.modules;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collection;

import net.veldelia.goodapp.huawei.audio.CrossfadePlayerFactory;
import net.veldelia.goodapp.huawei.audio.PlayerFactory;
import net.veldelia.goodapp.huawei.audio.PlayerManager;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;

public class SoundService extends Service {
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_STOPPED = 2;

    private PlayerManager player;
    private int state = STATE_IDLE;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while already playing changes nothing, so repeated startService calls do not
        // restart playback.
        if (!isPlaying()) {
            ForegroundNotification notif = ModuleManager.getInstance().getNotificationController();
            startForeground(notif.getId(), notif.build());

            if (player == null) {
                // A player kept from a pause is resumed as it is; otherwise a new one is filled
                // from the controller's active tracks, which covers sounds added while no player
                // existed.
                createPlayer();
            }
            player.resumeAll();
            state = STATE_STARTED;
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void addSound(Sound sound, int volume) {
        if (player != null) {
            player.addSound(sound, volume);
        }
    }

    public void removeSound(Sound sound) {
        if (player != null) {
            player.removeSound(sound);
        }
    }

    public void removeSounds(Collection<Sound> sounds) {
        for (Sound sound : sounds) {
            removeSound(sound);
        }
    }

    public void setSoundVolume(Sound sound, int volume) {
        if (player != null) {
            player.setSoundVolume(sound.getKey(), volume);
        }
    }

    private void createPlayer() {
        if (player != null) {
            releasePlayer();
        }

        player = new PlayerManager(this, createPlayerFactory());
        Collection<SoundTrack> tracks = ModuleManager.getInstance().getSoundController().getTracks().values();
        for (SoundTrack track : tracks) {
            player.addSound(track.getSound(), track.getVolume());
        }
    }

    private PlayerFactory createPlayerFactory() {
        return new CrossfadePlayerFactory();
    }

    private void releasePlayer() {
        releaseAfter(500);
    }

    private void releaseAfter(long millis) {
        if (player != null) {
            player.fadeOutAll(millis);
            // The reference is dropped at once while the fade-out runs for the given milliseconds.
            player = null;
        }
    }

    public void shutdown() {
        state = STATE_STOPPED;
        if (player != null) {
            player.pauseAll();
        }
        stopForeground(true);
        stopSelf();
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public void shutdownAfter(long delayMillis) {
        releaseAfter(delayMillis);
        state = STATE_IDLE;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        state = STATE_IDLE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Package-private, and called by the sound controller once the binding connects.
         */
        SoundService getService() {
            return SoundService.this;
        }
    }
}
