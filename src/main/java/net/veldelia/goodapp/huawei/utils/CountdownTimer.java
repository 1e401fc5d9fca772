/*
 * Counts an integer down to zero over a given duration, calling onTick with each remaining value
 * and onFinished at zero. A daemon java.util.Timer fires at a fixed period, and each firing is
 * posted to the Handler, so listener calls run on the thread that created the timer. cancel stops
 * both the Timer and any queued posts.
 */
package net.veldelia.goodapp.huawei.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * this timer has precision of milliseconds
 */
public class CountdownTimer {
    public interface TickListener {
        void onTick(int remaining);

        void onFinished();
    }

    private TickListener listener;
    private Timer timer;
    private int remaining;

    private Handler handler = new Handler();

    public CountdownTimer(int initial, long duration, TickListener listener) {
        // A zero start finishes synchronously inside the constructor, and no timer is created.
        if (initial == 0) {
            listener.onFinished();
        } else {
            cancel();

            this.listener = listener;
            this.remaining = initial;

            timer = new Timer(true);

            scheduleTicks(initial, duration);
        }
    }

    private void scheduleTicks(int initial, long duration) {
        TimerTask task = createTickTask();

        long period = computeTickPeriod(initial, duration);
        timer.schedule(task, 0, period);
    }

    private TimerTask createTickTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first firing comes at delay 0, so the first onTick gets initial
                        // minus 1. E.g. 100 over 500 ms ticks every 5 ms from 99 down to 1, then
                        // finishes.
                        remaining--;
                        if (remaining <= 0) {
                            listener.onFinished();
                            CountdownTimer.this.cancel();
                        } else {
                            listener.onTick(remaining);
                        }
                    }
                });
            }
        };
    }

    private long computeTickPeriod(int initial, long duration) {
        long period = duration / initial;

        return (period < 1) ? 1 : period; //the period is at least one millisecond
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
