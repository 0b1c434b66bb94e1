/*
 * Decides on a background thread whether an event may be cancelled or updated, then reports the
 * outcome on the UI thread. doInBackground fetches the event by id through the owner's event API
 * and hands an integer status to onPostExecute, which shows a toast and may finish the activity.
 * The event's server-side status gates the change: only statuses 6 and 10 let cancelEvent or
 * updateEvent run.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;

class EventDeleteTask extends AsyncTask<Object, Void, Integer> {
    final ShareUploadHandler owner;
    final EventInfo event;
    final boolean deleteLocal;
    final AbsActionbarActivity activity;
    /**
     * Value returned when the server status blocks the change; handleResult compares against it to
     * show the cannot-delete prompt.
     */
    int defaultStatus = 2;

    EventDeleteTask(ShareUploadHandler owner, EventInfo event, boolean deleteLocal, AbsActionbarActivity activity) {
        this.owner = owner;
        this.event = event;
        this.deleteLocal = deleteLocal;
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... contexts) {
        int status = queryStatus(contexts);
        return Integer.valueOf(status);
    }

    @Override
    protected void onPostExecute(Integer status) {
        handleResult(status);
    }

    /**
     * A non-zero fetch code is passed through unchanged, and a missing event gives -1. Any status
     * other than 6 or 10 gives defaultStatus, so a fetched status of 3 yields 2.
     */
    protected Integer queryStatus(Object... contexts) {
        ValueHolder<EventInfo> valueHolder =  owner.resourceManager.eventApi.getEvent(event.id);
        Integer result;
        if (valueHolder.code != 0) {
            result = valueHolder.code;
        }else {
            if (valueHolder.value != null) {
                result = valueHolder.value.resfrag.status;
                if (result == 6 || result == 10) {
                    if (deleteLocal) {
                        result = owner.resourceManager.cancelEvent(event);
                    } else {
                        result = owner.resourceManager.updateEvent(event);
                    }
                }else {
                    result = defaultStatus;
                }
            }else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * 处理成功或失败
     * @param status
     */
    protected void handleResult(Integer status) {
        if (status == 0) {
            if (!deleteLocal) {
                ToastUtils.show(R.string.event_submit_success);
            }
            activity.finish();
        }else if (status == 196609) {
            event.isDelete = true;
            //事件已删除，事件不存在了
            ToastUtils.show(R.string.event_last_delete_prompt);
        }else if (status == defaultStatus) {
            ToastUtils.show(R.string.event_cannot_delete_prompt);
        }else {
            ToastUtils.show(R.string.network_not_available);
        }
    }
}
