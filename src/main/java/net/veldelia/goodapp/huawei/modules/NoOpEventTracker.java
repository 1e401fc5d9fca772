/*
 * Event tracker whose logging, screen and flush calls do nothing, so callers can log without any
 * analytics backend. logEvent and logEventWithLabel pass down to logEventWithValue, filling in a
 * null label and a null value.
 */
package net.veldelia.goodapp.huawei.modules;

import android.content.Context;
import android.os.Handler;

import net.veldelia.goodapp.huawei.analytics.EventRecord;

public class NoOpEventTracker implements EventTracker {
    private Handler handler;
    private boolean offline;
    private Context appContext;
    private boolean enabled = true;

    public NoOpEventTracker(Context context) {
        // Only the application context is kept, so an activity passed in is not retained.
        appContext = context.getApplicationContext();
        offline = false;
        // The no-argument Handler binds to the calling thread's Looper, so construction must
        // happen on a thread that has one.
        handler = new Handler();
    }

    @Override
    public void logScreen(String screenName) {
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void logEvent(String category, String action, EventRecord... extraRecords) {
        logEventWithLabel(category, action, null, extraRecords);
    }

    public void logEventWithLabel(String category, String action, String label, EventRecord... extraRecords) {
        logEventWithValue(category, action, label, null, extraRecords);
    }

    @Override
    public void logEventWithValue(String category, String action, String label, Long value, EventRecord... extraRecords) {
    }

    @Override
    public void flush() {
    }

    private boolean isOnline() {
        return !offline;
    }
}
