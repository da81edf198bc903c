package com.letv.core.utils;

import android.content.Context;

import net.braletor.ott.sk.constant.App;

/** Stand-in for the Letv SDK's context holder: the host app's application context. */
public class ContextProvider {
    public static Context getApplicationContext() {
        return App.getAppContext();
    }
}
