/*
 * Closes an event off the UI thread and reports the outcome on the UI thread. It first refetches
 * the event and merges the fresh copy into the activity's EventInfo, then acts on the fresh
 * status. The Integer result carries the server code, -1 for an empty reply, or failureCode when
 * the status allows no close. onCloseEventResult turns that number into a toast and, for some
 * results, a full refresh.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class CloseEventTask extends AsyncTask<Object, Void, Integer> {
    final CloseEventDialogConfirmListener action;
    /**
     * Local result for a status that allows no close; onCloseEventResult matches against the same
     * field.
     */
    int failureCode = 2;

    CloseEventTask(CloseEventDialogConfirmListener action) {
        this.action = action;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return closeEventInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onCloseEventResult(resultCode);
    }

    protected Integer closeEventInBackground(Object... params) {
        ValueHolder refreshResult = this.action.activity.eventManager.eventApi.getEvent(this.action.activity.eventInfo.id);
        // A non-zero code from the refetch goes straight to the result handler, and no close is
        // attempted.
        if (refreshResult.code != 0) {
            return Integer.valueOf(refreshResult.code);
        }
        if (refreshResult.value == null) {
            return Integer.valueOf(-1);
        }
        this.action.activity.eventInfo.upDate((EventInfo) refreshResult.value);
        // Status 9 needs no request and counts as success. Status 8 sends cancelEvent and returns
        // its code. Any other status yields failureCode.
        if (((EventInfo) refreshResult.value).resfrag.status == 9) {
            return Integer.valueOf(0);
        }
        if (((EventInfo) refreshResult.value).resfrag.status == 8) {
            return Integer.valueOf(this.action.activity.eventManager.cancelEvent(this.action.activity.eventInfo));
        }
        return Integer.valueOf(this.failureCode);
    }

    protected void onCloseEventResult(Integer resultCode) {
        // The flag is cleared whatever the outcome, so EventActionDialogListener responds to taps
        // again.
        this.action.activity.hasShownPrompt = false;
        if (resultCode.intValue() == 0) {
            ToastUtils.showLong(R.string.event_action_done);
            this.action.activity.refreshAll();
        } else if (resultCode.intValue() == 196609) {
            ToastUtils.showLong(R.string.event_not_exist);
        } else if (resultCode.intValue() == this.failureCode) {
            ToastUtils.showLong(R.string.event_close_rejected);
            this.action.activity.refreshAll();
        } else {
            ToastUtils.showLong(R.string.request_failed);
        }
    }
}
