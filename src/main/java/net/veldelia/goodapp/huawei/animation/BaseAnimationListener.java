package net.veldelia.goodapp.huawei.animation;

import android.view.animation.Animation;

/**
 * Utility class to avoid import and implement all methods of AnimationListener
 * in clients.
 */
public abstract class BaseAnimationListener implements Animation.AnimationListener {
	/**
	 * Empty defaults, so subclasses only need to implement onAnimationEnd.
	 */
	@Override
	public void onAnimationStart(final Animation animation) {

	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}
}
