/*
 * Describes a sound by map key, resource id and crossfade duration.
 */
package net.veldelia.goodapp.huawei.audio;

public interface SoundInfo {
    String getKey();

    int getResourceId();

    long getDuration();
}
