package net.veldelia.goodapp.huawei.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Asks its listener to pause when audio is about to become noisy, for example when headphones are
 * unplugged.
 */
public class SoundActionReceiver extends BroadcastReceiver
{
	public interface ActionListener
	{
		void onPauseRequested();
	}

	private ActionListener listener;

	public SoundActionReceiver(ActionListener listener)
	{
		this.listener = listener;
	}

	public static IntentFilter getIntentFilter()
	{
		return new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		listener.onPauseRequested();
	}
}
