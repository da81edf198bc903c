/*
 * Maps three older method names onto TimeUtils methods without changing their results.
 */
package net.braletor.ott.sk.utils;

import app.util.TimeUtils;

/**
 * The older screens' names for app.util.TimeUtils (getCurrentTime is inherited).
 */
public class CommonTimeUtils extends TimeUtils {

    /**
     * True when now is later than end.
     */
    public static boolean compare_date(String now, String end) {
        return isOutdated(now, end);
    }

    /**
     * Argument order is end then now, the reverse of compare_date, which takes now then end.
     */
    public static int getDiffHours(String end, String now) {
        return hoursBetween(end, now);
    }

    public static int getDiffMin(String end, String now, int hours) {
        return remainingMinutes(end, now, hours);
    }
}
