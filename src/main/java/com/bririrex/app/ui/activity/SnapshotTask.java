package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.snapshot.SnapshotFactory;
import com.bririrex.app.sdk.snapshot.SnapshotType;
import com.bririrex.app.sdk.utils.FileUtils;

class SnapshotTask extends AsyncTask<Object, Void, Boolean> {

    final TraceDetailActivity activity;

    SnapshotTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return takeSnapshot(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSnapshotDone(result);
    }

    protected Boolean takeSnapshot(Object...params) {
        // The name is the encoded device bssid and creation time plus ".jpg".
        String fileName = FileUtils.toFileName(activity.trackInfo.devBssid + "_" + activity.trackInfo.createTime) + ".jpg";
        activity.snapshot = SnapshotFactory.create(SnapshotType.snapshot_drive_track, fileName);
        activity.snapshot.take(false);
        // Always true. Success is read from snapshot.isTaken afterwards.
        return true;
    }

    protected void onSnapshotDone(Boolean result) {
        // A snapshot not taken yet starts createSnapshot again.
        if (activity.snapshot.isTaken())
            activity.onSnapshotReady();
        else
            activity.createSnapshot();
    }
}
