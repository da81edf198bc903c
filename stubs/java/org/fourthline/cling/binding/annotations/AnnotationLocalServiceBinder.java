package org.fourthline.cling.binding.annotations;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.binding.LocalServiceBindingException;
import org.fourthline.cling.model.meta.LocalService;

/** Stand-in for cling (UPnP), which no registry serves: reads a service class: its id and type from @UpnpService and its actions from @UpnpAction. */
public class AnnotationLocalServiceBinder {

    public <T> LocalService<T> read(Class<T> type) throws LocalServiceBindingException {
        UpnpService service = type.getAnnotation(UpnpService.class);
        if (service == null) {
            throw new LocalServiceBindingException("not a UPnP service: " + type.getName());
        }
        Map<String, Method> actions = new LinkedHashMap<>();
        // Here arguments and state variables are neither read nor checked. Cling's binder builds
        // them and validates them.
        for (Method method : type.getDeclaredMethods()) {
            UpnpAction action = method.getAnnotation(UpnpAction.class);
            if (action != null) {
                actions.put(action.name(), method);
            }
        }
        return new LocalService<>(service.serviceId().value(), service.serviceType().value(), actions);
    }
}
