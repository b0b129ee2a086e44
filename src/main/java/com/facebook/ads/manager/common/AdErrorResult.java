package com.facebook.ads.manager.common;

import com.facebook.ads.AdError;

/*
 * An error reported to the manager's listener: the public AdError and its message.
 */
public class AdErrorResult {

    private final AdError error;
    private final String message;

    public AdErrorResult(int errorCode, String message) {
        this.error = new AdError(errorCode, message);
        this.message = message;
    }

    public AdErrorResult(AdErrorType type, String message) {
        this(type.getErrorCode(), message != null ? message : type.getDefaultMessage());
    }

    public AdError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
