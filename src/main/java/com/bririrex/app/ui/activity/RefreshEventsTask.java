/*
 * Fetches one page of the user's events, merges it into the current list, and decides in
 * onPostExecute whether to swap the list in or show a toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RefreshEventsTask extends AsyncTask {
    final ActiveMyActivity activity;
    /**
     * When true, the task asks for page 1 and always replaces the list, even if the size did not
     * change.
     */
    final boolean refresh;

    RefreshEventsTask(ActiveMyActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchEvents(params);
    }

    protected void onPostExecute(Object result) {
        applyRefreshedEvents((List) result);
    }

    protected void applyRefreshedEvents(List<EventInfo> events) {
        activity.listView.onRefreshComplete();
        // Identity check: fetchEvents returns the activity's own list only when the server
        // returned null.
        if (activity.events == events) {
            ToastUtils.show(R.string.my_event_remove);
        } else if (events.size() != activity.events.size() || activity.needReload || refresh) {
            if (refresh && !activity.needReload) {
                ToastUtils.showLong(R.string.my_event_refresh);
            }
            activity.needReload = false;
            activity.adapter.notifyDataSetInvalidated();
            activity.events = events;
            activity.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(R.string.my_event_nomore);
        }
    }

    protected List<EventInfo> fetchEvents(Object[] params) {
        long userId = activity.user.id;
        // Pages hold 10 items. When paging on, the next page follows the loaded count: 25 events
        // gives 25 / 10 + 1 = 3.
        int page = !refresh && !activity.needReload ? activity.events.size() / 10 + 1 : 1;

        List<EventInfo> remoteEvents = SdkManager.getInstance().userManager.paiyouqManager.eventApi.queryMyEvents(userId, page, 10);
        List<EventInfo> events;
        if (remoteEvents == null) {
            events = activity.events;
        } else {
            // The merge starts from a copy of the current events and adds only events that
            // contains() does not find. It then sorts with EventInfo's natural order. A refresh
            // therefore keeps the events already shown.
            events = new ArrayList<>();
            events.addAll(activity.events);
            for (EventInfo event : remoteEvents) {
                if (!events.contains(event)) {
                    events.add(event);
                }
            }
            Collections.sort(events);
        }

        return events;
    }

}
