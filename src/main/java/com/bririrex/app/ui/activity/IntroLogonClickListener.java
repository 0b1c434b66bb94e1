/*
 * Opens LogonActivity from the intro screen with FLAG_ACTIVITY_SINGLE_TOP, so an instance already
 * on top is reused, and sends the isJumpIntro extra as true.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

/***
 * 登陆的监听
 */
class IntroLogonClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroLogonClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isJumpIntro", true);
        activity.startActivity(intent);
    }
}
