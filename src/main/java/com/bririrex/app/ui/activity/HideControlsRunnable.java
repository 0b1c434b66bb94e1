/*
 * Posted by HideControlsTimerTask. If the wait view is still showing when the timer fires, it
 * shows a toast, ends the loading state and reveals the retry layout.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 隐藏控制栏的Runnable，在控制栏显示超时后隐藏并显示提示
 */
class HideControlsRunnable implements Runnable {
    final HideControlsTimerTask task;

    HideControlsRunnable(HideControlsTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // When the wait view is already hidden, loading finished in time and nothing is changed.
        if (task.activity.waitView.getVisibility() == View.VISIBLE) {
            ToastUtils.show(R.string.app_hide_navigation);
            task.activity.setLoadingState(false, "");
            task.activity.retryLayout.setVisibility(View.VISIBLE);
        }
    }
}
