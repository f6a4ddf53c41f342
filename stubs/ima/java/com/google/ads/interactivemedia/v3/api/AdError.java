/*
 * Stand-in for: the IMA SDK's AdError, why an ad request or an ad failed.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorType {LOAD, PLAY}

    public enum AdErrorCode {UNKNOWN_ERROR, VAST_EMPTY_RESPONSE}

    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the enum constant's position, whereas the SDK returns the error's own numeric IMA
     * code.
     */
    public int getErrorCodeNumber() {
        return errorCode.ordinal();
    }
}
