/*
 * Loads the device's storage information in the background and then fills the storage screen of
 * SettingDeviceStorageFragment. The query stores storageInfo and its pie partitions on the
 * fragment. On the main thread the task hides the placeholder, sets the format hint from the total
 * size and updates the warning state. It then either builds the pie chart view once or repaints
 * the existing one.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;

import org.achartengine.ChartFactory;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.FileUtils;

class LoadStorageTask extends AsyncTask<Object, Void, Void> {
    final SettingDeviceStorageFragment fragment;

    LoadStorageTask(SettingDeviceStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadStorage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showStorage(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The empty placeholder shows while loading, and is hidden
        // afterwards.
        this.fragment.pieEmptyView.setVisibility(View.VISIBLE);
    }

    protected Void loadStorage(Object... params) {
        // When deviceInfo is unsupported, nothing is queried, and storageInfo and partitions keep
        // their earlier values.
        if (this.fragment.deviceInfo.supported) {
            this.fragment.storageInfo = this.fragment.deviceSettings.queryStorageInfo(this.fragment.deviceInfo);
            this.fragment.partitions = this.fragment.storageInfo.getPieInfos();
        }
        return null;
    }

    protected void showStorage(Void result) {
        if (this.fragment.isVisible()) {
            this.fragment.pieEmptyView.setVisibility(View.GONE);
            // A total of 0 or less is shown with the empty-card string instead of a formatted
            // size.
            if (this.fragment.storageInfo.totalSize > 0) {
                this.fragment.formatHintText.setText(MessageFormat.format(this.fragment.getStringRes(R.string.storage_format_desc), FileUtils.formatSize(this.fragment.storageInfo.totalSize)));
            } else {
                this.fragment.formatHintText.setText(MessageFormat.format(this.fragment.getStringRes(R.string.storage_format_desc), this.fragment.getStringRes(R.string.storage_tfcard_storage_empty)));
            }
            this.fragment.updateWarningState();
            // The legend and its empty view are only ever made visible here, never hidden, so they
            // remain visible on later loads.
            if (this.fragment.storageInfo.needsWarning()) {
                this.fragment.legendLayout.setVisibility(View.VISIBLE);
                this.fragment.legendEmptyView.setVisibility(View.VISIBLE);
            }
            this.fragment.refreshChart();
            // The chart view is created and added to legendLayout only on the first visible load.
            // Later loads repaint the existing view after refreshChart.
            if (this.fragment.chartView == null) {
                this.fragment.chartView = ChartFactory.getPieChartView(this.fragment.getActivity(), this.fragment.series, this.fragment.renderer);
                // Click support is switched on in the renderer before the fragment binds its
                // listeners.
                this.fragment.renderer.setClickEnabled(true);
                this.fragment.legendLayout.addView(this.fragment.chartView, 
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.fragment.bindClickListeners();
                return;
            }
            this.fragment.chartView.repaint();
        }
    }
}
