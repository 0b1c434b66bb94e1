/*
 * Refreshes the device info screen in three steps. Before running, it fills the title and shows
 * the network and storage rows for a connected device. In the background it queries the info items
 * and refreshes the device state. Back on the UI thread, it sizes and binds the options list and
 * sets the run-time text. apInfoList on the activity is the state shared between the background
 * step and refreshView.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;
import com.bririrex.app.sdk.utils.TimeUtils;

class DeviceInfoLoadTask extends AsyncTask<Object, Integer, Void> {

    final DeviceInfoActivity activity;
    
    DeviceInfoLoadTask(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadDeviceInfo(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshView(result);
    }

    @Override
    protected void onPreExecute() {
        // Only a connected device changes the title and these rows. Otherwise they keep whatever
        // state they already had.
        if (activity.deviceInfo.isConnected) {
            activity.titleText.setText(activity.buildDeviceSummary());
            activity.networkRow.setVisibility(View.VISIBLE);
            activity.storageRow.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs off the UI thread and writes activity.apInfoList. When not connected, apInfoList keeps
     * its earlier value.
     */
    protected Void loadDeviceInfo(Object... params) {
        if (activity.deviceInfo.isConnected) {
            activity.apInfoList = activity.deviceManager.queryInfoItems(activity.deviceInfo);
            activity.deviceManager.refreshDeviceState(activity.deviceInfo);
        }
        return null;
    }
    
    protected void refreshView(Void result) {
        if (activity.apInfoList != null && activity.apInfoList.size() > 0) {
            ViewGroup.LayoutParams layoutParams = activity.optionsList.getLayoutParams();    // 取列表当前的布局参数
            // 按条目数计算列表高度
            layoutParams.height = activity.apInfoList.size() + (activity.getResources().getDimensionPixelSize(R.dimen.device_info_item_height) * (activity.apInfoList.size()+1)) + 6 + 1;    
            activity.optionsList.setLayoutParams(layoutParams);
            
            DeviceInfoItem firstItem = activity.apInfoList.get(0);
            // The adapter is set again on every refresh and then notified, so the list redraws
            // with the new apInfoList.
            activity.optionsList.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
            // The firmware and model rows are shown only when the first item's id differs from the
            // device's currentInfo id. Equal ids hide both rows.
            if (!firstItem.id.equals(activity.deviceInfo.currentInfo.id)) {
                activity.firmwareRow.setVisibility(View.VISIBLE);
                activity.modelRow.setVisibility(View.VISIBLE);
            }
            else {
                activity.firmwareRow.setVisibility(View.GONE);
                activity.modelRow.setVisibility(View.GONE);
            }
        }
        
        if (activity.deviceInfo.isConnected) {
            // The camera's run time in seconds is scaled by 1000 before formatting, so 90 becomes
            // 90000.
            String remainSpace = TimeUtils.formatDuration(activity.deviceInfo.runTime * 1000L);
            activity.nameText.setText(remainSpace);
        }
        else {
            activity.nameText.setText(activity.getString(R.string.device_not_connected_time));
        }
    }
}
