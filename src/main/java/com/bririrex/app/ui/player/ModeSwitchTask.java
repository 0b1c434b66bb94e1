/*
 * Runs a device parameter change off the main thread and reports the result on the UI. Mode 9
 * sends the request through settingsManager.setParams for the independent device or its main
 * device. On error code 0 it flips the stored mic flag and updates the view's mic icon. Any other
 * mode does no work and returns 0, which counts as success but changes nothing; a non-zero code
 * shows a failure toast.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

class ModeSwitchTask extends AsyncTask<Object, Object, Object> {
    final FrameVerticalShowView view;
    final int mode;
    final RequestParams request;
    DeviceInfo item;

    ModeSwitchTask(FrameVerticalShowView view, int mode, RequestParams params) {
        this.view = view;
        this.mode = mode;
        this.request = params;
        // resolved after the view is assigned
        this.item = view.device.getMainDevice().isIndependent() ? view.device : view.device.getMainDevice();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runMode(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }

    protected Integer runMode(Object... args) {
        int index = 0;
        switch (mode) {

            case 9:
                index = SdkManager.getInstance().settingsManager.setParams(
                        item, request).errorCode;
                break;
            default:
                break;
        }

        return index;
    }

    protected void showResult(Integer result) {
        int message = -1;
        if (result == 0) {

            if (mode == 9) {
                item.params.micEnabled = !item.params.micEnabled;
                view.micImage.setImageResource(item.params.micEnabled ? R.drawable.mic_on : R.drawable.mic_off);
            }
        } else {
            message = R.string.device_operation_failed;
        }
        if (message != -1) {
            ToastUtils.show(message);
        }
    }
}
