/*
 * Static entry points that forward screens and events to the event tracker held by ModuleManager,
 * which is looked up on every call.
 */
package net.veldelia.goodapp.huawei.utils;

import net.veldelia.goodapp.huawei.analytics.EventName;
import net.veldelia.goodapp.huawei.analytics.EventRecord;
import net.veldelia.goodapp.huawei.analytics.Screen;
import net.veldelia.goodapp.huawei.modules.ModuleManager;

public class Analytics {
    public static void trackScreen(Screen screen) {
        ModuleManager.getInstance().getEventTracker().logScreen(screen.getTitle());
    }

    public static void trackEvent(EventName event) {
        // The event's own string doubles as the label, so the tracker's name and label are equal.
        trackEventWithLabel(event, event.getText());
    }

    public static void trackEventWithValue(EventName event, long value) {
        trackEventWithLabelAndValue(event, event.getText(), value);
    }

    public static void trackEventWithLabel(EventName event, String label, EventRecord... customParameters) {
        // getLabel supplies the event name. The label argument carries free-form detail, such as
        // the language code sent by LanguageHelper.
        ModuleManager.getInstance().getEventTracker().logEvent(event.getLabel(), label, customParameters);
    }

    public static void trackEventWithLabelAndValue(EventName event, String label, long value, EventRecord... customParameters) {
        // The third argument is always null from here; the value is passed on unchanged.
        ModuleManager.getInstance().getEventTracker().logEventWithValue(event.getLabel(), label, null, value, customParameters);
    }

    public static void flush() {
        ModuleManager.getInstance().getEventTracker().flush();
    }
}
