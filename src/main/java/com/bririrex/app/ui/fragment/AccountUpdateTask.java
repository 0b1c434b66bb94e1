/*
 * Changes a device's Wi-Fi account name or password in the background, copies the new values into
 * local records and, for non-remote devices, waits for the phone to rejoin the device's network.
 * onPreExecute shows a loading dialog, disables ShakeHandsService and marks the device busy.
 * applyAccount returns 0, -1 or one of three task-specific codes. handleResult undoes the first
 * two steps and picks the dialog, toast and follow-up from that code.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.network.helper.WifiHelper;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.service.ShakeHandsService;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 提交修改
 */
class AccountUpdateTask extends AsyncTask<Object, Object, Integer> {

    final String username;

    final String password;

    final SettingDeviceAccountFragment fragment;

    /**
     * codeConflict means the device rejected the change, codeRetry that the final commit failed,
     * and codeTimeout that Wi-Fi did not reconnect; handleResult only compares against them.
     */
    int codeConflict = 13579;

    int codeRetry = 24680;

    int codeTimeout = 12345;

    AccountUpdateTask(SettingDeviceAccountFragment fragment, String username, String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(Object... args) {
        return this.applyAccount(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        LoadingDialog.create(this.fragment.getActivity(),
                this.fragment.getStringRes(R.string.app_home_waiting)).show();
        ShakeHandsService.setEnable(false);
        this.fragment.device.settingAccount = true;
    }

    protected Integer applyAccount(Object... args) {
        try {
            int result = 0;

            // A missing default user is first sent as the text "null", and the error code of that
            // request is ignored.
            if (StringUtils.isEmpty(this.fragment.deviceSettings.defaultUser)) {
                RequestParams params = new RequestParams();
                params.intParams.put("default_user", "null");
                this.fragment.device.setParams(this.fragment.deviceSettings, params);
            }
            // Type 1 changes one field chosen by settingType, and an unknown settingType leaves
            // result at 0. Type 0 sends both fields, e.g.
            // {"username":"cam1","password":"pass1234"}. Any other type sends nothing and
            // continues with 0.
            if (this.fragment.deviceSettings.accountSetType == 1) {
                if (this.fragment.settingType.equals("setting_username")) {
                    result = this.fragment.device
                            .setUsername(this.fragment.deviceSettings, this.username).errorCode;
                } else if (this.fragment.settingType
                        .equals("setting_password")) {
                    result = this.fragment.device
                            .setPassword(this.fragment.deviceSettings, this.password).errorCode;
                }
            } else if (this.fragment.deviceSettings.accountSetType == 0) {// 通过json设置
                JSONObject object = new JSONObject();
                object.put("username", this.username);
                object.put("password", this.password);
                result = this.fragment.device
                        .setAccount(this.fragment.deviceSettings, object.toString()).errorCode;
            }
            // A rejected change returns here, before any local data is touched.
            if (result != 0) {
                return this.codeConflict;
            }

            // Stays -1 unless the username changes. In that case the network id of the old hotspot is
            // kept, and that network is removed after the commit.
            int userId = -1;
            // This check has to run before ssid is overwritten below.
            if (!this.fragment.deviceSettings.ssid.equals(this.username)) {
                userId = this.fragment.accountUser.findNetworkId(this.fragment.deviceSettings.bssid);
            }
            // 改成功后更新设置信息
            this.fragment.deviceSettings.ssid = this.username;
            this.fragment.deviceSettings.password = this.password;
            // the Cameras row and the about screen's hotspot follow the new name and password
            this.fragment.deviceSettings.name = this.username;
            this.fragment.deviceSettings.apInfo.ssid = this.username;
            this.fragment.deviceSettings.apInfo.password = this.password;
            this.fragment.device.deviceDao.update(this.fragment.deviceSettings);
            // Only the first event record of the device is renamed.
            List<EventRecord> eventRecords = SdkManager.getInstance().configManager.eventDao
                    .queryByDevice(this.fragment.deviceSettings.localId);
            if (!eventRecords.isEmpty()) {
                EventRecord eventRecord = eventRecords.get(0);
                eventRecord.name = DevModelRules.stripCustomPrefix(
                        this.fragment.deviceSettings.ssid, this.fragment.deviceSettings);
                SdkManager.getInstance().configManager.eventDao.update(eventRecord);
            }

            // Devices whose matched model prefix equals one fixed name (ignoring case) skip the
            // commit and never yield codeRetry. For other devices a failed commit returns
            // codeRetry after the local records were already changed.
            if (!DevModelRules.matchModelPrefix(this.fragment.deviceSettings.model)
                    .equalsIgnoreCase("BelteTix X720")
                    && this.fragment.device.commitAccount(this.fragment.deviceSettings).errorCode != 0) {
                return this.codeRetry;
            }
            this.fragment.accountUser.removeNetwork(userId);

            this.fragment.device.notifyMessage(262915, null);
            // Waits 15 seconds on the worker thread before reconnecting.
            ThreadUtils.sleep(15000);

            // 非远程连接时需等待设备WiFi重新连上
            if (!this.fragment.deviceSettings.remote) {
                WifiHelper levelHolder = SdkManager.getInstance().taskManager.deviceCtrl.wifiHelper;
                // Two connect-and-wait rounds of up to 20 seconds each, returning codeTimeout only
                // if both fail. With the sleep, a non-remote change can block about 55 seconds
                // plus network time.
                levelHolder.connect(this.username, this.password, 3);
                if (!levelHolder.waitConnected(this.username, 20000, this.fragment.deviceSettings.wifiMode)) {
                    levelHolder.connect(this.username, this.password, 3);
                    if (!levelHolder.waitConnected(this.username, 20000, this.fragment.deviceSettings.wifiMode)) {
                        return this.codeTimeout;
                    }
                }
                levelHolder.complete();
                this.fragment.device.notifyMessage(262916, null);
            }
            return 0;
        } catch (Exception e) {
            // Any exception, JSON errors included, gives -1, which handleResult treats like
            // codeConflict.
            Logger.error("SettingDeviceAccountFragment", e);
            return -1;
        }
    }

    protected void handleResult(Integer result) {
        ShakeHandsService.setEnable(true);
        this.fragment.device.settingAccount = false;
        // Type 1 closes the dialog without a visibility check and saves unless the result is
        // codeConflict or -1. codeRetry and codeTimeout are saved like success.
        if (this.fragment.deviceSettings.accountSetType == 1) {
            LoadingDialog.dismissAll();
            if (result != this.codeConflict && result != -1) {
                this.fragment.device.saveDevice(this.fragment.deviceSettings);
            } else {
                ToastUtils.show(R.string.app_remote_setting_failed);
            }
        } else {
            // codeRetry keeps the loading dialog open while visible because loadInBackground follows.
            if (result != this.codeRetry || !this.fragment.isVisible()) {
                LoadingDialog.dismissAll();
            }
            // While the fragment is hidden, nothing below runs, so the changed deviceSettings is
            // not saved here.
            if (this.fragment.isVisible()) {
                if (result == this.codeConflict || result == -1) {
                    ToastUtils.show(R.string.app_remote_setting_failed);
                } else if (result == this.codeRetry) {
                    this.fragment.loadInBackground();
                } else if (result == this.codeTimeout) {
                    // A timeout happens only after the commit went through, so deviceSettings is
                    // saved before the timeout toast.
                    this.fragment.device.saveDevice(this.fragment.deviceSettings);
                    this.fragment.showActionBar();
                    ToastUtils.show(R.string.app_remote_setting_timeout);
                } else {
                    // Result 0 lands here: the action bar returns, the app_remote_setting_failed2
                    // text is shown and deviceSettings is passed to notifyMessage, with no
                    // saveDevice call in this branch.
                    this.fragment.showActionBar();
                    ToastUtils.show(R.string.app_remote_setting_failed2);
                    this.fragment.device.notifyMessage(262657,
                            this.fragment.deviceSettings);
                }
            }
        }
    }

}
