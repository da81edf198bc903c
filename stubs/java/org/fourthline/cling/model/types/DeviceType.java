package org.fourthline.cling.model.types;

/** Stand-in for cling (UPnP), which no registry serves: the type of a device. */
public class DeviceType {

    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }
}
