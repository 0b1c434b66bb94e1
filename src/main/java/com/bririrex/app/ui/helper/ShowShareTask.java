package com.bririrex.app.ui.helper;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shows a prepared share sheet for one file, on the main thread.
 */
class ShowShareTask implements Runnable {
    final ShareUtils outer;
    final OnekeyShare share;
    final Context context;

    ShowShareTask(ShareUtils outer, OnekeyShare share, Context context) {
        this.outer = outer;
        this.share = share;
        this.context = context;
    }

    @Override
    public void run() {
        share.show(context);
    }
}
