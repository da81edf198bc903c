package com.intertrust.wasabi;

/**
 * Stand-in for the Intertrust Wasabi DRM SDK (not served anywhere): the error its calls throw,
 * with a code.
 */
public class ErrorCodeException extends Exception {

    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
