/*
 * Applies the result of a track delete to the activity, on whatever thread runs it. A
 * TrackOptResult with code 0 marks the resfrag deleted and closes the screen, and code 1 shows the
 * not-exist toast. Other codes, and a result that is not a TrackOptResult, do nothing.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackOptResult;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteResultRunnable implements Runnable {
    final TraceDetailActivity activity;
    final Object result;

    DeleteResultRunnable(TraceDetailActivity traceDetailActivity, Object obj) {
        this.activity = traceDetailActivity;
        this.result = obj;
    }

    @Override
    public void run() {
        if (this.result instanceof TrackOptResult) {
            TrackOptResult trackOptResult = (TrackOptResult) this.result;
            if (trackOptResult.result == 0) {
                this.activity.resfrag.isDeleted = true;
                this.activity.finish();
            } else if (trackOptResult.result == 1) {
                ToastUtils.showLong(R.string.resfrag_notexist_tip);
            }
        }
    }
}
