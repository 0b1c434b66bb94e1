/*
 * Deletes an event with the reason picked in the option dialog, off the UI thread. It refetches
 * the event, merges it into the activity's EventInfo, and calls deleteEvent only at status 6 or
 * 10. It answers on the UI thread with a toast for each result. A fetch error returns its code, an
 * empty reply returns -1, and any other status returns failureCode.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteEventWithReasonTask extends AsyncTask<Object, Void, Integer> {
    final ReasonDialogConfirmListener action;
    /**
     * Text chosen in the reason dialog, forwarded unchanged to deleteEvent.
     */
    final String reason;
    /**
     * Local result for a status that forbids deletion; the result handler compares against it.
     */
    int failureCode = 2;

    DeleteEventWithReasonTask(ReasonDialogConfirmListener action, String reason) {
        this.action = action;
        this.reason = reason;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return deleteEventWithReasonInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onDeleteEventWithReasonResult(resultCode);
    }

    protected Integer deleteEventWithReasonInBackground(Object... params) {
        ValueHolder refreshResult = this.action.activity.eventManager.eventApi.getEvent(this.action.activity.eventInfo.id);
        if (refreshResult.code != 0) {
            return Integer.valueOf(refreshResult.code);
        }
        if (refreshResult.value == null) {
            return Integer.valueOf(-1);
        }
        this.action.activity.eventInfo.upDate((EventInfo) refreshResult.value);
        if (this.action.activity.eventInfo.resfrag.status == 6 || this.action.activity.eventInfo.resfrag.status == 10) {
            return Integer.valueOf(this.action.activity.eventManager.deleteEvent(this.action.activity.eventInfo, this.reason));
        }
        return Integer.valueOf(this.failureCode);
    }

    protected void onDeleteEventWithReasonResult(Integer resultCode) {
        // Resetting the flag lets the action dialog respond again, whatever the outcome.
        this.action.activity.hasShownPrompt = false;
        if (resultCode.intValue() == 0) {
            ToastUtils.showLong(R.string.event_deleted);
        } else if (resultCode.intValue() == 196609) {
            ToastUtils.showLong(R.string.event_deleted);
            this.action.activity.eventInfo.isDelete = true;
        } else if (resultCode.intValue() == this.failureCode) {
            ToastUtils.showLong(R.string.event_delete_rejected);
            this.action.activity.refreshAll();
        } else {
            ToastUtils.showLong(R.string.request_failed);
        }
        // Both 0 and 196609 can reach this check. Only an isDelete flag that was already true, or
        // set by the 196609 branch, closes the activity.
        if (this.action.activity.eventInfo.isDelete) {
            this.action.activity.finish();
        }
    }
}
