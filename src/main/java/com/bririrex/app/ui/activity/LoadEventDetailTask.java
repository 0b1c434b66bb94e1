/*
 * Fetches the activity's event by id in the background and applies it on the UI thread. A zero
 * code with a non-null event is merged into eventInfo before refreshAll and updateDescription
 * redraw from it. Code 196609 shows event_not_exist, marks the event deleted and finishes the
 * activity. Any other code, or code 0 with a null event, leaves the screen unchanged.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class LoadEventDetailTask extends AsyncTask<Object, Void, ValueHolder<EventInfo>> {
    final EventDetailActivity activity;

    LoadEventDetailTask(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ValueHolder<EventInfo> doInBackground(Object... arg0) {
        return fetchEvent(arg0);
    }

    @Override
    protected void onPostExecute(ValueHolder<EventInfo> holder) {
        onEventFetched(holder);
    }

    protected ValueHolder<EventInfo> fetchEvent(Object... params) {
        return activity.eventManager.eventApi.getEvent(activity.eventInfo.id);
    }

    protected void onEventFetched(ValueHolder<EventInfo> holder) {
        if (holder.code == 0 && holder.value != null) {
            activity.eventInfo.upDate(holder.value);
            activity.refreshAll();
            activity.updateDescription();
        } else if (holder.code == 196609) {
            ToastUtils.show(R.string.event_not_exist);
            activity.eventInfo.isDelete = true;
            activity.finish();
        }
    }
}
