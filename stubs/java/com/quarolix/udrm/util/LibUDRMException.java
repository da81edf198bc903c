package com.quarolix.udrm.util;

/** Stand-in for the udrm SDK's failure to start its library. */
public class LibUDRMException extends Exception {

    public LibUDRMException(String message) {
        super(message);
    }
}
