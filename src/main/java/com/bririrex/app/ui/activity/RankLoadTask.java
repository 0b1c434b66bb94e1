/*
 * Loads the combined score, mileage and time rankings for TrackRankActivity in the background and
 * shows them on the UI thread. loadRank reuses the cached AllTrackRank when it was created today
 * and otherwise queries the SDK. showRank writes fresh results back through CacheSaveTask and pads
 * the result so every list exists and starts with the viewer's own entry. It then hands that
 * result to setupTabs and showRankDialog. The refreshed flag carries the cache decision from the
 * background step to the UI step.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.bz.trackRank.model.MileageRank;
import com.bririrex.app.sdk.bz.trackRank.model.ScoreRank;
import com.bririrex.app.sdk.bz.trackRank.model.TimeRank;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DeviceConnector;

import java.util.ArrayList;

class RankLoadTask extends AsyncTask {
    final TrackRankActivity activity;
    /**
     * Set in loadRank on the background thread and read in showRank on the UI thread; it is true
     * only when the cache was missing or stale, so only freshly queried data is written back to
     * the cache.
     */
    private boolean refreshed = false;
    RankLoadTask(TrackRankActivity trackRankActivity) {
        super();
        activity = trackRankActivity;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        AllTrackRank rank = loadRank(params);
        return rank;
    }
    @Override
    protected void onPostExecute(Object rank) {
        showRank((AllTrackRank)rank);
    }
    /**
     * Example: a cached ranking whose createTime falls on yesterday fails isSameDay against the
     * current time, so the SDK query runs. A null query result is returned as it is and handled in
     * showRank.
     */
    protected AllTrackRank loadRank(Object... params) {
        AllTrackRank rank = CacheUtils.objCache.get("cache_obj_track_rank_activity", AllTrackRank.class);
        if (rank == null || !TimeUtils.isSameDay(rank.createTime, System.currentTimeMillis())) {
            refreshed = true;
            rank = SdkManager.getInstance().trackRankManager.queryAllTrackRank();
        }
        
        return rank;
    }
    
    protected void showRank(AllTrackRank rank) {
        super.onPostExecute(rank);
        // When nothing could be loaded, the rank layout is shown only while no device is
        // connected; the tabs and dialog below still receive placeholder data from
        // fillDefaultRanks.
        if (rank == null) {
            if (!DeviceConnector.isDeviceConnected()) {
                activity.rankLayout.setVisibility(View.VISIBLE);
            }
            else {
                activity.rankLayout.setVisibility(View.GONE);
            }
        }
        // The cache write is handed the object as loaded. The padding below works on whatever
        // rank.clone() returns, or on a brand-new AllTrackRank when rank is null.
        if (refreshed) {
            saveCache(rank);
        }
        AllTrackRank rank1 = (AllTrackRank)((rank != null) ? rank.clone() : null);
        
        rank1 = fillDefaultRanks(rank1);
        activity.tabLayout.setVisibility(View.VISIBLE);
        activity.viewPager.setVisibility(View.VISIBLE);
        activity.setupTabs(rank1);
        activity.showRankDialog(rank1);
    }
    
    private void saveCache(final AllTrackRank rank) {
        if (rank != null) {
            new CacheSaveTask(this, TrackRankActivity.TAG+"save_obj_cache", rank).start();
        }
    }
    
    /**
     * For each of the three lists, a null list becomes one zeroed placeholder for the SDK's
     * current user. Otherwise the last entry whose user equals activity.user, or a new empty entry
     * for that user, is inserted at index 0.
     */
    private AllTrackRank fillDefaultRanks(AllTrackRank rank) {
        if (rank == null) {
            rank = new AllTrackRank();
        }
        if (rank.scoreRank == null) {
            rank.scoreRank = new ArrayList<ScoreRank>();
            ScoreRank tempRank = new ScoreRank();
            
            tempRank.score = 0;
            tempRank.rank = 0;
            tempRank.user = SdkManager.getInstance().userManager.getCurrentUser();
            rank.scoreRank.add(tempRank);
        }
        else {
            ScoreRank tempRank = null;
            for (ScoreRank sRank : rank.scoreRank) {
                if (activity.user.equals(sRank.user)) {
                    tempRank = sRank;
                }
            }
            if (tempRank == null) {
                tempRank = new ScoreRank();
                tempRank.user = activity.user;
            }
            // Example: an entry ranked 15 is removed and reinserted at the head, so a 20-entry
            // list stays at 20 entries. An entry ranked 3, or a newly made one with rank 0, also
            // stays in its old place, so the list grows to 21 entries.
            if (tempRank.rank > 10) {
                rank.scoreRank.remove(tempRank);
            }
            rank.scoreRank.add(0,tempRank);
        }
        
        if (rank.mileageRank == null) {
            rank.mileageRank = new ArrayList<MileageRank>();
            MileageRank tempRank = new MileageRank();
            
            tempRank.mileage = 0;
            tempRank.rank = 0;
            tempRank.user = SdkManager.getInstance().userManager.getCurrentUser();
            rank.mileageRank.add(tempRank);
        }
        else {
            MileageRank tempRank = null;
            for (MileageRank sRank : rank.mileageRank) {
                if (activity.user.equals(sRank.user)) {
                    tempRank = sRank;
                }
            }
            if (tempRank == null) {
                tempRank = new MileageRank();
                tempRank.user = activity.user;
            }
            // Same head-insertion rule as for scoreRank, applied to the mileage list.
            if (tempRank.rank > 10) {
                rank.mileageRank.remove(tempRank);
            }
            rank.mileageRank.add(0,tempRank);
        }

        if (rank.timeRank == null) {
            rank.timeRank = new ArrayList<TimeRank>();
            TimeRank tempRank = new TimeRank();
            
            tempRank.time = 0;
            tempRank.rank = 0;
            tempRank.user = SdkManager.getInstance().userManager.getCurrentUser();
            rank.timeRank.add(tempRank);
        }
        else {
            TimeRank tempRank = null;
            for (TimeRank sRank : rank.timeRank) {
                if (activity.user.equals(sRank.user)) {
                    tempRank = sRank;
                }
            }
            if (tempRank == null) {
                tempRank = new TimeRank();
                tempRank.user = activity.user;
            }
            // Same head-insertion rule as for scoreRank, applied to the time list.
            if (tempRank.rank > 10) {
                rank.timeRank.remove(tempRank);
            }
            rank.timeRank.add(0,tempRank);
        }
        return rank;
    }
}
