/*
 * Computes the collection count from local sources only, for the logged-out case in
 * MineFragmentRE.refreshUserInfo. It stores the total in fragment.enshrineCount in the background,
 * then formats it into the collection title on the main thread. The returned Integer is always 0,
 * so the count travels through the fragment field.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.CacheUtils;

class EnshrineCountTask extends AsyncTask<Object, Void, Integer> {
    final MineFragmentRE fragment;

    EnshrineCountTask(MineFragmentRE fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadEnshrineCount(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        updateEnshrineView(result);
    }

    protected Integer loadEnshrineCount(Object... params) {
        try {
            // Plain assignment restarts the sum, so repeated runs don't pile up. Example: 3 cached
            // items, 1 empty frag, 2 photos and 0 videos give 6.
            fragment.enshrineCount = CacheUtils.objCache.getList("cache_obj_mine_enshrine",
                    Resfrag.class).size();
            fragment.enshrineCount += fragment.paiyouManager.getEmptyFrags().size();
            fragment.enshrineCount +=
                    SdkManager.getInstance().configManager.photoDao.query(true, 0).size();
            fragment.enshrineCount +=
                    SdkManager.getInstance().configManager.videoDao.query(true, 0).size();
        } catch (Exception e) {
            // If any source throws, the sum keeps only the parts added before it, and the title
            // shows that partial total.
            Logger.error("MineFragment", e.toString());
        }
        return 0;
    }

    /**
     * result is ignored; the text comes from fragment.enshrineCount.
     */
    protected void updateEnshrineView(Integer result) {
        ((TextView) fragment.findView(R.id.mine_collect_title)).setText(String.format(
                fragment.getStringRes(R.string.mine_collect), "" + fragment.enshrineCount));
    }
    
}
