/*
 * Restores saved records from the cache in the background, then refreshes the list once and clears
 * isFirstLoad.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

class LoadEnshrineTask extends SimpleTask {
    final CollectOnroadFragment fragment;

    LoadEnshrineTask(CollectOnroadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(Object result) {
        applyEnshrines((List<Resfrag>) result);
    }

    @Override
    protected Object doInBackground(Object data) {
        return loadEnshrines(data);
    }

    /**
     * Assigns both fragment lists from the background thread and always returns null.
     * cachedResfrags is replaced only when the cache holds a list; otherwise it keeps its previous
     * contents.
     */
    protected List<Resfrag> loadEnshrines(Object data) {
        fragment.resfrags = TrackManager.getDefault().getEmptyFrags();
        List<Resfrag> caches = (List<Resfrag>) CacheUtils.objCache
                .get("cache_obj_mine_enshrine", Resfrag.class);
        if (caches != null) {
            fragment.cachedResfrags = caches;
        }
        
        return null;
    }

    /**
     * The result is ignored; the adapter reads the fragment's lists directly.
     */
    protected void applyEnshrines(List<Resfrag> result) {
        fragment.listAdapter.refreshData(false);

        fragment.isFirstLoad = false;
    }
}
