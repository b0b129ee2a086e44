package com.facebook.ads.manager.common;

/*
 * An error inside the manager (not the ad network's), for the error log.
 */
public class AdInternalError {

    private final AdErrorType type;
    private final String message;

    public AdInternalError(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return type + " (" + type.getErrorCode() + "): " + message;
    }
}
