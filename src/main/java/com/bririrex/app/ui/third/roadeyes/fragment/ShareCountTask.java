/*
 * For a logged-on user, loads the share and collection counts into the fragment's fields off the
 * main thread, then writes both titles on the main thread. Server counts are used when the network
 * is up. Otherwise, or when the server reports zero collections, the cached collection list size
 * is used, and local empty frags, photos and videos are added on top.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.ArrayList;
import java.util.List;

class ShareCountTask extends AsyncTask<Object, Void, Integer> {
    final MineFragmentRE fragment;
    final User user;

    ShareCountTask(MineFragmentRE fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadCounts(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        updateCounts(result);
    }

    protected Integer loadCounts(Object... params) {
        try {
            if (SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                // Without network, shareCount keeps its previous value instead of being reset.
                fragment.shareCount = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.getResfragCount(user.id);
            }
            // A zero count stores an empty cached share list; the catch fallback reads this same
            // key.
            if (fragment.shareCount == 0) {
                CacheUtils.objCache.put("cache_obj_mine_share_activity",
                        (List<?>) new ArrayList<>());
            }
            // Network availability is checked again, so it may differ from the share check above.
            if (SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                fragment.enshrineCount =
                        SdkManager.getInstance().userManager.paiyouqManager.resfragApi.getCollectCount(user.id);
            } else {
                fragment.enshrineCount = 0;
            }
            // Example: server 0, 2 cached items, 1 empty frag, 3 photos and 0 videos give 6. If
            // the server says 4, the total is 4+1+3+0=8.
            if (fragment.enshrineCount == 0) {
                fragment.enshrineCount = CacheUtils.objCache
                        .getList("cache_obj_mine_enshrine",
                                Resfrag.class)
                        .size();
            }
            fragment.enshrineCount += fragment.paiyouManager.getEmptyFrags().size();
            fragment.enshrineCount += SdkManager.getInstance().configManager.photoDao
                    .query(true, 0).size();
            fragment.enshrineCount += SdkManager.getInstance().configManager.videoDao
                    .query(true, 0).size();
        } catch (Exception e) {
            // Only shareCount has a cache fallback. enshrineCount keeps whatever was summed before
            // the failure.
            if (fragment.shareCount == 0)
                fragment.shareCount = CacheUtils.objCache
                        .getList("cache_obj_mine_share_activity",
                                Resfrag.class)
                        .size();
        }
        // Always 0; the counts travel through the fragment fields.
        return 0;
    }

    /**
     * result is ignored; both titles read the fragment fields set above.
     */
    protected void updateCounts(Integer result) {
        ((TextView) fragment.findView(R.id.mine_share_title)).setText(
                String.format(fragment.getStringRes(R.string.mine_share), "" + fragment.shareCount));
        ((TextView) fragment.findView(R.id.mine_collect_title)).setText(String.format(fragment.getStringRes(R.string.mine_collect), "" + fragment.enshrineCount));
    }
    
}
