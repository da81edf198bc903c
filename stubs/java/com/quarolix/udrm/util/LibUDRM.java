package com.quarolix.udrm.util;

import android.view.SurfaceHolder;

/**
 * Stand-in for the udrm SDK's agent library (native, which can't be had): the DRM licence stays
 * in force, so every playback start is refused (-1) and nothing plays; positions and sizes are 0.
 */
public class LibUDRM {

    private static LibUDRM instance;

    public static synchronized LibUDRM getInstance() throws LibUDRMException {
        if (instance == null) {
            instance = new LibUDRM();
        }
        return instance;
    }

    public int UDRMAgentInitLog(int level, int output, String path) {
        return 0;
    }

    public int UDRMAgentDeviceLocalPath(String path) {
        return 0;
    }

    public void setDisplay2(SurfaceHolder first, SurfaceHolder second) {
    }

    public int UDRMAgentOTTStart(String a, String b, String c, String d, String url, String f, int g) {
        return -1;
    }

    public int UDRMAgentOTTStop() {
        return 0;
    }

    public int UDRMAgentOTTPause() {
        return -1;
    }

    public int UDRMAgentOTTGetPlayState() {
        return 0;
    }

    public long UDRMClientOTTGetCurrentPlaybackTime() {
        return 0;
    }

    public long UDRMClientOTTGetDuration() {
        return 0;
    }

    public int UDRMClientOTTSetCurrentPlaybackTime(long time) {
        return -1;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
