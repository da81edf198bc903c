package org.fourthline.cling.model.types;

import java.util.UUID;

/** Stand-in for cling (UPnP), which no registry serves: a unique device name, made from a UUID. */
public class UDN {

    private final UUID uuid;

    public UDN(UUID uuid) {
        this.uuid = uuid;
    }
}
