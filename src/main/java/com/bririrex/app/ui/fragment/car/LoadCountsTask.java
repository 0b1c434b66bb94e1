/*
 * Computes the mine fragment's works, follow, share and collect counts off the main thread,
 * writing them into owner fields, then fills the matching labels on the main thread. Remote counts
 * are fetched only while logged on. The collect count uses the cached favorites list as a fallback
 * and then adds local fragments and local photo and video records.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.CacheUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class LoadCountsTask extends AsyncTask {
    final MineFragment4Car owner;
    final User user;
    LoadCountsTask(MineFragment4Car owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] parameters) {
        return loadCounts(parameters);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateView((Integer) result);
    }

    protected Integer loadCounts(Object... params) {
        try {
            if (SdkManager.getInstance().userManager.isLogon()) {
                owner.worksCount = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.getResfragCount(user.id);
                int[] counts = SdkManager.getInstance().userManager.fetchAttentionNums(user);
                // Index 1 of the counts array feeds shareCount and index 0 feeds followCount; a
                // null array leaves both unchanged.
                if (counts != null) {
                    owner.shareCount = counts[1];
                    owner.followCount = counts[0];
                }
            }
            // A zero works count resets the cached share list to empty, so a later fallback read
            // gives 0.
            if (owner.worksCount == 0) {
                CacheUtils.objCache.put("cache_obj_mine_share_activity", (List) new ArrayList());
            }
            if (SdkManager.getInstance().userManager.isLogon()) {
                owner.collectCount = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.getCollectCount(user.id);
            }
            // When the server reports no collections, or is not queried, the size of the cached
            // favorites list is used instead.
            if (owner.collectCount == 0) {
                owner.collectCount = (CacheUtils.objCache.getList("cache_obj_mine_enshrine", Resfrag.class)).size();
            }
            // Local items are added on top of the remote or cached total; for example, 5 remote
            // items, 2 local fragments, 3 photos and 1 video give 11.
            owner.collectCount = owner.collectCount + owner.paiyouManager.getLocalFrags().size();
            owner.collectCount = owner.collectCount + SdkManager.getInstance().configManager.photoDao.query(true, 0).size();
            owner.collectCount = owner.collectCount + SdkManager.getInstance().configManager.videoDao.query(true, 0).size();
        } catch (Exception e) {
            // On any exception, a works count that is still 0 falls back to the size of the cached
            // share list, and collectCount keeps whatever partial sum it had reached.
            if (owner.worksCount == 0) {
                owner.worksCount = (CacheUtils.objCache.getList("cache_obj_mine_share_activity", Resfrag.class)).size();
            }
        }
        return 0;
    }

    protected void updateView(Integer integer) {
        if (owner.worksCount == 0) {
            owner.loginPromptText.setText(R.string.no_works_yet);
            // INVISIBLE keeps the arrow's space in the layout, so the prompt row does not shift.
            owner.loginArrowIcon.setVisibility(View.INVISIBLE);
        } else {
            owner.loginPromptText.setText(String.valueOf(owner.worksCount));
            owner.loginArrowIcon.setVisibility(View.VISIBLE);
        }
        ((TextView) owner.findView(R.id.fans_count_text)).setText(MessageFormat.format(owner.getStringRes(R.string.follow_count_format),  owner.followCount + ""));
        ((TextView) owner.findView(R.id.follow_count_text)).setText(MessageFormat.format(owner.getStringRes(R.string.share_count_format),  owner.shareCount + ""));

        ((TextView) owner.findView(R.id.mine_works_count)).setText(String.format(owner.getStringRes(R.string.works_count_format), "" + owner.worksCount));
        ((TextView) owner.findView(R.id.mine_collect_count)).setText(String.format(owner.getStringRes(R.string.collect_count_format), "" + owner.collectCount));
    }
}
