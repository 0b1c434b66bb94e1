package com.bririrex.app.sdk.common.exception;

/**
 * A failed SDK call: the error code the server (or the SDK, -1 for a local failure) gave.
 */
public class SdkException extends Exception {
    private final int errorCode;

    public SdkException(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public SdkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
