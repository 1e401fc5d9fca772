/*
 * Creates a Player for a sound resource and crossfade duration.
 */
package net.veldelia.goodapp.huawei.audio;

import android.content.Context;

public interface PlayerFactory {
    Player create(Context context, int resourceId, long crossFadeDurationMillis);
}
