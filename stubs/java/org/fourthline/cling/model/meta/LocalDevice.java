package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/** Stand-in for cling (UPnP), which no registry serves: a device that this program offers on the network. */
public class LocalDevice {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final LocalService<?> service;

    /**
     * Here nothing is checked and no ValidationException is thrown, unlike cling's constructor,
     * which validates the device.
     */
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService<?> service) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.service = service;
    }
}
