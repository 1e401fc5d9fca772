/*
 * Wires the player's bottom controls (play/pause, sleep timer, volume and two favorites buttons),
 * passing taps to a PlayerControlListener and keeping icons in step with state pushed in through
 * setters. The playing flag alone decides whether the play icon or the pause icon shows.
 * togglePlaying flips that flag locally before notifying the listener, while setPlaying lets
 * outside state override it. The row holds either the play/pause-and-timer box or the large
 * favorites button, tracked by playControlsShown. animateRow swaps them either by switching
 * visibility at once or by animating the two views' layout weights.
 */
package net.veldelia.goodapp.huawei.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.utils.TimeUtils;

public class PlayerControls
{
	private ViewGroup root;
	private ImageView iconPlay;
	private ImageView iconPause;
	private View timerIcon;
	private TextView timerText;
	private View volumeIcon;
	private View volumeMutedIcon;
	private View favoritesButton;
	private TextView playingCountText;
	private PlayerControlListener listener;
	/**
	 * Flipped by taps in togglePlaying and overwritten by setPlaying; refreshIcons reads it.
	 */
	private boolean playing;
	private View playPauseTimerBox;

	/**
	 * True while the play/pause-and-timer box holds the row and false while the large favorites
	 * button does; it starts true, so a first showControlsRow call changes nothing.
	 */
	private boolean playControlsShown = true;

	public PlayerControls(ViewGroup rootView, boolean isPlaying, PlayerControlListener listener)
	{
		this.root = rootView;
		this.listener = listener;
		this.playing = isPlaying;
		this.playPauseTimerBox = root.findViewById(R.id.play_pause_and_timer_box);

		bindViews();
	}

	private void bindViews()
	{
		ViewGroup btnPlayPause = (ViewGroup) root.findViewById(R.id.btn_play_pause);

		btnPlayPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlaying();
			}
		});

		iconPlay = (ImageView) root.findViewById(R.id.icon_play);
		iconPause = (ImageView) root.findViewById(R.id.icon_pause);
		// Called as soon as both icons are found, so the initial isPlaying value shows before any
		// tap.
		refreshIcons();

		ViewGroup btnTimer = (ViewGroup) root.findViewById(R.id.btn_timer);
		timerIcon = btnTimer.findViewById(R.id.timer_icon);
		timerText = (TextView) btnTimer.findViewById(R.id.timer_time_text);
		btnTimer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onTimerClick();
				}
			}
		});

		volumeIcon = root.findViewById(R.id.icon_volume);
		volumeMutedIcon = root.findViewById(R.id.icon_volume_muted);
		root.findViewById(R.id.btn_volume).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onVolumeClick();
				}
			}
		});

		// Favorites buttons
		View btnFavoritesSmall = root.findViewById(R.id.btn_favorites_small);
		// Only the large favorites button is kept in a field because animateRow resizes it; the
		// small one just shares the click listener.
		favoritesButton = root.findViewById(R.id.btn_favorites);

		View.OnClickListener favoritesClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onFavoritesClick();
				}
			}
		};

		btnFavoritesSmall.setOnClickListener(favoritesClickListener);
		favoritesButton.setOnClickListener(favoritesClickListener);

		playingCountText = (TextView) root.findViewById(R.id.text_playing_sounds_count);
	}

	public void setMuted(boolean muted)
	{
		volumeIcon.setVisibility(muted ? View.GONE : View.VISIBLE);
		volumeMutedIcon.setVisibility(muted ? View.VISIBLE : View.GONE);
	}

	public void setPlayingCount(int count)
	{
		playingCountText.setText(String.valueOf(count));
		// A count of zero hides the badge instead of showing 0.
		playingCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void showFavoritesRow(boolean animated)
	{
		animateRow(false, animated);
	}

	public void showControlsRow(boolean animated)
	{
		animateRow(true, animated);
	}

	/**
	 * Swaps the timer icon for the remaining time, given in seconds.
	 */
	public void showTimer(int seconds)
	{
		timerIcon.setVisibility(View.GONE);
		timerText.setVisibility(View.VISIBLE);
		timerText.setText(TimeUtils.formatDuration(seconds));
	}

	public void hideTimer()
	{
		timerIcon.setVisibility(View.VISIBLE);
		timerText.setVisibility(View.GONE);
	}

	public void setPlaying(boolean playing)
	{
		this.playing = playing;
		refreshIcons();
	}

	private void togglePlaying()
	{
		// The flag flips before the listener is told, so onPlay fires when moving into playing and
		// onPause when leaving it; the icons then follow the new state.
		playing = !playing;

		if (listener != null) {
			if (playing) {
				listener.onPlay();
			} else {
				listener.onPause();
			}
		}

		refreshIcons();
	}

	private void refreshIcons()
	{
		iconPlay.setVisibility(playing ? View.GONE : View.VISIBLE);
		iconPause.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

	private void animateRow(final boolean shown, boolean animated)
	{
		Log.d("DEBUG", String.valueOf(shown));

		// A request for the row already shown is ignored, which also keeps repeated calls from
		// restarting the animation.
		if (shown != playControlsShown) {
			playControlsShown = shown;

			if (animated) {
				// Both views are made visible so the incoming one has room to grow; in this path
				// the outgoing view ends at weight 0 rather than GONE.
				favoritesButton.setVisibility(View.VISIBLE);
				playPauseTimerBox.setVisibility(View.VISIBLE);

				final LinearLayout.LayoutParams favoritesParams = (LinearLayout.LayoutParams) favoritesButton.getLayoutParams();
				final LinearLayout.LayoutParams playPauseParams = (LinearLayout.LayoutParams) playPauseTimerBox.getLayoutParams();

				final float segmentWeight = 3f;

				// Starting from the opposite arrangement makes the first frame show the old layout
				// before the weights swap.
				playPauseParams.weight = shown ? 0 : segmentWeight;
				favoritesParams.weight = shown ? segmentWeight : 0;

				Animation animation = new Animation()
				{
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t)
					{
						if (shown) {
							// Example: halfway through, with an interpolated time of 0.5, both
							// weights are 1.5; at the end the incoming view holds 3 and the
							// outgoing view holds 0.
							playPauseParams.weight = segmentWeight * interpolatedTime;
							favoritesParams.weight = segmentWeight * (1 - interpolatedTime);
						} else {
							playPauseParams.weight = segmentWeight * (1 - interpolatedTime);
							favoritesParams.weight = segmentWeight * interpolatedTime;
						}

						// Reassigning the params on every frame makes the LinearLayout lay out
						// again with the new weights.
						favoritesButton.setLayoutParams(favoritesParams);
						playPauseTimerBox.setLayoutParams(playPauseParams);
					}
				};
				animation.setDuration(200);
				animation.setInterpolator(new AccelerateInterpolator());

				// The animation only times applyTransformation; started on the favorites button,
				// it still changes the weights of both views.
				favoritesButton.startAnimation(animation);
			} else {
				// Without animation the outgoing view is simply GONE, and the weights are left as
				// they were.
				favoritesButton.setVisibility(shown ? View.GONE : View.VISIBLE);
				playPauseTimerBox.setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		}
	}


	public interface PlayerControlListener
	{
		void onPlay();
		void onPause();
		void onTimerClick();
		void onVolumeClick();
		void onFavoritesClick();
	}
}
