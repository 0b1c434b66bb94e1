/*
 * Opens AccountRegistActivity from the intro screen, reusing it if it is already on top via
 * FLAG_ACTIVITY_SINGLE_TOP, and sends isJumpIntro as true, the same extra the login listener
 * sends.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

/***
 * 注册的监听
 */
class IntroRegistClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroRegistClickListener(IntroActivity _introActivity2) {
        activity = _introActivity2;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, com.bririrex.app.ui.activity.AccountRegistActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isJumpIntro", true);
        activity.startActivity(intent);
    }
}
