package app.stat.upload;

import android.content.Context;

/** Stand-in for the statistics SDK's hold on the application context, given by the front. */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void set(Context applicationContext) {
        context = applicationContext;
    }
}
