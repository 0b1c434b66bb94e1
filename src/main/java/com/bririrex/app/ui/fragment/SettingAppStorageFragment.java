/*
 * Shows storage use as a pie chart and lets the user set a storage size limit in megabytes.
 * onCreateView wires the views, configures the chart renderer, fills the limit field from config
 * and attaches StorageLimitWatcher. onStart then posts StorageRefreshRunnable to the main handler.
 * buildChart fills four slices (video, photo, other, free) from storageCalculator and marks the
 * free slice red when usage is over the limit. scanStorage and repaintChart are package-level
 * hooks that run StorageStatsTask and redraw. The save menu item validates, clamps and persists
 * the limit, then rescans.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.StorageMonitor;
import com.bririrex.app.sdk.bz.phone.model.StorageCalculator;
import com.bririrex.app.sdk.bz.phone.model.StorageStats;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.AlbumThumbActivity2New;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CountNumberFormat;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * App settings fragment.
 */
public class SettingAppStorageFragment extends AbsFragment implements View.OnClickListener{
    
    EditText sizeInput;
    private SystemManager settingsManager;
    /**
     * Taken from the SDK task manager's monitor.
     */
    StorageMonitor storageConfig;
    /**
     * Holds the byte counts for each slice and answers the over-limit checks. A new one is created
     * with each view.
     */
    StorageCalculator storageCalculator;
    
    private TextView hintText;
    private ImageView warningIcon;
    private TextWatcher sizeWatcher;
    private TextView pathText;
    private View warningView;
    
    ViewGroup chartContainer;
    /**
     * Null until it is created outside the code shown here. buildChart uses the null state to
     * style labels only once, and repaintChart needs it set.
     */
    GraphicalView chartView;
    /**
     * Created once per fragment and refilled by buildChart. Each value added there is followed by
     * its renderer, so values and renderers stay in the same order.
     */
    CategorySeries series = new CategorySeries("");
    DefaultRenderer renderer = new DefaultRenderer();
    
    private TextView freeSizeText;
    StorageStats storageStats;
    ImageView videoButton;
    ImageView photoButton;
    TextView photoSizeText;
    TextView videoSizeText;
    
    /**
     * The legend rows for video, photo and other, in that order.
     */
    List<View> legendViews = new ArrayList<View>(3);
    /**
     * Written by buildChart to record whether usage was over the limit at the last build.
     */
    private boolean overLimit;
    View progressView;
    View.OnClickListener chartClickListener = new PieSliceClickListener(this);

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the root's XML layout parameters are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_app_setting_storage, null);
        progressView = view.findViewById(R.id.detail_loading);
        settingsManager = SdkManager.getInstance().fileManager;
        storageConfig = SdkManager.getInstance().taskManager.monitor;
        storageCalculator = new StorageCalculator();
        sizeInput = (EditText) view.findViewById(R.id.size_limit_input);
        hintText = (TextView) view.findViewById(R.id.hint_size_text);
        warningIcon = (ImageView) view.findViewById(R.id.hint_warning_icon);
        freeSizeText = (TextView) view.findViewById(R.id.free_size_text);
        warningView = view.findViewById(R.id.warning_hint_text);
        
        // Cleared first, so creating the view again does not leave rows from the old view in the
        // list.
        legendViews.clear();
        legendViews.add(view.findViewById(R.id.video_list_item));
        legendViews.add(view.findViewById(R.id.photo_list_item));
        legendViews.add(view.findViewById(R.id.other_list_item));
        videoSizeText=(TextView) view.findViewById(R.id.video_size_value);
        photoSizeText=(TextView) view.findViewById(R.id.photo_size_value);
        videoButton = (ImageView)view.findViewById(R.id.video_size_button);
        photoButton = (ImageView)view.findViewById(R.id.photo_size_button);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        chartContainer = (RelativeLayout) view.findViewById(R.id.pie_chart_layout);
        pathText = (TextView) view.findViewById(R.id.path_value);
        pathText.setText(StoragePaths.rootDir);
        // Slices start at 270 degrees and show their values on the slices. The built-in legend is
        // hidden in favour of the legend rows, and zoom and pan are off.
        renderer.setStartAngle(270);
        renderer.setDisplayValues(true);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false);
        // The limit is stored in megabytes and shown as a plain number, for example 500 shows as
        // "500".
        sizeInput.setText(String.valueOf(settingsManager.config.sizeLimit));
        // The hint changes here only when usage is over the limit. Otherwise the layout's text
        // stays until showSizeHint runs.
        if (storageCalculator.isOverLimit(settingsManager.config.sizeLimit)) {
            hintText.setText(getStringRes(R.string.app_storage_limit_auto_delete));
            warningIcon.setVisibility(View.VISIBLE);
        }
        // Shows the total space reported by storageCalculator, formatted by FileUtils.formatSize.
        freeSizeText.setText(String.valueOf(FileUtils.formatSize(storageCalculator.getTotalSpace())));
        // Added after the field's text is set, so that initial setText does not fire the watcher.
        addSizeWatcher();
        return view;
    }


    /*
     * HELPER METHODS
     */

    final void repaintChart() {
        // Needs chartView to be non-null.
        chartView.repaint();
    }

    final void scanStorage() {
        // The scan runs through TaskExecutor so it stays off the calling thread.
        StorageStatsTask task = new StorageStatsTask(this);
        TaskExecutor.execute(task);
    }

    private void addSizeWatcher() {
        sizeWatcher = new StorageLimitWatcher(this);
        sizeInput.addTextChangedListener(sizeWatcher);
    }

    final void buildChart() {
        // Label colours and text size are set only on the first build, while chartView is still
        // null.
        if (chartView == null) {
            renderer.setTitleLabelsColor(getAppResources().getColor(R.color.white));
            renderer.setLabelsColor(getAppResources().getColor(R.color.white));
            renderer.setLabelsTextSize(getAppResources().getDimensionPixelSize(R.dimen.common_text_larger));
        }
        CountNumberFormat countNumberFormat = new CountNumberFormat();
        // Both the series and the renderers are emptied, so a repeat build replaces the four
        // slices instead of adding more.
        series.clear();
        renderer.removeAllRenderers();
        // Converts the megabyte limit to bytes with long arithmetic: 500 becomes 500 × 1024 × 1024
        // = 524,288,000.
        storageCalculator.limitBytes = settingsManager.config.sizeLimit * 1024 * 1024;
        // Video:
        series.add(getStringRes(R.string.str_video_section), storageCalculator.videoBytes);
        SimpleSeriesRenderer videoRenderer = new SimpleSeriesRenderer();
        videoRenderer.setChartValuesFormat(countNumberFormat);
        videoRenderer.setColor(getAppResources().getColor(R.color.pie_chart_video));
        renderer.addSeriesRenderer(videoRenderer);
        series.add(getStringRes(R.string.str_photo_section), storageCalculator.photoBytes);
        SimpleSeriesRenderer photoRenderer = new SimpleSeriesRenderer();
        photoRenderer.setChartValuesFormat(countNumberFormat);
        photoRenderer.setColor(getAppResources().getColor(R.color.pie_chart_photo));
        renderer.addSeriesRenderer(photoRenderer);
        // The other and free values come from calculator methods rather than fields, so they
        // follow the counts and the limit set above.
        series.add(getStringRes(R.string.str_other_section), storageCalculator.getOtherBytes());
        SimpleSeriesRenderer otherRenderer = new SimpleSeriesRenderer();
        otherRenderer.setColor(Color.YELLOW);
        otherRenderer.setDisplayBoundingPoints(true);
        otherRenderer.setChartValuesFormat(countNumberFormat);
        renderer.addSeriesRenderer(otherRenderer);
        series.add(getStringRes(R.string.str_free_section), storageCalculator.getFreeBytes());
        SimpleSeriesRenderer freeRenderer = new SimpleSeriesRenderer();
        freeRenderer.setHighlighted(true);
        freeRenderer.setChartValuesFormat(countNumberFormat);
        // When usage is over the limit, the free slice turns red, the warning shows and overLimit
        // is set. Otherwise the slice is light grey and the warning is hidden.
        if (storageCalculator.isOverLimit(settingsManager.config.sizeLimit)) {
            freeRenderer.setColor(Color.RED);
            warningView.setVisibility(View.VISIBLE);
            overLimit = true;
        } else {
            freeRenderer.setColor(Color.LTGRAY);
            warningView.setVisibility(View.GONE);
            overLimit = false;
        }
        // Refreshes the hint text for the saved limit. It does not affect the chart series.
        showSizeHint(settingsManager.config.sizeLimit);
        renderer.addSeriesRenderer(freeRenderer);
    }


    /*
     * LIFECYCLE EVENT HANDLING METHODS
     */

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the main handler rather than run inline, so the refresh starts after onStart
        // has returned.
        VApplication.getInstance().mainHandler.post(new StorageRefreshRunnable(this));
    }

    @Override
    public void onPause() {
        // The keyboard is hidden while the input's window token is still valid, before the base
        // pause runs.
        inputMethodManager.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
        super.onPause();
    }

    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Adds the save item from menu_app_storage. onOptionsItemSelected handles it.
        inflater.inflate(R.menu.menu_app_storage, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The save item always counts as handled. Any other item is passed to the base class.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.app_save_storage_limit:
                saveSizeLimit();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }


    /*
     * VIEW EVENT HANDLING METHODS
     */

    protected void saveSizeLimit() {
        // The steps run in order: validate, parse, clamp to total space, save the config, refresh
        // configManager, rescan, hide the keyboard, then show a toast.
        if (validateSizeInput()) {
            long sizeLimit = Long.parseLong(sizeInput.getText().toString());
            if(storageCalculator != null){
                // Total space in whole megabytes. For example, 32,000,000,000 bytes gives 30,517,
                // so an entry of 40000 is saved as 30517.
                int maxSize = (int) (storageCalculator.getTotalSpace() / 1024 / 1024);
                if(sizeLimit > maxSize){
                    sizeLimit = maxSize;
                    // Writing the clamped value back to the field fires the size watcher as well.
                    sizeInput.setText(String.valueOf(sizeLimit));
                }
            }
            settingsManager.config.sizeLimit = sizeLimit;
            settingsManager.configDao.update(settingsManager.config);
            SdkManager.getInstance().configManager.refresh();
            scanStorage();
            inputMethodManager.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
            ToastUtils.show(R.string.app_value_saved);
        }
    }

    private boolean validateSizeInput() {
        boolean result = false;
        String value = sizeInput.getText().toString();

        if (!StringUtils.isEmpty(value)) {
            // The whole text must parse as a decimal long, or Long.parseLong throws
            // NumberFormatException. Values under 50 show the hint and return false.
            long longValue = Long.parseLong(value);

            if (longValue < 50) {
                showSizeHint(longValue);
            } else {
                result = true;
            }
        } else {
            // Empty input is treated as 0, which takes the too-small branch of showSizeHint.
            showSizeHint(0L);
        }

        return result;
    }

    /**
     * There are three outcomes. Below 50 MB shows the too-small message with 50 filled in. A limit
     * that is not exceeded hides the icon. An exceeded limit shows the over message and the icon.
     * For example, 30 is too small.
     */
    private void showSizeHint(long sizeLimit) {
        if(sizeLimit < 50){
            hintText.setText(
                String.format(getStringRes(R.string.app_storage_limit_too_small), 50));
            warningIcon.setVisibility(View.VISIBLE);
        }else if (!storageCalculator.isOverLimit(sizeLimit)){
            hintText.setText(getStringRes(R.string.app_storage_limit_within));
            warningIcon.setVisibility(View.GONE);
        }else{
            hintText.setText(getStringRes(R.string.app_storage_limit_over));
            warningIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public String getTitle() {
        return getStringRes(R.string.app_section_storage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_size_button:
                {
                    Intent intent;
                    // SdkConfig.useNewAlbum chooses between the new and the old album activity.
                    // Both are opened in delete mode.
                    if(SdkConfig.useNewAlbum()){
                        intent = new Intent(getActivity(), AlbumThumbActivity2New.class);
                   }else{
                       intent = new Intent(getActivity(), AlbumThumbActivity.class);
                   }
                   intent.putExtra("key_delete_mode_id", true);
                   // The video button sends type 1 and the photo button sends type 0, as the
                   // album's loaders read them.
                   intent.putExtra("key_delete_mode_type", 1);
                   startActivity(intent);
                }
                break;
            // Same as the video case, except with type 0.
            case R.id.photo_size_button: {
                Intent intent;
                if(SdkConfig.useNewAlbum()){
                    intent = new Intent(getActivity(), AlbumThumbActivity2New.class);
                }else{
                    intent = new Intent(getActivity(), AlbumThumbActivity.class);
                }
                intent.putExtra("key_delete_mode_id", true);
                intent.putExtra("key_delete_mode_type", 0);
                startActivity(intent);
            }
                    break;
            default:
                break;
        }
        
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除监听
        if(sizeInput != null && sizeWatcher != null){
            sizeInput.removeTextChangedListener(sizeWatcher);
            sizeInput = null;
            sizeWatcher = null;
        }
        // The chart's click listener is removed so the chart view no longer points back to this
        // fragment.
        if(chartView != null){
            chartView.setOnClickListener(null);
        }
    }

}
