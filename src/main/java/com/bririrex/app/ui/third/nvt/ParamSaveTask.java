/*
 * Applies one option choice from the params fragment. In the background it turns the position into
 * a value string and sends the setter for the fragment's current mode; on the UI thread it stores
 * the new value in deviceSettings and moves the matching adapter's mark. Modes 1, 4, 5, 6, 7 and 8
 * handle video style, speed unit, screen mode, picture duration, video quality and motion detect.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 设置设备参数项目
 */
class ParamSaveTask extends AsyncTask<Object, Void, Integer> {

    final ParamItemClickListener owner;
    /**
     * The index tapped in the list, used both for the value lookup and for the adapter mark.
     */
    final int position;

    ParamSaveTask(ParamItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        BaseResponse cmdResult = null;
        // Each branch converts the position with JsonUtils.mapValue against that mode's int and
        // string tables, then calls the device manager setter for the same setting.
        if (owner.owner.mode == 1) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt0to4,
                    NvtSettingDeviceParamsFragment.valuesStr0to4);
            cmdResult = owner.owner.deviceManager.setVideoStyle(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 5) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt0to5,
                    NvtSettingDeviceParamsFragment.valuesStr0to5);
            cmdResult = owner.owner.deviceManager.setScreenMode(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 4) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt0to8,
                    NvtSettingDeviceParamsFragment.valuesStr0to8);
            cmdResult = owner.owner.deviceManager.setSpeedUnit(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 6) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt01,
                    NvtSettingDeviceParamsFragment.valuesStr01);
            cmdResult = owner.owner.deviceManager.setPicDuration(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 8) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt0to3a,
                    NvtSettingDeviceParamsFragment.valuesStr0to3a);
            cmdResult = owner.owner.deviceManager.setMotionDetect(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 7) {
            String value = JsonUtils.mapValue(position, NvtSettingDeviceParamsFragment.valuesInt0to3b,
                    NvtSettingDeviceParamsFragment.valuesStr0to3b);
            cmdResult = owner.owner.deviceManager.setVideoQuality(
                    owner.owner.device, value);
        } else if (owner.owner.mode == 3) {

        }

        // The result is -1 when no command response exists and the response error code otherwise.
        int result = -1;
        if (cmdResult != null) {
            result = cmdResult.errorCode;
            // A successful video-style change also passes the position to the user tracker's
            // setMode.
            if (result == 0 && owner.owner.mode == 1) {
                SdkManager.getInstance().userTracker.setMode(position);
            }
        }

        return result;
    }

    protected void onPostExecute(Integer result) {
        // A result that arrives after the fragment is hidden, or before the settings exist,
        // changes nothing and shows no toast.
        if (!owner.owner.isVisible()) {
            return;
        }
        if (owner.owner.deviceSettings == null) {
            return;
        }

        // The stored value is read back from the mode's string table at the same position. For
        // example, in mode 6 choosing position 1 stores Integer.valueOf(valuesStr01[1]) as
        // picDuration and marks row 1 in adapterSeconds. Mode 3 stores the position itself.
        if (result == 0) {
            if (owner.owner.mode == 1) {
                owner.owner.deviceSettings.videoStyle = Integer
                        .parseInt(NvtSettingDeviceParamsFragment.valuesStr0to4[position]);
                owner.owner.adapterStyle.setSelected(position);
            } else if (owner.owner.mode == 5) {
                owner.owner.deviceSettings.screenMode = Integer
                        .valueOf(NvtSettingDeviceParamsFragment.valuesStr0to5[position]);
                owner.owner.adapterExtra.setSelected(position);
            } else if (owner.owner.mode == 4) {
                owner.owner.deviceSettings.speedUnit = Integer
                        .valueOf(NvtSettingDeviceParamsFragment.valuesStr0to8[position]);
                owner.owner.adapterMode.setSelected(position);
            } else if (owner.owner.mode == 6) {
                owner.owner.deviceSettings.picDuration = Integer
                        .valueOf(NvtSettingDeviceParamsFragment.valuesStr01[position]);
                owner.owner.adapterSeconds.setSelected(position);
            } else if (owner.owner.mode == 8) {
                owner.owner.deviceSettings.motionDetect = Integer
                        .valueOf(NvtSettingDeviceParamsFragment.valuesStr0to3a[position]);
                owner.owner.adapterResolution.setSelected(position);
            } else if (owner.owner.mode == 7) {
                owner.owner.deviceSettings.videoQuality = Integer
                        .valueOf(NvtSettingDeviceParamsFragment.valuesStr0to3b[position]);
                owner.owner.adapterQuality.setSelected(position);
            } else if (owner.owner.mode == 3) {
                owner.owner.deviceSettings.recordMode = position;
                owner.owner.adapterExtra2.setSelected(position);
            }
        } else {
            // On failure the adapter is not touched, so the mark stays on the previous option.
            ToastUtils.show(R.string.operation_failed);
        }
    }
}
