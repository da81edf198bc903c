/*
 * Formats and parses time text with a new SimpleDateFormat on each call, in Locale.CHINA and the
 * device's default time zone. Every comparison and duration goes through toMillis.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server sends them ("yyyy-MM-dd HH:mm:ss"): the current time in that form, the
 * time in ms, and how long is left until an end time.
 */
public class TimeUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time in the given pattern, e.g. "HH:mm".
     */
    public static String formatTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        return formatTime(DATE_FORMAT);
    }

    /**
     * The time in ms, or 0 when the text is not in DATE_FORMAT.
     */
    public static long toMillis(String time) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text becomes 0, the epoch: for example, an unparseable end makes
            // isOutdated true for any real now.
            return 0;
        }
    }

    /**
     * True when now is later than end.
     */
    public static boolean isOutdated(String now, String end) {
        // Argument order is (now, end), the reverse of the two duration methods below.
        return toMillis(now) > toMillis(end);
    }

    /**
     * Whole hours from now until end.
     */
    public static int hoursBetween(String end, String now) {
        // Integer division truncates toward zero: 90 minutes left gives 1, and an end already past
        // gives 0 or a negative count.
        return (int) ((toMillis(end) - toMillis(now)) / (60 * 60 * 1000));
    }

    /**
     * The minutes from now until end that are left over after the given whole hours.
     */
    public static int remainingMinutes(String end, String now, int hours) {
        // Total minutes minus hours * 60; for example, 150 minutes left with hours 2 gives 30.
        // hours should come from hoursBetween with the same two times.
        return (int) ((toMillis(end) - toMillis(now)) / (60 * 1000) - hours * 60L);
    }
}
