/*
 * Loads the device's storage statistics on a worker thread and redraws the storage screen from
 * them. onPreExecute shows the empty placeholder, loadStorageStats fills the fragment's
 * storageInfo and partitions, and updateStorageViews picks the smart-card or standard layout. The
 * fragment's fields are the state shared by the two threads.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.Collections;

class LoadStorageStatsTask extends AsyncTask<Object, Void, Void> {
    final SettingDeviceStorageNewFrament fragment;
    LoadStorageStatsTask(SettingDeviceStorageNewFrament SettingDeviceStorageNewFrament) {
        this.fragment = SettingDeviceStorageNewFrament;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // 加载存储卡统计信息
        return loadStorageStats(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        // 更新UI
        updateStorageViews(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.emptyView.setVisibility(View.VISIBLE);
    }

    protected Void loadStorageStats(Object... params) {
        // With no connection nothing is queried, so storageInfo and partitions keep their previous
        // values.
        if (fragment.deviceInfo.isConnected) {
            fragment.storageInfo = fragment.deviceSettings.queryStorageInfo(fragment.deviceInfo);
            // Without local stats, the pie slices come from the device's own info and the record
            // is marked remote; otherwise they are built from the playback files the user tracker
            // holds.
            if(!DeviceUtils.hasLocalStats(fragment.deviceInfo)) {
                fragment.deviceSettings.queryStorageInfo(fragment.deviceInfo);
                fragment.deviceSettings.queryStorageInfo(fragment.deviceInfo);
                fragment.storageInfo.isRemote = true;
                fragment.partitions = fragment.storageInfo.getPieInfos();
            }else{
                fragment.partitions = fragment.storageInfo.buildPieInfos(SdkManager.getInstance().userTracker.getPlaybackFiles(fragment.deviceInfo));
            }

            Logger.debug(fragment.tag3, "pieInfos:"+fragment.partitions+"pieInfos.size():"+fragment.partitions.size());
        }
        return null;
    }

    protected void updateStorageViews(Void result) {
        // Skipped entirely while the fragment is hidden, so the placeholder then stays visible.
        if (fragment.isVisible()) {
            fragment.emptyView.setVisibility(View.GONE);
            Logger.debug(fragment.tag3, "remoteStatis.isDataValid():" + fragment.storageInfo.isValid());
            // formatSize turns totalSize into display text for the capacity label.
            String text = FileUtils.formatSize(fragment.storageInfo.totalSize);
            fragment.picText.setText(text);
            Logger.debug(fragment.tag3, "remoteStatis.isSmartCard:"+fragment.storageInfo.isSmartCard);

            // Smart cards show the health panel and legend and hide the chart; standard cards do
            // the reverse.
            if (fragment.storageInfo.isSmartCard){
                //智能SD卡状态
                fragment.healthLayout.setVisibility(View.VISIBLE);
                fragment.lineChart.setVisibility(View.GONE);
                fragment.iconView.setImageResource(R.drawable.user_setting_smartsd);
                fragment.legendLayout.setVisibility(View.VISIBLE);
                fragment.refreshStatus();

            }else {
                //标准SD卡状态
                fragment.healthLayout.setVisibility(View.GONE);
                fragment.lineChart.setVisibility(View.VISIBLE);
                fragment.legendLayout.setVisibility(View.GONE);
                fragment.updateUsageChart();
                fragment.iconView.setImageResource(R.drawable.user_setting_sd);
                // Sorted on the UI thread right before the chart gets the slices, in ascending
                // order of the time parsed from each label.
                Collections.sort(fragment.partitions, new PieInfoComparator(this));
                Logger.debug(fragment.tag3,"after sort pieInfos:"+ fragment.partitions.toString());
                fragment.lineChart.setShowInfos(fragment.partitions);
            }
            // Runs for both card kinds.
            fragment.updateEventState();
        }
    }
}
