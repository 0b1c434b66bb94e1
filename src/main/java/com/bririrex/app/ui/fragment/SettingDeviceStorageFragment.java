/*
 * Shows a device's storage medium as a pie chart of partitions with a legend, a warning banner and
 * a format button. handleError takes the DeviceInfo and the two managers before the view exists.
 * onCreateView inflates a plain layout when the device reports no storage info; otherwise it
 * inflates the storage layout, finds the views, configures the chart renderer and registers for
 * device and storage events. Each onResume starts a LoadStorageTask, and every event posts a
 * DeviceStorageRefreshRunnable to the main handler. refreshChart, updateWarningState and
 * updateFormatButton rely on partitions and storageInfo being set before they run, and no method
 * here assigns those fields.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.device.DeviceUtils;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.ShowInfo;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.CountNumberFormat;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 设备存储介质信息界面
 */
public class SettingDeviceStorageFragment extends AbsFragment implements EventListener {
    private View detailParamsLayout;
    //----pie chart----
    private ViewGroup pieLayout;
    View pieEmptyView;
    private ViewGroup chartLayout;
    ImageView chartIcon;
    TextView chartLabel;
    GraphicalView chartView;
    /**
     * ARGB slice colors, chosen by partition index modulo the array length. With six entries, a
     * seventh partition (index 6) reuses the first color.
     */
    private final int[] sliceColors = new int[] {
            0xFF00A1E9,
            0xFF00FF00,
            0xFFFF00FF,
            0xFFFFFF00,
            0xFFA4C639,
            0xFFCCCCCC,
    };
    /**
     * The series and the renderer live as long as the fragment and are reused; refreshChart clears
     * both before refilling them.
     */
    CategorySeries series = new CategorySeries("");
    DefaultRenderer renderer = new DefaultRenderer();
    /**
     * The same formatter renders the slice values and the number in chartLabel.
     */
    CountNumberFormat valueFormat = new CountNumberFormat();
    List<ShowInfo> partitions;
    //----pie chart end----
    private View warningLayout;
    private TextView warningText;
    TextView formatHintText;
    private Button formatButton;
    private View formattingView;
    ConfirmCancelDialog waitDialog;
    private boolean needsWarning;
    private StorageManager eventTracker;
    private DeviceParams deviceParams;
    DeviceManager deviceSettings;
    DeviceInfo deviceInfo;

    //----legend 部分----
    ViewGroup legendLayout;
    View legendEmptyView;
    /**
     * Filled in onCreateView in the order picture, video, free. It is cleared first because the
     * list outlives the view, and a recreated view would otherwise append duplicates.
     */
    List<View> legendViews = new ArrayList<View>(4);
    private TextView freeSpaceText;
    private TextView usedSpaceText;
    StorageInfo storageInfo;
    //----legend end----

    @Override
    public void handleError(Object params) {
        // Must run before onCreateView. That method reads deviceInfo.supportStorageInfo, and
        // registerListeners uses deviceSettings and eventTracker. params must be a DeviceInfo, or the
        // cast throws ClassCastException.
        deviceSettings = SdkManager.getInstance().settingsManager;
        deviceInfo = (DeviceInfo) params;
        deviceParams = deviceInfo.params;
        eventTracker = SdkManager.getInstance().storageManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView;
        // Without storage info, only the plain layout is inflated and no listeners are registered,
        // so every other view field stays null. onResume checks the same flag before loading
        // anything.
        if (!deviceInfo.supportStorageInfo) {
            contentView = inflater.inflate(R.layout.setting_device_updata, null);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        else {
            contentView = inflater.inflate(R.layout.setting_device_storage_info, null);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            chartLayout = (ViewGroup) contentView.findViewById(R.id.camera_sd_chart_layout);
            formatHintText = (TextView) contentView.findViewById(R.id.sdcard_status_local);
            formatButton = (Button) contentView.findViewById(R.id.sdcard_storage_format_btn);
            formattingView = contentView.findViewById(R.id.sdcard_storage_format_hint);
            pieEmptyView = contentView.findViewById(R.id.sdcard_status_empty);
            pieLayout = (ViewGroup) contentView.findViewById(R.id.sdcard_status_chart);
            // The pie starts hidden; updateWarningState later decides whether it is shown.
            pieLayout.setVisibility(View.GONE);
            warningLayout = contentView.findViewById(R.id.camera_sd_warning_layout);
            warningText = (TextView) contentView.findViewById(R.id.camera_sd_warning_txt);

            //---- legend ----
            legendViews.clear();
            legendViews.add(contentView.findViewById(R.id.disk_type_picture));
            legendViews.add(contentView.findViewById(R.id.disk_type_video));
            legendViews.add(contentView.findViewById(R.id.disk_type_free));
            freeSpaceText = (TextView) contentView.findViewById(R.id.remain_sdcard_size);
            usedSpaceText = (TextView) contentView.findViewById(R.id.used_sdcard_size);
            legendLayout = (LinearLayout) contentView.findViewById(R.id.sdcard_status_legend);
            legendEmptyView = contentView.findViewById(R.id.sdcard_legend_empty);
            legendLayout.setVisibility(View.GONE);
            legendEmptyView.setVisibility(View.GONE);
            //----legend end----

            renderer.setStartAngle(270);
            // Values are drawn on the slices while the built-in legend, zoom and pan are off. The
            // chart stays static, and the legend views found above serve as its key.
            renderer.setDisplayValues(true);
            renderer.setShowLegend(false);
            renderer.setZoomEnabled(false);
            renderer.setPanEnabled(false);

            detailParamsLayout = contentView.findViewById(R.id.detail_params_layout);
            detailParamsLayout.setVisibility(View.GONE);

            chartIcon = (ImageView) contentView.findViewById(R.id.camera_sd_chart_icon);
            chartLabel = (TextView) contentView.findViewById(R.id.camera_sd_chart_label);
            // Registration only happens in the storage branch. onDestroy unregisters the fragment
            // from both managers.
            registerListeners();
        }
        return contentView;
    }

    private void registerListeners() {
        // The storage ids registered here are the same keys that updateWarningState looks up in
        // eventTracker.events. Any registered event, whatever its id, triggers onEvent.
        deviceSettings.register(263171, this);
        deviceSettings.register(263170, this);
        eventTracker.register(327937, this);
        eventTracker.register(327938, this);
        eventTracker.register(327939, this);
        eventTracker.register(327941, this);
        eventTracker.register(327940, this);
        eventTracker.register(327942, this);
    }

    final void loadStorage() {
        // Hands a new LoadStorageTask that holds this fragment to TaskExecutor. onResume calls
        // this on every resume.
        TaskExecutor.execute(new LoadStorageTask(this));
    }

    final void refreshChart() {
        // Colors and label size are applied only while chartView is still null; later refreshes
        // keep the settings already on the renderer.
        if (chartView == null) {
            renderer.setTitleLabelsColor(getAppResources().getColor(R.color.theme));
            renderer.setLabelsColor(getAppResources().getColor(R.color.theme));
            renderer.setLabelsTextSize(getAppResources().getDimensionPixelSize(R.dimen.chart_label_size));
        }

        // The values and the per-slice renderers are rebuilt together. Each partition adds one
        // value and one renderer in the same order, so slice i gets renderer i.
        series.clear();
        renderer.removeAllRenderers();
        String title = "";
        // With an empty partitions list the loop body never runs, and chartLabel and chartIcon
        // keep whatever they showed before.
        for (int i = 0; i < partitions.size(); i++) {
            ShowInfo showInfo = partitions.get(i);
            // isFree is checked before isPicture, and a partition with neither flag is labeled as
            // video.
            if (showInfo.isFree) {
                title = getStringRes(R.string.disk_type_free);
            } else if (showInfo.isPicture) {
                title = getStringRes(R.string.lbl_disk_type_picture);
            } else {
                title = getStringRes(R.string.lbl_disk_type_video);
            }
            series.add(title, showInfo.size);
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(sliceColors[i % sliceColors.length]);
            r.setChartValuesFormat(valueFormat);
            renderer.addSeriesRenderer(r);

            // The label and icon follow the first partition.
            if (i == 0) {
                chartLabel.setText(title + " " + valueFormat.format(showInfo.size));
                chartIcon.setBackgroundColor(r.getColor());
            }
        }
    }

    final void updateFormatButton() {
        // While the card is formatting, the button is replaced by the formatting hint so that no
        // second format can be started.
        if (storageInfo.formatting) {
            formatButton.setVisibility(View.GONE);
            formattingView.setVisibility(View.VISIBLE);
        }
        else {
            formatButton.setVisibility(View.VISIBLE);
            formattingView.setVisibility(View.GONE);
        }
    }

    final void bindClickListeners() {
        // chartView must already exist when this runs, because the listener is set on it directly.
        chartView.setOnClickListener(new PieChartClickListener(this));

        formatButton.setOnClickListener(new StorageClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage is reloaded on every resume, so the figures are fetched again each time the page
        // returns to the foreground.
        if (deviceInfo.supportStorageInfo) {
            loadStorage();
        }
    }

    final void showFormatDialog() {
        // A dialog is only built when none exists or the previous one is not showing, so repeated
        // taps do not stack dialogs. Confirm goes to StorageConfirmClickListener and cancel to
        // DismissDialogClickListener.
        if (waitDialog == null || !waitDialog.isShowing()) {
            waitDialog = DialogFactory.createWaitingDialog(getActivity(), getStringRes(R.string.sdcard_format_confirm_hint));
            waitDialog.autoDismiss = true;
            waitDialog.setConfirmListener(new StorageConfirmClickListener(this));
            waitDialog.setCancelListener(new DismissDialogClickListener(this));
            waitDialog.autoDismiss = true;
            waitDialog.show();
        }
    }

    final void updateWarningState() {
        String text = "";
        // Here formatting only controls whether the pie is shown. It starts true, so with no
        // listed event present the pie is visible.
        boolean formatting = true;

        needsWarning = false;
        // The full-disk prompt is checked first, so any matching event below overwrites its text.
        if (storageInfo.isValid() && storageInfo.isFull() && DeviceUtils.isFullPromptEnabled(deviceInfo)) {
            needsWarning = true;
            text = getStringRes(R.string.disk_full_prompt);
            chartLayout.setVisibility(View.VISIBLE);
        }

        // Only the keys of eventTracker.events are read. Each case overwrites text, chartLayout
        // visibility and formatting, so when several events are present the last one in the map's
        // iteration order decides them.
        Iterator<Integer> iterator = ((AbstractMap) eventTracker.events).keySet().iterator();
        Integer key;
        while (iterator.hasNext()) {
            key = iterator.next();
            switch (key) {
                case 327937:
                    needsWarning = true;
                    text = getStringRes(R.string.remain_less200m);
                    chartLayout.setVisibility(View.GONE);
                    formatting = false;
                    break;
                case 327938:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_hint);
                    // The empty-disk label fills the {0} placeholder of the status hint through
                    // MessageFormat.
                    formatHintText.setText(MessageFormat.format(
                            getStringRes(R.string.sdcard_status_hint), getStringRes(R.string.disk_type_empty)));
                    chartLayout.setVisibility(View.VISIBLE);
                    formatting = false;
                    break;
                case 327939:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_max_hint);
                    chartLayout.setVisibility(View.VISIBLE);
                    formatting = true;
                    break;
                case 327940:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_upload_hint);
                    formatHintText.setText(MessageFormat.format(
                            getStringRes(R.string.sdcard_status_hint), getStringRes(R.string.disk_type_empty)));
                    chartLayout.setVisibility(View.VISIBLE);
                    formatting = false;
                    break;
                case 327941:
                    needsWarning = true;
                    text = getStringRes(R.string.sdcard_time_empty);
                    chartLayout.setVisibility(View.GONE);
                    formatting = false;
                    break;
                case 327942:
                    text = getStringRes(R.string.disk_usage_max_hint);
                    needsWarning = true;
                    chartLayout.setVisibility(View.VISIBLE);
                    formatting = true;
                    break;
                default:
                    break;
            }
        }

        // 警告提示框
        if (needsWarning) {
            warningLayout.setVisibility(View.VISIBLE);
            warningText.setText(text);
        } else {
            warningLayout.setVisibility(View.GONE);
        }

        //----pie chart part----
        // 是否显示饼状图
        if (formatting) {
            pieLayout.setVisibility(View.VISIBLE);
        } else {
            pieLayout.setVisibility(View.GONE);
        }
        updateFormatButton();
        // A running format overrides everything above: the pie and the warning are hidden and
        // needsWarning is reset. updateFormatButton has already swapped the button for the
        // progress hint by this point.
        if (storageInfo.formatting) {
            pieLayout.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
            needsWarning = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventTracker.unregister(this);
        deviceSettings.unregister(this);
    }

    @Override
    public boolean onEvent(int eventid, Object eventobj) {
        // Every event, whatever its id or object, only posts a DeviceStorageRefreshRunnable to the
        // main handler, so the view work runs on that handler's thread and not on the thread that
        // sent the event.
        VApplication.getInstance().mainHandler.post(new DeviceStorageRefreshRunnable(this));
        return false;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.setting_device_storage_title);
    }
}
