package cn.braletor.terminalsdk.base.config;

import android.content.Context;

/**
 * Stand-in for the terminal SDK's configuration: the context that init hands over.
 */
public class SystemConfig {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
