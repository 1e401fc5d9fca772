package net.veldelia.goodapp.huawei.modules;

import android.app.Notification;

/**
 * The notification that keeps SoundService in the foreground, and the actions its buttons send.
 */
public interface ForegroundNotification {
    int getId();

    Notification build();

    /**
     * Rebuilds the notification from the current state and posts it again while it is shown.
     */
    void update();

    void hide();

    void onPlayClicked();

    void onPauseClicked();

    void onStopClicked();

    void onCancelTimerClicked();

    void onDismissed();
}
