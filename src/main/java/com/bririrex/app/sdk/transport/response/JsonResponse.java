package com.bririrex.app.sdk.transport.response;

import org.json.JSONObject;

/**
 * A reply whose data is a JSON object.
 */
public class JsonResponse extends BaseResponse {
    public JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
        this.content = json.toString();
    }
}
