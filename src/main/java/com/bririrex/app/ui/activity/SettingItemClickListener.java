/*
 * A single click handler shared by the device settings screen's items, choosing its action by the
 * clicked view's id. Many items create a settings fragment, store it in activity.currentFragment
 * and show it. Switch items call sendSwitchCommand with a type number, the switch, and either a
 * prebuilt RequestParams or a key and value. Other items start an activity with the device's uuid
 * and bssid extras or call an activity helper. Unknown ids do nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.fragment.CurrentCameraSetFragment;
import com.bririrex.app.ui.fragment.SettingDeviceAccountFragment;
import com.bririrex.app.ui.fragment.SettingDeviceAdvancedFragment;
import com.bririrex.app.ui.fragment.SettingDeviceFlowStatisticsFragment;
import com.bririrex.app.ui.fragment.SettingDeviceParamsFragment;
import com.bririrex.app.ui.fragment.SettingDeviceStorageNewFrament;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

class SettingItemClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;

    SettingItemClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_camera:
                // With no sub devices the click does nothing. Otherwise only the first sub device
                // is checked, and a null first entry passes the check and reaches
                // selectFirstSubDevice.
                if (activity.device.subDevices.size() > 0) {
                    if (activity.device.subDevices.get(0) != null && !activity.device.subDevices.get(0).isConnected) {
                        ToastUtils.show(R.string.sub_camera_not_connected);
                    } else {
                        activity.selectFirstSubDevice();
                    }
                }
                break;
            case R.id.rl_setting_one_camera:
                // This uses the same guard as rl_setting_camera, but success shows a
                // CurrentCameraSetFragment instead.
                if (activity.device.subDevices.size() > 0) {
                    if (activity.device.subDevices.get(0) != null && !activity.device.subDevices.get(0).isConnected) {
                        ToastUtils.show(R.string.sub_camera_not_connected);
                    } else {
                        // Each fragment item stores its fragment in currentFragment before calling
                        // showFragment with it.
                        activity.currentFragment = new CurrentCameraSetFragment();
                        activity.showFragment(activity.currentFragment);
                    }
                }
                break;
            case R.id.setting_item_device_info:
                // The device info item only calls showLoadingDialog here.
                activity.showLoadingDialog();
                break;
            case R.id.setting_item_device_account:
                // The account and password items share SettingDeviceAccountFragment and differ
                // only in the setting_username or setting_password argument.
                SettingDeviceAccountFragment createFragment = new SettingDeviceAccountFragment();
                createFragment.setArgs(activity.device, "setting_username");
                activity.currentFragment = createFragment;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.setting_item_device_account_pwd:
                SettingDeviceAccountFragment createFragment2 = new SettingDeviceAccountFragment();
                createFragment2.setArgs(activity.device, "setting_password");
                activity.currentFragment = createFragment2;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.setting_item_flow_statistics:
                activity.currentFragment = new SettingDeviceFlowStatisticsFragment();
                // handleError receives the device before the fragment is shown; the advanced and
                // storage items do the same.
                activity.currentFragment.handleError(activity.device);
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.setting_item_advanced_feature:
                activity.currentFragment = new SettingDeviceAdvancedFragment();
                activity.currentFragment.handleError(activity.device);
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.setting_item_storage:
                activity.currentFragment = new SettingDeviceStorageNewFrament();
                activity.currentFragment.handleError(activity.device);
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.edog_switch:
                activity.handleEdogSwitch(activity.edogSwitch);
                break;
            case R.id.delete_device_item:
                activity.showConfirmDialog();
                break;
            case R.id.wifi_switch:
                // When the wifi switch is checked, default_user is sent as engine.getDeviceId().
                // Otherwise the four-character string "null" is sent.
                String data = "null";
                if (activity.wifiSwitch.isChecked()) {
                    data = activity.engine.getDeviceId();
                }
                activity.sendSwitchCommand(1, activity.wifiSwitch, null, "default_user", data);
                break;
            case R.id.audio_switch:
                // Audio uses type 2 with an empty key and the value "1" or "0" taken from the
                // switch state.
                activity.sendSwitchCommand(2, activity.audioSwitch, null, "", activity.audioSwitch.isChecked() ? "1" : "0");
                break;
            case R.id.loopblockmetal_switch:
                RequestParams param = new RequestParams();
                // mic_switch comes from the cached micEnabled flag, not from the switch: it is
                // "off" when the mic is enabled and "on" when it is not.
                param.intParams.put("mic_switch", activity.devParams.micEnabled ? "off" : "on");
                activity.sendSwitchCommand(3, activity.loopRecordSwitch, param, null, null);
                break;
            case R.id.parking_monitoring_switch:
                RequestParams parking = new RequestParams();
                // The choice follows the cached times. Both 0 sends 5 and 5, and any non-zero
                // value, for example before 5 and after 0, sends 0 and 0.
                if (activity.devParams.eventBeforeTime == 0 && activity.devParams.eventAfterTime == 0) {
                    parking.intParams.put("event_before_time", 5);
                    parking.intParams.put("event_after_time", 5);
                } else {
                    parking.intParams.put("event_before_time", 0);
                    parking.intParams.put("event_after_time", 0);
                }
                activity.sendSwitchCommand(4, activity.parkingSwitch, parking, null, null);
                break;
            case R.id.baidu_item:
                // Starts AwsS3Activity with the device's uuid and bssid extras.
                Intent baiduIntent = new Intent(activity, AwsS3Activity.class);
                baiduIntent.putExtra("extra_uuid", activity.device.uuid);
                baiduIntent.putExtra("extra_bssid", activity.device.bssid);
                activity.startActivity(baiduIntent);
                break;
            case R.id.btn_auth:
                activity.authDeviceToCurrentUser();
                break;
            case R.id.loop_rec_qualit_item:
                SettingDeviceParamsFragment fragment = new SettingDeviceParamsFragment();
                // Each params item builds SettingDeviceParamsFragment with a different second init
                // argument: 0 here, 1 for loop_rec_time_item, 4 for timelapse quality and 3 for
                // parking quality.
                fragment.init(activity.device, 0);
                activity.currentFragment = fragment;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.loop_rec_time_item:
                SettingDeviceParamsFragment fragment2 = new SettingDeviceParamsFragment();
                fragment2.init(activity.device, 1);
                activity.currentFragment = fragment2;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.timelapse_rec_qualit_item:
                SettingDeviceParamsFragment timelapse = new SettingDeviceParamsFragment();
                timelapse.init(activity.device, 4);
                activity.currentFragment = timelapse;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.parking_monitor_qualit_item:
                SettingDeviceParamsFragment parkingFra = new SettingDeviceParamsFragment();
                parkingFra.init(activity.device, 3);
                activity.currentFragment = parkingFra;
                activity.showFragment(activity.currentFragment);
                break;
            case R.id.tv_about_item:
                // Unlike the other intents, this one is built from activity.context rather than
                // from the activity.
                Intent aboutIntent = new Intent(activity.context, DeviceInfoActivity.class);
                aboutIntent.putExtra("extra_uuid", activity.device.uuid);
                aboutIntent.putExtra("extra_bssid", activity.device.bssid);
                activity.startActivity(aboutIntent);
                break;
            case R.id.setting_device_router:
                // The router item passes the device, a RouterCfgCallback and true to
                // DeviceConnector.connectDevice. The callback opens RouterCfgActivity only on
                // status 0.
                RouterCfgCallback validator = new RouterCfgCallback(this);
                DeviceConnector.connectDevice(activity, activity.device, validator, true);
                break;
            default:
                break;
        }
    }
}
