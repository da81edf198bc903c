/*
 * Sets up the process-wide statics when the application starts: the context that Utils reads, a
 * Volley request queue with its disk cache under the cache folder, the preferences store, and the
 * device and login values in AppConfig. Other code reads all of these through public statics, so
 * they are only filled once onCreate has run, and before that they read as null.
 */
package net.braletor.ott.sk.constant;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import app.util.DeviceUtils;
import app.util.PrefsHelper;
import net.braletor.ott.sk.utils.Utils;

/**
 * The Application: holds the request queue, the preferences and the application context that
 * the rest of the code reads statically, and restores the device id and the stored login.
 */
public class App extends Application {

    public static RequestQueue VRequestQueue;
    public static PrefsHelper spUtils;
    public static String DB_HAS_DOWN = "";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Utils.context = appContext;
        // The queue is built by hand with a disk cache and a HurlStack network, and it dispatches
        // nothing until start() runs on the next line.
        VRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        VRequestQueue.start();
        spUtils = new PrefsHelper(appContext, "sk_config");
        AppConfig.GUID = DeviceUtils.getSpid(appContext);
        // UUID takes the device id as well, so both fields hold the same value.
        AppConfig.UUID = AppConfig.GUID;
        AppConfig.USER_ID = DeviceUtils.readFile(appContext, AppConfig.USER_FILE_NAME);
        AppConfig.TICKET = DeviceUtils.readFile(appContext, AppConfig.TICKET_FILE_NAME);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
