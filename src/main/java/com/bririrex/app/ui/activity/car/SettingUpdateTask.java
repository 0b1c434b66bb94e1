/*
 * Sends one device setting chosen by mode on the worker thread, then on the main thread dismisses
 * the menu popup and applies the result. Modes 3 and 5 build their own request from value, while
 * modes 9 and 14 send the caller's RequestParams. A zero result updates the device's DeviceParams
 * and icons or shows a toast; any other result shows the failure toast and changes no stored
 * value.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Task for updating a single device setting asynchronously.
 */
class SettingUpdateTask extends AsyncTask<Object, Void, Integer> {
    /**
     * Selects the setting: 3 display mode, 5 image quality, 9 mic, 14 event recording; other
     * values send nothing.
     */
    final int mode;
    /**
     * Used only by modes 9 and 14.
     */
    final RequestParams params;
    /**
     * Used by modes 3 and 5 both for the request and for the value stored on success.
     */
    final int value;
    final CarLivePlayerControl owner;

    SettingUpdateTask(CarLivePlayerControl owner, int mode, RequestParams params, int value) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.params = params;
        this.value = value;
    }

    protected Integer doInBackground(Object... args) {
        return executeMode(args);
    }

    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    /**
     * Executes the appropriate setting update based on mode.
     */
    protected Integer executeMode(Object... args) {
        // Starts at 0, so an unknown mode reports success without a request, and applyResult then
        // changes nothing.
        int code = 0;
        RequestParams req;
        switch (mode) {
            case 3: // display mode
                req = new RequestParams();
                req.intParams.put("display_mode", value);
                code = owner.taskManager.setParams(owner.item.getCurOprDev(), req).errorCode;
                break;
            case 5: // image quality
                req = new RequestParams();
                // The parallel arrays pair 0, 1 and 2 with "high", "middle" and "low", e.g. 1 goes
                // with "middle".
                String quality = JsonUtils.mapValue(value, new int[]{0, 1, 2}, new String[]{"high", "middle", "low"});
                req.intParams.put("image_quality", quality);
                code = owner.taskManager.setParams(owner.item.getCurOprDev(), req).errorCode;
                break;
            case 9: // mic
                // Mic and event recording send the RequestParams given by the caller, and value is
                // not used.
                code = owner.taskManager.setParams(owner.item.getCurOprDev(), params).errorCode;
                break;
            case 14: // event recording
                code = owner.taskManager.setParams(owner.item.getCurOprDev(), params).errorCode;
                break;
            default:
                break;
        }
        // The tracker hears of a quality change only when it succeeded.
        if (code == 0 && mode == 5) {
            SdkManager.getInstance().userTracker.setQuality(value);
        }
        return code;
    }

    /**
     * Applies the result to UI and device params.
     */
    protected void applyResult(Integer result) {
        // The menu popup is dismissed whatever the result. The reference is cleared so a later
        // task does not dismiss it again.
        if (owner.tipPopup != null) {
            owner.tipPopup.dismiss();
            owner.tipPopup = null;
        }
        // msgResId -1 means no toast; successful display, quality and mic changes show none.
        DeviceParams deviceParams = owner.item.getCurOprDev().params;
        int msgResId = -1;
        if (result.intValue() == 0) {
            if (mode == 3) {
                deviceParams.displayMode = value;
                if (deviceParams.displayMode == 0) {
                    owner.displayModeIcon.setImageResource(R.drawable.display_mode0_icon);
                } else {
                    owner.displayModeIcon.setImageResource(R.drawable.display_mode1_icon);
                }
            } else if (mode == 5) {
                deviceParams.imageQuality = value;
                int iconRes;
                if (owner.item.getCurOprDev().isCustomModel()) {
                    if (deviceParams.imageQuality == 1) {
                        iconRes = R.drawable.image_quality_icon_1;
                    } else if (deviceParams.imageQuality == 2) {
                        iconRes = R.drawable.image_quality_icon_2;
                    } else {
                        iconRes = R.drawable.image_quality_icon_0;
                    }
                } else if (deviceParams.imageQuality == 1) {
                    iconRes = R.drawable.image_quality_icon_2;
                } else if (deviceParams.imageQuality == 2) {
                    iconRes = R.drawable.image_quality_icon_3;
                } else {
                    iconRes = R.drawable.image_quality_icon_0;
                }
                owner.qualityIcon.setImageResource(iconRes);
            } else if (mode == 14) {
                // Event mode toggles between 0 and 5, with eventModeSaved kept equal: e.g. 0
                // becomes 5 and shows event_recording_on.
                if (deviceParams.eventMode == 0) {
                    deviceParams.eventModeSaved = 5;
                    deviceParams.eventMode = 5;
                } else {
                    deviceParams.eventModeSaved = 0;
                    deviceParams.eventMode = 0;
                }
                if (deviceParams.eventMode != 0) {
                    msgResId = R.string.event_recording_on;
                } else {
                    msgResId = R.string.event_recording_off;
                }
            } else if (mode == 9) {
                // The mic flag is flipped locally instead of being read back from the device, and
                // the icon follows it.
                deviceParams.micEnabled = deviceParams.micEnabled == false;
                owner.flipButton.setImageResource(deviceParams.micEnabled ? R.drawable.car_mic_on : R.drawable.car_mic_off);
            }
        } else {
            // On failure no stored parameter changes; only this toast is shown.
            msgResId = R.string.device_operation_failed;
        }
        if (msgResId != -1) {
            ToastUtils.show(msgResId);
        }
    }
}
