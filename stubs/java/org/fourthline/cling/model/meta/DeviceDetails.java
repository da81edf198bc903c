package org.fourthline.cling.model.meta;

/** Stand-in for cling (UPnP), which no registry serves: the friendly name, maker and model of a device. */
public class DeviceDetails {

    private final String friendlyName;
    private final ManufacturerDetails manufacturer;
    private final ModelDetails model;

    public DeviceDetails(String friendlyName, ManufacturerDetails manufacturer, ModelDetails model) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.model = model;
    }
}
