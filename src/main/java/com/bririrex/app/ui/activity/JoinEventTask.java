/*
 * Joins an event off the UI thread. It refetches the event and merges the fresh copy into the
 * activity's EventInfo. It then applies with the contact number only when apply is not yet 1 and
 * the status is 8. The result code drives the toasts and a refresh on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class JoinEventTask extends AsyncTask<Object, Void, Integer> {
    final EventDetailActivity activity;
    /**
     * Local result for a status that allows no join; the result handler compares against it.
     */
    int failureCode = 2;

    JoinEventTask(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return joinEventInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onJoinEventResult(resultCode);
    }

    protected Integer joinEventInBackground(Object... params) {
        ValueHolder refreshResult = this.activity.eventManager.eventApi.getEvent(this.activity.eventInfo.id);
        if (refreshResult.code != 0) {
            return Integer.valueOf(refreshResult.code);
        }
        if (refreshResult.value == null) {
            return Integer.valueOf(-1);
        }
        this.activity.eventInfo.upDate((EventInfo) refreshResult.value);
        // When apply is already 1, no request is needed and the result counts as success.
        if (this.activity.eventInfo.apply == 1) {
            return Integer.valueOf(0);
        }
        if (this.activity.eventInfo.resfrag.status != 8) {
            return Integer.valueOf(this.failureCode);
        }
        // An area code is joined to the number with a dash. For areaCode 86 and phoneNumber 12345
        // the sent value is 86-12345; with an empty area code it is just 12345.
        String number = StringUtils.isEmpty(this.activity.areaCode) ? this.activity.phoneNumber : this.activity.areaCode + "-" + this.activity.phoneNumber;
        return Integer.valueOf(this.activity.eventManager.applyEvent(this.activity.eventInfo, number));
    }

    protected void onJoinEventResult(Integer resultCode) {
        this.activity.hasShownPrompt = false;
        if (resultCode.intValue() == 0) {
            // On success the current user is added to the local user list before the full refresh.
            this.activity.addSelfToUsers();
            this.activity.refreshAll();
        } else if (resultCode.intValue() == 196609) {
            // Code 196609 marks the event deleted and shows the event_not_exist message.
            this.activity.eventInfo.isDelete = true;
            ToastUtils.showLong(R.string.event_not_exist);
        } else if (resultCode.intValue() == this.failureCode) {
            ToastUtils.showLong(R.string.event_action_done);
            this.activity.refreshAll();
        } else {
            ToastUtils.showLong(R.string.request_failed);
        }
    }
}
