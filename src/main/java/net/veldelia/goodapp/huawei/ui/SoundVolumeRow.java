/*
 * Binds one sound's row: a tap on the row turns the sound on or off, and a seek bar sets its
 * volume; both are reported to a SoundVolumeListener. A local playing flag decides whether the
 * volume bar and the playing icon show, or only the plain icon. The constructor and update take
 * that flag from a SoundTrack and set visibility at once, while taps flip it and fade the bar in
 * or out. Only seek-bar changes made by the user reach the listener, so progress set from a track
 * never comes back as a volume change.
 */
package net.veldelia.goodapp.huawei.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.utils.EmptyAnimationListener;

public class SoundVolumeRow
{
	private Sound sound;
	private SeekBar volumeBar;
	/**
	 * Copied from the track in the constructor and in update, and flipped locally by toggle.
	 */
	private boolean playing = false;
	private SoundVolumeListener listener;
	private ImageView icon;
	private ImageView iconPlaying;
	private Context context;

	public SoundVolumeRow(ViewGroup container, Sound sound, SoundTrack initialTrack, SoundVolumeListener listener)
	{
		this.context = container.getContext();
		this.sound = sound;
		this.playing = initialTrack.getPlaying();
		this.listener = listener;

		icon = (ImageView) container.findViewById(R.id.icon);
		iconPlaying = (ImageView) container.findViewById(R.id.icon_playing);
		volumeBar = (SeekBar) container.findViewById(R.id.volume_bar);
		volumeBar.setProgress(initialTrack.getVolume());
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// setProgress calls from the constructor and from update arrive with fromUser
				// false and are dropped here.
				if (fromUser) {
					if (SoundVolumeRow.this.listener != null) {
						SoundVolumeRow.this.listener.onVolumeChanged(SoundVolumeRow.this.sound, progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		// The background and both icons come from the sound, so each row shows that sound's colour
		// and picture.
		container.setBackgroundResource(sound.getColorResId());

		icon.setImageResource(sound.getDrawableResId());
		iconPlaying.setImageResource(sound.getDrawableResId());

		ViewGroup boxClickable = (ViewGroup) container.findViewById(R.id.box_clickable);

		boxClickable.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggle();
			}
		});

		refreshVisibility();
	}

	public void update(SoundTrack track)
	{
		playing = track.getPlaying();
		volumeBar.setProgress(track.getVolume());
		refreshVisibility();
	}

	private void toggle()
	{
		// Flip, report, then animate; the listener receives the new state, not the old one.
		playing = !playing;

		if (listener != null) {
			listener.onPlayToggled(sound, playing);
		}

		if (playing) {
			showVolume();
		} else {
			hideVolume();
		}
	}

	private void showVolume()
	{
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		volumeBar.setVisibility(View.VISIBLE);
		volumeBar.startAnimation(animation);

		iconPlaying.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
	}

	private void hideVolume()
	{
		// The bar stays visible while it fades and becomes GONE only when the animation ends;
		// setting it GONE right away would cut the fade off.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		volumeBar.startAnimation(animation);
		animation.setAnimationListener(new EmptyAnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				volumeBar.setVisibility(View.GONE);
			}
		});

		iconPlaying.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
	}

	private void refreshVisibility()
	{
		// Sets visibility with no animation; used where the state comes from a track rather than
		// from a tap.
		volumeBar.setVisibility(playing ? View.VISIBLE : View.GONE);
		iconPlaying.setVisibility(playing ? View.VISIBLE : View.GONE);
		icon.setVisibility(!playing ? View.VISIBLE : View.GONE);
	}

	public interface SoundVolumeListener
	{
		void onPlayToggled(Sound sound, boolean isPlaying);
		void onVolumeChanged(Sound sound, int volume);
	}

}
