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
    public void onFailure(Call call, IOException ioException) {
        // A failed request is only logged; neither the callback nor info is told.
        Log.e("ALiYunUploadMgr", ioException.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The value is read on the thread delivering the response, then posted to the main thread
        // with this callback's info and listener.
        String avgValue = response.body().string();
        Log.v("ALiYunUploadMgr", "onResponse ave = " + avgValue);
        owner.mainHandler.post(new ImageAveRunnable(this, avgValue));
    }
}
