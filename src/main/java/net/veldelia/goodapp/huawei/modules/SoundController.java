/*
 * Contract for the set of active sounds and their volumes, starting and pausing playback, and
 * saving track states.
 */
package net.veldelia.goodapp.huawei.modules;

import java.util.Map;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.model.SoundTrack;

public interface SoundController {
    /**
     * Fired after a sound is added or removed, or has its volume changed.
     */
    interface ChangeListener {
        void onChanged();
    }

    /**
     * Reports play and pause transitions to a single listener.
     */
    interface StateListener {
        void onPlaying();

        void onPaused();
    }

    SoundTrack getTrack(Sound sound);

    void applyMix(SoundMix mix);

    void setVolume(Sound sound, int volume);

    void setStateListener(StateListener listener);

    void addChangeListener(ChangeListener listener);

    boolean isPlaying();

    void addSound(Sound sound);

    void removeChangeListener(ChangeListener changeListener);

    boolean hasSounds();

    void pause();

    Map<Sound, SoundTrack> getTracks();

    void removeSound(Sound sound);

    void saveMix();

    void play();

    void clearSounds();
}
