package com.intertrust.wasabi.media;

/** Stand-in for the Intertrust Wasabi DRM SDK: where the playlist proxy reports its errors. */
public interface PlaylistProxyListener {

    void onErrorNotification(int errorCode, String description);
}
