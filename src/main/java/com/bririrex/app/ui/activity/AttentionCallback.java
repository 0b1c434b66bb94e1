/*
 * Runs after the login check started by AttentionClickListener and toggles whether the shown user
 * is followed. A user not yet followed (attentionType 0) is followed at once through
 * TravelFollowTask. Otherwise a confirmation dialog opens, and its confirm button starts the
 * unfollow through TravelUnfollowConfirmListener.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class AttentionCallback extends LoginCallback {
    final AttentionClickListener listener;
    final User user;

    AttentionCallback(AttentionClickListener listener, User user) {
        super();
        this.listener = listener;
        this.user = user;
    }

    @Override
    public void onResult(boolean result) {
        // The login result flag is not read; only the user's current attention state picks the
        // branch.
        if (user.attentionType == 0) {
            TaskExecutor.execute(new TravelFollowTask(this));
        } else {
            ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(listener.activity, listener.activity.getString(R.string.attention_unfollow_confirm));
            dialog.setConfirmListener(new TravelUnfollowConfirmListener(this, dialog));
            dialog.show();
        }
    }
}
