package com.beltetix.storage.aliyun;

import android.util.Log;

import b.aw;

import com.beltetix.storage.UploadCallback;
import com.beltetix.storage.UploadInfo;

import java.io.IOException;

class AliyunResponseCallback implements b.i {
    final AliyunUploadManager owner;
    final UploadInfo info;
    final UploadCallback callback;

    AliyunResponseCallback(AliyunUploadManager owner, UploadInfo info, UploadCallback callback){
        this.owner = owner;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void a(b.h call, IOException ioException) {
        // A failed request is only logged; neither the callback nor info is told.
        Log.e("ALiYunUploadMgr", ioException.toString());
    }

    @Override
    public void a(b.h call, aw response) {
        // The value is read on the thread delivering the response, then posted to the main thread
        // with this callback's info and listener.
        String avgValue = response.e().f();
        Log.v("ALiYunUploadMgr", "onResponse ave = " + avgValue);
        owner.mainHandler.post(new ImageAveRunnable(this, avgValue));
    }
}
