/*
 * Fetches the first page of the event's joined users, up to 7, off the UI thread. It appends them
 * to the activity's joinedUsers list and notifies joinUserAdapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.util.List;

class JoinUserLoadTask extends AsyncTask<Object, Void, List<User>> {
    final EventDetailActivity activity;

    JoinUserLoadTask(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<User> doInBackground(Object... params) {
        return loadJoinUsersInBackground(params);
    }

    @Override
    protected void onPostExecute(List<User> users) {
        showJoinUsers(users);
    }

    protected List<User> loadJoinUsersInBackground(Object... params) {
        return this.activity.eventManager.eventApi.queryJoinedUsers(this.activity.eventInfo.id, 1, 7);
    }

    protected void showJoinUsers(List<User> users) {
        if (users != null) {
            // Results are appended to the users already held. A null result leaves the list alone,
            // but the more-users count is still refreshed.
            this.activity.joinedUsers.addAll(users);
            this.activity.joinUserAdapter.notifyDataSetChanged();
        }
        this.activity.joinUserAdapter.refreshJoinCount();
    }
}
