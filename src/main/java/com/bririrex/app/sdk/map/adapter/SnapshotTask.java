/*
 * Runs off the main thread to simulate a map-loaded signal for setLoadListener. It waits for the
 * map view to get a size, posts PreSnapshotRunnable to the SDK handler, and spins until that sets
 * preReady. It then posts SnapshotRunnable with an 1800 ms delay, and SnapshotRunnable reads
 * startTime for its timing log.
 */
package com.bririrex.app.sdk.map.adapter;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class SnapshotTask extends VRunnable{
    final BaiduMapAdapter adapter;
    final MapLoadListener callback;
    volatile boolean preReady = false;
    long startTime;

    SnapshotTask(BaiduMapAdapter adapter, String name, MapLoadListener callback){
        super(name);
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void work(){
        startTime = System.currentTimeMillis();
        //等到地图界面布局完成
        int i = 0;
        // Loops only while both width and height are below 1, sleeping one second per pass. The
        // counter breaks after the fifth sleep, so the wait is at most about five seconds, and the
        // task continues even if layout never happens.
        while (adapter.mapView.getWidth() < 1 && adapter.mapView.getHeight() < 1) {
            ThreadUtils.sleep(1000);
            if(i++ > 3){
                break;
            }
        }
        Logger.debug(BaiduMapAdapter.TAG, "baidu_snapshot wait mapview layout time: " + (System.currentTimeMillis() - startTime));
        
        SdkManager.getInstance().handler.post(new PreSnapshotRunnable(this));
        // preReady is volatile so that this thread sees the write made on the handler thread; it
        // polls every 10 ms with no time limit.
        while(!preReady){
            ThreadUtils.sleep(10);
        }
        Logger.debug(BaiduMapAdapter.TAG, "baidu_snapshot wait onSnapshotPre() time: " + (System.currentTimeMillis() - startTime));

        SdkManager.getInstance().handler.postDelayed(new SnapshotRunnable(this), 1800);
    }

}
