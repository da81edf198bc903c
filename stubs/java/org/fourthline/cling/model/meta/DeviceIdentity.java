package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

/** Stand-in for cling (UPnP), which no registry serves: the unique name of a device. */
public class DeviceIdentity {

    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }
}
