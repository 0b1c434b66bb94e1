/*
 * Receives offline map state events from the Baidu offline map SDK. For type 0 events, it looks up
 * the update info and pushes it into all three city list adapters.
 */
package com.bririrex.app.ui.activity;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

class MapOfflineStateListener implements MKOfflineMapListener {
    final MapOfflineActivity activity;


    MapOfflineStateListener(MapOfflineActivity act) {
        activity = act;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // The default case comes first and returns, so only type 0 reaches the update code below
        // and every other type is ignored.
        switch (type) {
            default:
                return;
            case 0:
        }
        // The state value is passed to getUpdateInfo. A null result skips the adapter refresh.
        MKOLUpdateElement update = this.activity.offlineManager.getUpdateInfo(state);
        if (update != null) {
            // All three adapters get the same element, and each one only rebinds rows whose city
            // ID matches it.
            this.activity.searchAdapter.updateProgress(update);
            this.activity.downloadAdapter.updateProgress(update);
            this.activity.uninstallAdapter.updateProgress(update);
        }
    }
}
