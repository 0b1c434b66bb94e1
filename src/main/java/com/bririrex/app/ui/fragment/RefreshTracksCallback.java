/*
 * Login callback that ignores ok and always runs LoadTracksTask for the fragment, passing the
 * saved trackId as the query start time.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/** 回调返回后重新加载旅行列表
 * 
 */
class RefreshTracksCallback extends LoginCallback {

    final MyJourneyFragment fragment;

	final long trackId;
	 
	RefreshTracksCallback(MyJourneyFragment fragment, long trackId) {
        this.fragment = fragment;
	    this.trackId = trackId;
	}

    @Override
	public void onResult(boolean ok) {
	    TaskExecutor.execute(new LoadTracksTask(this.fragment, trackId));
	}
}
