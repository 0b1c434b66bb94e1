package com.beltetix.storage.aliyun;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the main thread once the average colour of an uploaded image is known, and reports the
 * upload as done.
 */
class ImageAveRunnable implements Runnable {
    final AliyunResponseCallback owner;
    final String response;

    ImageAveRunnable(AliyunResponseCallback owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // The service answers {"RGB":"0x5c783b"}; any other answer is kept as it came.
        String ave = response;
        try {
            ave = new JSONObject(response).optString("RGB", response);
        } catch (JSONException e) {
            Log.w("ALiYunUploadMgr", "imageAve not json: " + response);
        }
        owner.info.imageAve = ave;
        if (owner.callback != null) {
            owner.callback.onSuccess(owner.info);
        }
    }
}
