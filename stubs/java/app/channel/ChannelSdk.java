package app.channel;

import android.util.Log;

/**
 * Stand-in for the vendor SDK of channel 202 that MainActivity releases when the home screen
 * closes (shrunk in the source as f.d.b.a.a: getInstance() and release()); the SDK isn't served.
 * It only logs the release.
 */
public class ChannelSdk {
    private static ChannelSdk instance;

    public static ChannelSdk getInstance() {
        if (instance == null) {
            instance = new ChannelSdk();
        }
        return instance;
    }

    public void release() {
        Log.d("ChannelSdk", "release");
    }
}
