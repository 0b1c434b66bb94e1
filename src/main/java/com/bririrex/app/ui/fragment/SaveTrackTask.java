/*
 * In the background, it resolves a new GPS data path from the user's id and nickname joined by '@'
 * plus the old path, then uploads the track. Only when the upload returns an entry and the
 * resolved path is non-empty is gpsDataPath replaced and true returned. The result then chooses
 * between opening the share editor and a failure toast. Nothing happens if the fragment is gone.
 */
package com.bririrex.app.ui.fragment;

import android.text.TextUtils;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.ui.helper.GpsPathResolver;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;

/**
 * Uploads a track in the background and then opens the share editor through the fragment.
 */
class SaveTrackTask extends WeakAsyncTask<MyJourneyFragment> {
    private Resfrag track;

    public SaveTrackTask(MyJourneyFragment target, Resfrag track) {
        super(target);
        this.track = track;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String oldPath = track.track.gpsDataPath;
        String filePath = GpsPathResolver.instance.resolve(track.user.id + "@" + track.user.nickName, oldPath);
        Resfrag frag = TrackManager.getDefault().remoteStore.upload(track.track);
        if (frag != null && !TextUtils.isEmpty(filePath)) {
            track.track.gpsDataPath = filePath;
            return true;
        }
        return false;
    }

    @Override
    protected void onResult(Object obj) {
        MyJourneyFragment fragment = getTarget();
        if (fragment == null) {
            return;
        }
        boolean ok = (Boolean) obj;
        if (ok) {
            fragment.startShareEdit(track);
        } else {
            ToastUtils.show(R.string.share_failed);
        }
    }
}
