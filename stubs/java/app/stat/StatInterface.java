package app.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the front of the statistics SDK that app.stat.upload belongs to; the SDK isn't
 * served. It keeps the page that started last and, when that page ends, only logs how long it
 * was shown. Nothing is stored or uploaded.
 */
public class StatInterface {
    private static String pageName;
    private static long pageStart;

    public static void recordPageStart(Context context, String name) {
        pageName = name;
        pageStart = System.currentTimeMillis();
    }

    public static void recordPageEnd() {
        if (pageName != null) {
            Log.d("MI_STAT", "page " + pageName + " shown " + (System.currentTimeMillis() - pageStart) + " ms");
            pageName = null;
        }
    }
}
