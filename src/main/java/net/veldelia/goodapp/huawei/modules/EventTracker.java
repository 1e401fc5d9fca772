/*
 * Contract for sending analytics events, optionally with a label, numeric value and extra records,
 * plus screen views and a flush.
 */
package net.veldelia.goodapp.huawei.modules;

import net.veldelia.goodapp.huawei.analytics.EventRecord;

public interface EventTracker {
    void enable();

    void logEvent(String category, String action, EventRecord... extraRecords);

    void logEventWithValue(String category, String action, String label, Long value, EventRecord... extraRecords);

    void logScreen(String screenName);

    void flush();
}
