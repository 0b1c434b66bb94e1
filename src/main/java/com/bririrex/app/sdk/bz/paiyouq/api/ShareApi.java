/*
 * Client calls for sharing a story and for finding shops inside a map box, both built on the
 * request helpers of PaiyouqApi. share turns every failure into false, while queryNearby passes
 * SdkException on to its caller.
 */
package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.common.exception.SdkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 分享与附近商家接口
 */
public class ShareApi extends PaiyouqApi {

    public ShareApi() {
        super("ShareApi");
    }

    /**
     * Tells the server the story is being shared out.
     *
     * @return whether the server allows the share
     */
    public Boolean share(long fragId) {
        JSONObject json = new JSONObject();
        // The body is {"fragId": id}, and the trimmed reply goes through Boolean.parseBoolean, so
        // only a case-insensitive "true" gives true and any other text gives false.
        try {
            json.put("fragId", fragId);
            return Boolean.parseBoolean(post(UserApiUrls.attentionShareUrl, json.toString()).trim());
        } catch (JSONException e) {
            // A failed JSON build and a failed request both come back as false, so the Boolean
            // result is never null here.
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Shops in the box between the two corners, at most num of them.
     */
    public List<VShopLocation> queryNearby(double latitudeStart, double longitudeStart, double latitudeEnd,
                                           double longitudeEnd, int num) throws SdkException {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude_start", latitudeStart);
            json.put("longitude_start", longitudeStart);
            json.put("latitude_end", latitudeEnd);
            json.put("longitude_end", longitudeEnd);
            json.put("num", num);
        } catch (JSONException e) {
            throw new SdkException(-1);
        }
        return parseList(post(UserApiUrls.otoShopsGpsUrl, json.toString()), VShopLocation.class);
    }
}
