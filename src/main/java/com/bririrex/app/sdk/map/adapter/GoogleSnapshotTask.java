/*
 * Delivers a map-loaded event and then a snapshot to a MapLoadListener. It waits for MapView
 * layout, posts SnapshotPreRunnable to the SDK handler and polls until that sets snapshotReady. It
 * then schedules SnapshotDelayedRunnable 1800 ms later.
 */
package com.bririrex.app.sdk.map.adapter;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class GoogleSnapshotTask extends VRunnable {
    final MapLoadListener callback;
    final GoogleMapAdapter owner;
    /**
     * volatile because the posted SnapshotPreRunnable writes it while work polls it from another
     * thread.
     */
    volatile boolean snapshotReady = false;
    /**
     * Start of work, used by the snapshot classes to log elapsed times.
     */
    long startTime;

    GoogleSnapshotTask(GoogleMapAdapter owner,String name,MapLoadListener callback) {
        super(name);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void work() {
        startTime = System.currentTimeMillis();
        int trys = 0;
        // Waits while both sides are under 1 px, checking up to five times one second apart, so
        // for at most about 5 s.
        while (owner.mapView.getWidth() < 1 && owner.mapView.getHeight()<1 && trys<=4) {
            ThreadUtils.sleep(1000l);
            trys++;
        }
        Logger.debug(GoogleMapAdapter.TAG, "google_snapshot wait mapview layout time: "+(System.currentTimeMillis()-startTime));
        
        SdkManager.getInstance().handler.post(new SnapshotPreRunnable(this));
        while (!snapshotReady) {
            ThreadUtils.sleep(10l);
        }
        Logger.debug(GoogleMapAdapter.TAG, "google_snapshot wait onSnapshotPre() time: "+(System.currentTimeMillis()-startTime));
        
        SdkManager.getInstance().handler.postDelayed(new SnapshotDelayedRunnable(this), 1800);
    }
}
