/*
 * Loads the event list cached under cache_obj_event_activity in the background. On the UI thread
 * it fills the activity's events list with it, if that list is empty, and stores the result as
 * eventCache. The loading flag is cleared in every case.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

class EventListLoadTask extends SimpleTask{

    final ActiveMainActivity activity;

    EventListLoadTask(ActiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        onEventsLoaded((List<EventInfo>) result);
    }

    @Override
    protected Object doInBackground(Object o) {
        return loadEvents(o);
    }

    protected void onEventsLoaded(List<EventInfo> result) {
        // Results are applied only while events is still empty, so a list filled meanwhile is not
        // doubled. A null cache result changes nothing except loading.
        if (activity.events.isEmpty()&&result != null) {
            activity.eventAdapter.notifyDataSetInvalidated();
            activity.events.addAll(result);
            activity.eventAdapter.notifyDataSetChanged();

            activity.eventCache = result;
        }
        activity.loading = false;
    }

    protected List<EventInfo> loadEvents(Object o) {
        return CacheUtils.objCache.getList("cache_obj_event_activity", EventInfo.class);
    }
}
