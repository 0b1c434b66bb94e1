/*
 * Recomputes only the collect count in the background, from the cached favorites list plus local
 * fragments and local photo and video records. It then writes the count into the collect label on
 * the main thread.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.CacheUtils;

class LoadEnshrineCountTask extends AsyncTask {
    final MineFragment4Car owner;
    LoadEnshrineCountTask(MineFragment4Car owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] parameters) {
        return loadEnshrineCount(parameters);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateEnshrineView((Integer) result);
    }

    protected Integer loadEnshrineCount(Object... params) {
        try {
            // The count starts from the cache and never from the server; for example, 4 cached
            // items, 1 local fragment, 2 photos and 0 videos give 7.
            owner.collectCount = (CacheUtils.objCache.getList("cache_obj_mine_enshrine", Resfrag.class)).size();
            owner.collectCount = owner.collectCount + owner.paiyouManager.getLocalFrags().size();
            owner.collectCount = owner.collectCount + SdkManager.getInstance().configManager.photoDao.query(true, 0).size();
            owner.collectCount = owner.collectCount + SdkManager.getInstance().configManager.videoDao.query(true, 0).size();
        } catch (Exception e) {
            Logger.error("MineFragment", e.toString());
        }
        return 0;
    }

    protected void updateEnshrineView(Integer integer) {
        ((TextView) owner.findView(R.id.mine_collect_count)).setText(String.format(owner.getStringRes(R.string.collect_count_format), "" + owner.collectCount));
    }
}
