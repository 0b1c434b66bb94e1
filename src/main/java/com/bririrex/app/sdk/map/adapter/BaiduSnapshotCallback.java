/*
 * Receives a Baidu map snapshot, logs the milliseconds since the owner's task started, and passes
 * the bitmap to that task's callback.
 */
package com.bririrex.app.sdk.map.adapter;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.bririrex.app.sdk.utils.Logger;

class BaiduSnapshotCallback implements SnapshotReadyCallback {
    final SnapshotRunnable owner;
  
    BaiduSnapshotCallback(SnapshotRunnable owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        Logger.debug(BaiduMapAdapter.TAG, "baidu_snapshot start onSnapshotReady() time: "+(System.currentTimeMillis()-owner.task.startTime));
        owner.task.callback.onSnapshotReady(bitmap);
    }
}
