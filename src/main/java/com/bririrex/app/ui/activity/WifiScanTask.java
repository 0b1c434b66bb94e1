/*
 * Scans for Wi-Fi networks and refreshes the search list. onPreExecute clears the input and
 * creates a loading dialog. doInBackground runs the scan with a 15000 argument and sorts the
 * result. showWifiList updates the activity only while the dialog is still showing: it filters the
 * results against the saved devices and chooses a default selection.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

class WifiScanTask extends AsyncTask<Object, Void, List<CloudFile>> {

    private static final String TAG = "DeviceSearchActivity";

    /**
     * Created in onPreExecute and checked in showWifiList. If the dialog is no longer showing by
     * then, the scan result is dropped and the list stays as it was.
     */
    CancelableLoadingDialog dialog = null;
    final DeviceSearchActivity activity;
    WifiScanTask(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CloudFile> doInBackground(Object... params) {
        return scanWifi(params);
    }

    @Override
    protected void onPostExecute(List<CloudFile> result) {
        showWifiList(result);
    }

    @Override
    protected void onPreExecute() {
        activity.clearSearchInput();
        dialog = new CancelableLoadingDialog(activity, activity.getString(R.string.scanning_wifi));
        dialog.setDuration(25);
    }
    
    protected List<CloudFile> scanWifi(Object... params) {
        List<CloudFile> wifiList = activity.device.wifiHelper.scanWifi(15000);
        // Sorts the returned list in place using CloudFile's natural ordering.
        Collections.sort(wifiList);
        return wifiList;
    }
    
    protected void showWifiList(List<CloudFile> wifiList) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            Logger.debug(TAG, "wifiList size:" + wifiList.size());
            // 中文环境下只扫描到一个空BSSID的结果时，清空列表并显示提示
            if (wifiList.size() == 1 && wifiList.get(0).bssid.equals("00:00:00:00:00:00")
                    && Locale.SIMPLIFIED_CHINESE.equals(SdkConfig.curLocale)) {
                wifiList.clear();
                activity.emptyText.setVisibility(View.VISIBLE);
            }
            else {
                activity.emptyText.setVisibility(View.GONE);
            }
            // The adapter is invalidated before scanResults is replaced, and notified again once
            // the selection is set.
            activity.resultAdapter.notifyDataSetInvalidated();
            activity.scanResults = activity.filterScanResults(wifiList, SdkManager.getInstance().settingsManager.getDevices());
            // Defaults to row 0 even when the filtered list is empty. ConnectClickListener's range
            // check then shows the select-first toast.
            activity.selectedPosition = 0;
            // 原先连接过的WiFi作为默认选项
            for (int i = 0; i < activity.scanResults.size(); i++) {
                if (activity.scanResults.get(i).ssid.equalsIgnoreCase(activity.selectedSsid)) {
                    activity.selectedPosition = i;
                }
            }
            activity.resultAdapter.notifyDataSetChanged();
            activity.showScanResults();
        }
    }
}
