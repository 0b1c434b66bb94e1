/*
 * Loads a track list in the background and hands it to the fragment only if the fragment is still
 * visible. The source is fixed at construction from jumpedFromShare: when it is set, the list
 * comes from getSvrFrags, otherwise from getFragsOrCached.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.task.WeakAsyncTask;

import java.util.List;

class LoadTracksBySourceTask extends WeakAsyncTask<MyJourneyFragment>{

    boolean mine;

    public LoadTracksBySourceTask(MyJourneyFragment target){
        super(target);
        this.mine = target.jumpedFromShare;
    }

	@Override
	protected List<Resfrag> doInBackground(Object... obj) {
	    return mine ? TrackManager.getDefault().getSvrFrags() : TrackManager.getDefault().getFragsOrCached();
	}

	@Override
	protected void onResult(Object list) {
		MyJourneyFragment fragment = getTarget();
		if (fragment == null || !fragment.isVisible()) {
			return;
		}
        fragment.applyTrackList((List<Resfrag>) list);
	}
    
}
