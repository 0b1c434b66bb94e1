/*
 * Writes an AllTrackRank into the shared object cache on its own worker, under the same key that
 * RankLoadTask.loadRank reads when it decides whether the ranking must be queried again.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.CacheUtils;

class CacheSaveTask extends VRunnable {
    final RankLoadTask owner;
    final AllTrackRank rank;
    
    CacheSaveTask(RankLoadTask task, String name, AllTrackRank allTrackRank) {
        super(name);
        owner = task;
        rank = allTrackRank;
    }
    
    @Override
    public void work() {
        CacheUtils.objCache.put("cache_obj_track_rank_activity", rank);
    }
}
