package org.fourthline.cling.binding;

/** Stand-in for cling (UPnP), which no registry serves: a service class that can not be read. */
public class LocalServiceBindingException extends RuntimeException {

    public LocalServiceBindingException(String message) {
        super(message);
    }
}
