/*
 * Loads one page of events in the background and merges it into the events ActiveMainActivity
 * already holds, then swaps the merged list in on the UI thread. The refresh flag and the
 * activity's firstLoad flag together choose the page and the toast. A failed query is reported by
 * returning the activity's own list, which showEvents detects by identity.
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

class EventListRefreshTask extends AsyncTask {
    final ActiveMainActivity activity;
    final boolean refresh;

    EventListRefreshTask(ActiveMainActivity owner, boolean refreshing) {
        super();
        activity = owner;
        refresh = refreshing;
    }

    protected List<EventInfo> loadEvents(Object... params) {
        long userId;
        int page;
        // userId falls back to -1 when no user is signed in.
        if (SdkManager.getInstance().userManager.getCurrentUser() != null)
            userId = SdkManager.getInstance().userManager.getCurrentUser().id;
        else
            userId = -1L;
        // Events come in pages of 10; loading more continues after the events already shown
        if (!refresh && !activity.firstLoad)
            page = 1 + activity.events.size() / 10;
        else
            page = 1;
        // Example: with 25 events shown and no refresh, the page is 1 + 25 / 10 = 3; a refresh or
        // first load always asks for page 1.
        List<EventInfo> fetched = SdkManager.getInstance().userManager.paiyouqManager.queryEvents(userId, page, 10);
        List merged;
        // Returning the very same list instance is what showEvents reads as a failed request.
        if (fetched == null)
            merged = activity.events;
        else {
            // A new list is built so activity.events stays unchanged until showEvents replaces it.
            merged = new ArrayList<>();
            merged.addAll(activity.events);
            for (EventInfo eventInfo : fetched) {
                // contains relies on equals, so events already shown are not added twice; this
                // matters on refresh, where page 1 overlaps the current list.
                if (!merged.contains(eventInfo))
                    merged.add(eventInfo);
            }
            Collections.sort(merged);
        }
        return merged;
    }

    protected void showEvents(List<EventInfo> list) {
        activity.refreshListView.onRefreshComplete();
        if (activity.events == list) {
            ToastUtils.show(R.string.request_failed);
        } else {
            // The same size after a non-refresh load means the page added no new events.
            if (list.size() == activity.events.size() && !activity.firstLoad && !refresh) {
                ToastUtils.show(R.string.no_more_items);
            } else {
                if (refresh && !activity.firstLoad)
                    ToastUtils.show(R.string.events_refreshed);
                // A failed first load skips this line, so firstLoad stays set and the next try
                // still asks for page 1.
                activity.firstLoad = false;
                activity.eventAdapter.notifyDataSetInvalidated();
                activity.events = list;
                activity.eventAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadEvents(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showEvents((List) result);
    }
}
