package com.bririrex.app.sdk.bz.push.model;

/**
 * 推送消息常量
 */
public class PushConstants {
    /**
     * A story's web link (Resfrag.getWebLink): scheme, host and port, an optional path prefix,
     * then "res/" and the story id, which is group 9.
     */
    public static final String RES_URL_PATTERN = "^(https?)://(([^/:]+)(:(\\d+))?)(/[^?#]*)?/(res)/(fragment/)?(\\d+)$";
}
