/*
 * UI step posted when the share request times out: it shows the display-error toast, hides the
 * action text and shows the device button again.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 请求超时
 */
class TimeOutUiRunnable implements Runnable {

    final ShareRequestCallback parent;

    TimeOutUiRunnable(ShareRequestCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.ugc_device_display_err);
        // Four parent hops lead from the callback to the owner view.
        parent.parent.parent.parent.owner.deviceActionText.setVisibility(View.GONE);
        parent.parent.parent.parent.owner.deviceButton.setVisibility(View.VISIBLE);
    }

}
