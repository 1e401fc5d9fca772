/*
 * Gives empty start and repeat callbacks, so subclasses implement only onAnimationEnd.
 */
package net.veldelia.goodapp.huawei.utils;

import android.view.animation.Animation;

public abstract class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
