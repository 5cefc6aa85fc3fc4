/*
 * Stand-in for the ad SDK (no ad is ever served): an error with its code and message.
 */
package com.facebook.ads;

import adevents.AdErrorData;

public class AdError {

    /** The stand-in never has an ad to give. */
    static final AdError NO_FILL = new AdError(1, "No fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError a(AdErrorData error) {
        return new AdError(error.getCode(), error.getMessage());
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
