/*
 * Refreshes the shown event in the background and may request its deletion depending on the fresh
 * data. On the UI thread the resulting code becomes a redraw, a deleted mark with a toast, or an
 * error toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class EventDetailRefreshTask extends AsyncTask<Object, Void, Integer> {
    final EventDetailActivity activity;
    int expectedStatus = 2;

    EventDetailRefreshTask(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchEventStatus(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onStatusResult(result);
    }

    protected Integer fetchEventStatus(Object... params) {
        ValueHolder<EventInfo> holder = activity.eventManager.eventApi.getEvent(activity.eventInfo.id);
        Integer status;
        if (holder.code != 0) {            
            status = holder.code;
        } else if (holder.value == null) {
            status = -1;
        } else {
            // upDate runs before the checks, so the checks read the server's resfrag.status.
            // Status 7 gives 0, status 6 gives requestEventDeletion's result, and any other status
            // gives expectedStatus (2), which onStatusResult shows as a status change and then
            // refreshes.
            activity.eventInfo.upDate(holder.value);
            if (activity.eventInfo.resfrag.status == 7) {
                status = 0;
            } else if (activity.eventInfo.resfrag.status == 6) {
                status = activity.eventManager.requestEventDeletion(activity.eventInfo);
            } else {
                status = expectedStatus;
            }
        }
        return status;
    }

    protected void onStatusResult(Integer status) {
        activity.hasShownPrompt = false;
        if (status == 0) {
            activity.refreshAll();
        } else if (status == 196609) {
            // Code 196609 sets isDelete on the cached event and shows event_not_exist without
            // refreshing the views.
            activity.eventInfo.isDelete = true;
            ToastUtils.show(R.string.event_not_exist);
        } else if (status == expectedStatus) {
            ToastUtils.show(R.string.event_status_changed);
            activity.refreshAll();
        } else {
            ToastUtils.show(R.string.request_failed);
        }
    }
}
