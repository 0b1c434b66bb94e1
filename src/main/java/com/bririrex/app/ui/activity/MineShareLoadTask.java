/*
 * Fetches one page of the user's shares in the background and merges it into the activity's list
 * on the main thread. The page number comes from the current list size. A pending refreshOnResume
 * restarts at page 1 and replaces the old items once new data arrives. A failed request hands back
 * the activity's own list, which publishResult treats as no new content.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class MineShareLoadTask extends AsyncTask<Object, Object, List<Resfrag>>{
    final MineShareRefreshListener refreshListener;
    MineShareLoadTask(MineShareRefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }
    
    @Override
    protected void onPreExecute() {
    };
    
    @Override
    protected List<Resfrag> doInBackground(Object... args) {
        return loadShareList(args);
    }

    @Override
    protected void onPostExecute(List<Resfrag> resfrags) {
        publishResult(resfrags);
    }
    
    protected List<Resfrag> loadShareList(Object... args) {
        try {
            User user = refreshListener.activity.shareUser;
            // For my own list, the user is read from userManager at load time instead of
            // shareUser.
            if (refreshListener.activity.isOwner) {
                user = refreshListener.activity.userManager.getCurrentUser();
            }
            // Pages hold 10 items, so with 23 items loaded the next page is 23 / 10 + 1 = 3.
            int p = refreshListener.activity.refreshOnResume ? 1 : (refreshListener.activity.resfrags.size() / 10) + 1;
            List<Resfrag> resfrags = refreshListener.activity.resfragManager.resfragApi.queryUserList(-1, p, 10,
                    user != null ? user.id : -1);
            return resfrags;
        } catch (Exception e) {
        }
        // Any exception falls through to returning the activity's own list object, which
        // publishResult recognises by identity.
        return refreshListener.activity.resfrags;
    };

    protected void publishResult(List<Resfrag> resfrags) {
        refreshListener.activity.listView.onRefreshComplete();
        // A null result ends the refresh and leaves the list untouched.
        if (resfrags == null) {
            return;
        }
        if (refreshListener.activity.resfrags == resfrags) {
            ToastUtils.show(R.string.key_notify_no_new_content);
        } else {
            refreshListener.activity.listAdapter.notifyDataSetInvalidated();
            // Old items are cleared only once new data has arrived, and the reload flag (refreshOnResume) is reset
            // here.
            if (refreshListener.activity.refreshOnResume) {
                refreshListener.activity.refreshOnResume = false;
                refreshListener.activity.resfrags.clear();
            }
            // contains skips items already in the list, so overlapping pages add no duplicates.
            // This relies on Resfrag's equals.
            for (Resfrag item : resfrags) {
                if (!refreshListener.activity.resfrags.contains(item)) {
                    refreshListener.activity.resfrags.add(item);
                }
            }
            refreshListener.activity.listAdapter.notifyDataSetChanged();
        }
    }
}
