/*
 * Handles the confirm tap in the dialog of a followed-user row by closing the dialog and starting
 * a FollowUpdateTask, which reads the activity and holder from this listener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class FollowConfirmClickListener implements android.view.View.OnClickListener {
    final UserFollowActivity activity;
    final ConfirmCancelDialog dialog;
    final FollowViewHolder holder;

    FollowConfirmClickListener(UserFollowActivity attentionhomepageactivity, ConfirmCancelDialog canceldialog, FollowViewHolder attentionitemholder) {
        activity = attentionhomepageactivity;
        dialog = canceldialog;
        holder = attentionitemholder;
    }

    @Override
    public void onClick(View view) {
        // Closing the dialog first keeps a repeated tap from launching a second request.
        dialog.dismiss();
        FollowUpdateTask followupdatetask = new FollowUpdateTask(this);
        TaskExecutor.execute(followupdatetask);
    }
}
