/*
 * Errors the manager raises itself, each pairing a numeric code with a default message that
 * AdErrorResult falls back to when given a null message.
 */
package com.facebook.ads.manager.common;

/*
 * Errors the manager raises itself, with the Audience Network error codes.
 */
public enum AdErrorType {
    NO_FILL(1001, "No fill"),
    INTERNAL_ERROR(2001, "Internal error"),
    /**
     * Shares code 2001 with INTERNAL_ERROR, so only the message tells these two apart.
     */
    NO_ADAPTER_ON_LOAD(2001, "Adapter is null on load");

    private final int errorCode;
    private final String defaultMessage;

    AdErrorType(int errorCode, String defaultMessage) {
        this.errorCode = errorCode;
        this.defaultMessage = defaultMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
