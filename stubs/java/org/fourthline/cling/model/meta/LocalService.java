package org.fourthline.cling.model.meta;

import java.lang.reflect.Method;
import java.util.Map;

import org.fourthline.cling.model.DefaultServiceManager;

/** Stand-in for cling (UPnP), which no registry serves: a service of a local device: its id, type, actions and the manager of its implementation. */
public class LocalService<T> {

    private final String serviceId;
    private final String serviceType;
    private final Map<String, Method> actions;
    private DefaultServiceManager<T> manager;

    public LocalService(String serviceId, String serviceType, Map<String, Method> actions) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.actions = actions;
    }

    /**
     * Here a later call replaces the manager. Cling's setManager throws IllegalStateException once
     * a manager is set.
     */
    public void setManager(DefaultServiceManager<T> manager) {
        this.manager = manager;
    }
}
