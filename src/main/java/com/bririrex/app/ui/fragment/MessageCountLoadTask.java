/*
 * Updates MineFragment's unread-message badge: the background step can refresh unread data, then
 * reads the push manager's new-message count into fragment.unreadCount, and the main-thread step
 * shows it. The count travels through the fragment field, not the task result.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

class MessageCountLoadTask extends AsyncTask {
    final MineFragment fragment;
    final boolean refresh;

    MessageCountLoadTask(MineFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return loadMessageCount(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateMessageBadge((Integer) result);
    }

    protected Integer loadMessageCount(Object... args) {
        try {
            // The unread refresh runs only when asked for and the user is logged in; otherwise the
            // current count is read as is.
            if (refresh && SdkManager.getInstance().userManager.isLogon()) {
                SdkManager.getInstance().userManager.refreshUnread();
            }
            // An exception is logged and leaves unreadCount at its earlier value.
            fragment.unreadCount = SdkManager.getInstance().pushManager.getNewMsgCount();
        } catch (Exception e) {
            Logger.log("MineFragment", e);
        }
        // Always 0; updateMessageBadge ignores it.
        return 0;
    }

    protected void updateMessageBadge(Integer result) {
        TextView unreadView = (TextView) fragment.findView(R.id.preview_txt_msg);
        if (fragment.unreadCount > 0) {
            unreadView.setVisibility(View.VISIBLE);
            // Text is capped, e.g. 150 shows 99+ and 42 shows 42; zero or below hides the badge.
            if (fragment.unreadCount > 99) {
                unreadView.setText("99+");
            } else {
                unreadView.setText(fragment.unreadCount + "");
            }
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
