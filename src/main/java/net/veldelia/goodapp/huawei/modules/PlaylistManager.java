/*
 * Keeps the user's saved sound mixes and the one currently selected, and writes both to Prefs
 * after every change. Selecting a mix pushes its sounds and volumes to the sound controller and
 * stores the resulting track states. Any later edit reported by the sound controller clears the
 * selection, because the playing sounds no longer match a saved mix. The constructor needs
 * ModuleManager already installed, since it reaches the sound controller through it.
 */
package net.veldelia.goodapp.huawei.modules;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.veldelia.goodapp.huawei.model.JsonParser;
import net.veldelia.goodapp.huawei.model.Scene;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundMix;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistManager implements PlaylistStore {
    private Context context;
    private List<SoundMix> mixes;
    private SoundMix currentMix;

    public PlaylistManager(Context context) {
        this.context = context;
        mixes = loadMixes();
        currentMix = loadCurrentMix();

        getSoundController().addChangeListener(new SoundController.ChangeListener() {
            @Override
            public void onChanged() {
                clearCurrentMix();
            }
        });
    }

    @Override
    public void loadPresets() {
        SoundMix[] presets = Scene.buildMixes(context);
        mixes.addAll(Arrays.asList(presets));
        saveMixes();
    }

    @Override
    public boolean isIdle() {
        // True when sounds are active but no saved mix is selected, meaning the current sounds are
        // an unsaved combination.
        return currentMix == null && getSoundController().hasSounds();
    }

    @Override
    public SoundMix createMix(String name) {
        Map<Sound, SoundTrack> tracks = getSoundController().getTracks();
        // The creation time in milliseconds serves as the mix id.
        long id = System.currentTimeMillis();
        SoundMix mix = new SoundMix(name, id, tracks.values());
        mixes.add(mix);
        saveMixes();
        // Marks the new mix as current without reapplying tracks, because it was built from the
        // tracks already playing.
        applyMix(mix, false);
        return mix;
    }

    private SoundController getSoundController() {
        return ModuleManager.getInstance().getSoundController();
    }

    @Override
    public List<SoundMix> getMixes() {
        return mixes;
    }

    @Override
    public void deleteMix(SoundMix mix) {
        mixes.remove(mix);
        saveMixes();

        // Deleting the selected mix also clears the selection, both in memory and in Prefs.
        if (mix.equals(currentMix)) {
            clearCurrentMix();
        }
    }

    @Override
    public void selectMix(SoundMix mix) {
        applyMix(mix, true);
    }

    private void applyMix(SoundMix mix, boolean changeTracks) {
        currentMix = mix;
        saveCurrentMix(mix);

        if (changeTracks) {
            getSoundController().applyMix(mix);
            // The controller's applyMix fires no change listeners, so the selection just made
            // survives.
            getSoundController().saveMix();
        }
    }

    @Override
    public SoundMix getCurrentMix() {
        return currentMix;
    }

    public void clearCurrentMix() {
        currentMix = null;
        saveCurrentMix(null);
    }

    private SoundMix loadCurrentMix() {
        return Prefs.getJsonObject(Prefs.selectedFavorite, new JsonParser<SoundMix>() {
            @Override
            public SoundMix parse(JSONObject object) throws JSONException {
                return new SoundMix(object);
            }
        });
    }

    private void saveCurrentMix(SoundMix selectedMix) {
        Prefs.putJsonObject(Prefs.selectedFavorite, selectedMix);
    }

    private List<SoundMix> loadMixes() {
        return Prefs.getJsonArray(Prefs.favorites, new JsonParser<SoundMix>() {
            @Override
            public SoundMix parse(JSONObject object) throws JSONException {
                return new SoundMix(object);
            }
        });
    }

    private void saveMixes() {
        Prefs.putJsonArray(Prefs.favorites, mixes);
    }
}
