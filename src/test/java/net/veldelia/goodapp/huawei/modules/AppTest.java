package net.veldelia.goodapp.huawei.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.b.a.a.a.c;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import net.veldelia.goodapp.huawei.MainActivity;
import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.utils.Prefs;

/**
 * Base of the tests: the app as the manifest starts it, with Android's part played here (media
 * for the MediaPlayers, started intents handed to SoundService, a new process for each test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void knowMedia() {
        // every sound lasts 10 s, longer than the 2 s start plus a 3.8 s crossfade
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void endProcess() throws Exception {
        // static state lives as long as the process, which ends with each test
        Field instance = ModuleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((Set<?>) field(c.class, null, "paidProducts")).clear();
    }

    /** The process ends and the app starts again, as after Android killed it. */
    protected void restartProcess() throws Exception {
        endProcess();
        app.onCreate();
        idle();
    }

    /** Waits, 5 s at most, for the fades: their timer thread posts each step to the main looper. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ModuleManager modules() {
        return ModuleManager.getInstance();
    }

    protected ActivityController<MainActivity> openMain() {
        Prefs.put(Prefs.welcomeScreenShown, true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The main screen with the sound tapped on, playing in the service. */
    protected MainActivity mainPlaying(Sound sound) {
        MainActivity main = openMain().get();
        tapSound(main, sound);
        runStartedServices();
        return main;
    }

    /** The app's notification as Android shows it, or null. */
    protected Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    protected static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    protected static void tapSound(Activity main, Sound sound) {
        main.findViewById(sound.getBoxId()).findViewById(R.id.box_clickable).performClick();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The SoundService that the app bound, as a second binding gets it. */
    protected SoundService service() {
        final SoundService[] bound = new SoundService[1];
        app.bindService(new Intent(app, SoundService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((SoundService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        idle();
        return bound[0];
    }

    /** Android's part of startService: each started intent reaches the service's onStartCommand. */
    protected SoundService runStartedServices() {
        SoundService service = service();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        idle();
        return service;
    }

    /** The MediaPlayer that plays the sound now, or null when the service has no player for it. */
    protected static MediaPlayer mediaPlayer(SoundService service, Sound sound) throws Exception {
        Object manager = field(SoundService.class, service, "player");
        if (manager == null) {
            return null;
        }
        Object player = ((Map<?, ?>) field(manager.getClass(), manager, "players")).get(sound.getKey());
        return player == null ? null : (MediaPlayer) field(player.getClass(), player, "currentPlayer");
    }

    protected static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
