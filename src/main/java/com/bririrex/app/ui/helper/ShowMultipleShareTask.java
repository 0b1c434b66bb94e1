package com.bririrex.app.ui.helper;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shows a prepared share sheet for several files, on the main thread.
 */
class ShowMultipleShareTask implements Runnable {
    final ShareUtils outer;
    final OnekeyShare share;
    final Context context;

    ShowMultipleShareTask(ShareUtils outer, OnekeyShare share, Context context) {
        this.outer = outer;
        this.share = share;
        this.context = context;
    }

    @Override
    public void run() {
        share.show(context);
    }
}
