package com.bririrex.app.sdk.bz.paiyouq.api;

/**
 * 媒体接口的客户端；media are sent through CloudUploadService.
 */
public class MediaApi extends PaiyouqApi {

    public MediaApi() {
        super("MediaApi");
    }
}
