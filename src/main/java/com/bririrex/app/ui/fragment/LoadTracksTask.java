/*
 * Queries track entries from a start time in the background, records them in the track manager's
 * recentFrags and appends them to the visible fragment's list before rebinding. The refresh mode
 * is read from refreshEnabled at construction. A refresh replaces recentFrags with the new page
 * and clears the flag on completion, while other runs add to recentFrags.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.ArrayList;
import java.util.List;

class LoadTracksTask extends WeakAsyncTask<MyJourneyFragment> {
    private long startTime;

    boolean refresh;

    public LoadTracksTask(MyJourneyFragment target, long startTime) {
        super(target);
        this.startTime = startTime;
        refresh = target.refreshEnabled;
    }

    @Override
    protected List<Resfrag> doInBackground(Object... obj) {
        List<Resfrag> list = TrackManager.getDefault().queryFrags(startTime, 10);
        if (list != null && list.size() > 0) {
            if (refresh) {
                TrackManager.getDefault().recentFrags = list;
            } else {
                TrackManager.getDefault().recentFrags.addAll(list);
            }
        } else {
            // A null or empty result becomes an empty list, so addAll in onResult needs no null
            // check.
            list = new ArrayList<Resfrag>();
        }

        return list;
    }

    @Override
    protected void onResult(Object obj) {
        List<Resfrag> data = (List<Resfrag>) obj;
        MyJourneyFragment fragment = getTarget();
        if (fragment == null || !fragment.isVisible()) {
            return;
        }
        if (refresh) {
            fragment.refreshEnabled = false;
        }
        fragment.resfrags.addAll(data);
        fragment.applyTrackList(fragment.resfrags);
        fragment.adapter.setItems(fragment.resfrags);

    }
}
