/*
 * Keeps one shared instance that holds the application context, and reads the display metrics on
 * every call, so the sizes follow the current configuration.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;

/**
 * Screen size in pixels, for dialogs laid out over the whole screen.
 */
public class ScreenUtil {

    private static ScreenUtil instance;
    private Context context;

    public static synchronized ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil();
            // The first caller's context is the one kept; contexts passed later are ignored.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
