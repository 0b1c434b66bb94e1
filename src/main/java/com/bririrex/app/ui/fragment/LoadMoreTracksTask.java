/*
 * Fetches further track entries for the fragment's list. Before running, it derives a minimum
 * creation time from the end of the current list. It then queries the track manager from that time
 * with 10 in the background. Any results are appended, the list is reapplied and rebound, and the
 * GPS-lack dialog is shown for the new entries. The refresh indicator is completed whenever the
 * fragment still exists, even if nothing came back.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.List;

class LoadMoreTracksTask extends WeakAsyncTask<MyJourneyFragment> {
    /**
     * This stays 0 when the fragment is gone or its list is empty, so the query then starts from
     * 0.
     */
    private long minCreateTime;

    public LoadMoreTracksTask(MyJourneyFragment target) {
        super(target);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MyJourneyFragment fragment = getTarget();
        if (fragment == null || fragment.resfrags == null || fragment.resfrags.size() <= 0) {
            return;
        }
        minCreateTime = fragment.resfrags.get(fragment.resfrags.size() - 1).track.createTime;
        // The scan walks back from the second-to-last entry down to index 1, taking the minimum
        // before testing order, and stops at the first entry newer than the one after it. For
        // example, times 300, 200, 100 give 100 after one step, because 200 > 100 ends the scan.
        for (int i = fragment.resfrags.size() - 2; i > 0; i--) {
            minCreateTime = Math.min(fragment.resfrags.get(i).track.createTime, minCreateTime);
            // 时间顺序出现反转时停止查找
            if (fragment.resfrags.get(i).track.createTime > fragment.resfrags.get(i + 1).track.createTime) {
                return;
            }
        }
    }

    @Override
    protected List<Resfrag> doInBackground(Object... obj) {
        return TrackManager.getDefault().queryFrags(minCreateTime, 10);
    }

    @Override
    protected void onResult(Object obj) {
        List<Resfrag> list = (List<Resfrag>) obj;
        MyJourneyFragment fragment = getTarget();
        if (fragment != null) {
            // A null or empty result leaves the list and adapter untouched.
            if (list != null && list.size() > 0) {
                fragment.resfrags.addAll(list);
                fragment.applyTrackList(fragment.resfrags);
                fragment.adapter.setItems(fragment.resfrags);
                fragment.showGpsLackDialog(list);
            }
            fragment.listView.onRefreshComplete();
        }
    }
}
