/*
 * Wrapper over android.util.Log under the MI_STAT tag; nothing is logged unless the static enabled
 * flag is true.
 */
package app.stat.upload;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;

    public void verbose(String message) {
        if (enabled)
            Log.v("MI_STAT", message);
    }

    public void error(String message,Throwable t) {
        if (enabled)
            Log.e("MI_STAT", message, t);
    }
}
