/*
 * One static time serves all callers, so a press on any guarded button blocks the others for 800
 * ms.
 */
package net.braletor.ott.sk.tools;

/**
 * Guards buttons against a second press: isFastDoubleClick is true for a press that comes within
 * 800 ms of the last accepted one.
 */
public class ShortTimeUtils {

    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        // Only an accepted press moves the time, so presses every 500 ms are accepted at 0, 1000
        // and 2000 ms.
        lastClickTime = time;
        return false;
    }
}
