/*
 * Main player screen with one row per Sound value for toggling and setting volume, a control bar
 * for play, pause, timer, volumes and favorites, and a colorful bar showing the active tracks.
 * State lives in the SoundController and SleepTimerControl from ModuleManager, and the activity
 * mirrors it. Listeners and a system-settings observer are registered in onStart and removed in
 * onStop, and every change funnels into refreshUi to update the control bar and the colorful bar.
 * The mix is saved on every pause. On first run the activity forwards to WelcomeActivity instead.
 */
package net.veldelia.goodapp.huawei;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.analytics.Screen;
import net.veldelia.goodapp.huawei.modules.ModuleManager;
import net.veldelia.goodapp.huawei.modules.SleepTimerControl;
import net.veldelia.goodapp.huawei.modules.SoundController;
import net.veldelia.goodapp.huawei.ui.AdsManager;
import net.veldelia.goodapp.huawei.ui.ColorfulBar;
import net.veldelia.goodapp.huawei.ui.PlayerControls;
import net.veldelia.goodapp.huawei.ui.SoundVolumeDialog;
import net.veldelia.goodapp.huawei.ui.SoundVolumeRow;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.LanguageHelper;
import net.veldelia.goodapp.huawei.utils.Prefs;

/**
 * Activity for playing and managing sounds.
 */
public class MainActivity extends BaseActivity implements SleepTimerControl.TimerListener,
		SoundVolumeRow.SoundVolumeListener {

	/**
	 * A new observer is created in each onStart and unregistered in onStop.
	 */
	private VolumeObserver volumeObserver;
	private AudioManager audioManager;

	// volume and timer bar
	private PlayerControls volumeBar;
	private SoundVolumeDialog volumesDialogController;
	private String[] timerOptions;
	/**
	 * Language captured in onCreate. onResume compares the current language against it to detect a
	 * change made while this activity existed.
	 */
	private String languageAtStart;

	// timer values
	private int[] timerMinutes = { -1, 1, 3, 5, 10, 15, 20, 30, 40, 60, 120, 240, 480 };
	/**
	 * Static, so the last chosen option survives recreation and is shared by every instance. It
	 * indexes both timerOptions and timerMinutes, whose 13 entries must stay in the same order;
	 * entry 0 means no timer, and its -1 is never read.
	 */
	private static int selectedTimerIndex = 0; // START - No Timer

	// colorful animating bar on top
	private ColorfulBar colorfulBar;

	// map for sound rows (sound -> row)
	private Map<Sound, SoundVolumeRow> soundViews = new HashMap<Sound, SoundVolumeRow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the welcome flag is set, the activity hands off to WelcomeActivity and returns
		// before any view is set up.
		if (!Prefs.get(Prefs.welcomeScreenShown)) {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);

		colorfulBar = (ColorfulBar) findViewById(R.id.colorful_bar);
		languageAtStart = LanguageHelper.getCurrentLanguage();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// volumeBar must exist before updateTimerState and refreshUi run, since both call into it.
		setupVolumeBar();
		setupSoundViews();
		
		loadTimerOptions();
		
		// show the timer if one is running
		updateTimerState();
		initEmptyState();
		AdsManager.attach(this);

		// Runs only on a fresh start, so a recreated activity does not reopen the timer dialog or
		// count the notification click again.
		if (savedInstanceState == null) {
			// fresh start, handle intent
			handleTimerIntent(getIntent());
			handleMainNotificationIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleTimerIntent(intent);
		handleMainNotificationIntent(intent);
	}
	
	private void initEmptyState() {
		// intentionally empty
	}

	private void initEmptyLayout() {
		// intentionally empty
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows and bars are resynced on every resume from the sound controller's current tracks.
		refreshSoundViews();
		refreshUi(false);
		updateTimerState();
		initEmptyLayout();
		Analytics.trackScreen(Screen.HOME_SCREEN);
		recreateIfLocaleChanged();
	}

	private void recreateIfLocaleChanged() {
		if (!languageAtStart.equals(LanguageHelper.getCurrentLanguage())) {
			// recreate is posted rather than called directly, so it runs after onResume has
			// returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.recreate();
				}
			});
		}
	}

	/**
	 * Opens the timer chooser only when EXTRA_OPEN_TIMER_DIALOG is true; a missing extra defaults
	 * to false.
	 */
	private void handleTimerIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getBoolean("EXTRA_OPEN_TIMER_DIALOG", false)) {
			showTimerDialog();
			Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "TIMER");
		}
	}

	private void handleMainNotificationIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getBoolean("EXTRA_OPENED_FROM_NOTIFICATION", false)) {
			Analytics.trackEventWithLabel(EventName.NOTIFICATION_CLICKED, "MAIN");
		}
	}

	@Override
	public void onPause() {
		// A failed save only shows a toast with the exception text, and super.onPause still runs.
		try {
			// persist sound mix in storage
			getPlaybackManager().saveMix();
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each registration here has a matching removal in onStop, so no callbacks reach this
		// screen while it is stopped.
		getTimerModule().addListener(this);
		getPlaybackManager().setStateListener(playbackListener);
		getPlaybackManager().addChangeListener(changeListener);

		this.volumeObserver = new VolumeObserver(new Handler());
		// Any change under the system settings URI or its descendants triggers a refresh, which
		// re-reads the music stream volume for the mute state.
		getApplicationContext().getContentResolver()
				.registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
						volumeObserver);
	}

	@Override
	public void onStop() {
		getTimerModule().removeListener(this);
		getPlaybackManager().setStateListener(null);
		getPlaybackManager().removeChangeListener(changeListener);
		getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onTick(int seconds) {
		// Receives the remaining seconds from the timer on each tick.
		volumeBar.showTimer(seconds);
	}

	@Override
	public void onFinished() {
		// Besides hiding the countdown, this also refreshes the control bar with animation.
		volumeBar.hideTimer();
		updateVolumeBar(true);
	}

	@Override
	public void onCancelled() {
		volumeBar.hideTimer();
	}

	/**
	 * Asks the timer directly, so the countdown is right even if ticks arrived while no listener
	 * was registered.
	 */
	private void updateTimerState() {
		SleepTimerControl timerControl = ModuleManager.getInstance().getTimerControl();
		if (timerControl.isRunning())
			volumeBar.showTimer(timerControl.getRemainingSeconds());
		else volumeBar.hideTimer();
	}
	
	/**
	 * Setup volume bar control
	 */
	private void setupVolumeBar() {
		ViewGroup root = (ViewGroup) findViewById(R.id.volume_bar_root_box);
		// The initial play or pause state is taken from the controller when the bar is created.
		volumeBar = new PlayerControls(root, getPlaybackManager().isPlaying(),
				new PlayerControls.PlayerControlListener() {
			@Override
			public void onVolumeClick() {
				showVolumesDialog();
				Analytics.trackEvent(EventName.VOLUME_CLICKED);
			}

			@Override
			public void onTimerClick() {
				showTimerDialog();
				Analytics.trackEvent(EventName.TIMER_CLICKED);
			}

			@Override
			public void onPlay() {
				getPlaybackManager().play();
				Analytics.trackEvent(EventName.PLAY_CLICKED);
			}

			@Override
			public void onPause() {
				getPlaybackManager().pause();
                // After a pause from this screen, the notification is refreshed explicitly.
                ModuleManager.getInstance().getNotificationController().update();
				Analytics.trackEvent(EventName.PAUSE_CLICKED);
			}

			@Override
			public void onFavoritesClick() {
				startActivity(new Intent(MainActivity.this, FavoritesActivity.class));
			}
		});
	}

	/**
	 * Setup sound views
	 */
	private void setupSoundViews() {
		// Creates one row per Sound constant, each bound to its layout box through getBoxId and to
		// the controller's track for that sound.
		for (Sound sound : Sound.values()) {
			SoundTrack track = getPlaybackManager().getTrack(sound);
			SoundVolumeRow row = new SoundVolumeRow((ViewGroup) findViewById(sound.getBoxId()), sound, track, this);
			soundViews.put(sound, row);
		}
	}

	@Override
	public void onPlayToggled(Sound sound, boolean playing) {
		// Both branches log the track count after the change, so turning on a third sound logs the
		// value 3.
		if (playing) {
			getPlaybackManager().addSound(sound);

			// analytics
			Analytics.trackEventWithLabelAndValue(
					EventName.SOUND_SELECTED, sound.toString(),
					getPlaybackManager().getTracks().size());
		} else {
			getPlaybackManager().removeSound(sound);

            // The notification is refreshed when the last sound is removed.
            if (getPlaybackManager().getTracks().size() == 0) {
                ModuleManager.getInstance().getNotificationController().update();
            }

			// analytics
			Analytics.trackEventWithLabelAndValue(
					EventName.SOUND_DESELECTED, sound.toString(),
					getPlaybackManager().getTracks().size());
		}
		requestRefresh();
	}

	private void requestRefresh() {
		refreshUi(true);
	}

	private void refreshUi(boolean animate) {
		updateVolumeBar(animate);
		updateSoundsBar();
	}

	/**
	 * Shows the player controls when any sound is selected and the favorites row otherwise; the
	 * muted state is derived from isSilent.
	 */
	private void updateVolumeBar(boolean animate) {
		volumeBar.setPlaying(getPlaybackManager().isPlaying());
		if (getPlaybackManager().hasSounds())
			volumeBar.showControlsRow(animate);
		else
			volumeBar.showFavoritesRow(animate);

		volumeBar.setMuted(isSilent());
		volumeBar.setPlayingCount(getPlaybackManager().getTracks().size());
	}

	private void updateSoundsBar() {
		colorfulBar.setSounds(getPlaybackManager().getTracks());
	}

	/**
	 * Pushes the controller's current track for each sound into its row.
	 */
	private void refreshSoundViews() {
		for (Sound s : soundViews.keySet()) {
			SoundTrack track = getPlaybackManager().getTrack(s);
			soundViews.get(s).update(track);
		}
	}

	@Override
	public void onVolumeChanged(Sound sound, int volume) {
		getPlaybackManager().setVolume(sound, volume);
		requestRefresh();
	}

	/**
	 * Non-static inner class, so onChange can call the activity's requestRefresh. It uses the
	 * Handler created in onStart, which belongs to the main thread's looper.
	 */
	public class VolumeObserver extends ContentObserver {

		VolumeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			requestRefresh();
		}
	}

	private void showTimerDialog() {
		AlertDialog.Builder dialogBuilder
				= new AlertDialog.Builder(MainActivity.this, R.style.Base_Theme_AppCompat_Light_Dialog);
		dialogBuilder.setTitle(R.string.set_timer_duration);
		// Preselects the last chosen index. Picking an entry stores it, then either starts or
		// cancels the timer, and finally redraws the countdown.
		dialogBuilder.setSingleChoiceItems(timerOptions, selectedTimerIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						selectedTimerIndex = which;

						if (which != 0) {
							// Minutes are converted to seconds: index 9 is 60 minutes, so
							// startTimer receives 3600.
							int minutes = timerMinutes[which];
							ModuleManager.getInstance().getTimerControl().startTimer(minutes * 60);
							
							// analytics
							Analytics.trackEventWithLabelAndValue(
									EventName.TIMER_SELECTED, String.valueOf(minutes), minutes);
						} else {
							ModuleManager.getInstance().getTimerControl().cancelTimer();
							
							// analytics
							Analytics.trackEvent(EventName.TIMER_CANCELLED);
						}
						updateTimerState();
					}
				});
		dialogBuilder.create().show();
	}
	
	private void loadTimerOptions() {
		Resources resources = getResources();
		// Labels follow the order of timerMinutes: 60 minutes shows as one hour, and 120, 240 and
		// 480 show as 2, 4 and 8 hours.
		timerOptions = new String[] {
				resources.getString(R.string.no_timer),
				resources.getString(R.string.one_minute),
				resources.getString(R.string.more_minutes, 3),
				resources.getString(R.string.more_minutes, 5),
				resources.getString(R.string.more_minutes, 10),
				resources.getString(R.string.more_minutes, 15),
				resources.getString(R.string.more_minutes, 20),
				resources.getString(R.string.more_minutes, 30),
				resources.getString(R.string.more_minutes, 40),
				resources.getString(R.string.one_hour),
				resources.getString(R.string.more_hours, 2),
				resources.getString(R.string.more_hours, 4),
				resources.getString(R.string.more_hours, 8) };
	}

	private boolean isSilent() {
		// Silent means the music stream volume is exactly 0.
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	private void showVolumesDialog() {
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.customView(R.layout.volumes_dialog, true)
				.show();
		// The controller reference is cleared when the dialog is dismissed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				volumesDialogController = null;
			}
		});

		volumesDialogController = new SoundVolumeDialog(dialog, audioManager);
	}
	
	private SleepTimerControl getTimerModule() {
		return ModuleManager.getInstance().getTimerControl();
	}

	private SoundController getPlaybackManager() {
		return ModuleManager.getInstance().getSoundController();
	}

	/**
	 * Only flips the play state of the control bar, without a full refresh.
	 */
	private SoundController.StateListener playbackListener =
            new SoundController.StateListener() {
		@Override
		public void onPaused() {
			volumeBar.setPlaying(false);
		}

		@Override
		public void onPlaying() {
			volumeBar.setPlaying(true);
		}
	};
	
	/**
	 * Every change in the controller refreshes both bars and all per-sound rows.
	 */
	private SoundController.ChangeListener changeListener = new SoundController.ChangeListener() {
		@Override
		public void onChanged() {
			requestRefresh();
			refreshSoundViews();
		}
	};
}
