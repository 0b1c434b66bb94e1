package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * Loads the latest total track info off the UI thread, keeps it as the track manager's totals (the
 * drive score shows them) and shows it in the fragment.
 */
class LoadLastTrackInfoTask extends WeakAsyncTask<MyJourneyFragment> {

	public LoadLastTrackInfoTask(MyJourneyFragment target) {
		super(target);
	}

	@Override
	protected TrackTotalInfo doInBackground(Object... obj) {
		return TrackManager.getDefault().totalInfo = TrackManager.getDefault().remoteStore.queryTotalInfo();
	}

	@Override
	protected void onResult(Object info) {
		MyJourneyFragment fragment = getTarget();
		// The info is dropped if the fragment is gone or not visible.
		if (fragment == null || !fragment.isVisible()) {
			return;
		}
		fragment.updateTotalInfo((TrackTotalInfo) info);
	}
}
