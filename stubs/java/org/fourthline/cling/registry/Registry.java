package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.LocalDevice;

/** Stand-in for cling (UPnP), which no registry serves: the devices this program offers; none is announced on the network. */
public class Registry {

    private final List<LocalDevice> devices = new ArrayList<>();

    public synchronized void addDevice(LocalDevice device) {
        devices.add(device);
    }
}
