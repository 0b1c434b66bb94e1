/*
 * Fetches the cloud totals and replaces the manager's totalInfo only when the fetched driveComment
 * is non-empty and differs from the current one. Otherwise the fetched result is discarded.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class LocationTask extends VRunnable {
    final TrackManager manager;

    LocationTask(TrackManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        TrackTotalInfo total = manager.remoteStore.queryTotalInfo();
        if (!StringUtils.isEmpty(total.driveComment)
                && !total.driveComment.equals(manager.totalInfo.driveComment)) {
            manager.totalInfo = total;
        }
    }
}
