package org.fourthline.cling.model;

/** Stand-in for cling (UPnP), which no registry serves: a device description that is not valid. */
public class ValidationException extends Exception {
}
