/*
 * Loads the current device's settings in the background, copies them into the activity's
 * currentDeviceParams, and then refreshes the view or closes the activity. loadSettings queries 20
 * keys from the device, retries once on error, and maps each JSON value to the int or boolean form
 * the screen uses. handleResult runs on the UI thread with the result code: 0 refreshes the view
 * and anything else finishes the activity.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 设置参数加载线程
 *
 */
class LoadDeviceSettingsTask extends AsyncTask {
    /**
     * Activity whose currentDevice, deviceManager and currentDeviceParams are read and written
     * from the background thread.
     */
    final DeviceBaseSettingActivity activity;

    LoadDeviceSettingsTask(DeviceBaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSettings(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Integer) obj);
    }

    protected Integer loadSettings(Object... params) {
        Logger.info("DeviceBaseSettingActivity",
                "device.isConnected:" + this.activity.currentDevice.isConnected + "device:" + this.activity.currentDevice.toString());
        Integer result;
        // A disconnected device also yields 0, so the view refreshes with the params it already
        // holds instead of closing.
        if (!this.activity.currentDevice.isConnected) {
            result = 0;
        } else {
            // Keys requested in one query; the response is read back under the same names below.
            String[] keys = {"wdr_enable", "gsensor_mode", "cycle_record_space", "speaker_turn", "default_user",
                    "ldc_switch", "anti_fog", "is_need_update", "event_after_time", "event_before_time", "mic_switch",
                    "image_quality", "display_mode", "osd_switch", "osd_speedswitch", "start_sound_switch",
                    "delay_poweroff_time", "edog_switch", "parking_mode_switch", "timelapse_rec_switch"};
            BaseResponse response = this.activity.deviceManager.queryParams(this.activity.currentDevice, keys);
            if (response.errorCode != 0) {
                // 失败时重试一次
                response = this.activity.deviceManager.queryParams(this.activity.currentDevice, keys);
            }
            // Only a successful response is parsed; after two failures the result is -1 and
            // handleResult finishes the activity.
            if (response.errorCode == 0) {
                JSONObject object = JsonUtils.parse(((JsonResponse) response).content);
                this.activity.currentDeviceParams.speakerTurn = object.optInt("speaker_turn");
                this.activity.currentDeviceParams.wdrEnable = JsonUtils.optEquals(object, "wdr_enable", "on");
                // A missing gsensor_mode becomes -1, while optInt reads without a fallback give 0.
                this.activity.currentDeviceParams.gsensorMode = object.optInt("gsensor_mode", -1);
                this.activity.currentDeviceParams.cycleRecordSpace = object.optInt("cycle_record_space");
                this.activity.currentDeviceParams.antiFog = object.optInt("anti_fog");
                // getMappedValue translates the string through parallel arrays, here "na" to 0,
                // "on" to 1 and "off" to 2.
                this.activity.currentDeviceParams.ldcSwitch = JsonUtils.getMappedValue(object, "ldc_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.osdSwitch = JsonUtils.getMappedValue(object, "osd_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.osdSpeedSwitch = JsonUtils.getMappedValue(object, "osd_speedswitch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.startSoundSwitch = JsonUtils.getMappedValue(object, "start_sound_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.edogStatus = JsonUtils.getMappedValue(object, "edog_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.parkingModeSwitch = JsonUtils.getMappedValue(object, "parking_mode_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.timelapseRecSwitch = JsonUtils.getMappedValue(object, "timelapse_rec_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                this.activity.currentDeviceParams.startSoundSwitch = JsonUtils.getMappedValue(object, "start_sound_switch", new String[]{"na", "on", "off"},
                        new int[]{0, 1, 2});
                // A missing default_user reads as a single space, which then compares unequal to
                // any other stored value.
                String defaultUser = object.optString("default_user", " ");
                // Only a changed owner is written to the device and announced with message 262401,
                // so listeners are not notified on every load.
                if (!defaultUser.equals(this.activity.currentDevice.defaultUser)) {
                    this.activity.currentDevice.defaultUser = defaultUser;
                    this.activity.deviceManager.notifyMessage(262401, this.activity.currentDevice);
                }
                this.activity.currentDeviceParams.eventBeforeTime = object.optInt("event_before_time");
                this.activity.currentDeviceParams.eventAfterTime = object.optInt("event_after_time");
                this.activity.currentDeviceParams.micEnabled = JsonUtils.optEquals(object, "mic_switch", "on");
                this.activity.currentDeviceParams.displayMode = object.optInt("display_mode");
                // Image quality maps high, middle and low to 0, 1 and 2.
                this.activity.currentDeviceParams.imageQuality = JsonUtils.getMappedValue(object, "image_quality", new String[]{"high", "middle", "low"},
                        new int[]{0, 1, 2});
                // The power-off delay becomes an option index: negative or missing gives -1, up to
                // 10 gives 0, 11 to 30 gives 1, up to 60 gives 2, up to 180 gives 3, up to 300
                // gives 4, so 45 gives 2. Values above 300 leave delayPoweroff as it was.
                int delayPoweroffTime = object.optInt("delay_poweroff_time", -1);
                if (delayPoweroffTime < 0) {
                    this.activity.currentDeviceParams.delayPoweroff = -1;
                } else if (delayPoweroffTime <= 10) {
                    this.activity.currentDeviceParams.delayPoweroff = 0;
                } else if (delayPoweroffTime <= 30) {
                    this.activity.currentDeviceParams.delayPoweroff = 1;
                } else if (delayPoweroffTime <= 60) {
                    this.activity.currentDeviceParams.delayPoweroff = 2;
                } else if (delayPoweroffTime <= 180) {
                    this.activity.currentDeviceParams.delayPoweroff = 3;
                } else if (delayPoweroffTime <= 300) {
                    this.activity.currentDeviceParams.delayPoweroff = 4;
                }
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread with the code from loadSettings.
     */
    protected void handleResult(Integer result) {
        if (result.intValue() == 0) {
            Logger.debug("DeviceBaseSettingActivity", "onPostExecute refreshView");
            this.activity.refreshView();
        } else {
            this.activity.finish();
        }
    }
}
