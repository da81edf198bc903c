package com.xiaomi.mitv.exception;

/**
 * Stand-in for the Xiaomi MiTV client's error (the client is not served): the error of a failed
 * query of the pay client.
 */
public class MitvCommonException extends Exception {

    public MitvCommonException(String message) {
        super(message);
    }
}
