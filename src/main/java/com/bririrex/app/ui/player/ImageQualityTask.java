package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Over remote access, checks the camera's default user off the UI thread before the image quality
 * menu opens, as RecordStartTask does for the display mode.
 */
class ImageQualityTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;

    ImageQualityTask(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return owner.checkDefaultUser();
    }

    /**
     * A device that is not connected gets a toast; otherwise the quality menu opens.
     */
    @Override
    protected void onPostExecute(Integer allowed) {
        if (!owner.item.isConnected()) {
            ToastUtils.show(R.string.device_not_ready);
        } else {
            owner.showChangeModeToast();
        }
    }
}
