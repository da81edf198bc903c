package com.letv.core.b;

import com.letv.core.c.DeviceConfig;

/** Stand-in for the Letv SDK's device table: every type text gets the settings of a device that is no Letv set. */
public class DeviceFactory {
    public static DeviceConfig createDevice(String typeText) {
        return new DeviceConfig(typeText);
    }
}
