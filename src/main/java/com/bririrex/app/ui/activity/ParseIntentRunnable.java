/*
 * Reads push and deep-link data from the splash activity's launch intent into fromPush, pushMsg
 * and launchUri, then marks its FlagHolder finished.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class ParseIntentRunnable implements Runnable{

    final SplashActivity  activity;
    final FlagHolder  flagHolder;

    ParseIntentRunnable(SplashActivity activity,FlagHolder flagHolder) {
        this.activity = activity;
        this.flagHolder = flagHolder;
    }

    @Override
    public void run() {
        try {
            activity.fromPush = activity.getIntent().getIntExtra("extra_start_from_flag", 0) == 1;
            activity.pushMsg = activity.getIntent().getParcelableExtra("extra_push_msg");
            activity.launchUri = activity.getIntent().getData();
            // A launch URI overrides the push extras. Its id query parameter, if it is a signed
            // integer, becomes a resource id, and a share link built from that id is stored as a
            // new VPushMsg's msgLink.
            if (activity.launchUri != null) {
                String param_id = activity.launchUri.getQueryParameter("id");
                long resId = 0;
                if (!StringUtils.isEmpty(param_id) && StringUtils.isSignedInteger(param_id)) {
                    resId = Long.parseLong(param_id);
                }
                String webLink = "http://share.example/d/res/" + resId;
                // Only an id above 0 counts as a push launch. For example, id=42 sets fromPush,
                // while a missing or non-numeric id leaves resId at 0 and fromPush false.
                activity.fromPush = resId > 0;
                activity.pushMsg = new VPushMsg();
                activity.pushMsg.msgLink = webLink;
                Logger.debug("SplashActivity", "detail webLink : " + webLink);
            }
        } catch (Exception e) {
        } finally {
            // Set in finally, so even when parsing throws and the catch absorbs it, anything
            // waiting on this flag is released.
            flagHolder.finished = true;
        }
    }

}
