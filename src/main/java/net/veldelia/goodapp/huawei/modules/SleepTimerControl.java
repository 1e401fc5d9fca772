package net.veldelia.goodapp.huawei.modules;

/**
 * Countdown in whole seconds. Listeners hear when it starts, each tick and when it finishes.
 */
public interface SleepTimerControl {
    void startTimer(int totalSeconds);

    interface TimerListener {
        void onTick(int secondsRemaining);

        void onStarted();

        void onFinished();
    }

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    void cancelTimer();

    boolean isRunning();

    int getRemainingSeconds();
}
