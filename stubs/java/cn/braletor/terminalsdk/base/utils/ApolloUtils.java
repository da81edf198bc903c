package cn.braletor.terminalsdk.base.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the terminal SDK's helper that closes the app's screens before it quits.
 */
public class ApolloUtils {
    public static void finishAllAcitivity() {
        for (Activity activity : new ArrayList<>(ActivityProxy.activities)) {
            activity.finish();
        }
    }
}
