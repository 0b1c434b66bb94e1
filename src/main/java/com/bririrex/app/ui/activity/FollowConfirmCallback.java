/*
 * Runs after the login check. It either starts a follow task right away or shows a confirm dialog.
 * That dialog's ConfirmClickListener starts the unfollow.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

class FollowConfirmCallback extends LoginCallback {
    final User user;
    final FollowClickListener parent;

    FollowConfirmCallback(FollowClickListener parent, User user) {
        super();
        this.parent = parent;
        this.user = user;
    }

    @Override
    public void onResult(boolean check) {
        // The check argument is not read; only attentionType decides. A value of 0 follows at
        // once, and any other value asks before unfollowing.
        if (user.attentionType == 0) {
            TaskExecutor.execute(new OnroadFollowTask(parent.activity, user));
        } else {
            ConfirmCancelDialog dialog =
                DialogFactory.createWaitingDialog(parent.activity,
                    parent.activity.getString(R.string.personalpage_dialog_tipcancelfollow));
            // The listener gets this callback so it can reach the user and the activity.
            dialog.setConfirmListener(new ConfirmClickListener(this, dialog));
            dialog.show();
        }
    }
}
