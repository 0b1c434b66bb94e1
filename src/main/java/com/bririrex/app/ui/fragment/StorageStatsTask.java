/*
 * Recomputes storage usage off the UI thread and then draws it. loadStats refreshes the fragment's
 * storageCalculator, counts videos and photos through the media DAOs, prepares storageConfig and
 * stores the results in fragment fields. updateViews rebuilds the pie chart and fills the size
 * texts. The progress view shown in onPreExecute is hidden only at the end of updateViews, so it
 * stays up if the fragment is not visible when loading ends.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;

import org.achartengine.ChartFactory;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.media.db.VideoContract;

class StorageStatsTask extends AsyncTask<Object, Object, Void> {

    final SettingAppStorageFragment fragment;

    StorageStatsTask(SettingAppStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... args) {
        return this.loadStats(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.updateViews(result);
    }

    @Override
    protected void onPreExecute() {
        this.fragment.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null because the results travel through fragment fields, and storageStats must be
     * set before updateViews reads it.
     */
    protected Void loadStats(Object... args) {
        this.fragment.storageCalculator.refresh();
        VideoContract vConfig = SdkManager.getInstance().configManager.videoDao;
        ImageContract pConfig = SdkManager.getInstance().configManager.photoDao;
        this.fragment.storageStats = this.fragment.accountInfo.monitor.countMedia(vConfig, pConfig);
        this.fragment.storageConfig.prepare();
        return null;
    }

    protected void updateViews(Void result) {
        if (!this.fragment.isVisible()) {
            return;
        }

        // buildChart runs first on every pass, before the chart view is created or repainted.
        this.fragment.buildChart();
        // The chart view is created and attached only once. Later runs reuse it and only call
        // repaintChart.
        if (this.fragment.chartView == null) {
            this.fragment.chartView = ChartFactory.getPieChartView(
                    this.fragment.getActivity(), this.fragment.series, this.fragment.renderer);
            this.fragment.renderer.setClickEnabled(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            this.fragment.chartContainer.addView(this.fragment.chartView, params);
        } else {
            this.fragment.repaintChart();
        }

        // 点击查看不同分布的点击事件
        this.fragment.chartView.setOnClickListener(this.fragment.chartClickListener);

        String videoFormat = this.fragment.getStringRes(R.string.app_setting_storage_used_size);
        // Argument 0 is the item count and argument 1 the calculator's size, matching
        // MessageFormat's numbered placeholders. MessageFormat formats numbers for the locale,
        // e.g. 1234 can appear as 1,234.
        String value = MessageFormat.format(videoFormat, this.fragment.storageStats.videoCount,
                this.fragment.storageCalculator.getVideoSize());
        this.fragment.videoSizeText.setText(value);
        // The view button is hidden when there are no videos: videoCount 0 gives GONE.
        this.fragment.videoButton
                .setVisibility((this.fragment.storageStats.videoCount == 0) ? View.GONE : View.VISIBLE);

        String photoFormat = this.fragment.getStringRes(R.string.app_setting_storage_used_size2);
        value = MessageFormat.format(photoFormat, this.fragment.storageStats.photoCount,
                this.fragment.storageCalculator.getPhotoSize());
        this.fragment.photoSizeText.setText(value);
        this.fragment.photoButton
                .setVisibility((this.fragment.storageStats.photoCount == 0) ? View.GONE : View.VISIBLE);

        // Reached only while the fragment is visible, after both texts are set.
        this.fragment.progressView.setVisibility(View.GONE);
    }

}
