/*
 * Runs owner.checkDefaultUser on the worker thread, then picks from the device's link state:
 * connected shows the image-quality menu, online but unconnected shows the primary-camera toast,
 * and neither shows the device-not-ready toast.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class StopRecordTask extends AsyncTask<Object, Void, Integer> {
    StopRecordTask(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    final CarLivePlayerControl owner;

    protected Integer fetchStopStatus(Object... params) {
        return owner.checkDefaultUser();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchStopStatus(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showStopResult(result);
    }

    protected void showStopResult(Integer result) {
        // The returned code is not read; only isConnected and online decide the outcome.
        if (owner.item.isConnected()
                || owner.item.online) {
            if (!owner.item.isConnected()
                    && owner.item.online) {
                ToastUtils.show(R.string.primary_camera_not_ready);
            } else {
                owner.showImageQualityMenu();
            }
        } else {
            ToastUtils.show(R.string.device_not_ready);
        }
    }
}
