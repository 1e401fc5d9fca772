/*
 * Supplies CrossfadePlayer instances, passing the crossfade duration through as the overlap
 * between the two looping players.
 */
package net.veldelia.goodapp.huawei.audio;

import android.content.Context;

public class CrossfadePlayerFactory implements PlayerFactory {
    @Override
    public Player create(Context context, int resourceId, long crossFadeDurationMillis) {
        return new CrossfadePlayer(context, resourceId, crossFadeDurationMillis);
    }
}
