/*
 * Handles a tap on the splash ad. Once initialisation is done and the SDK's screen config holds a
 * non-empty ad link, it marks the ad as clicked and opens WebActivity on that link with extras
 * saying it came from the splash ad. It forwards push data when the launch came from a push, then
 * closes the splash.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class AdClickListener implements View.OnClickListener{

    final SplashActivity activity;

    AdClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("SplashActivity", "adImageIv.setOnClickListener isInitOk:" + activity.isInitOk);
        // Taps before isInitOk is set, or with no link, do nothing, so the splash keeps to its own
        // flow.
        if (activity.isInitOk && !StringUtils.isEmpty(SdkManager.getInstance().qualityManager.screen.adLink)) {
            // adClicked is one of the conditions under which WaitInitThread.finishOrNext skips
            // checkLaunchTarget.
            activity.adClicked = true;
            Intent intent = new Intent(activity, WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("web_url", SdkManager.getInstance().qualityManager.screen.adLink);
            intent.putExtra("title", "");
            intent.putExtra("is_from_splashactivity_ad", true);
            intent.putExtra("is_need_query_ad", true);
            // The push message and launch URI set by ParseIntentRunnable pass on to WebActivity,
            // so a push launch is not lost when the ad is opened.
            if (activity.fromPush) {
                intent.putExtra("extra_start_from_flag", 1);
                intent.putExtra("extra_push_msg", (Parcelable) activity.pushMsg);
                intent.setData(activity.launchUri);
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
