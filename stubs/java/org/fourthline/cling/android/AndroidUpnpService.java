package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

/** Stand-in for cling (UPnP), which no registry serves: the binder of the UPnP service. */
public interface AndroidUpnpService {

    Registry getRegistry();
}
