/*
 * Contract for storing saved sound mixes, applying one as the current selection and loading
 * built-in presets.
 */
package net.veldelia.goodapp.huawei.modules;

import java.util.List;

import net.veldelia.goodapp.huawei.model.SoundMix;

public interface PlaylistStore {
    SoundMix createMix(String name);

    void loadPresets();

    boolean isIdle();

    List<SoundMix> getMixes();

    void deleteMix(SoundMix mix);

    void selectMix(SoundMix mix);

    SoundMix getCurrentMix();
}
