/*
 * Sends one device setting change in the background, chosen by mode. Then, on the UI thread, it
 * dismisses the loading dialog, updates the local settings and the matching button icon, and shows
 * a toast for the result. Callers supply either a value (display mode, quality) or ready-made
 * params (mic, event recording); the one a mode does not need is ignored. Local state changes only
 * after a 0 code, so the icons follow what the device accepted.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class PlayerSettingTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;
    /**
     * Selects the setting. Modes other than 3, 5, 9 and 14 send nothing and return 0, leaving the
     * UI untouched with no toast.
     */
    final int mode;
    final RequestParams params;
    final int value;

    PlayerSettingTask(PlaybackControlPanel panel, int mode, RequestParams params, int value) {
        this.owner = panel;
        this.mode = mode;
        this.params = params;
        this.value = value;
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return doRequest(vars);
    }

    @Override
    protected void onPostExecute(Integer code) {
        applyResult(code);
    }

    protected Integer doRequest(Object... vars) {
        // Stays 0 for an unknown mode, which applyResult treats as success.
        int rst = 0;
        PlaybackControlPanel pcp = owner;
        // 3: display mode, 5: image quality, 9: mic, 14: event record
        switch (mode) {
        case 3:
            RequestParams display = new RequestParams();
            display.intParams.put("display_mode", value);
            rst = pcp.taskManager.setParams(pcp.item.getCurOprDev(), display).errorCode;
            break;
        case 5:
            RequestParams quality = new RequestParams();
            // Maps value 0, 1, 2 to "high", "middle", "low"; for example, value 1 sends "middle"
            // under image_quality.
            String arg = JsonUtils.mapValue(value, new int[] { 0, 1, 2 }, new String[] {
                    "high", "middle", "low" });
            quality.intParams.put("image_quality", arg);
            rst = pcp.taskManager.setParams(pcp.item.getCurOprDev(), quality).errorCode;
            break;
        case 9:
            rst = pcp.taskManager.setParams(pcp.item.getCurOprDev(), params).errorCode;
            break;
        case 14:
            rst = pcp.taskManager.setParams(pcp.item.getCurOprDev(), params).errorCode;
            break;
        default:
            break;
        }

        // Quality is reported to the user tracker only after the device accepted it.
        if (rst == 0 && mode == 5) {
            SdkManager.getInstance().userTracker.setQuality(value);
        }

        return rst;
    }

    protected void applyResult(Integer code) {
        int msg = -1;
        PlaybackControlPanel pcp = owner;
        // The dialog is dismissed and cleared before any result handling, on both success and
        // failure.
        if (pcp.loadingDialog != null) {
            pcp.loadingDialog.dismiss();
            pcp.loadingDialog = null;
        }

        // For a secondary camera the settings are read from pcp.item, not from the current
        // device.
        DeviceParams settings = null;
        if (pcp.item.getCurOprDev().isAssociated()) {
            settings = pcp.item.params;
        } else {
            settings = pcp.item.getCurOprDev().params;
        }

        // Any nonzero code leaves every local setting unchanged and shows only the generic failure
        // toast.
        if (code.intValue() == 0) {
            if (mode == 3) {
                settings.displayMode = value;
                if (settings.displayMode == 0) {
                    pcp.qualityButton.setImageResource(R.drawable.display_mode_single_icon);
                }
                else {
                    pcp.qualityButton.setImageResource(R.drawable.display_mode_dual_icon);
                }

                if (pcp.item.getCurOprDev().isAssociated()) {
                    pcp.qualityButton.setImageResource(R.drawable.display_mode_single_icon);
                }
            }
            else if (mode == 5) {
                settings.imageQuality = value;
                int iconRes = R.drawable.quality_icon_normal;
                if (pcp.item.getCurOprDev().isFullHdModel()
                        || pcp.item.getCurOprDev().isFullModel()
                        || (pcp.item.getCurOprDev().isAssociated() && pcp.item.isFullModel())) {
                    // Full-model and full HD devices show the model icon for 0, normal for 1 and
                    // low for 2. Other devices show normal, low and level2. For example, a full
                    // model set to 1 shows the normal icon.
                    iconRes = pcp.item.getCurOprDev().isFullModel() ? R.drawable.quality_icon_full_model : R.drawable.quality_icon_hd_model;
                    if (settings.imageQuality == 1) {
                        iconRes = R.drawable.quality_icon_normal;
                    }
                    else {
                        if (settings.imageQuality == 2) {
                            iconRes = R.drawable.quality_icon_low;
                        }
                    }
                }
                else {
                    if (settings.imageQuality == 1) {
                        iconRes = R.drawable.quality_icon_low;
                    }
                    else {
                        if (settings.imageQuality == 2) {
                            iconRes = R.drawable.quality_icon_level2;
                        }
                    }
                }

                // An associated camera always ends with the low quality icon.
                if (pcp.item.getCurOprDev().isAssociated())
                    iconRes = R.drawable.quality_icon_low;

                pcp.qualityButton2.setImageResource(iconRes);
            }
            else if (mode == 14) {
                // Event recording toggles from the stored before time, not from value: 0 sets both
                // times to 5, and anything else clears both to 0.
                if (settings.eventBeforeTime == 0) {
                    settings.eventAfterTime = settings.eventBeforeTime = 5;
                }
                else {
                    settings.eventAfterTime = settings.eventBeforeTime = 0;
                }

                boolean isOn = settings.eventBeforeTime != 0;
                pcp.btn_event.setImageResource(isOn ? R.drawable.event_button_on : R.drawable.event_button_off);
                if (isOn) {
                    msg = R.string.event_recording_on;
                }
                else {
                    msg = R.string.event_recording_off;
                }
            }
            else if (mode == 9) {
                // The mic flag is inverted locally rather than read back from the device.
                settings.micEnabled = !settings.micEnabled;
                pcp.flipButton.setImageResource(settings.micEnabled ? R.drawable.mic_on : R.drawable.mic_off);
            }
        }
        else {
            msg = R.string.device_operation_failed;
        }

        // Only event recording and failures produce a toast; display mode, quality and mic changes
        // succeed silently.
        if (msg != -1) {
            ToastUtils.showLong(msg);
        }
    }
}
