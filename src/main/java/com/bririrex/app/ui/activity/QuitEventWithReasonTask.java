/*
 * Leaves an event off the UI thread with a typed reason. It refetches the event and merges the
 * fresh copy into the activity's EventInfo. It calls quitEvent only while apply is not 0 and the
 * status is 8. On success the UI-thread handler removes the current user from the local list, and
 * any other code shows a toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class QuitEventWithReasonTask extends AsyncTask<Object, Void, Integer> {
    final ReasonInputConfirmListener action;
    final String reason;
    /**
     * Local result for a status that allows no quit; the result handler compares against it.
     */
    int failureCode = 2;

    QuitEventWithReasonTask(ReasonInputConfirmListener action, String reason) {
        this.action = action;
        this.reason = reason;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return quitEventInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onQuitEventResult(resultCode);
    }

    protected Integer quitEventInBackground(Object... params) {
        ValueHolder refreshResult = this.action.activity.eventManager.eventApi.getEvent(this.action.activity.eventInfo.id);
        if (refreshResult.code != 0) {
            return Integer.valueOf(refreshResult.code);
        }
        if (refreshResult.value == null) {
            return Integer.valueOf(-1);
        }
        this.action.activity.eventInfo.upDate((EventInfo) refreshResult.value);
        // When apply is already 0, no request is made and the result is treated as success, so the
        // user is still removed locally.
        if (this.action.activity.eventInfo.apply == 0) {
            return Integer.valueOf(0);
        }
        if (this.action.activity.eventInfo.resfrag.status != 8) {
            return Integer.valueOf(this.failureCode);
        }
        return Integer.valueOf(this.action.activity.eventManager.quitEvent(this.action.activity.eventInfo, this.reason));
    }

    protected void onQuitEventResult(Integer resultCode) {
        this.action.activity.hasShownPrompt = false;
        if (resultCode.intValue() == 0) {
            this.action.activity.removeSelfFromUsers();
            this.action.activity.refreshAll();
        } else if (resultCode.intValue() == 196609) {
            ToastUtils.showLong(R.string.event_not_exist);
            this.action.activity.eventInfo.isDelete = true;
        } else if (resultCode.intValue() == this.failureCode) {
            ToastUtils.showLong(R.string.event_quit_rejected);
        } else {
            ToastUtils.showLong(R.string.request_failed);
        }
    }
}
