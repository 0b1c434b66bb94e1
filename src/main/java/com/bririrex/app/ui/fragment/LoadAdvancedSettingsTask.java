/*
 * Loads the advanced settings off the main thread and hands the outcome to the fragment. In the
 * background it queries the device for a fixed list of keys, decodes the JSON reply into fields of
 * fragment.deviceStatus, and returns 0 on success or -1 on any failure. On the main thread,
 * applyResult either shows the action bar or relabels the anti-fog label and refreshes the
 * settings. The selection listeners compare against the deviceStatus fields written here, so this
 * load is what stops them from resending unchanged values.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.StringUtils;

import org.json.JSONObject;

class LoadAdvancedSettingsTask extends AsyncTask<Object, Void, Integer> {
    final SettingDeviceAdvancedFragment fragment;

    LoadAdvancedSettingsTask(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadSettings(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    /**
     * Runs on the background thread. It writes deviceStatus fields on the fragment, and those
     * fields are read on the main thread once onPostExecute runs.
     */
    protected Integer loadSettings(Object... params) {
        int ret;
        // If deviceSettings is unsupported, the query is skipped and the result is -1.
        if (this.fragment.deviceSettings.supported) {
            // Eighteen keys are sent to queryParams, and each one is read back from the reply
            // below.
            String keys[] = {
                "ldc_switch", "anti_fog", "gsensor_mode", "parking_power_mgr", "button_match", "record_split_time",
                    "osd_switch", "osd_speedswitch", "start_sound_switch", "delay_poweroff_time", "parking_mode_switch",
                    "timelapse_rec_switch", "vertical_mirror", "horizontal_mirror", "quick_report", "power_guard_value",
                    "scam_vertical_mirror", "scam_horizontal_mirror"};
            BaseResponse response = this.fragment.device.queryParams(this.fragment.deviceSettings, keys);
            // A nonzero errorCode, or a reply that is not a JsonResponse, both yield -1 and leave
            // deviceStatus untouched.
            if (response.errorCode != 0) {
                ret = -1;
            } else if (!(response instanceof JsonResponse)) {
                ret = -1;
            } else {
                JSONObject deviceResult = ((JsonResponse) response).json;
                // optInt gives 0 when anti_fog is absent, unlike the spinner keys below, which
                // default to -1.
                this.fragment.deviceStatus.antiFog = deviceResult.optInt("anti_fog");
                // Every on/off key goes through the same table: na becomes 0, on becomes 1 and off
                // becomes 2.
                this.fragment.deviceStatus.ldcSwitch = JsonUtils.getMappedValue(deviceResult, "ldc_switch",
                    new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.osdSwitch = JsonUtils.getMappedValue(deviceResult, "osd_switch",
                    new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.osdSpeedSwitch = JsonUtils.getMappedValue(deviceResult, "osd_speedswitch",
                    new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.startSoundSwitch = JsonUtils.getMappedValue(deviceResult, "start_sound_switch",
                    new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.buttonMatch = JsonUtils.getMappedValue(deviceResult,
                    "button_match", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.parkingModeSwitch = JsonUtils.getMappedValue(deviceResult,
                    "parking_mode_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.timelapseRecSwitch = JsonUtils.getMappedValue(deviceResult,
                    "timelapse_rec_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.quickReport = JsonUtils.getMappedValue(deviceResult,
                    "quick_report", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.verticalMirror = JsonUtils.getMappedValue(deviceResult,
                    "vertical_mirror", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.horizontalMirror = JsonUtils.getMappedValue(deviceResult,
                    "horizontal_mirror", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.scamVerticalMirror = JsonUtils.getMappedValue(deviceResult,
                    "scam_vertical_mirror", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                this.fragment.deviceStatus.scamHorizontalMirror = JsonUtils.getMappedValue(deviceResult,
                    "scam_horizontal_mirror", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                // These three values are stored exactly as the reply gives them. They are compared
                // directly with spinner positions by GsensorModeSelectedListener,
                // ParkingPowerSelectedListener and RecordSplitSelectedListener.
                this.fragment.deviceStatus.gsensorMode = deviceResult.optInt("gsensor_mode", -1);
                this.fragment.deviceStatus.parkingPowerMode = deviceResult.optInt("parking_power_mgr", -1);
                this.fragment.deviceStatus.recordSplitTime = deviceResult.optInt("record_split_time", -1);
                // Map the delay in seconds to the spinner index
                int delay = deviceResult.optInt("delay_poweroff_time", -1);
                // Seconds are rounded up to the next spinner step. For example, 45 falls in the <=
                // 60 band and becomes index 2, 0 becomes index 0, and a missing key gives -1.
                // Above 300 no branch matches, and delayPoweroff keeps its previous value.
                if (delay < 0) {
                    this.fragment.deviceStatus.delayPoweroff = -1;
                } else if (delay <= 10) {
                    this.fragment.deviceStatus.delayPoweroff = 0;
                } else if (delay <= 30) {
                    this.fragment.deviceStatus.delayPoweroff = 1;
                } else if (delay <= 60) {
                    this.fragment.deviceStatus.delayPoweroff = 2;
                } else if (delay <= 180) {
                    this.fragment.deviceStatus.delayPoweroff = 3;
                } else if (delay <= 300) {
                    this.fragment.deviceStatus.delayPoweroff = 4;
                }
                // power_guard_value is mapped only when it is present and non-empty; otherwise
                // powerGuardValue keeps its previous value. high, mid, low and na map to 0, 1, 2
                // and -1.
                if (!StringUtils.isEmpty(deviceResult.optString("power_guard_value"))) {
                    this.fragment.deviceStatus.powerGuardValue = JsonUtils.getMappedValue(deviceResult, "power_guard_value",
                        new String[]{"high", "mid", "low", "na"}, new int[]{0, 1, 2, -1});
                }
                // errorCode is 0 on this branch, so success returns 0.
                ret = response.errorCode;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Runs on the main thread. Nothing is touched unless the fragment is visible and deviceStatus
     * is non-null.
     */
    protected void applyResult(Integer result) {
        if (this.fragment.isVisible() && this.fragment.deviceStatus != null) {
            // The background step collapses every failure to -1, so any nonzero result takes this
            // path.
            if (result.intValue() != 0) {
                this.fragment.showActionBar();
            } else {
                // This reads deviceSettings.buttonMatch, not the deviceStatus value decoded above.
                // A value of 1 and a value of 2 or more pick different label strings; 0 or below
                // leaves the label unchanged.
                if (this.fragment.deviceSettings.buttonMatch == 1) {
                    this.fragment.labelView.setText(this.fragment.getStringRes(R.string.dev_anti_fog_label_4supers));
                } else if (this.fragment.deviceSettings.buttonMatch >= 2) {
                    this.fragment.labelView.setText(this.fragment.getStringRes(R.string.dev_anti_fog_label_normal));
                }
                this.fragment.refreshSettings();
            }
        }
    }
}
