/*
 * Formats second counts as clock strings and measures whole hours and days since the install time
 * stored by Prefs.
 */
package net.veldelia.goodapp.huawei.utils;

public class TimeUtils {

    public static String formatDuration(long totalSeconds) {
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours wrap at 24, so days are dropped: 90061 seconds gives 1:01:01.
        long hours = (totalSeconds / 3600) % 24;

        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
        String hoursString = "" + hours;

        // Under an hour gives mm:ss with padded minutes, e.g. 65 gives 01:05. Otherwise it gives
        // h:mm:ss, e.g. 3725 gives 1:02:05.
        return hours > 0 ?
                hoursString + ":" + minutesString + ":" + secondsString :
                minutesString + ":" + secondsString;
    }

    public static long getHoursSinceInstall() {
        long installTime = Prefs.get(Prefs.installTime);
        return hoursBetween(installTime, System.currentTimeMillis());
    }

    public static long hoursBetween(long oldTime, long newTime) {
        long millis = newTime - oldTime;
        // Integer division truncates, so 119 minutes counts as 1 hour.
        return millis / (60 * 60 * 1000);
    }

    public static long getDaysSinceInstall() {
        long installTime = Prefs.get(Prefs.installTime);
        return daysBetween(installTime, System.currentTimeMillis());
    }

    public static long daysBetween(long oldTime, long newTime) {
        long millis = newTime - oldTime;
        long msInDay = 24 * 60 * 60 * 1000;
        return millis / msInDay;
    }
}
