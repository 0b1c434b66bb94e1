/*
 * Maps an image quality index to the device's string value and sends it in the background. On
 * success it records the value in the SDK user tracker and in currentDeviceParams, then redraws
 * the quality view; a failure only shows a toast.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/** Task that sends the requested image quality to the device. */
class SetImageQualityTask extends AsyncTask<Object, Void, Integer> {

    final DeviceBaseSettingActivity activity;

    final int quality;

    SetImageQualityTask(DeviceBaseSettingActivity activity, int quality) {
        this.activity = activity;
        this.quality = quality;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return setImageQualityInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        onImageQualityResult(result);
    }

    protected Integer setImageQualityInBackground(Object... params) {
        RequestParams req = new RequestParams();
        // 0, 1 and 2 map to "high", "middle" and "low", the reverse of the mapping
        // LoadAdvancedSettingTask uses when reading image_quality.
        String qualityValue = JsonUtils.mapValue(quality, new int[] { 0, 1, 2 }, new String[] { "high",
                "middle", "low" });
        req.intParams.put("image_quality", qualityValue);
        BaseResponse rs = activity.deviceManager.setParams(activity.currentDevice, req);
        if (rs.errorCode == 0) {
            // The tracker is updated on the background thread, and only after the device has
            // accepted the value.
            SdkManager.getInstance().userTracker.setQuality(quality);
        }
        return rs.errorCode;
    }

    protected void onImageQualityResult(Integer result) {
        // The cached quality is left untouched if the activity is finishing or has no parameters.
        if (activity.isFinishing() || activity.currentDeviceParams == null)
            return;
        if (result == 0) {
            activity.currentDeviceParams.imageQuality = quality;
            activity.updateGraphicQualityView();
        } else {
            ToastUtils.show(R.string.param_set_failed);
        }
    }
}
