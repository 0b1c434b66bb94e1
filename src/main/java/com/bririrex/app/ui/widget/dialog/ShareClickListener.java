/*
 * Click handler shared by the share dialog's unshare link, public switch and three share buttons;
 * it maps each view id to the matching dialog action and ignores any other id.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

import com.bririrex.app.R;

class ShareClickListener implements View.OnClickListener {
    final CameraShareDialog dialog;

    ShareClickListener(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each action that talks to the service does so in its own background task, so onClick
        // returns at once.
        switch (v.getId()) {
            case R.id.unshare:
                this.dialog.unshare();
                return;
            case R.id.share_switch:
                this.dialog.togglePublic();
                return;
            case R.id.we_chat_friends:
                this.dialog.shareToWechatFriends();
                return;
            case R.id.we_chat_friends_circle:
                this.dialog.shareToWechatCircles();
                return;
            case R.id.weibo:
                this.dialog.shareToWeibo2();
                return;
            default:
                return;
        }
    }
}
