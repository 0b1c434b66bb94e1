/*
 * Unfollows a user in the background by calling the user manager's doAttention with false.
 * onResult shows a toast for any non-zero code and then refreshes the activity's attention state
 * from the user.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * 取消新关注
 */
class OnroadUnfollowTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    private User user;
    
    public OnroadUnfollowTask(OnroadDetailActivity2New activity, User user) {
        super(activity);
        this.user = user;
    }

    protected Integer unfollow(Object...objects) {
        return SdkManager.getInstance().userManager.doAttention(user, false, false);
    }

    @Override
    protected void onResult(Object result) {
        int ret = (Integer)result;;
        if (ret != 0) {
            //关注失败
            ToastUtils.show(R.string.user_followed_fail);
        }
        // updateAttention runs whatever the code was, so the activity redraws from the same user
        // object either way.
        getTarget().updateAttention(new Attention(user));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return unfollow(params);
    }
}
