package com.bririrex.app.sdk.transport.download;

/**
 * A download that could not start or run; code as in DownloadError.
 */
public class DownloadException extends Exception {
    public final int code;

    public DownloadException(int code) {
        super("download error " + code);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        super("download error " + code, cause);
        this.code = code;
    }
}
