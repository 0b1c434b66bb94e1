/*
 * Loads a camera's storage info and advanced settings in the background and copies them into the
 * activity's deviceInfo. Then, on the UI thread, it refreshes or closes the screen. loadSettings
 * clears storageInfo, prepares cameraSettings and queries storage before it checks the connection,
 * so a disconnected device still returns 0 with only storage loaded. The parameter query is
 * retried once, and a second failure returns -1. applyLoadResult runs checkFormatState in both
 * cases, then calls refreshUi on 0 or finishes the activity on any other code.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * Task that loads advanced device settings off the UI thread.
 */
class LoadAdvancedSettingTask extends AsyncTask<Object, Void, Integer> {

    final DeviceAdvancedSettingActivity activity;

    LoadAdvancedSettingTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return loadSettings(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        applyLoadResult(result);
    }

    protected Integer loadSettings(Object... params) {
        activity.storageInfo.clear();
        activity.cameraSettings.prepare();
		activity.storage = activity.deviceManager.queryStorageInfo(activity.device);
		// The log line concatenates the flag and device text with no separator between them.
		Logger.debug("DeviceAdvancedSettingActivity", "device.isConnected:" + activity.device.isConnected + "device:" + activity.device.toString());
        if (activity.device.isConnected) {
            // These keys are queried in one request, and each one read below must appear here or
            // it falls back to its default.
            String[] settingNames = { "wdr_enable", "gsensor_mode", "cycle_record_space", "speaker_turn",
                    "default_user", "ldc_switch", "anti_fog", "is_need_update", "event_after_time",
                    "event_before_time", "mic_switch", "image_quality", "display_mode", "osd_switch",
                    "osd_speedswitch", "start_sound_switch", "delay_poweroff_time", "edog_switch",
                    "parking_mode_switch", "timelapse_rec_switch" };
            BaseResponse rs = activity.deviceManager.queryParams(activity.device, settingNames);
            // A single retry is made with the same keys, and only the second response's code
            // decides the outcome.
            if (rs.errorCode != 0) {
                rs = activity.deviceManager.queryParams(activity.device, settingNames);
            }
            if (rs.errorCode == 0) {
                // The cast relies on a successful query returning a JsonResponse.
                JsonResponse jsonRs = (JsonResponse) rs;
                JSONObject jobj = JsonUtils.parse(jsonRs.content);
                // optInt gives 0 for a missing or non-numeric key. gsensor_mode uses -1 instead,
                // so a missing mode stays apart from mode 0.
                activity.deviceInfo.speakerTurn = jobj.optInt("speaker_turn");
                activity.deviceInfo.wdrEnable = JsonUtils.optEquals(jobj, "wdr_enable", "on");
                activity.deviceInfo.gsensorMode = jobj.optInt("gsensor_mode", -1);
                activity.deviceInfo.cycleRecordSpace = jobj.optInt("cycle_record_space");
                activity.deviceInfo.antiFog = jobj.optInt("anti_fog");

                // getMappedValue turns "na", "on" and "off" into 0, 1 and 2. The same mapping is
                // used for each switch below.
                activity.deviceInfo.ldcSwitch = JsonUtils.getMappedValue(jobj, "ldc_switch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.deviceInfo.osdSwitch = JsonUtils.getMappedValue(jobj, "osd_switch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.deviceInfo.osdSpeedSwitch = JsonUtils.getMappedValue(jobj, "osd_speedswitch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.deviceInfo.startSoundSwitch = JsonUtils.getMappedValue(jobj, "start_sound_switch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                
                activity.deviceInfo.edogStatus = JsonUtils.getMappedValue(jobj, "edog_switch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.deviceInfo.parkingModeSwitch = JsonUtils.getMappedValue(jobj, "parking_mode_switch", new String[] { "na", "on", "off" },
                		new int[] { 0, 1, 2 });
                activity.deviceInfo.timelapseRecSwitch = JsonUtils.getMappedValue(jobj, "timelapse_rec_switch", new String[] { "na", "on", "off" },
                		new int[] { 0, 1, 2 });
                activity.deviceInfo.startSoundSwitch = JsonUtils.getMappedValue(jobj, "start_sound_switch", new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });

                // A missing default_user reads as a single space. Message 262401 is posted only
                // when the value differs from the device's stored defaultUser, and it is posted
                // after the field is updated.
                String userName = jobj.optString("default_user", " ");
                if (!userName.equals(activity.device.defaultUser)) {
                    activity.device.defaultUser = userName;
                    activity.deviceManager.notifyMessage(262401, activity.device);
                }
                activity.deviceInfo.eventBeforeTime = jobj.optInt("event_before_time");
                activity.deviceInfo.eventAfterTime = jobj.optInt("event_after_time");
                activity.deviceInfo.micEnabled = JsonUtils.optEquals(jobj, "mic_switch", "on");
                activity.deviceInfo.displayMode = jobj.optInt("display_mode");
                // "high", "middle" and "low" become 0, 1 and 2.
                activity.deviceInfo.imageQuality = JsonUtils.getMappedValue(jobj, "image_quality", new String[] { "high", "middle", "low" },
                        new int[] { 0, 1, 2 });
                // A missing or negative value becomes -1. Other values fall into buckets with
                // upper bounds of 10, 30, 60, 180 and 300, giving 0 to 4; 45, for example, gives
                // 2. Values above 300 leave delayPoweroff as it was.
                int deleayPowerOffValue = jobj.optInt("delay_poweroff_time", -1);
                if (deleayPowerOffValue < 0) {
                    activity.deviceInfo.delayPoweroff = -1;
                } else if (deleayPowerOffValue <= 10)
                    activity.deviceInfo.delayPoweroff = 0;
                else if (deleayPowerOffValue <= 30)
                    activity.deviceInfo.delayPoweroff = 1;
                else if (deleayPowerOffValue <= 60)
                    activity.deviceInfo.delayPoweroff = 2;
                else if (deleayPowerOffValue <= 180)
                    activity.deviceInfo.delayPoweroff = 3;
                else if (deleayPowerOffValue <= 300)
                    activity.deviceInfo.delayPoweroff = 4;
            } else {
                return -1;
            }
        }

        return 0;
    }

    protected void applyLoadResult(Integer result) {
        // Format state is checked even when loading failed, before the activity is finished.
        activity.checkFormatState();
        if (result == 0) {
            activity.refreshUi();
        } else {
            activity.finish();
        }
    }
}
