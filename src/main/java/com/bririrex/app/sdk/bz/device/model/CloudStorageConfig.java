package com.bririrex.app.sdk.bz.device.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the camera uploads its files (an S3 endpoint, access key and bucket) and the daily time
 * window it starts uploading in, as the camera keeps them.
 */
public class CloudStorageConfig {
    public String endpoint;
    public String accessKey;
    public String bucket;
    public String timeZoneId;
    /** Raw offset of the time zone from UTC, in milliseconds. */
    public int timeZoneOffset;
    /** Minutes after midnight in that time zone, as a decimal string. */
    public String uploadStartTime;

    public CloudStorageConfig() {
    }

    /** The config as the camera reports it. */
    public CloudStorageConfig(JSONObject json) {
        endpoint = json.optString("endpoint");
        accessKey = json.optString("access_key");
        bucket = json.optString("bucket");
        timeZoneId = json.optString("time_zone");
        timeZoneOffset = json.optInt("time_zone_offset");
        uploadStartTime = json.optString("upload_start_time");
    }

    /** The JSON object the camera takes. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("endpoint", endpoint);
            json.put("access_key", accessKey);
            json.put("bucket", bucket);
            json.put("time_zone", timeZoneId);
            json.put("time_zone_offset", timeZoneOffset);
            json.put("upload_start_time", uploadStartTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
