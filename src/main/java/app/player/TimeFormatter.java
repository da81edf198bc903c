/*
 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour on; 65000 gives 01:05 and 3725000 gives
 * 01:02:05.
 */
package app.player;

public class TimeFormatter {
    public static String formatTime(long time) {
        int seconds = ((int) (time / 1000)) % 60;
        int minutes = ((int) (time / 1000)) / 60 % 60;
        int hours = ((int) (time / 1000)) / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
}
