/*
 * Process-wide registry that holds one instance of each module and creates it lazily on first
 * request, passing along the context given at install. install must run once before any
 * getInstance call; a second install or an early getInstance throws. Module constructors call back
 * into the registry: the sound controller and the notification controller register with the timer,
 * and the playlist manager with the sound controller. Those getters may therefore create other
 * modules as a side effect.
 */
package net.veldelia.goodapp.huawei.modules;

import android.content.Context;

public class ModuleManager {
    private static ModuleManager instance = null;
    private Context context;

    private SoundController soundController = null;
    private SleepTimerControl timerControl = null;
    private PlaylistStore playlistManager = null;
    private ForegroundNotification notificationController = null;
    private EventTracker eventTracker = null;

    private ModuleManager(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        if (instance != null) {
            throw new RuntimeException("Modules manager already installed.");
        }

        instance = new ModuleManager(context);
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Modules manager must be installed before this method can be called.");
        }

        return instance;
    }

    public SoundController getSoundController() {
        if (soundController == null) {
            soundController = new ServiceSoundController(context);
        }
        return soundController;
    }

    public SleepTimerControl getTimerControl() {
        if (timerControl == null) {
            timerControl = new CountdownSleepTimer();
        }
        return timerControl;
    }

    public PlaylistStore getPlaylistManager() {
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(context);
        }
        return playlistManager;
    }

    public ForegroundNotification getNotificationController() {
        if (notificationController == null) {
            notificationController = new SoundNotificationController(context);
        }
        return notificationController;
    }

    public EventTracker getEventTracker() {
        if (eventTracker == null) {
            // The tracker handed out here discards every event.
            eventTracker = new NoOpEventTracker(context);
        }
        return eventTracker;
    }
}
