/*
 * Builds the contents of a volume dialog from a MaterialDialog's custom view: a seek bar for the
 * device music stream, plus one row for each sound held by the sound controller, each row with its
 * own volume bar and remove button. The constructor looks up the views, sets up the system bar,
 * fills the rows and then hooks the hardware volume keys. Bar drags and key presses go straight to
 * AudioManager or the SoundController, and the icons and the empty-state box are updated here to
 * match. The system bar runs at ten progress steps per stream volume level.
 */
package net.veldelia.goodapp.huawei.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.modules.ModuleManager;
import net.veldelia.goodapp.huawei.modules.SoundController;
import net.veldelia.goodapp.huawei.utils.Analytics;
import net.veldelia.goodapp.huawei.utils.EmptyAnimationListener;

public class SoundVolumeDialog {

    private Context context;
    private SeekBar systemVolumeBar;

    private AudioManager audioManager;
    private ViewGroup soundBoxes;
    private View dialogView;
    private View noSoundsSelectedBox;
    private View volumeIcon;
    private View mutedVolumeIcon;

    public SoundVolumeDialog(MaterialDialog dialog, AudioManager audioManager) {
        // Every view below is looked up inside this custom view, so the dialog must have been
        // built with the layout that holds these ids.
        this.dialogView = dialog.getCustomView();
        this.context = dialog.getContext();
        this.soundBoxes = (ViewGroup) dialogView.findViewById(R.id.sound_boxes);
        this.audioManager = audioManager;
        this.noSoundsSelectedBox = dialogView.findViewById(R.id.no_sounds_selected_box);
        this.volumeIcon = dialogView.findViewById(R.id.ic_volume);
        this.mutedVolumeIcon = dialogView.findViewById(R.id.ic_volume_muted);

        // setupSystemVolumeBar must run before populateSoundItems, because populateSoundItems
        // colorizes systemVolumeBar and would find it still null.
        setupSystemVolumeBar();
        populateSoundItems();
        bindKeyListener(dialog);
    }

    private void bindKeyListener(MaterialDialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Key-up and repeat-less other actions return
                // false and are left to the dialog's default handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            // Flag 0 asks AudioManager for no system volume panel, so the dialog's
                            // own bar is the only visible feedback. Returning true consumes the
                            // key so it is not handled a second time.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                            syncSystemVolume();
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                            syncSystemVolume();
                            return true;
                        default:
                            return false;
                    }
                }
            }
        });
    }

    // The system volume bar's progress is the stream volume multiplied by 10.
    private void syncSystemVolume() {
        int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, a stream level of 4 gives progress 40. setProgress here is not fromUser, so
        // the bar listener does not write the volume back.
        systemVolumeBar.setProgress(level * 10);
        updateVolumeIcons(level);
    }

    private void updateVolumeIcons(int level) {
        // Exactly one of the two icons is visible at a time: the muted icon only at level 0.
        volumeIcon.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        mutedVolumeIcon.setVisibility(level > 0 ? View.GONE : View.VISIBLE);
    }

    private void setupSystemVolumeBar() {
        systemVolumeBar = (SeekBar) dialogView.findViewById(R.id.system_volume_bar);
        // If the stream maximum is 15, the bar maximum is 150.
        systemVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
        systemVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Integer division maps bar positions to stream levels, so progress 47 sets
                    // level 4. A level changes only when the bar crosses a multiple of ten.
                    int volumeLevel = progress / 10;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                    updateVolumeIcons(volumeLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Puts the bar and icons at the current stream volume before the user touches anything.
        syncSystemVolume();
    }

    private void populateSoundItems() {
        Map<Sound, SoundTrack> tracks = ModuleManager.getInstance().getSoundController().getTracks();
        List<Sound> sortedSounds = new ArrayList<>(tracks.keySet());
        // Rows are ordered by ascending ordinal, so the order does not depend on the map's
        // iteration order.
        Collections.sort(sortedSounds, new Comparator<Sound>() {
            @Override
            public int compare(Sound sound1, Sound sound2) {
                return sound1.ordinal() < sound2.ordinal() ? -1 : 1;
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        for (final Sound sound : sortedSounds) {
            addSoundItem(sound, tracks.get(sound), layoutInflater);
        }

        // The placeholder box is shown only when the controller holds no tracks.
        noSoundsSelectedBox.setVisibility(sortedSounds.size() == 0 ? View.VISIBLE : View.GONE);

        colorizeSeekBar(systemVolumeBar, R.color.seek_bar_progress_gray);
    }

    private void addSoundItem(final Sound sound, SoundTrack soundTrack, LayoutInflater layoutInflater) {
        // Passing false for attachToRoot lets the parent supply layout params without attaching
        // the row. The row is added explicitly at the end of this method.
        final View itemView = layoutInflater.inflate(R.layout.sound_volume_item, soundBoxes, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.sound_icon);

        iconView.setImageResource(sound.getDrawableResId());
        SeekBar volumeBar = (SeekBar) itemView.findViewById(R.id.volume_bar);
        colorizeSeekBar(volumeBar, sound.getColorResId());

        // This progress is set before the listener is attached, and the fromUser check below also
        // ignores programmatic changes. The stored volume is therefore only written when the user
        // drags.
        volumeBar.setProgress(soundTrack.getVolume());
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The raw bar progress is passed to the controller unchanged, without the
                    // system bar's ten-step scaling.
                    getSoundController().setVolume(sound, progress);
                }
            }
        });

        ImageButton removeBtn = (ImageButton) itemView.findViewById(R.id.btn_remove);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSound(sound);
                removeItemView(itemView);
            }
        });
        soundBoxes.addView(itemView);
    }

    private void colorizeSeekBar(SeekBar seekBar, int colorResId) {

        // Any exception while tinting is reported as an analytics event and the bar keeps its
        // default look.
        int color = ContextCompat.getColor(context, colorResId);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Below Jelly Bean the thumb is left untinted.
                seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the progress track uses a tint list. From Jelly Bean up to M, a
                // color filter is applied to the progress drawable instead.
                seekBar.setProgressTintList(ColorStateList.valueOf(color));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            Analytics.trackEvent(EventName.COLORIZE_ERROR);
        }
    }

    private void removeSound(final Sound sound) {
        getSoundController().removeSound(sound);
        // The reported value is the number of tracks left after the removal, because the count is
        // read after removeSound.
        Analytics.trackEventWithLabelAndValue(EventName.SOUND_DESELECTED_FROM_VOLUME_DIALOG, sound.toString(), getSoundController().getTracks().size());
    }

    private void removeItemView(final View view) {
        // The child count still includes the row being removed, so a count of 1 means this is the
        // last row.
        if (soundBoxes.getChildCount() > 1) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            animation.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The removal is posted to run later, not inside the animation-end callback
                    // itself.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            soundBoxes.removeView(view);
                        }
                    });
                }
            });
            view.startAnimation(animation);
        } else {
            // The last row is removed at once without fading, and the empty-state box takes its
            // place.
            soundBoxes.removeView(view);
            noSoundsSelectedBox.setVisibility(View.VISIBLE);
        }
    }

    private SoundController getSoundController() {
        // The controller is read from the ModuleManager singleton on every call rather than kept
        // in a field.
        return ModuleManager.getInstance().getSoundController();
    }
}
