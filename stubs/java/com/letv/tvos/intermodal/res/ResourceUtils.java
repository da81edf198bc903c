package com.letv.tvos.intermodal.res;

import android.content.Context;

import com.letv.core.utils.ContextProvider;

/** Stand-in for the Letv SDK's lookup of its resources by name, in the host app's package. */
public class ResourceUtils {
    private static int find(String name, String type) {
        Context context = ContextProvider.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(String name) {
        return find(name, "layout");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static String getString(String name) {
        return ContextProvider.getApplicationContext().getString(find(name, "string"));
    }

    /** The dimension in pixels. */
    public static int getDimen(String name) {
        return ContextProvider.getApplicationContext().getResources().getDimensionPixelSize(find(name, "dimen"));
    }
}
