/*
 * Reads the share list saved under cache_obj_mine_share_activity on a background thread and adds
 * it to the activity's list back in onPostExecute. It is the reading side of MineShareCacheTask,
 * which writes the same key.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

class MineShareCacheLoadTask extends SimpleTask {
    final MineShareActivity activity;

    MineShareCacheLoadTask(MineShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // The unchecked cast relies on loadCache returning either a list of Resfrag or null.
        onCacheLoaded((List <Resfrag>)result);
    }

    @Override
    protected Object doInBackground(Object params) {
        return loadCache(params);
    }
    
    protected List<Resfrag> loadCache(Object param) {
        return CacheUtils.objCache.get("cache_obj_mine_share_activity", Resfrag.class);
    }
    
    protected void onCacheLoaded(List<Resfrag> items) {
        // Cached items fill the list only while nothing has loaded yet, so they never mix with
        // fetched data. loadPending clears either way.
        if (activity.resfrags.isEmpty() && items != null) {
            // The list changes between an invalidate and a change notification, and that
            // notification also sorts it.
            activity.listAdapter.notifyDataSetInvalidated();
            activity.resfrags.addAll(items);
            activity.listAdapter.notifyDataSetChanged();
        }
        activity.loadPending = false;
    }
}
