package com.bririrex.app.sdk.net.error;

/**
 * 下载失败的原因：4097 file incomplete, 4098 no file length, 4099 bad server answer, -1 an
 * exception (kept in cause).
 */
public class DownloadError {
    public final int       code;
    public final Throwable cause;

    public DownloadError(int code) {
        this.code = code;
        this.cause = null;
    }

    public DownloadError(Throwable cause) {
        this.code = cause instanceof com.bririrex.app.sdk.transport.download.DownloadException
                ? ((com.bririrex.app.sdk.transport.download.DownloadException) cause).code : -1;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "DownloadError " + code + (cause != null ? ": " + cause : "");
    }
}
