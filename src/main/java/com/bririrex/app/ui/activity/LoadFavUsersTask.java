/*
 * Loads one page of users in the background, either the event's joined users or the users of the
 * favourites list, and merges the page into the activity's list. The pull-to-refresh mode is then
 * set from the list size.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;

import java.util.List;

class LoadFavUsersTask extends AsyncTask {
    final FavDetailUserActivity activity;
    /**
     * Page numbers are fixed when the task is created; every request asks for 15 users.
     */
    final int                                page;

    LoadFavUsersTask(FavDetailUserActivity ac, int p) {
        page = p;
        activity = ac;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadUsers(params);
    }

    protected void onPostExecute(Object result) {
        showUsers((List<User>) result);
    }

    protected void showUsers(List<User> users) {
        // The refresh animation is stopped first, so it also ends when loading failed and the
        // result is null.
        activity.pullRefreshList.onRefreshComplete();
        if (users != null) {
            // The size is taken before this page is added. Below maxFavNum the mode is BOTH,
            // so more pages can be pulled; at or above it the mode is pull-from-start only.
            if (activity.users.size() < activity.maxFavNum) {
                activity.pullRefreshList.setMode(PullMode.BOTH);
            } else {
                activity.pullRefreshList.setMode(PullMode.PULL_FROM_START);
            }
            activity.adapter.addUsers(users);
        }
    }

    /**
     * dataType 1 queries the event's joined users; every other value queries the favourites list,
     * both by fragId.
     */
    protected List<User> loadUsers(Object... params) {
        List<User> users = null;
        try {
            switch (activity.dataType) {
            case 1:
                users = SdkManager.getInstance().userManager.paiyouqManager.eventApi.queryJoinedUsers(activity.fragId, page,
                    15);
                break;
            default:
                users = SdkManager.getInstance().userManager.paiyouqManager.favApi
                    .queryUsers(activity.fragId, page, 15);
                break;
            }
        } catch (SdkException e) {
            Logger.error(FavDetailUserActivity.TAG, e);
        }
        return users;
    }

}
