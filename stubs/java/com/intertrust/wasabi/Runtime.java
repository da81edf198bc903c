package com.intertrust.wasabi;

/**
 * Stand-in for the Intertrust Wasabi DRM runtime (not served anywhere). The device's
 * personalisation and the licence behind a service token can't be had without Intertrust's
 * servers, so both always refuse: the runtime stays unpersonalised and holds no licence.
 */
public final class Runtime {

    public enum Property { ROOTED_OK }

    private Runtime() {
    }

    public static void setProperty(Property property, Object value) {
    }

    public static void initialize(String directory) throws ErrorCodeException {
    }

    public static boolean isPersonalized() {
        return false;
    }

    public static void personalize() throws ErrorCodeException {
        throw new ErrorCodeException(-100, "personalization refused: no DRM service");
    }

    public static void processServiceToken(String token) throws ErrorCodeException {
        throw new ErrorCodeException(-102, "licence refused: no DRM service");
    }
}
