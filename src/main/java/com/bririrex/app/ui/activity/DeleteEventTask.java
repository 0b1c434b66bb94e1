/*
 * Rechecks an event in the background after a delete confirmation, then acts on the result on the
 * UI thread. The background step reloads the event from the event API and picks a status from that
 * reply and the activity's cached resfrag.status. The UI step turns that status into a refresh or
 * a toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteEventTask extends AsyncTask<Object, Void, Integer> {
    final DeleteEventClickListener outer;
    int expectedStatus = 2;

    DeleteEventTask(DeleteEventClickListener outer) {
        this.outer = outer;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchDeleteStatus(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleteResult(result);
    }

    /**
     * A non-zero API code is returned as is, and a null event gives -1. Otherwise the cached
     * eventInfo, not the reloaded value, decides: status 6 gives 0, status 7 gives
     * submitEventReview's result, and anything else gives -1.
     */
    protected Integer fetchDeleteStatus(Object... params) {
        Integer status;
        ValueHolder<EventInfo> holder = outer.activity.eventManager.eventApi.getEvent(outer.activity.eventInfo.id);
        if (holder.code != 0) {
            status = holder.code;
        } else if (holder.value == null) {
            status = -1;
        } else if (outer.activity.eventInfo.resfrag.status == 6) {
            status = 0;
        } else if (outer.activity.eventInfo.resfrag.status == 7) {
            status = outer.activity.eventManager.submitEventReview(outer.activity.eventInfo);
        } else {
            status = -1;
        }
        return status;
    }

    /**
     * hasShownPrompt is cleared in every outcome. Code 196609 only shows a toast, while a status
     * equal to expectedStatus (2) shows a toast and also refreshes.
     */
    protected void onDeleteResult(Integer status) {
        outer.activity.hasShownPrompt = false;
        if (status == 0) {
            outer.activity.refreshAll();
        } else if (status == 196609) {
            ToastUtils.show(R.string.event_not_exist);
        } else if (status == expectedStatus) {
            ToastUtils.show(R.string.event_delete_status_changed);
            outer.activity.refreshAll();
        } else {
            ToastUtils.show(R.string.request_failed);
        }
    }
}
