/*
 * Posted by RtmpUrlPollTask after its third failed URL fetch: it shows the display-error toast,
 * hides the action text and shows the device button again.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 获取失败
 */
class RetryFailUiRunnable implements Runnable {

    final RtmpUrlPollTask parent;

    RetryFailUiRunnable(RtmpUrlPollTask parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.ugc_device_display_err);
        // The callback plus three parent hops reach the owner view.
        parent.callback.parent.parent.parent.owner.deviceActionText.setVisibility(View.GONE);
        parent.callback.parent.parent.parent.owner.deviceButton.setVisibility(View.VISIBLE);
    }

}
