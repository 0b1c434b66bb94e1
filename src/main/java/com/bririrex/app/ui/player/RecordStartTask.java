/*
 * Runs the panel's default-user check in the background, then picks a message on the UI thread
 * from the item's connection state. Offline and not connected gives device_not_ready. Online but
 * not connected gives primary_camera_not_ready. Connected calls changeDisplayModeToast.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class RecordStartTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;

    RecordStartTask(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return checkRecordable(vars);
    }

    @Override
    protected void onPostExecute(Integer allowed) {
        onCheckDone(allowed);
    }

    protected Integer checkRecordable(Object... vars) {
        return owner.checkDefaultUser();
    }

    protected void onCheckDone(Integer allowed) {
        if (!owner.item.isConnected() && !owner.item.online) {
            ToastUtils.show(R.string.device_not_ready);
        }
        else if (!owner.item.isConnected() && owner.item.online) {
            ToastUtils.show(R.string.primary_camera_not_ready);
        }
        else {
            owner.changeDisplayModeToast();
        }
    }
}
