package net.veldelia.goodapp.huawei.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that uses height to affect an item.
 */
public class HeightAnimation extends Animation {

	private final int targetHeight;
	private final View view;

	private final boolean expand;

	/**
	 * Constructor
	 *
	 * @param view the view whose height is animated
	 * @param targetHeight the full height of the view
	 * @param expand whether to expand or collapse. If true, expand, otherwise collapse.
	 */
	public HeightAnimation(final View view, final int targetHeight, final boolean expand) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.expand = expand;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {

		// Height scales linearly with time. With targetHeight 200 at time 0.25, expanding gives 50
		// and collapsing gives 150. Collapse ends at 0, expand at targetHeight.
		final int newHeight;
		if (expand) {
			newHeight = (int) (targetHeight * interpolatedTime);
		} else {
			newHeight = (int) (targetHeight * (1 - interpolatedTime));
		}

		// The layout params are changed in place, so requestLayout is needed for each frame's
		// height to take effect.
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	/**
	 * True tells the framework that this animation changes the view's bounds.
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
