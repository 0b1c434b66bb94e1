/*
 * Deletes an event off the UI thread after refetching it and merging the fresh copy into the
 * activity's EventInfo. Only statuses 6 and 10 lead to a deleteEvent call, sent with an empty
 * reason. Other statuses return failureCode. A fetch error returns its own code, and an empty
 * reply returns -1. The UI-thread handler shows a toast for each result and closes the activity
 * once the event is marked deleted.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteEventRequestTask extends AsyncTask<Object, Void, Integer> {
    final DeleteDialogConfirmListener action;
    /**
     * Local result for a status that forbids deletion; onDeleteEventResult compares against it.
     */
    int failureCode = 2;

    DeleteEventRequestTask(DeleteDialogConfirmListener action) {
        this.action = action;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return deleteEventInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onDeleteEventResult(resultCode);
    }

    protected Integer deleteEventInBackground(Object... params) {
        ValueHolder refreshResult = this.action.activity.eventManager.eventApi.getEvent(this.action.activity.eventInfo.id);
        if (refreshResult.code != 0) {
            return Integer.valueOf(refreshResult.code);
        }
        if (refreshResult.value == null) {
            return Integer.valueOf(-1);
        }
        this.action.activity.eventInfo.upDate((EventInfo) refreshResult.value);
        if (this.action.activity.eventInfo.resfrag.status == 6 || this.action.activity.eventInfo.resfrag.status == 10) {
            return Integer.valueOf(this.action.activity.eventManager.deleteEvent(this.action.activity.eventInfo, ""));
        }
        return Integer.valueOf(this.failureCode);
    }

    protected void onDeleteEventResult(Integer resultCode) {
        this.action.activity.hasShownPrompt = false;
        if (resultCode.intValue() == 0) {
            // This branch does not set isDelete itself, so the activity closes here only if the
            // flag was already true.
            ToastUtils.showLong(R.string.event_deleted);
        } else if (resultCode.intValue() == 196609) {
            // Code 196609 is shown as deleted too. Marking isDelete makes the check below finish
            // the activity.
            ToastUtils.showLong(R.string.event_deleted);
            this.action.activity.eventInfo.isDelete = true;
        } else if (resultCode.intValue() == this.failureCode) {
            ToastUtils.showLong(R.string.event_delete_rejected);
            this.action.activity.refreshAll();
        } else {
            ToastUtils.showLong(R.string.request_failed);
        }
        if (this.action.activity.eventInfo.isDelete) {
            this.action.activity.finish();
        }
    }
}
