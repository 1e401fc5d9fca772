/*
 * Runs a one-second countdown with Android's CountDownTimer and passes each tick, finish and
 * cancel to the registered listeners. The start time and total duration are stored in Prefs when a
 * countdown begins and zeroed when it stops, so a new instance resumes whatever time is left.
 * Restarting cancels the previous countdown without telling listeners; only cancelTimer reports a
 * cancel.
 */
package net.veldelia.goodapp.huawei.modules;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.Prefs;

public class CountdownSleepTimer implements SleepTimerControl {
    private CountDownTimer countDownTimer;
    private List<TimerListener> listeners = new ArrayList<>();
    /**
     * Last value reported to listeners, in whole seconds; it is not reset when the countdown stops
     * or is cancelled.
     */
    private int remainingSeconds;

    public CountdownSleepTimer() {
        // Example: a saved start of 1,000,000 ms and a duration of 600,000 ms at a current time of
        // 1,300,000 ms give 300 seconds, so the countdown restarts for 300 seconds with the start
        // time saved again as now.
        int duration = loadSavedSecondsLeft();
        if (duration > 0) {
            this.remainingSeconds = duration;
            startTimer(duration);
        }
    }

    @Override
    public void startTimer(int secondsTotal) {
        stopTimer(false);

        saveEndTime(secondsTotal);

        countDownTimer = new CountDownTimer(secondsTotal * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 59,400 ms left reports 59.
                remainingSeconds = (int) millisUntilFinished / 1000;
                notifyTick(remainingSeconds);
            }

            @Override
            public void onFinish() {
                // Listeners run before the timer is cleared, so isRunning still returns true
                // inside their onFinished; afterwards the saved times are zeroed.
                notifyFinished();
                stopTimer(false);

                Analytics.trackEvent(EventName.TIMER_FINISHED);
            }
        };
        countDownTimer.start();
    }

    private void notifyTick(int secondsRemaining) {
        for (TimerListener listener : listeners) {
            listener.onTick(secondsRemaining);
        }
    }

    private void notifyFinished() {
        for (TimerListener listener : listeners) {
            listener.onFinished();
        }
    }

    private void notifyCancelled() {
        for (TimerListener listener : listeners) {
            listener.onCancelled();
        }
    }

    @Override
    public void cancelTimer() {
        stopTimer(true);
    }

    /**
     * Stops the timer, notifying the listeners only if requested.
     */
    private void stopTimer(boolean notify) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            clearSavedEndTime();
        }
        countDownTimer = null;

        if (notify) {
            notifyCancelled();
        }
    }

    private int loadSavedSecondsLeft() {
        long savedStartTime = Prefs.get(Prefs.timerStartedTime);
        long savedDuration = Prefs.get(Prefs.timerDurationMillis);
        // With nothing saved both values are zero, so the end time lies in the past, the result is
        // zero and no countdown starts.
        long savedEndTime = savedStartTime + savedDuration;

        int timeLeft = 0;
        if (savedEndTime > System.currentTimeMillis()) {
            timeLeft = (int) ((savedEndTime - System.currentTimeMillis()) / 1000);
        }
        return timeLeft;
    }

    private void saveEndTime(int secondsTotal) {
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis());
        Prefs.put(Prefs.timerDurationMillis, secondsTotal * 1000L);
    }

    private void clearSavedEndTime() {
        Prefs.put(Prefs.timerStartedTime, 0L);
        Prefs.put(Prefs.timerDurationMillis, 0L);
    }

    @Override
    public boolean isRunning() {
        return countDownTimer != null;
    }

    @Override
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public void addListener(TimerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }
}
