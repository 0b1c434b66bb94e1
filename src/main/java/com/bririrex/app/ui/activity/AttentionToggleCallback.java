/*
 * Reacts to a finished login check in the followed-users list. A row whose user has attentionType
 * 0 is followed at once through FollowUserTask. Any other value first asks for confirmation, and
 * UnfollowUserTask runs only after the user confirms.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * Holds the activity and the row holder, so the tasks it starts can reach the row's User and the
 * list adapter.
 */
class AttentionToggleCallback extends LoginCallback {
    final FavDetailUserActivity activity;
    final FavUserViewHolder userHolder;

    AttentionToggleCallback(FavDetailUserActivity act, FavUserViewHolder holder) {
        activity = act;
        userHolder = holder;
    }

    /**
     * The success flag is ignored: both branches run whatever value the login check reports.
     */
    @Override
    public void onResult(boolean success) {

        // Type 0 means not yet followed, so following needs no prompt; types 1 and 2 lead to the
        // unfollow confirmation.
        if (userHolder.user.attentionType == 0) {
            TaskExecutor.execute(new FollowUserTask(this));
        } else {
            ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(activity,
                activity.getString(R.string.confirm_unfollow_user_hint));
            dialog.setConfirmListener(new ConfirmUnfollowListener(this, dialog));
            dialog.show();
        }
    }
}
