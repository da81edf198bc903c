package com.letv.coresdk.callback;

/** Stand-in for the Letv SDK's request callback: what, message, extra and the parsed result (null on failure). */
public interface RequestCallback {
    void onResult(int what, String message, String extra, Object result);
}
