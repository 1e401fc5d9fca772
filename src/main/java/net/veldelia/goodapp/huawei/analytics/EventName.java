/*
 * Fixed set of analytics event names, each carrying the readable string that Analytics sends to
 * the event tracker. Analytics uses getLabel as the event name and getText as the default label.
 * Both return the same string, so an event tracked without an explicit label logs that string
 * twice.
 */
package net.veldelia.goodapp.huawei.analytics;

public enum EventName {
    SOUND_SELECTED("Sound selected"),
    SOUND_DESELECTED("Sound deselected"),
    SOUND_DESELECTED_FROM_VOLUME_DIALOG("Sound deselected from volume dialog"),
    TIMER_SELECTED("Timer selected"),
    TIMER_CLICKED("Timer clicked"),
    TIMER_CANCELLED("Timer cancelled"),
    TIMER_FINISHED("Timer finished"),
    PAUSE_CLICKED("Pause clicked"),
    PLAY_CLICKED("Play clicked"),
    VOLUME_CLICKED("Volume clicked"),
    COLORIZE_ERROR("Colorize error"),
    LANG_DIALOG_SHOWN("Lang dialog shown"),
    LANG_SELECTED("Lang selected"),
    REMOVE_ADS_CLICKED("Remove ads clicked"),
    REMOVE_ADS_SUCCESS("Remove ads - success"),
    REMOVE_ADS_ERROR("Remove ads - error"),
    RATING_DIALOG_SHOWN("Rating dialog shown"),
    REMOVE_ADS_RESTORED_FROM_WELCOME("Remove ads restored from welcome screen"),
    FAVORITE_SELECTED("Favorite selected"),
    FAVORITE_CREATED("Favorite created"),
    FAVORITE_DELETED("Favorite deleted"),
    SOUND_USED_IN_FAVORITE("Sound used in favorite"),
    NOTIFICATION_CLICKED("Notification clicked"),
    NOTIFICATION_CLEARED("Notification cleared");

    /**
     * Set only by the constructor. These labels are the exact strings logged, so editing one
     * changes what the tracker receives.
     */
    private String label;

    EventName(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return label;
    }
}
