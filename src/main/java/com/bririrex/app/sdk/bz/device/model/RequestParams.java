package com.bririrex.app.sdk.bz.device.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters to set on the camera: each key is one of the camera's flat setting keys, each
 * value an int or a string ("on", "off", "high"...).
 */
public class RequestParams {
    public Map<String, Object> intParams = new LinkedHashMap<String, Object>();

    /** The flat JSON object the camera takes. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : intParams.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }

    @Override
    public String toString() {
        return intParams.toString();
    }
}
