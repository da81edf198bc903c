package org.fourthline.cling.model.meta;

/** Stand-in for cling (UPnP), which no registry serves: the maker of a device. */
public class ManufacturerDetails {

    private final String manufacturer;

    public ManufacturerDetails(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
