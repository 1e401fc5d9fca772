/*
 * Routes taps on the notification's buttons, and the notification's dismissal, to the notification
 * controller held by the module manager. It also builds the PendingIntents the notification
 * attaches to those buttons. The broadcast intents come back into onReceive, which matches the
 * action string and calls the matching controller method. The timer and favorites intents open
 * activities directly and never come back here. Every PendingIntent gets its own request code from
 * 1 to 7, and FLAG_CANCEL_CURRENT replaces any earlier intent with the same code.
 */
package net.veldelia.goodapp.huawei.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.veldelia.goodapp.huawei.FavoritesActivity;
import net.veldelia.goodapp.huawei.MainActivity;
import net.veldelia.goodapp.huawei.modules.ForegroundNotification;
import net.veldelia.goodapp.huawei.modules.ModuleManager;

public class NotificationActionsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Actions not listed here are ignored; each string must match the one passed to
		// broadcastPendingIntent below.
		if (intent.getAction().equals("net.veldelia.goodapp.huawei.ACTION_PLAY")) {
			notificationController().onPlayClicked();
		} else if (intent.getAction().equals("net.veldelia.goodapp.huawei.ACTION_PAUSE")) {
			notificationController().onPauseClicked();
		} else if (intent.getAction().equals("net.veldelia.goodapp.huawei.ACTION_STOP")) {
			notificationController().onStopClicked();
		} else if (intent.getAction().equals("net.veldelia.goodapp.huawei.ACTION_TIMER_CANCEL")) {
			notificationController().onCancelTimerClicked();
		} else if (intent.getAction().equals("net.veldelia.goodapp.huawei.ACTION_NOTIFICATION_DELETED")) {
			notificationController().onDismissed();
		}
	}

	/**
	 * Looked up on every broadcast rather than cached, so each call reaches whatever controller
	 * the module manager holds at that moment.
	 */
	private ForegroundNotification notificationController()
	{
		return ModuleManager.getInstance().getNotificationController();
	}

	/* --------------- PendingIntent getters ------------------*/

	public static PendingIntent playPendingIntent(Context context)
	{
		return broadcastPendingIntent(context, "net.veldelia.goodapp.huawei.ACTION_PLAY", 1);
	}

	public static PendingIntent pausePendingIntent(Context context)
	{
		return broadcastPendingIntent(context, "net.veldelia.goodapp.huawei.ACTION_PAUSE", 2);
	}

	public static PendingIntent stopPendingIntent(Context context)
	{
		return broadcastPendingIntent(context, "net.veldelia.goodapp.huawei.ACTION_STOP", 3);
	}

	/**
	 * Opens the main screen with an extra asking it to show the timer dialog, instead of
	 * broadcasting to this receiver.
	 */
	public static PendingIntent timerDialogPendingIntent(Context context)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("EXTRA_OPEN_TIMER_DIALOG", true);

		return PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static PendingIntent timerCancelPendingIntent(Context context)
	{
		return broadcastPendingIntent(context, "net.veldelia.goodapp.huawei.ACTION_TIMER_CANCEL", 5);
	}

	public static PendingIntent favoritesPendingIntent(Context context)
	{
		Intent intent = new Intent(context, FavoritesActivity.class);
		intent.putExtra("EXTRA_OPENED_FROM_NOTIFICATION", true);

		return PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}


	/**
	 * Fired when the notification is deleted; onReceive routes it to onDismissed.
	 */
	public static PendingIntent deletedPendingIntent(Context context)
	{
		return broadcastPendingIntent(context, "net.veldelia.goodapp.huawei.ACTION_NOTIFICATION_DELETED", 7);
	}

	/**
	 * The Intent carries only the action, with no extras, so onReceive can tell the intents apart
	 * by action alone.
	 */
	private static PendingIntent broadcastPendingIntent(Context context, String action, int requestCode)
	{
		return PendingIntent.getBroadcast(context, requestCode, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
