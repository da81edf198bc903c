package com.letv.core.c;

/**
 * Stand-in for the Letv SDK's per-model device settings. Made by {@link com.letv.core.b.DeviceFactory}
 * from a type text (such as "c1"). Its device name (such as "DEVICE_S50") is that of no Letv model,
 * "DEVICE_OTHER"; no 3D, no box buffering policy, no first seek or pre-buffering, and animation and
 * volume control allowed.
 */
public class DeviceConfig {
    private final String typeName;

    public DeviceConfig(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }

    public String getDeviceTypeName() {
        return typeName;
    }

    public String getDeviceName() {
        return "DEVICE_OTHER";
    }

    public boolean is3D() {
        return false;
    }

    public boolean isAnimationPermitted() {
        return true;
    }

    public boolean isAudioCtrlPermitted() {
        return true;
    }

    public boolean isBufferPolicyForBox() {
        return false;
    }

    public boolean isLetvBox() {
        return false;
    }

    public boolean isSupportFirstSeek() {
        return false;
    }

    public boolean isSupportPreBuffering() {
        return false;
    }
}
