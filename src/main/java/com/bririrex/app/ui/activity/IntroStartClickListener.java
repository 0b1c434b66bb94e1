/*
 * Ends the intro when tapped. It sets isStarted, then with enterType 1 opens MainActivity and
 * finishes; with any other enterType it only finishes.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

/***
 * 结束引导页的监听
 */
class IntroStartClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroStartClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isStarted = true;
        if (activity.enterType == 1) {
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity, and is_need_query_ad is
            // passed on unchanged from the intro's own intent, defaulting to false.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_need_query_ad", activity.getIntent()
                    .getBooleanExtra("is_need_query_ad", false));
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
