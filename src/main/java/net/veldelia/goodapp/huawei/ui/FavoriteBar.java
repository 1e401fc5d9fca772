/*
 * Binds one saved mix to its row layout. It fills in the colour bar and the name, forwards taps on
 * the row and on its remove button to a listener, shows or hides a selection overlay, and can
 * shrink the row's height. The constructor does every view lookup in the given container, so the
 * container must already hold all of these views.
 */
package net.veldelia.goodapp.huawei.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.animation.BaseAnimationListener;
import net.veldelia.goodapp.huawei.animation.HeightAnimation;
import net.veldelia.goodapp.huawei.model.SoundMix;

public class FavoriteBar
{
	private ViewGroup container;
	private FavoriteBarListener listener;
	/**
	 * Looked up once by bindSelectedOverlay in the constructor; setSelected relies on it.
	 */
	private View selectedOverlay;
	private SoundMix favorite;

	public FavoriteBar(ViewGroup container, SoundMix favorite, FavoriteBarListener listener)
	{
		this.container = container;
		this.listener = listener;
		this.favorite = favorite;

		ColorfulBar colorfulBar = (ColorfulBar) container.findViewById(R.id.colorful_bar);
		colorfulBar.setSounds(favorite.getSounds());

		bindOverlayClick();
		bindRemoveClick();

		bindName();
		bindSelectedOverlay();
	}

	public ViewGroup getContainer()
	{
		return container;
	}

	private void bindOverlayClick()
	{
		container.findViewById(R.id.favorite_bar_clickable_overlay).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onFavoriteClick(favorite);
			}
		});
	}

	private void bindRemoveClick()
	{
		container.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					// Passes itself along so the listener can reach this row's collapse and
					// getContainer.
					listener.onRemoveClick(favorite, FavoriteBar.this);
				}
			}
		});
	}

	private void bindName()
	{
		TextView name = (TextView) container.findViewById(R.id.favorite_name);
		name.setText(favorite.getName());
	}

	private void bindSelectedOverlay()
	{
		selectedOverlay = container.findViewById(R.id.white_overlay_selected);
	}

	public void setSelected(boolean isSelected)
	{
		// GONE rather than INVISIBLE, so the overlay takes no layout space when unselected.
		selectedOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs a HeightAnimation that starts at the container's current height, timed by the
	 * favorite_bar_collapse_duration resource; the caller's listener is attached so it can act
	 * when the animation ends.
	 */
	public void collapse(BaseAnimationListener animationListener)
	{
		HeightAnimation heightAnim = new HeightAnimation(container, container.getHeight(), false);
		heightAnim.setDuration(container.getResources().getInteger(R.integer.favorite_bar_collapse_duration));
		heightAnim.setAnimationListener(animationListener);
		container.startAnimation(heightAnim);
	}

	public interface FavoriteBarListener
	{
		void onFavoriteClick(SoundMix favoriteItem);
		void onRemoveClick(SoundMix favoriteItem, FavoriteBar favoriteBar);
	}
}
