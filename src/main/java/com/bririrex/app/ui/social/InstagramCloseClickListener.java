/*
 * Click handler for the bar shown after the Instagram redirect. It finishes the web activity, then
 * posts an InstagramLoginRunnable built from this listener, which holds the captured code, to the
 * application's main handler 100 ms later.
 */
package com.bririrex.app.ui.social;

import android.view.View;

import com.bririrex.app.VApplication;
import com.bririrex.app.ui.activity.WebActivity;

class InstagramCloseClickListener implements View.OnClickListener {
    final InstagramWebListener owner;
    final WebActivity activity;
    final String code;

    InstagramCloseClickListener(InstagramWebListener owner, WebActivity activity, String code) {
        this.owner = owner;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        VApplication.getInstance().mainHandler.postDelayed(new InstagramLoginRunnable(this), 100L);
    }
}
