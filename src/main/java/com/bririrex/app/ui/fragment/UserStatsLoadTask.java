/*
 * Refreshes MineFragment's fan and follow counts for a given user: the background step fetches
 * them into the fragment fields when logged in, and the main-thread step formats both into their
 * text views. The counts pass through fragment fields, so the task result goes unused.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.text.MessageFormat;

class UserStatsLoadTask extends AsyncTask {
    final MineFragment fragment;
    final User user;

    UserStatsLoadTask(MineFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return loadUserStats(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateStatsView((Integer) result);
    }

    protected Integer loadUserStats(Object... args) {
        try {
            // When logged out nothing is fetched and the views show the stored counts.
            if (SdkManager.getInstance().userManager.isLogon()) {
                // counts[0] is fans and counts[1] is follows. A null array or an exception leaves
                // the previous counts in place.
                int[] counts = SdkManager.getInstance().userManager.fetchAttentionNums(user);
                if (counts != null) {
                    fragment.fansCount = counts[0];
                    fragment.followCount = counts[1];
                }
            }
        } catch (Exception e) {
        }
        // Always 0; updateStatsView ignores it.
        return 0;
    }

    /**
     * Each count becomes a String before formatting, so MessageFormat inserts it without digit
     * grouping; e.g. 1200 shows as 1200, not 1,200.
     */
    protected void updateStatsView(Integer result) {
        ((TextView) fragment.findView(R.id.preview_txt_attention)).setText(MessageFormat.format(fragment.getStringRes(R.string.preview_attention_count), ""
                + fragment.followCount));
        ((TextView) fragment.findView(R.id.preview_txt_fans)).setText(MessageFormat.format(fragment.getStringRes(R.string.preview_fans_count), ""
                + fragment.fansCount));
    }
}
