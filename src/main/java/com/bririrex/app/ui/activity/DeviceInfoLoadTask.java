package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * Queries info items and updates the device in the background, then sizes and fills the info list.
 */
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
        // The info text is shown before loading only for a connected device.
        if (activity.device.connected) {
            activity.infoText.setText(activity.buildInfoText());
            activity.infoLayout.setVisibility(View.VISIBLE);
            activity.infoDivider.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs off the UI thread and writes activity.infoItems. When not connected, infoItems keeps
     * its earlier value.
     */
    protected Void loadDeviceInfo(Object... params) {
        if (activity.device.connected) {
            activity.infoItems = activity.deviceManager.queryInfoItems(activity.device);
            activity.deviceManager.refreshDeviceState(activity.device);
        }
        return null;
    }
    
    protected void refreshView(Void result) {
        // A null or empty list leaves the list size, adapter and notice views unchanged.
        if (activity.infoItems != null && activity.infoItems.size() > 0) {
            ViewGroup.LayoutParams layoutParams = activity.infoListView.getLayoutParams();    // 取列表当前的布局参数
            // 按条目数计算列表高度
            layoutParams.height = activity.infoItems.size() + (activity.getResources().getDimensionPixelSize(2131361943) * (activity.infoItems.size()+1)) + 6 + 1;    
            activity.infoListView.setLayoutParams(layoutParams);
            
            DeviceInfoItem firstItem = (DeviceInfoItem) activity.infoItems.get(0);
            activity.infoListView.setAdapter(activity.infoAdapter);
            activity.infoAdapter.notifyDataSetChanged();
            // The notice is shown when the first item's id differs from the device's current info
            // id.
            if (!firstItem.id.equals(activity.device.currentInfo.id)) {
                activity.noticeView.setVisibility(View.VISIBLE);
                activity.noticeLayout.setVisibility(View.VISIBLE);
            }
            else {
                activity.noticeView.setVisibility(View.GONE);
                activity.noticeLayout.setVisibility(View.GONE);
            }
        }
        
        if (activity.device.connected) {
            // The duration is scaled by 1000 before formatting, so 90 becomes 90000.
            String remainSpace = TimeUtils.formatDuration(activity.device.recordInfo.duration * 1000);
            activity.timeText.setText(remainSpace);
        }
        else {
            activity.timeText.setText(activity.getString(2131165488));
        }
    }
}
