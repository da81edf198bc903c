package org.fourthline.cling.model.types;

/** Stand-in for cling (UPnP), which no registry serves: a device type of the UPnP device architecture. */
public class UDADeviceType extends DeviceType {

    public UDADeviceType(String type) {
        super(type);
    }
}
