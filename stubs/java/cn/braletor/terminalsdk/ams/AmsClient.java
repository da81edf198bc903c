package cn.braletor.terminalsdk.ams;

import android.util.Log;

/**
 * Stand-in for the terminal SDK's AMS client: it is told when the shield window is on screen and
 * counts it.
 */
public class AmsClient {
    private static AmsClient instance;
    public int shown;

    public static AmsClient getInstance() {
        if (instance == null) {
            instance = new AmsClient();
        }
        return instance;
    }

    public void setShowMsg() {
        shown++;
        Log.d("AmsClient", "shield shown " + shown);
    }
}
