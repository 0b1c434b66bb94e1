/*
 * Follows or unfollows the home page user. The direction is fixed at construction from the current
 * attention, and the request runs off the UI thread. On success it updates the activity's fans
 * count, attention and follow button. Both the error and success branches clear the activity's
 * isPicking flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

class PersonalFollowToggleTask extends WeakAsyncTask<PersonalHomePageActivity> {
    Attention attention;
    boolean isFollow;
    AccountService userManager;
    
    
    public PersonalFollowToggleTask(PersonalHomePageActivity activity) {
        super(activity);
        attention = new Attention(activity.user);
        // Requires activity.attention to be non-null here. attentionType 0 sends a follow; any
        // other type sends an unfollow.
        isFollow = activity.attention.attentionType == 0;
        userManager = activity.userManager;
    }
    
    @Override
    protected Integer doInBackground(Object[] params) {
        return doRequest(params);
    }
    
    protected Integer doRequest(Object... params) {
        return userManager.doAttention(attention, isFollow, false);
    }
    
    @Override
    protected void onResult(Object result) {
        Integer intResult = (Integer) result;
        PersonalHomePageActivity activity = getTarget();
        if (activity == null)
            return;

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        if (intResult != 0) {
            ToastUtils.show(R.string.wifidevice_loadlist_fail);
            activity.isPicking = false;
            return;
        }

        // Adjusts the local count by one so the page updates without reloading; for example, 10
        // becomes 11 after a follow.
        if (isFollow)
            activity.user.inviteNum++;
        else
            activity.user.inviteNum--;

        // The Attention built from the user at construction replaces the previous one.
        activity.attention = attention;

        activity.refreshAttentionButton();
        activity.refreshFansCount();
        activity.isPicking = false;
    }
}
