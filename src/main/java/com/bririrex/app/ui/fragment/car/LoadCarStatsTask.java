/*
 * Loads the fans count and the unread-message count for the mine fragment on a background thread
 * and stores them in owner fields. Then, on the main thread, it writes them into the fans label,
 * the message icon and the badge, and refreshes the menu icon. A refresh run first re-fetches the
 * user info when logged on.
 */
package com.bririrex.app.ui.fragment.car;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

class LoadCarStatsTask extends AsyncTask {
    final MineFragment4Car owner;
    final boolean isRefresh;
    LoadCarStatsTask(final MineFragment4Car owner, final boolean isRefresh) {
        this.owner = owner;
        this.isRefresh = isRefresh;
    }

    @Override
    protected Object doInBackground(Object[] parameters) {
        return loadCarStats(parameters);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateView((Integer) result);
    }

    protected Integer loadCarStats(Object... params) {
        try {
            if (isRefresh && SdkManager.getInstance().userManager.isLogon()) {
                SdkManager.getInstance().userManager.fetchUserInfo(SdkManager.getInstance().userManager.getCurrentUser());
            }
            int[] counts = SdkManager.getInstance().userManager.fetchAttentionNums(SdkManager.getInstance().userManager.getCurrentUser());
            // A null counts array leaves fansCount at its previous value; index 0 is used as the
            // fans count.
            if (counts != null) {
                owner.fansCount = counts[0];
            }
            owner.unreadMessageCount = SdkManager.getInstance().pushManager.getNewMsgCount();
        } catch (Exception e) {
            Logger.logException("MineFragment", e);
        }
        // The returned 0 is ignored by updateView; results travel through the owner's fields.
        return 0;
    }

    protected void updateView(Integer integer) {
        ((TextView) owner.findView(R.id.mine_fans_count)).setText((String.format(owner.getStringRes(R.string.fans_count_format), "" + owner.fansCount)));
        // Counts above 99 show N on the badge; for example, 150 shows N while 42 shows 42.
        if (owner.unreadMessageCount > 0) {
            ((ImageView) owner.findView(R.id.mine_message_icon)).setImageResource(R.drawable.message_entry_icon_unread);
            owner.findView(R.id.mine_message_badge).setVisibility(View.VISIBLE);
            ((TextView) owner.findView(R.id.mine_message_badge)).setText(owner.unreadMessageCount > 99 ? "N" :""+owner.unreadMessageCount);
        } else {
            ((ImageView) owner.findView(R.id.mine_message_icon)).setImageResource(R.drawable.message_entry_icon);
            owner.findView(R.id.mine_message_badge).setVisibility(View.GONE);
        }
        owner.updateMenuIcon();
    }
}
