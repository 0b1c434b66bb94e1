/*
 * Extends the plain upload callback for a track's GPS file. On success it first lets the parent
 * store the UploadInfo, then writes that remote path to the track's row as its GPS data location.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class TrackUploadCallback extends FileUploadCallback {
    final MotionTrack track;
    final PaiyouqManager owner4;

    TrackUploadCallback(PaiyouqManager owner, MotionTrack track) {
        super(owner);
        owner4 = owner;
        this.track = track;
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        TrackManager.getDefault().localStore.updateRemoteGpsData(track.id, uploadInfo.remotePath);
    }
}
