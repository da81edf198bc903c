package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for cling (UPnP), which no registry serves: a method that is an action of the service. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpnpAction {
    /**
     * Here the name is required. In cling it defaults to empty, and the binder then takes the name
     * from the method.
     */
    String name();

    UpnpOutputArgument[] out() default {};
}
