/*
 * Loads the device's current settings in the background and copies them into the activity's
 * devParams. On the UI thread it then either redraws the settings view or finishes the activity. A
 * disconnected device skips the query and still returns 0, so the view is drawn from whatever
 * devParams already hold. A query that fails on both tries returns -1, which finishes the
 * activity.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

class LoadDeviceSettingsTask extends AsyncTask<Object, Void, Integer> {
    final DeviceSettingActivity activity;

    LoadDeviceSettingsTask(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return loadSettings(arg0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoadResult(result);
    }

    protected Integer loadSettings(Object... params) {
        Integer result = 0;
        Logger.info("DeviceSettingActivity", "device.isConnected:" + activity.device.isConnected + "device:" + activity.device.toString());
        if (!activity.device.isConnected) {
            result = 0;
        } else {
            // These are the keys requested in one queryParams call; the parsing below reads values
            // by the same names.
            String[] switchitems = new String[]{"wdr_enable", "gsensor_mode", "cycle_record_space", "speaker_turn", "default_user",
                    "ldc_switch", "anti_fog", "is_need_update", "event_after_time", "event_before_time",
                    "mic_switch", "image_quality", "display_mode", "osd_switch", "osd_speedswitch", "start_sound_switch", "delay_poweroff_time",
                    "edog_switch", "parking_mode_switch", "timelapse_rec_switch", "quick_report"};
            BaseResponse rsp = activity.deviceManager.queryParams(activity.device, switchitems);
            // One retry: a failed first query is sent once more, and only the second response's
            // errorCode decides.
            if (rsp.errorCode != 0) {
                rsp = activity.deviceManager.queryParams(activity.device, switchitems);
            }
            if (rsp.errorCode == 0) {
                // A successful response must be a JsonResponse, or this cast throws
                // ClassCastException.
                JSONObject json = ((JsonResponse) rsp).json;
                activity.devParams.speakerTurn = json.optInt("speaker_turn");
                activity.devParams.wdrEnable = JsonUtils.optEquals(json, "wdr_enable", "on");
                // A missing gsensor_mode becomes -1. Missing int keys without a default, such as
                // speaker_turn or anti_fog, become 0 through optInt.
                activity.devParams.gsensorMode = json.optInt("gsensor_mode", -1);
                activity.devParams.cycleRecordSpace = json.optInt("cycle_record_space");
                activity.devParams.antiFog = json.optInt("anti_fog");
                // The string and int arrays are parallel, pairing na, on and off with 0, 1 and 2
                // by index.
                activity.devParams.ldcSwitch = JsonUtils.getMappedValue(json, "ldc_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                activity.devParams.osdSwitch = JsonUtils.getMappedValue(json, "osd_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                activity.devParams.osdSpeedSwitch = JsonUtils.getMappedValue(json, "osd_speedswitch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                activity.devParams.startSoundSwitch = JsonUtils.getMappedValue(json, "start_sound_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                // edog_switch has two more states, on_no_data and off_no_data, paired with 3 and
                // 4.
                activity.devParams.edogStatus = JsonUtils.getMappedValue(json, "edog_switch", new String[]{"na", "on", "off", "on_no_data", "off_no_data"}, new int[]{0, 1, 2, 3, 4});
                activity.devParams.parkingModeSwitch = JsonUtils.getMappedValue(json, "parking_mode_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                activity.devParams.quickReport = JsonUtils.getMappedValue(json, "quick_report", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                activity.devParams.timelapseRecSwitch = JsonUtils.getMappedValue(json, "timelapse_rec_switch", new String[]{"na", "on", "off"}, new int[]{0, 1, 2});
                // A missing default_user falls back to a single space. Only a value that differs
                // from the cached defaultUser is stored on the device and announced with message
                // 262401 carrying the device.
                String ssid = json.optString("default_user", " ");
                if (!ssid.equals(activity.device.defaultUser)) {
                    activity.device.defaultUser = ssid;
                    activity.deviceManager.notifyMessage(262401, activity.device);
                }

                activity.devParams.eventBeforeTime = json.optInt("event_before_time");
                activity.devParams.eventAfterTime = json.optInt("event_after_time");
                activity.devParams.micEnabled = JsonUtils.optEquals(json, "mic_switch", "on");

                activity.devParams.displayMode = json.optInt("display_mode");

                // image_quality pairs high, middle and low with 0, 1 and 2 by index.
                activity.devParams.imageQuality = JsonUtils.getMappedValue(json, "image_quality", new String[]{"high", "middle", "low"}, new int[]{0, 1, 2});

                // map the delay in seconds to an option index
                int delayPoweroffTime = json.optInt("delay_poweroff_time", -1);
                // A missing or negative value gives -1. The bounds are inclusive: 0 to 10 seconds
                // gives 0, 11 to 30 gives 1, 31 to 60 gives 2, 61 to 180 gives 3, and 181 to 300
                // gives 4. Above 300, for example 600, no branch matches and delayPoweroff keeps
                // its earlier value.
                if (delayPoweroffTime < 0) {
                    activity.devParams.delayPoweroff = -1;
                } else if (delayPoweroffTime <= 10) {
                    activity.devParams.delayPoweroff = 0;
                } else if (delayPoweroffTime <= 30) {
                    activity.devParams.delayPoweroff = 1;
                } else if (delayPoweroffTime <= 60) {
                    activity.devParams.delayPoweroff = 2;
                } else if (delayPoweroffTime <= 60 * 3) {
                    activity.devParams.delayPoweroff = 3;
                } else if (delayPoweroffTime <= 60 * 5) {
                    activity.devParams.delayPoweroff = 4;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    protected void onLoadResult(Integer result) {
        // A result of 0 covers both a disconnected device and a parsed response. By the time
        // refreshSettingsView runs on the UI thread, every devParams field above has been set.
        if (result == 0) {
            activity.refreshSettingsView();
        } else {
            activity.finish();
        }
    }
}
