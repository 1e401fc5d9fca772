package net.veldelia.goodapp.huawei.ui;

import android.app.Activity;
import android.app.Application;

/**
 * STAND-IN for the ad service (not rebuilt here): no ads are loaded or shown.
 */
public class AdsManager {
    public static void init(Application application) {
    }

    public static void attach(Activity activity) {
    }
}
