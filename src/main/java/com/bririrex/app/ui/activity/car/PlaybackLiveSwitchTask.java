/*
 * Background step that switches the device into playback mode for the current video before its
 * path is played; the delete button is disabled while the task runs.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;

class PlaybackLiveSwitchTask extends AsyncTask<Object, Void, Boolean> {
    final String videoPath;
    final DevFileMediaController owner;

    PlaybackLiveSwitchTask(DevFileMediaController ctrl, String path) {
        owner = ctrl;
        videoPath = path;
    }

    @Override
    protected void onPreExecute() {
        owner.deleteButton.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // pageCount is set to 2 after a successful switch below, so a later run skips the device
        // request and succeeds at once.
        if (owner.pageCount == 2) {
            return true;
        }
        // The request carries the current item's start time, so currentItem must be a VideoFile
        // here.
        return SdkManager.getInstance().userTracker.connect(owner.deviceInfo.getCurOprDev(),
                2,
                String.valueOf(((VideoFile) owner.currentItem).startTime));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        owner.deleteButton.setEnabled(true);
        if (!result) {
            Logger.error("DevFileMediaCtrller", "playSeekBar playbackLiveSwitch falied.");
        } else {
            owner.pageCount = 2;
            owner.updateControlsMode(true);
            owner.updateNextButton(true);
            owner.playUrl(videoPath);
        }
        owner.downloading = false;
    }
}
