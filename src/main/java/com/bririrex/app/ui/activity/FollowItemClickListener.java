/*
 * Opens a followed user's profile when a row is tapped, taking the row's attention from the list's
 * adapter and loading the full user in an OpenProfileTask.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class FollowItemClickListener implements AdapterView.OnItemClickListener {
    final UserFollowActivity activity;

    FollowItemClickListener(UserFollowActivity attentionhomepageactivity) {
        activity = attentionhomepageactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The position is resolved against the adapter of the list wrapped by the pull-to-refresh
        // view, so the click's own adapter argument is not used.
        Attention attention = (Attention) activity.listView.getRefreshableView().getAdapter().getItem(i);
        // Rows whose attention is null or has no nickname do nothing when tapped.
        if (attention != null && !StringUtils.isEmpty(attention.nickName)) {
            OpenProfileTask openprofiletask = new OpenProfileTask(this, attention);
            TaskExecutor.execute(openprofiletask);
        }
    }
}
