/*
 * Reloads the user from the server and reads their count in the background, then rebinds the user
 * info screen with the result.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;

class RefreshUserTask extends AsyncTask<Object, Void, Integer> {

    final UserInfoActivity activity;

    RefreshUserTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return this.loadFollowCount(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.showFollowCount(result);
    }

    /**
     * activity.user is replaced only when the fetch returns a user, and getResfragCount is then
     * read for that id. A null user or any caught exception yields 0.
     */
    protected Integer loadFollowCount(Object[] params) {
        try {
            User remoted = SdkManager.getInstance().userManager.fetchUserInfo(this.activity.user);
            if (remoted != null) {
                this.activity.user = remoted;
                return SdkManager.getInstance().userManager.paiyouqManager.resfragApi
                        .getResfragCount(this.activity.user.id);
            }
        } catch (SdkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The count is stored in shareCount before bindUserInfo runs. A count of 0 shows the no-new
     * text and hides avatarIcon while keeping its space; a count of 3 shows "3" and the icon.
     */
    protected void showFollowCount(Integer followCount) {
        this.activity.shareCount = followCount;
        this.activity.bindUserInfo();
        if (followCount == 0) {
            this.activity.infoText.setText(R.string.user_info_have_no_new);
            this.activity.avatarIcon.setVisibility(View.INVISIBLE);
        } else {
            this.activity.infoText.setText(String.valueOf(followCount));
            this.activity.avatarIcon.setVisibility(View.VISIBLE);
        }
    }
}
