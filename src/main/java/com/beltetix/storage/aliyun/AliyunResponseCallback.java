/*
 * Receives the OkHttp answer to the image-average request from asyncGetImageAve and delivers it on
 * the main thread. The body is read in full as text and posted inside an ImageAveRunnable. A
 * network failure or a failure while reading the body goes through onFailure.
 */
package com.beltetix.storage.aliyun;

import android.util.Log;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.StorageUploadInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class AliyunResponseCallback implements Callback {
    final AliyunUploadManager owner;
    final StorageUploadInfo info;
    final UploadCallback callback;

    AliyunResponseCallback(AliyunUploadManager owner, StorageUploadInfo info, UploadCallback callback){
        this.owner = owner;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException ioException) {
        // A failed request is reported on the main thread as an error with code 0, as no answer
        // came.
        Log.e("ALiYunUploadMgr", ioException.toString());
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(0, ioException);
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String avgValue;
        try {
            // string() reads the whole body into memory. An IOException here takes the same error
            // path as a network failure, and the return keeps anything from being posted for this
            // response.
            avgValue = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        Log.v("ALiYunUploadMgr", "onResponse ave = " + avgValue);
        // Posting keeps delivery on the main thread, as for progress and failures; the body text
        // is passed on unparsed.
        owner.mainHandler.post(new ImageAveRunnable(this, avgValue));
    }
}
