/*
 * Playback controls for one looping sound, implemented by CrossfadePlayer.
 */
package net.veldelia.goodapp.huawei.audio;

public interface Player {
    void play();

    /**
     * @param volume between 0 and 100
     */
    void setVolume(int volume);

    void fadeOut(long duration);

    void release();

    void pause();
}
