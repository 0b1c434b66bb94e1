/*
 * Fetches up to six users from favApi for the detail activity's story. It passes them through the
 * activity's filterUsers and appends the result to favUsers, then refreshes that adapter.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.List;

/**
 * descrip: 装配故事逛友数据的任务
 *
 */
class StoryUsersTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    long storyId;

    public StoryUsersTask(OnroadDetailActivity2New target) {
        super(target);
        // The id is read once on the UI thread, so target.resFrag must be non-null when the task is
        // built.
        storyId = target.resFrag.id;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryUsers(params);
    }

    protected List<User> queryUsers(Object... params) {
        List<User> users = null;
        try {
            // The query asks for page 1 with 6 per page; an SdkException is logged and leaves the
            // result null.
            users = SdkManager.getInstance().userManager.paiyouqManager.favApi.queryUsers(storyId, 1, 6);
        }
        catch (SdkException e) {
            Logger.logException("OnroadDetailActivity2New", e);
        }

        return users;
    }

    @Override
    protected void onResult(Object rst) {
        OnroadDetailActivity2New host = getTarget();
        // A null result from a failed query changes nothing.
        if (host == null || rst == null) {
            return;
        }
        List<User> owners = host.filterUsers((List<User>) rst);
        // No duplicate check happens here; each run appends whatever filterUsers returns.
        host.favUsers.addAll(owners);
        host.favUsersAdapter.notifyDataSetChanged();
    }
}
