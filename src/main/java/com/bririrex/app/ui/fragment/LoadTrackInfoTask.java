/*
 * Fetches driving totals and/or the monthly summary for DriveFragment off the main thread, caches
 * them in TrackManager, then shows TrackManager's cached values. The flags pick which to query;
 * the passed-in objects stay when not queried. The fragment is held weakly, so nothing is shown
 * once it is gone or its activity is finishing.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackMonthInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

class LoadTrackInfoTask extends WeakAsyncTask<DriveFragment> {
    boolean loadTotal;
    boolean loadMonth;
    TrackTotalInfo totalInfo;
    TrackMonthInfo monthInfo;

    public LoadTrackInfoTask(DriveFragment target, boolean loadTotal, TrackTotalInfo totalInfo, boolean loadMonth,
            TrackMonthInfo monthInfo) {
        super(target);
        this.loadTotal = loadTotal;
        this.totalInfo = totalInfo;
        this.loadMonth = loadMonth;
        this.monthInfo = monthInfo;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadTrackInfo(args);
    }

    /**
     * Only totalInfo is the task result; monthInfo travels through the field, which onResult
     * reads.
     */
    protected TrackTotalInfo loadTrackInfo(Object... arg) {
        if (loadTotal) {
            totalInfo = TrackManager.getDefault().remoteStore.queryTotalInfo();
        }
        if (loadMonth) {
            monthInfo = TrackManager.getDefault().remoteStore.queryMonthInfo();
        }
        return totalInfo;
    }

    @Override
    protected void onResult(Object result) {
        // Totals are cached only when their strat time falls on today, monthly data only with at
        // least one valid day; otherwise showData gets the earlier cached values.
        if (totalInfo != null && TimeUtils.isSameDay(totalInfo.strat, System.currentTimeMillis())) {
            TrackManager.getDefault().totalInfo = totalInfo;
        }
        if (monthInfo != null && monthInfo.validDayNum > 0) {
            TrackManager.getDefault().monthInfo = monthInfo;
        }
        DriveFragment target = getTarget();
        if (target != null && !target.activity.isFinishing()) {
            target.showData(TrackManager.getDefault().totalInfo, TrackManager.getDefault().monthInfo);
            // Set only after showData has run on a live fragment.
            target.hasData = true;
        }
    }
}
