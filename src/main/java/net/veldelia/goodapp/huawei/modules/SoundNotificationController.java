/*
 * Builds and posts the single media-style playback notification, with play or pause, stop, a timer
 * action and favorites, and keeps it in step with the sleep timer as a registered timer listener.
 * createBuilder marks the notification visible; hide and a user dismissal clear that flag, and
 * timer ticks, cancels and update repost only while it is set. The last builder is kept so that
 * timer ticks can change just the sub text instead of rebuilding. Button handlers drive the sound
 * controller and the timer through ModuleManager and log each click to analytics.
 */
package net.veldelia.goodapp.huawei.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import net.veldelia.goodapp.huawei.MainActivity;
import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.receivers.NotificationActionsReceiver;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.TimeUtils;

class SoundNotificationController implements ForegroundNotification, SleepTimerControl.TimerListener {
    private static final int ID = 1;

    private Context context;
    private boolean visible;
    NotificationCompat.Builder builder;
    /**
     * Whether the last build included the cancel-timer action and the remaining time; a tick while
     * this is false rebuilds so the timer appears.
     */
    private boolean timerShown = false;

    SoundNotificationController(Context context) {
        this.context = context.getApplicationContext();
        getTimerControl().addListener(this);
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public Notification build() {
        builder = createBuilder();
        return builder.build();
    }

    private NotificationCompat.Builder createBuilder() {
        visible = true;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The compact view shows the first two actions, which populateActions adds first as play
        // or pause and then stop.
        builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(context.getResources().getColor(R.color.notif_icon_background))
                .setStyle(new NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1))
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(0L);

        populateActions(builder);

        // Click
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_OPENED_FROM_NOTIFICATION", true);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this activity, so the
        // pending intent in use carries the extra set here.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(NotificationActionsReceiver.deletedPendingIntent(context));
        return builder;
    }

    private void populateActions(NotificationCompat.Builder builder) {
        // Before Nougat, a large icon matching the play state is also set.
        boolean isBeforeNougat = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

        // The button offered is the opposite of the current state: pause while playing, play while
        // paused.
        if (getSoundController().isPlaying()) {
            builder
                    .setContentText(context.getString(R.string.notification_sounds_playing))
                    .addAction(R.drawable.ic_pause_white, getResourceString(R.string.notification_pause), NotificationActionsReceiver.pausePendingIntent(context))
                    .setSmallIcon(R.drawable.ic_notification_small_playing);

            if (isBeforeNougat) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large_playing));
            }
        } else {
            builder.setContentText(context.getString(R.string.notification_sounds_paused))
                    .addAction(R.drawable.ic_play_white, getResourceString(R.string.notification_play), NotificationActionsReceiver.playPendingIntent(context))
                    .setSmallIcon(R.drawable.ic_notification_small_paused);

            if (isBeforeNougat) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large_paused));
            }
        }

        builder.addAction(R.drawable.ic_stop_white, getResourceString(R.string.notification_stop), NotificationActionsReceiver.stopPendingIntent(context));

        // Records whether the timer appears, which onTick checks to choose between rebuilding and
        // editing the sub text.
        if (getTimerControl().isRunning()) {
            builder.addAction(R.drawable.ic_timer_cancel_white, getResourceString(R.string.notification_cancel_timer), NotificationActionsReceiver.timerCancelPendingIntent(context));
            builder.setSubText(formatRemainingTime());
            timerShown = true;
        } else {
            builder.addAction(R.drawable.ic_timer_white, getResourceString(R.string.notification_set_timer), NotificationActionsReceiver.timerDialogPendingIntent(context));
            builder.setSubText(getResourceString(R.string.notification_timer_not_set));
            timerShown = false;
        }

        builder.addAction(R.drawable.ic_heart_white, getResourceString(R.string.notification_favorites), NotificationActionsReceiver.favoritesPendingIntent(context));
    }

    private String getResourceString(int resId) {
        return context.getResources().getString(resId);
    }

    private String formatRemainingTime() {
        return TimeUtils.formatDuration(getTimerControl().getRemainingSeconds());
    }

    @Override
    public void onTick(int secondsRemaining) {
        if (visible) {
            if (!timerShown) {
                // The timer started after the last build, so the whole notification is rebuilt to
                // add the cancel-timer action.
                builder = createBuilder();
            } else {
                String timerText = TimeUtils.formatDuration(secondsRemaining);
                builder.setSubText(timerText);
            }

            postNotification(builder);
        }
    }

    @Override
    public void onFinished() {
        // Removes the notification when the timer ends; the sound controller handles the same
        // event by fading playback out.
        cancelNotification();
    }

    @Override
    public void onCancelled() {
        // Only a shown notification drops the timer, so a cancel never brings back a hidden one.
        update();
    }

    private void postNotification(NotificationCompat.Builder builder) {
        getNotificationManager().notify(ID, builder.build());
    }

    private void cancelNotification() {
        getNotificationManager().cancel(ID);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SleepTimerControl getTimerControl() {
        return ModuleManager.getInstance().getTimerControl();
    }

    private SoundController getSoundController() {
        return ModuleManager.getInstance().getSoundController();
    }

    @Override
    public void hide() {
        visible = false;
        getNotificationManager().cancel(ID);
    }

    @Override
    public void update() {
        // Rebuilt and posted only while shown, so an update never brings back a hidden notification.
        if (visible) {
            builder = createBuilder();
            postNotification(builder);
        }
    }

    @Override
    public void onPlayClicked() {
        getSoundController().play();
        Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "PLAY");
    }

    @Override
    public void onPauseClicked() {
        getSoundController().pause();
        // pause runs first, so isPlaying is false when the actions are rebuilt and the play button
        // appears.
        builder = createBuilder();
        postNotification(builder);
        Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "PAUSE");
    }

    @Override
    public void onStopClicked() {
        getSoundController().pause();
        // Cancelling the timer calls onCancelled, which reposts the notification if it is visible,
        // so the cancel below must come after it to leave the notification removed.
        getTimerControl().cancelTimer();
        cancelNotification();
        Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "STOP");
    }

    @Override
    public void onCancelTimerClicked() {
        // The notification updates through the onCancelled callback that this triggers.
        getTimerControl().cancelTimer();
        Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "CANCEL TIMER");
    }

    @Override
    public void onDismissed() {
        // Marks it hidden so later ticks and updates do not bring back a notification the user
        // swiped away.
        visible = false;
        Analytics.trackEvent(EventName.NOTIFICATION_CLEARED);
    }
}
