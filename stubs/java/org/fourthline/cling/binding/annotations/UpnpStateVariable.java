package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for cling (UPnP), which no registry serves: a field that is a state variable of the service. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UpnpStateVariable {
    /**
     * Here both are required. In cling both default to empty, and the binder then takes the name
     * and the datatype from the field.
     */
    String name();

    String datatype();
}
