/*
 * Wraps a native library behind static methods that never let an UnsatisfiedLinkError escape. The
 * static initializer loads the library once and logs any failure. Each public method calls its
 * private native counterpart and, on a link failure, returns a fallback: -1 for int results, the
 * unchanged URL for the rewrite, or an empty string.
 */
package com.welnora.xylive;

import android.util.Log;

public class XYLiveSDK {

	private static final String TAG = "XYLiveSDK";
	
	static {
		try {
			// A load failure is only logged, so the class still initializes. Later native calls
			// then throw UnsatisfiedLinkError, which each wrapper catches.
			System.loadLibrary("xylivesdk");
		} catch (UnsatisfiedLinkError ule) {
			Log.e(TAG, "Can't load xylivesdk library: " + ule);
		} catch (SecurityException se) {
			Log.e(TAG, "Encountered a security issue when loading xylivesdk library: " + se);
		}
	}
	
	public static int init() {
		try {
			return initNative();
		} catch (UnsatisfiedLinkError e) {
			return -1;
		}
	}
	
	public static int release() {
		try {
			return releaseNative();
		} catch (UnsatisfiedLinkError e) {
			return -1;
		}
	}

	public static String playUrlRewrite(String playUrl) {
		try {
			return playUrlRewriteNative(playUrl);
		} catch (UnsatisfiedLinkError e) {
			// Returning the input URL means callers can still play the stream without the rewrite.
			return playUrl;
		}
	}
	
	public static int networkChanged() {
		try {
			return networkChangedNative();
		} catch (UnsatisfiedLinkError e) {
			return -1;
		}
	}
	
	public static int playStreamStop(String playUrl) {
		try {
			return playStreamStopNative(playUrl);
		} catch (UnsatisfiedLinkError e) {
			return -1;
		}
	}
	
	public static String getInfoString() {
		try {
			return getInfoStringNative();
		} catch (UnsatisfiedLinkError e) {
			return "";
		}
	}
	
	public static int setLogEnable(int enable) {
		try {
			return setLogEnableNative(enable);
		} catch (UnsatisfiedLinkError e) {
			return -1;
		}
	}
	
	public static String getVersion() {
		try {
			return getVersionNative();
		} catch (UnsatisfiedLinkError e) {
			return "";
		}
	}
	
    /**
     * These are private, so callers reach them only through the wrappers and their fallbacks.
     */
    private static native int initNative();

    private static native int releaseNative();

    private static native String playUrlRewriteNative(String playUrl);
    
    private static native int networkChangedNative();
    
    private static native int playStreamStopNative(String playUrl);
    
    private static native String getInfoStringNative();
    
    private static native int setLogEnableNative(int enable);
    
    private static native String getVersionNative();
}
