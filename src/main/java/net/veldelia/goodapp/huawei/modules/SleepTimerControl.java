package net.veldelia.goodapp.huawei.modules;

/**
 * Countdown in whole seconds. Listeners hear each tick, a cancel and when it finishes.
 */
public interface SleepTimerControl {
    void startTimer(int totalSeconds);

    interface TimerListener {
        void onTick(int secondsRemaining);

        void onCancelled();

        void onFinished();
    }

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    void cancelTimer();

    boolean isRunning();

    int getRemainingSeconds();
}
