/*
 * Loops one sound resource without a gap by alternating two MediaPlayer instances. A delayed
 * handler task starts the idle player offsetMillis before the current one ends, so the two
 * overlap. play creates the players lazily and schedules the first switch; switchTask flips
 * currentPlayer and reschedules itself; pauseImmediately and release cancel that chain. Fades
 * lower the players' gain through a CountdownTimer without changing the volume field, so the next
 * play restores the stored level.
 */
package net.veldelia.goodapp.huawei.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;

import net.veldelia.goodapp.huawei.utils.CountdownTimer;

public class CrossfadePlayer implements Player {
    /**
     * Milliseconds subtracted from the first switch delay only, so the second player starts that
     * much earlier after the initial seek.
     */
    private static final int PERIOD = 75;

    private final Context context;
    private final int soundResId;
    private long offsetMillis;

    private MediaPlayer currentPlayer;
    private MediaPlayer firstPlayer;
    private MediaPlayer secondPlayer;
    private int volume = 100;

    private CountdownTimer fadeTimer;
    private Handler handler = new Handler();

    public CrossfadePlayer(Context context, int soundResId, long offsetMillis) {
        this.context = context;
        this.soundResId = soundResId;
        this.offsetMillis = offsetMillis;
    }

    @Override
    public void play() {
        // Stops a running pause or fade-out ramp, so it cannot lower the gain, pause or release
        // the players after this resume.
        cancelFade();

        boolean firstPlay = false;
        if (firstPlayer == null) {
            firstPlayer = createPlayer();

            //the very first play starts 2 seconds into the sound
            firstPlayer.seekTo(2000);

            currentPlayer = firstPlayer;
            firstPlay = true;
        }

        // Reapplies the stored level, undoing any gain lowered by an interrupted fade.
        setVolume(volume);
        currentPlayer.start();

        // The delay is computed from the current position, so a sound resumed mid-loop still
        // switches at the right point.
        scheduleSwitch(firstPlay ? PERIOD : 0);

        if (secondPlayer == null) {
            secondPlayer = createPlayer();
        }
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = MediaPlayer.create(context, soundResId);
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        applyVolume(player, volume);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                //errors are not handled
                return false;
            }
        });
        return player;
    }

    @Override
    public void release() {
        cancelSwitch();
        if (firstPlayer != null) {
            firstPlayer.stop();
            firstPlayer.release();
            firstPlayer = null;
        }
        if (secondPlayer != null) {
            secondPlayer.stop();
            secondPlayer.release();
            secondPlayer = null;
        }
    }

    @Override
    public void fadeOut(long fadeOutDuration) {
        cancelFade();
        // Ramps from the stored level to zero, one step per tick, over fadeOutDuration. A stored
        // level of 0 makes CountdownTimer finish at once, so the players are released immediately.
        fadeTimer = new CountdownTimer(volume, fadeOutDuration, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int remaining) {
                applyVolume(firstPlayer, remaining);
                applyVolume(secondPlayer, remaining);
            }

            @Override
            public void onFinished() {
                release();
            }
        });
    }

    public void pauseImmediately() {
        cancelSwitch();
        if (firstPlayer != null && firstPlayer.isPlaying()) {
            firstPlayer.pause();
        }
        if (secondPlayer != null && secondPlayer.isPlaying()) {
            secondPlayer.pause();
        }
    }

    @Override
    public void pause() {
        cancelFade();
        // Same ramp as fadeOut, but over a fixed 500 ms and ending in a pause rather than a
        // release. Volume 100 gives 99 ticks about 5 ms apart before pausing.
        fadeTimer = new CountdownTimer(volume, 500, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int remaining) {
                applyVolume(firstPlayer, remaining);
                applyVolume(secondPlayer, remaining);
            }

            @Override
            public void onFinished() {
                pauseImmediately();
            }
        });
    }

    private void cancelFade() {
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
    }

    private synchronized void scheduleSwitch(long safetyPeriod) {
        cancelSwitch();
        // E.g. duration 30000, position 2000, offset 3000 and safety 75 give 24925 ms until the
        // other player starts.
        long delay = currentPlayer.getDuration() - currentPlayer.getCurrentPosition() - offsetMillis - safetyPeriod;
        // A sound shorter than its overlap, or a position already past the switch point, would
        // give a negative delay, so the switch runs almost at once.
        if (delay < 0) {
            delay = 1;
        }
        handler.postDelayed(switchTask, delay);
    }

    private void cancelSwitch() {
        handler.removeCallbacks(switchTask);
    }

    /**
     * starts the other player and schedules the next switch
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (currentPlayer == firstPlayer) {
                secondPlayer.start();
                currentPlayer = secondPlayer;
            } else {
                firstPlayer.start();
                currentPlayer = firstPlayer;
            }
            scheduleSwitchNow();
        }
    };

    private void scheduleSwitchNow() {
        scheduleSwitch(0);
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        applyVolume(firstPlayer, volume);
        applyVolume(secondPlayer, volume);
    }

    private void applyVolume(MediaPlayer player, int volume) {
        if (player != null) {
            float gain = (float) volume / 100;
            try {
                player.setVolume(gain, gain);
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
