package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

/** Stand-in for cling (UPnP), which no registry serves: the manager of a service's implementation, a new object of its class. */
public class DefaultServiceManager<T> {

    private final Class<T> type;

    /**
     * Here the service argument is dropped and no object of the class is ever made. Cling's
     * manager creates the implementation object when it is asked for it.
     */
    public DefaultServiceManager(LocalService<T> service, Class<T> type) {
        this.type = type;
    }
}
