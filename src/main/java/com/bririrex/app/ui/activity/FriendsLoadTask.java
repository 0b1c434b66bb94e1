/*
 * Fetches users who liked the activity's fragment and appends them to likedUsers after passing
 * them through filterNewUsers, then refreshes the user grid. favApi.queryUsers is called with
 * resFrag.id, 1 and 6. An SdkException is logged and leaves the result null, which showFriends
 * skips, leaving likedUsers and the grid untouched.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

/**
 * 描述：加载点赞过的用户
 */
class FriendsLoadTask extends AsyncTask {
    final OnroadTravelDetailActivity activity;

    FriendsLoadTask(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
         return loadFriends(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        showFriends((List<User>) object);
    }

    protected void showFriends(List<User> list){
        if (list != null) {
            list = activity.filterNewUsers(list);
            activity.likedUsers.addAll(list);
            activity.userGridAdapter.notifyDataSetChanged();
        }
    }

    protected List<User> loadFriends(Object... params) {
        List<User> users = null;
        try {
            users = SdkManager.getInstance().userManager.paiyouqManager.favApi.queryUsers(activity.resFrag.id, 1,6);
        } catch (SdkException e) {
            Logger.error("OnroadTravelDetailActivity", e);
        }
        return users;
    }

}
