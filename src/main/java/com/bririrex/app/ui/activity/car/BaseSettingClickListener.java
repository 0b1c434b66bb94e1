/*
 * Dispatches clicks on the base settings screen, by view id, to the owning
 * DeviceBaseSettingActivity, whose fields hold all the state it reads and writes. Most items
 * either build a settings fragment, store it in currentFragment and show it, or build a value and
 * pass it to sendSwitchCommand with a command number and the switch it belongs to. Other items
 * start activities keyed by the current device's uuid and bssid, scroll the settings ScrollView,
 * open or format a storage slot, or apply a display mode or image quality choice. Ids not listed
 * reach the default branch and do nothing.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.activity.AwsS3Activity;
import com.bririrex.app.ui.activity.DeviceInfoActivity;
import com.bririrex.app.ui.fragment.CurrentCameraSetFragment;
import com.bririrex.app.ui.fragment.SettingDeviceAccountFragment;
import com.bririrex.app.ui.fragment.SettingDeviceAdvancedFragment;
import com.bririrex.app.ui.fragment.SettingDeviceParamsFragment;
import com.bririrex.app.ui.fragment.SettingDeviceStorageNewFrament;
import com.bririrex.app.ui.fragment.SettingDeviceVoiceFragment4Car;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Click listener that forwards item actions from the base settings screen.
 */
class BaseSettingClickListener implements View.OnClickListener {

    final DeviceBaseSettingActivity activity;

    BaseSettingClickListener(DeviceBaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            activity.onReady();
            break;
        case R.id.req_device_info_btn:
            activity.showWaitDialog();
            break;
        case R.id.setting_account_item:
            // The account and password items both use SettingDeviceAccountFragment and differ only
            // in the key string given to setArgs. After showing it, they hide the advanced views.
            SettingDeviceAccountFragment acoountFragment = new SettingDeviceAccountFragment();
            acoountFragment.setArgs(activity.currentDevice, "setting_username");
            activity.currentFragment = acoountFragment;
            activity.showFragment(activity.currentFragment);
            activity.hideAdvancedViews();
            break;
        case R.id.setting_pwd_item:
            SettingDeviceAccountFragment pwdFragment = new SettingDeviceAccountFragment();
            pwdFragment.setArgs(activity.currentDevice, "setting_password");
            activity.currentFragment = pwdFragment;
            activity.showFragment(activity.currentFragment);
            activity.hideAdvancedViews();
            break;
        // The three parameter items reuse SettingDeviceParamsFragment and differ only in the
        // number passed to init (1, 4 and 3). Unlike the account items, they leave the advanced
        // views visible.
        case R.id.car_segment_param_setting_item:
            SettingDeviceParamsFragment parkingParamFragment = new SettingDeviceParamsFragment();
            parkingParamFragment.init(activity.currentDevice, 1);
            activity.currentFragment = parkingParamFragment;
            activity.showFragment(activity.currentFragment);
            break;
        case R.id.parking_monitor_param_setting_item:
            SettingDeviceParamsFragment fragment = new SettingDeviceParamsFragment();
            fragment.init(activity.currentDevice, 4);
            activity.currentFragment = fragment;
            activity.showFragment(activity.currentFragment);
            break;
        case R.id.car_snapshot_param_setting_item:
            SettingDeviceParamsFragment snapParamFragment = new SettingDeviceParamsFragment();
            snapParamFragment.init(activity.currentDevice, 3);
            activity.currentFragment = snapParamFragment;
            activity.showFragment(activity.currentFragment);
            break;
        case R.id.setting_advanced_item: {
            // The advanced and storage fragments get the device through handleError instead of
            // init or setArgs. They are assigned to currentFragment first, and that field is what
            // receives the call.
            activity.currentFragment = new SettingDeviceAdvancedFragment();
            activity.currentFragment.handleError(activity.currentDevice);
            activity.showFragment(activity.currentFragment);
            break;
        }
        case R.id.setting_storage_item: {
            activity.currentFragment = new SettingDeviceStorageNewFrament();
            activity.currentFragment.handleError(activity.currentDevice);
            activity.showFragment(activity.currentFragment);
            break;
        }
        case R.id.reset_camera_title:
            activity.showConfirmDialog();
            break;
        case R.id.audio_switch_item:
            RequestParams request = new RequestParams();
            // The value sent is the inverse of the cached micEnabled flag, not the switch's
            // checked state. If the camera last reported the mic on, "off" is sent, and the
            // reverse.
            request.intParams.put("mic_switch", activity.currentDeviceParams.micEnabled ? "off" : "on");
            activity.sendSwitchCommand(3, activity.audioSwitch, request, null, null);
            break;
        case R.id.gps_switch_item:
            // This works as a toggle on the event window. When both cached times are 0, both are
            // set to 5; otherwise both are set to 0. For example, before=0 and after=3 sends 0 and
            // 0.
            int before_after_time = 5;
            RequestParams request2 = new RequestParams();
            if(activity.currentDeviceParams.eventBeforeTime==0 && activity.currentDeviceParams.eventAfterTime==0){
            	request2.intParams.put("event_before_time", before_after_time);
            	request2.intParams.put("event_after_time", before_after_time);
            }else{
            	request2.intParams.put("event_before_time", 0);
            	request2.intParams.put("event_after_time", 0);
            }
            activity.sendSwitchCommand(4, activity.gpsSwitch, request2, null, null);
            break;
        case R.id.auto_record_switch_item:
            // Auto record sends no RequestParams. It passes an empty key and "1" or "0", read from
            // the switch's checked state at the time of the click.
            activity.sendSwitchCommand(2, activity.autoRecordSwitch, null, "", activity.autoRecordSwitch.isChecked()?"1":"0");
            break;
        case R.id.emergency_lock_switch_item:
            // Emergency lock is sent under the key "edog_switch" as "on" or "off", taken from its
            // switch's checked state.
            activity.sendSwitchCommand(5, activity.emergencyLockSwitch, null, "edog_switch", activity.emergencyLockSwitch.isChecked()? "on" : "off");
            break;
        case R.id.connect_wifi_router:
            // The device is connected first. RouterCfgDialogListener opens router configuration
            // only when the connection result is 0.
            RouterCfgDialogListener listener = new RouterCfgDialogListener(this);
            DeviceConnector.connectDevice(activity, activity.currentDevice, listener, true);
            break;
        case R.id.aws_s3_info:
            Intent intent = new Intent(activity, AwsS3Activity.class);
            // The AWS screen is built from the activity itself, while the device info item uses
            // activity.context. Both pass the same uuid and bssid extras.
            intent.putExtra("extra_uuid", activity.currentDevice.uuid);
            intent.putExtra("extra_bssid", activity.currentDevice.bssid);
            activity.startActivity(intent);
            break;
        case R.id.rb_map1: {
            // The map items act only when at least one sub device exists. If the first entry is
            // present but not connected, a toast is shown and onClick returns. A null first entry
            // passes this check.
            if (activity.currentDevice.subDevices.size() > 0) {
                if (activity.currentDevice.subDevices.get(0) != null && !activity.currentDevice.subDevices.get(0).isConnected) {
                    ToastUtils.show(R.string.camera_not_connected);
                    return;
                }
                activity.currentFragment = new CurrentCameraSetFragment();
                activity.showFragment(activity.currentFragment);
            }
            break;
        }
        case R.id.rb_map2: {
            if (activity.currentDevice.subDevices.size() > 0) {
                if (activity.currentDevice.subDevices.get(0) != null && !activity.currentDevice.subDevices.get(0).isConnected) {
                    ToastUtils.show(R.string.camera_not_connected);
                    return;
                }
                // The second map item selects the first child device instead of showing a
                // fragment.
                activity.selectFirstChildDevice();
            }
            break;
        }
        case R.id.setting_default_user_item: {
            // When the associate switch is checked, the engine's device id is sent as
            // default_user. Otherwise the four-character text "null" is sent, not a Java null.
            String userName = "null";
            if (activity.associateSwitch.isChecked())
                userName = activity.engine.getDeviceId();
            activity.sendSwitchCommand(1, activity.associateSwitch, null, "default_user", userName);
            break;
        }
        case R.id.setting_voice_guildance_item: {
            // The voice guidance fragment is built with 0 and the current device, and the advanced
            // views are hidden after it is shown.
            activity.currentFragment = new SettingDeviceVoiceFragment4Car(
                    0,
                    activity.currentDevice);
            activity.showFragment(activity.currentFragment);
            activity.hideAdvancedViews();
            break;
        }
        case R.id.setting_device_info: {
            Intent intent_device_info = new Intent(activity.context, DeviceInfoActivity.class);
            intent_device_info.putExtra("extra_uuid", activity.currentDevice.uuid);
            intent_device_info.putExtra("extra_bssid", activity.currentDevice.bssid);
            activity.startActivity(intent_device_info);
            break;
        }
        case R.id.top_scrollTo_btn:{
            ScrollView scrollLayout = (ScrollView)activity.findViewById(R.id.setting_view_layout);
            // pageScroll moves one page toward the top or the bottom, not straight to the end.
            scrollLayout.pageScroll(ScrollView.FOCUS_UP);
            break;
        }
        case R.id.bottom_scrollTo_btn:{
            ScrollView scrollLayout = (ScrollView)activity.findViewById(R.id.setting_view_layout);
            scrollLayout.pageScroll(ScrollView.FOCUS_DOWN);
            break;
        }
        case R.id.setting_start_sound_item: {
            RequestParams startSoundRequest = new RequestParams();
            // The start sound value comes from watermarkSwitch's checked state, and command 6 is
            // bound to that same switch.
            startSoundRequest.intParams.put("start_sound_switch", activity.watermarkSwitch.isChecked()? "on" : "off");
            activity.sendSwitchCommand(6, activity.watermarkSwitch, startSoundRequest, null, null);
			break;
		}
        case R.id.look_storage_1:
            // Storage slots are zero-based. The three look items map to 0 to 2, but only two
            // format items exist, mapping to 0 and 1.
            activity.showStorage(0);
            break;
        case R.id.look_storage_2:
            activity.showStorage(1);
            break;
        case R.id.look_storage_3:
            activity.showStorage(2);
            break;
        case R.id.format_storage_1:
        	activity.formatStorage(0);
        	break;
        case R.id.format_storage_2:
        	activity.formatStorage(1);
        	break;
        // The display mode and image quality panels pick the value they show.
        case R.id.item_displayMode_0:
            activity.applyDisplayMode(0);
            break;
        case R.id.item_displayMode_1:
            activity.applyDisplayMode(1);
            break;
        case R.id.item_graphicQC_0:
            // Quality indices 0, 1 and 2 match the high, middle and low mapping that
            // SetImageQualityTask turns into device strings.
            activity.applyGraphicQuality(0);
            break;
        case R.id.item_graphicQC_1:
            activity.applyGraphicQuality(1);
            break;
        case R.id.item_graphicQC_2:
            activity.applyGraphicQuality(2);
            break;
        default:
            break;
        }
    }
}
