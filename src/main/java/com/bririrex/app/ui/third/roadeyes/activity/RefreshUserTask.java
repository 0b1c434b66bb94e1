/*
 * Reloads another user's profile in the background and then updates the screen. loadUser fetches
 * the user, replaces the activity's user with the result and asks for that user's share count.
 * showShareCount stores the count, redraws the info rows, and shows either the no-share text with
 * a hidden badge or the number with a visible badge.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.common.exception.SdkException;

class RefreshUserTask extends AsyncTask {
    final UserInfoActivityRE activity;

    RefreshUserTask(UserInfoActivityRE act) {
        activity = act;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadUser(params);
    }

    @Override
    protected void onPostExecute(Object result) {
      showShareCount((Integer) result);
    };

    protected Integer loadUser(Object... arg0) {
        // Any exception, or a null fetched user, leaves the count at 0, so the screen shows the
        // no-share state and keeps the old user.
        int ret = 0;
        try {
            User user = SdkManager.getInstance().userManager.fetchUserInfo(activity.user);
            if (user != null) {
                activity.user = user;
                ret = SdkManager.getInstance().userManager.paiyouqManager.resfragApi
                        .getResfragCount(activity.user.id);
            }
        } catch (SdkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void showShareCount(Integer result) {
        activity.shareCount = result;
        activity.refreshInfo();
        if (result == 0) {
            activity.shareCountView.setText(R.string.user_info_mine_no_share);
            activity.shareBadge.setVisibility(View.INVISIBLE);
        } else {
            activity.shareCountView.setText(String.valueOf(result));
            activity.shareBadge.setVisibility(View.VISIBLE);
        }
    }
}
