/*
 * Screens reported to the event tracker; Analytics.trackScreen logs each title as the screen name.
 */
package net.veldelia.goodapp.huawei.analytics;

public enum Screen {
    HOME_SCREEN("Home Screen"),
    FAVORITES_SCREEN("Favorites Screen"),
    WELCOME_SCREEN("Welcome screen"),
    EULA_SCREEN("EULA_SCREEN");

    private String title;

    Screen(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
