package com.bririrex.app.sdk.bz.paiyouq.api;

/**
 * 点赞接口的客户端；likes themselves go through FavApi.
 */
public class LikeApi extends PaiyouqApi {

    public LikeApi() {
        super("LikeApi");
    }
}
