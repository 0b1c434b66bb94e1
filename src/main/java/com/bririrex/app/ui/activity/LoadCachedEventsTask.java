/*
 * Reads the cached event list that EventCacheSaveTask stored and shows it in ActiveMyActivity. It
 * does so only while the activity has no events yet.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.ui.helper.CacheUtils;

import java.util.List;

class LoadCachedEventsTask extends AsyncTask {
    final ActiveMyActivity activity;

    LoadCachedEventsTask(ActiveMyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadEvents(params);
    }

    protected void onPostExecute(Object result) {
        applyEvents((List) result);
    }

    protected void applyEvents(List<EventInfo> cachedEvents) {
        // Cached data is skipped if events were already loaded or the cache returned null, so it
        // never replaces a newer list.
        if (!activity.events.isEmpty() || cachedEvents == null) {
            return;
        }

        activity.adapter.notifyDataSetInvalidated();

        // The cached items are added into the existing list object rather than replacing it.
        // eventCache keeps the cached list itself.
        activity.events.addAll(cachedEvents);
        activity.adapter.notifyDataSetChanged();
        activity.eventCache = cachedEvents;
    }

    protected List<EventInfo> loadEvents(Object[] param) {
        return CacheUtils.objCache.getList("cache_obj_mine_event_activity", EventInfo.class);
    }

}
