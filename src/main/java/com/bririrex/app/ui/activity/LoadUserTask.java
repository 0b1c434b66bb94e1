/*
 * Refreshes the home page user's info and, when the page is not the viewer's own, the viewer's
 * follow relation. On success it updates the fans count and follow button; on -1 it shows a
 * failure toast.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

class LoadUserTask extends WeakAsyncTask<PersonalHomePageActivity> {
    public LoadUserTask(PersonalHomePageActivity activity) {
        super(activity);
    }
    
    @Override
    protected Integer doInBackground(Object[] params) {
        PersonalHomePageActivity activity = getTarget();
        // The activity is held weakly; if it is gone, the task reports failure without calling the
        // SDK.
        if (activity == null) {
            return -1;
        }

        try {
            // Any exception while fetching becomes the -1 failure code.
            activity.userManager.fetchUserInfo(activity.user);
        } catch (Exception e) {
            return -1;
        }

        if (!activity.isSelf) {
            activity.attention = activity.userManager.getAttention(activity.user);
            // A null attention counts as failure, so the follow button is never refreshed against
            // null.
            if (activity.attention == null)
                return -1;
        }
        return 0;
    }

    @Override
    protected void onResult(Object result) {
        Integer intResult = (Integer) result;
        PersonalHomePageActivity activity = getTarget();
        if (activity == null)
            return;

        // Skips UI work once the activity is closing, so views of a torn-down page are not
        // touched.
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        if (intResult == -1) {
            ToastUtils.show(R.string.wifidevice_loadlist_fail);
        } else {
            activity.refreshFansCount();
            activity.refreshAttentionButton();
        }

    }
}
