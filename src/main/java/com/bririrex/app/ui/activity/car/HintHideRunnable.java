/*
 * Load timeout check on the handler's thread: if the loading view is still visible when this runs,
 * a preview-load-failed toast is shown and the view is hidden.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class HintHideRunnable implements Runnable {
    final HintHideTimerTask task;

    HintHideRunnable(HintHideTimerTask hintHideTimerTask) {
        this.task = hintHideTimerTask;
    }

    @Override
    public void run() {
        if (task.activity.loadingView.getVisibility() == View.VISIBLE) {
            ToastUtils.show(R.string.file_preview_load_failed);
            task.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
