/*
 * After the login check finishes, opens SharingVedioSelectActivity with select_inter_editpage set,
 * whatever logon value is passed. CLEAR_TOP finishes any activities above an existing instance of
 * that screen in the task.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.ui.helper.LoginCallback;

class VideoSharingCallback extends LoginCallback {

    final UserTaskActivity activity;

    VideoSharingCallback(UserTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean logon) {
        Intent intent = new Intent(this.activity, SharingVedioSelectActivity.class);
        intent.putExtra("select_inter_editpage", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
