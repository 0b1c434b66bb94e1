/*
 * Refreshes the fan count and the unread push message count in the background, then updates the
 * fans title and the alarm icon and badge on the main thread. forceSync is true when
 * refreshUserInfo starts the task and false for push events; only true first fetches user info
 * when the network is up.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

class StatsLoadTask extends AsyncTask<Object, Void, Integer> {
    final MineFragmentRE fragment;
    final boolean forceSync;

    StatsLoadTask(MineFragmentRE fragment, boolean forceSync) {
        this.fragment = fragment;
        this.forceSync = forceSync;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadStats(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        updateStatsView(result);
    }

    protected Integer loadStats(Object... params) {
        try {
            if (forceSync && SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                SdkManager.getInstance().userManager.fetchUserInfo(SdkManager.getInstance().userManager.getCurrentUser());
            }

            // counts[0] is used as the fan count; a null array keeps the previous fansCount.
            int[] counts = SdkManager.getInstance().userManager.fetchAttentionNums(SdkManager.getInstance().userManager.getCurrentUser());
            if (counts != null) {
                fragment.fansCount = counts[0];
            }
            fragment.unreadCount = SdkManager.getInstance().pushManager.getNewMsgCount();
        } catch (Exception e) {
            // A failure in any step leaves the later fields at their previous values, and the view
            // is still updated from them.
            Logger.logException("MineFragment", e);
        }
        return 0;
    }

    /**
     * result is ignored; the view reads fansCount and unreadCount from the fragment.
     */
    protected void updateStatsView(Integer result) {
        ((TextView) fragment.findView(R.id.mine_message_title))
                .setText(String.format(fragment.getStringRes(R.string.mine_fans), "" + fragment.fansCount));
        if (fragment.unreadCount > 0) {
            ((ImageView) fragment.findView(R.id.mine_alarm_image))
                    .setImageResource(R.drawable.mine_tools_message_bg_on);
            // Counts above 99 show "N": 42 shows "42" and 150 shows "N".
            fragment.findView(R.id.mine_alarm_dot).setVisibility(View.VISIBLE);
            ((TextView) fragment.findView(R.id.mine_alarm_dot)).setText(
                fragment.unreadCount > 99 ? "N" : "" + fragment.unreadCount);
        } else {
            ((ImageView) fragment.findView(R.id.mine_alarm_image))
                    .setImageResource(R.drawable.mine_tools_message_bg_off);
            // GONE hides the badge and frees its layout space when nothing is unread.
            fragment.findView(R.id.mine_alarm_dot).setVisibility(View.GONE);
        }
    }

}
