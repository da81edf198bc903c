package com.intertrust.wasabi.media;

import android.os.Handler;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.EnumSet;

/**
 * Stand-in for the Intertrust Wasabi DRM SDK's local playlist proxy, which decrypts protected
 * content for the player. The runtime never holds a licence (see Runtime), so it has nothing to
 * decrypt with and refuses to make a playable address.
 */
public class PlaylistProxy {

    public enum Flags { }

    public enum MediaSourceType { HLS, DASH, SINGLE_FILE }

    public static class MediaSourceParams {
        public String sourceContentType;
    }

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Handler handler) throws ErrorCodeException {
    }

    public void start() throws ErrorCodeException {
    }

    public void stop() throws ErrorCodeException {
    }

    public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        throw new ErrorCodeException(-103, "no licence for " + url);
    }
}
