/*
 * Scans for wifi networks through the device's wifiHelper in the background, then replaces the
 * activity's wifiList with the entries that filterRouters keeps and shows them. onPreExecute hides
 * the keyboard and creates a cancelable loading dialog given a duration of 40. The scan result is
 * applied only while that dialog is still showing.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

import java.util.List;

/**
 * wifi列表查询
 */
class RouterWifiListTask extends AsyncTask<Object, Integer, List<CloudFile>> {
    final RouterCfgActivity activity;
    CancelableLoadingDialog dialog = null;

    RouterWifiListTask(RouterCfgActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.hideKeyboard();
        dialog = new CancelableLoadingDialog(activity, activity.getString(R.string.scanning_wifi));
        dialog.setDuration(40);
    }

    @Override
    protected List<CloudFile> doInBackground(Object... params) {
        return fetchWifiList(params);
    }

    @Override
    protected void onPostExecute(List<CloudFile> result) {
        showWifiList(result);
    }

    /**
     * 获取wifi列表
     */
    protected List<CloudFile> fetchWifiList(Object... params) {
        // scanWifi receives 15 * 1000, that is 15000, and its list is returned unchanged.
        List<CloudFile> svrFiles = activity.device.wifiHelper.scanWifi(15 * 1000);
        return svrFiles;
    }

    /**
     * 显示wifi列表
     */
    protected void showWifiList(List<CloudFile> svrFiles) {
        // Once the dialog is no longer showing, the scan result is discarded and the current list
        // stays as it is.
        if(dialog.isShowing()) {
            dialog.dismiss();
            Logger.debug("RouterCfgActivity", "wifiList size:" + svrFiles.size());
            // The adapter is invalidated before wifiList is swapped, then notified again after the
            // new list and selection are set.
            activity.adapter.notifyDataSetInvalidated();
            activity.wifiList = activity.filterRouters(svrFiles, SdkManager.getInstance().settingsManager.getDevices());
            // Selection defaults to row 0 and moves to the last row whose SSID equals lastSsid,
            // ignoring case. With no match, or an empty list, it stays at 0.
            activity.selectedIndex = 0;
            for(int i = 0; i < activity.wifiList.size(); i++) {
                if(activity.wifiList.get(i).ssid.equalsIgnoreCase(activity.lastSsid))activity.selectedIndex = i;
            }
            activity.adapter.notifyDataSetChanged();
            activity.showRouters();
        }
    }

}
