/*
 * Connects the phone to a chosen camera hotspot and registers the device found there. onPreExecute
 * creates a cancelable dialog. doInBackground joins the network, polls for up to 20 seconds for
 * both the link and the gateway, searches for a device, and saves it through the settings manager.
 * onPostExecute sends the numeric result either to the live player or to a failure toast. The
 * dialog's canceled flag is checked at each stage, and activity.connecting is cleared both on
 * completion and on dismissal.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

import java.util.List;

class HotspotConnectTask extends AsyncTask<Object, Void, Integer> {

    private static final String TAG = "DeviceSearchActivity";

    final DeviceSearchActivity activity;
    final CloudFile wifi;
    
    /**
     * Set in the background only once a device is found, and read by showConnectResult. It stays
     * null on every path that returns a failure code.
     */
    DeviceInfo result;
    
    HotspotConnectTask(DeviceSearchActivity activity, CloudFile wifi) {
        this.activity = activity;
        this.wifi = wifi;
    }

    @Override
    protected Integer doInBackground(Object... param) {
        return connectDevice(param);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showConnectResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.connectDialog = new CancelableLoadingDialog(activity, activity.getString(R.string.connecting_wifi));
        activity.connectDialog.setDuration(35);
        if (activity.connectDialog != null) {
            // Any dismissal of this dialog clears activity.connecting through
            // ConnectDismissListener.
            activity.connectDialog.setOnDismissListener(new ConnectDismissListener(this));
        }
    }
    
    protected Integer connectDevice(Object... params) {
        try {
            // 连接指定的热点
            activity.engine.setConnectInfo(wifi.bssid, wifi.ssid);
            // Whether the connection worked is decided by the polling loop below, not by this
            // call.
            activity.device.wifiHelper.connect(wifi.ssid, wifi.password, 3);
            long start = System.currentTimeMillis();
            boolean connected = false;
            // 按设备型号选择用于检测连接的网关地址
            String gateway = Constants.cameraHost;
            // SSIDs without a supported model prefix are checked against cameraAltHost instead of
            // cameraHost.
            if (!DevModelRules.isModelPrefixSupported(wifi.ssid)) {
                gateway = Constants.cameraAltHost;
            }
            // Checks every 300 ms for up to 20 seconds, roughly 67 times. It stops as soon as the
            // phone is on this SSID and the gateway is reachable.
            while(System.currentTimeMillis() - start < 20*1000) {
                // 用户已取消连接
                if (activity.connectDialog.isCanceled()) {
                    // 65801 is returned for a cancel at any stage. showConnectResult then shows
                    // nothing, because the dialog reports canceled.
                    return 65801;
                }
                if (activity.device.wifiHelper.isConnectedTo(null, wifi.ssid, 0) && activity.device.isDeviceReachable(gateway)) {
                    connected = true;
                    Logger.debug(TAG, "connect to ap " + wifi.ssid + " success.");
                    break;
                }
                ThreadUtils.sleep(300);
            }
            // Checked again after the loop, because a cancel during the last wait would otherwise
            // fall through into the failure checks.
            if (activity.connectDialog.isCanceled()) {
                return 65801;
            }
            // 连接wifi没连接成功
            if(!connected){
                // With no link, the Wi-Fi state picks the code: authenticating gives 65793,
                // obtaining an IP gives 65795, an SSID that is not visible gives 65797, and
                // anything else gives 65796. None of these has its own message in
                // showConnectResult.
                NetworkInfo.DetailedState s = activity.device.getDetailedState();
                // 认证状态
                if(s == NetworkInfo.DetailedState.AUTHENTICATING){
                    return 65793;
                }
                // 获取IP地址状态
                else if(s == NetworkInfo.DetailedState.OBTAINING_IPADDR ){
                    return 65795;
                }
                else if(!activity.device.wifiHelper.isWifiVisible(wifi.ssid)){
                    return 65797;
                }else{
                    return 65796;
                }
            }

            ThreadUtils.sleep(300);
            activity.connectDialog.setMessage(activity.getString(R.string.searching_device));
            List<DeviceInfo> list = activity.device.searchDevice(false, wifi);
            if (activity.connectDialog.isCanceled()) {
                return 65801;
            }
            
            // An empty search result returns the same code as an SSID that is not visible, 65797.
            if (list.isEmpty()) {
                return 65797;
            }
            // Cancel is turned off here, before the settings manager is changed, and only the
            // first search hit is used.
            activity.connectDialog.setCancelEnabled(false);
            result = list.get(0);
            // 设置设备相关默认信息
            SdkManager.getInstance().settingsManager.resetDevice(SdkManager.getInstance().settingsManager.getCurrentDevice());
            // The hotspot's bssid, password and ssid are copied onto the found device before it is
            // added and verified.
            result.bssid = wifi.bssid;
            result.password = wifi.password;
            result.ssid = wifi.ssid;
            SdkManager.getInstance().settingsManager.addDevice(result);
            SdkManager.getInstance().settingsManager.verifyDevice(result, result.connectMode, false);
            activity.device.notifyDeviceSwitch(false, result);

            // The device's own connectResult becomes the task result, and showConnectResult treats
            // 0 as success.
            return result.connectResult;
        }
        catch( Exception e) {
            Logger.error(TAG, e);
        }
        // Any exception in the steps above is logged and mapped to 131585, which gets the generic
        // failure message.
        return 131585;
    }

    protected void showConnectResult(Integer rstCode) {
        Logger.debug(TAG, "rstCode: " + rstCode + "   isCancel: " + activity.connectDialog.isCanceled());
        // 清除连接中标记
        activity.connecting = false;
        // 对话框未被取消掉
        if (!activity.connectDialog.isCanceled()) {
            activity.connectDialog.dismiss();
            
            if (rstCode == 0) {
                ToastUtils.show(R.string.connect_success);
                if (!SdkConfig.isCustomProduct()) {
                }
                Logger.debug(TAG, "intoPlayView ,device uuid : " + result.uuid+"  bssid:"+result.bssid);
                Intent intent = new Intent(activity.getSafeContext(), LivePlayerActivity.class);
                intent.putExtra("extra_uuid", result.getMainDevice().uuid);
                intent.putExtra("extra_bssid", result.getMainDevice().bssid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // The search activity finishes right after starting the player. When router setup
                // is needed, it is started afterwards on top.
                activity.finish();
                // Only a type 2 device whose router is not yet configured also opens
                // RouterCfgActivity. That screen gets result's own uuid and bssid, not the main
                // device's.
                if (result.deviceType == 2 && !result.routerConfigured) {
                    Logger.debug(TAG, "start to config ipcam router.");
                    Intent routerIntent = new Intent(activity, RouterCfgActivity.class);
                    routerIntent.putExtra("extra_uuid", result.uuid);
                    routerIntent.putExtra("extra_bssid", result.bssid);
                    activity.startActivity(routerIntent);
                }
                else if (result.deviceType == 1) {

                }
            }
            else {
                String reasonTip = activity.getString(R.string.connect_failed_reason);
                // 131842, 65794, 131332 and 131841 each select their own string. Every other code
                // keeps the generic reason.
                if (rstCode == 131842) {
                    reasonTip = activity.getString(R.string.connect_failed_wrong_password);
                }
                else if(rstCode == 65794) {
                    reasonTip = activity.getString(R.string.wrong_password);
                }
                else if(rstCode == 131332){
                    reasonTip = activity.getString(R.string.connect_failed_timeout);
                }
                else if(rstCode == 131841){
                    reasonTip = activity.getString(R.string.device_not_configurable);
                }
                if (SdkConfig.isDebug) {
                    // Debug builds append the code in hex, so 131585 shows as (0x20201).
                    reasonTip += "(0x" + Integer.toHexString(rstCode) + ")";
                }

                ToastUtils.show(reasonTip);
            }
        }
    }

}
