/*
 * Shows a device's storage health: used space per partition, a ring chart of the picture and video
 * shares, hours and counts from storageInfo, and a health score drawn on an arc. handleError takes
 * the DeviceInfo and copies out its params, storage info and partition list before the view is
 * built. onCreateView inflates the full layout only when the device reports storage info, then
 * registers for events and attaches the format button listener. onResume runs
 * LoadStorageStatsTask, and onEvent posts StorageRefreshRunnableNew to the main handler.
 * updateEventState sets the status and warning texts from the current events and ends in
 * updateFormatState, which shows a percent dialog and a 400 ms timer while the card is formatting
 * and stops them when it is not.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.device.DeviceUtils;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.ShowInfo;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.ArcProgressView;
import com.bririrex.app.ui.widget.CircleChartView;
import com.bririrex.app.ui.widget.LineChartView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.PercentProgressDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 设备存储
 */
public class SettingDeviceStorageNewFrament extends AbsFragment implements EventListener {

    private StorageManager eventTracker;
    List<ShowInfo> partitions;
    StorageInfo storageInfo;
    DeviceManager deviceSettings;
    DeviceInfo deviceInfo;
    /**
     * Set in refreshStatus from calcGoodScore or calcBadScore and passed straight to the arc.
     */
    int healthScore;
    PercentProgressDialog formatWaitDialog;
    ConfirmCancelDialog formatDialog;
    private NamedTimer formatTimer;
    private TextView hoursText;
    private TextView countText;
    private TextView usedText;
    private TextView usedCountText;
    private TextView picSizeText;
    private TextView videoSizeText;
    private CircleChartView circleChart;
    LineChartView lineChart;
    RelativeLayout healthLayout;
    ArcProgressView arcProgress;
    private TextView formatButton;
    private TextView statusText;
    private TextView warningText;

    LinearLayout legendLayout;
    TextView picText;
    ImageView iconView;
    View emptyView;
    private NamedTimer statusTimer;
    private boolean formatting;
    private boolean needsWarning;
    private DeviceParams deviceParams;
    String tag3 = "SettingDeviceStorageNewFrament";
    /**
     * onDestroy removes all of this handler's messages together with stopping the timer.
     */
    WeakHandler<SettingDeviceStorageNewFrament> retryHandler = new StorageProgressHandler(this, this);
    int formatProgress = 0;
    /**
     * hideFormatWait resets this counter to 0 each time the wait dialog is hidden.
     */
    int formatTicks = 0;

    @Override
    public void handleError(Object params) {
        deviceInfo = (DeviceInfo) params;
        deviceSettings = SdkManager.getInstance().settingsManager;
        deviceParams = deviceInfo.params;
        storageInfo = deviceInfo.storage;// 存储信息
        // partitions is read only here, from the storage object held at that moment;
        // updateUsageText uses this list.
        partitions = storageInfo.getPieInfos();// 图谱数组
        eventTracker = SdkManager.getInstance().storageManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView;
        // A null device takes the same path as a device without storage info: only the plain
        // layout is shown and nothing is registered.
        if (deviceInfo != null && deviceInfo.supportStorageInfo) {
            contentView = inflater.inflate(R.layout.setting_device_storage, null);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            picText = (TextView) contentView.findViewById(R.id.disk_type_picture_value);
            formatButton = (TextView) contentView.findViewById(R.id.sdcard_storage_format_btn);
            statusText = (TextView) contentView.findViewById(R.id.sd_card_status_txt);
            circleChart = (CircleChartView) contentView.findViewById(R.id.sdcard_usage_chart);
            legendLayout = (LinearLayout) contentView.findViewById(R.id.sdcard_usage_legend);
            picSizeText = (TextView) contentView.findViewById(R.id.pic_size);
            videoSizeText = (TextView) contentView.findViewById(R.id.video_size);

            lineChart = (LineChartView) contentView.findViewById(R.id.line_chart);
            // The two theme checks are independent. If both were true, the second color would be
            // applied last and win.
            if (SdkConfig.isCubeTheme()) {
                lineChart.setPaintColor(R.color.cube_mints_fstyle_bg);
            }
            if (SdkConfig.isFengjingTheme()) {
                lineChart.setPaintColor(R.color.fengjing_style_bg);
            }

            healthLayout = (RelativeLayout) contentView.findViewById(R.id.sdcard_health_layout);
            arcProgress = (ArcProgressView) contentView.findViewById(R.id.arc_progress);
            warningText = (TextView) contentView.findViewById(R.id.sd_card_state);
            usedCountText = (TextView) contentView.findViewById(R.id.used_count);
            hoursText = (TextView) contentView.findViewById(R.id.sdcard_left_hours);
            countText = (TextView) contentView.findViewById(R.id.left_count);
            usedText = (TextView) contentView.findViewById(R.id.left_sdcard_card);
            iconView = (ImageView) contentView.findViewById(R.id.disk_type_picture_txt_icon);
            emptyView = contentView.findViewById(R.id.sdcard_status_empty);
            registerListeners();
            bindClickListeners();
        } else {
            contentView = inflater.inflate(R.layout.setting_device_updata, null);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return contentView;
    }

    private void registerListeners() {
        deviceSettings.register(263171, this);
        deviceSettings.register(263170, this);
        eventTracker.register(327937, this);
        eventTracker.register(327938, this);
        eventTracker.register(327939, this);
        eventTracker.register(327941, this);
        eventTracker.register(327940, this);
        eventTracker.register(327942, this);
        // The last two ids are the ones updateEventState turns into format tips rather than
        // warnings.
        eventTracker.register(327943, this);
        eventTracker.register(327944, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceInfo != null && deviceInfo.supportStorageInfo) {
            loadStorageStats();
        }
    }

    final void loadStorageStats() {
        TaskExecutor.execute(new LoadStorageStatsTask(this));
    }

    long parseDateMillis(String time) {
        // Parses a yyyy-MM-dd string with the default locale and time zone and returns the epoch
        // millis of that day's start. On a ParseException the stack trace is printed and the
        // current time is returned instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    final void refreshStatus() {
        Logger.debug(tag3, "remoteStatis:" + storageInfo.toString());
        // Good hours are totalHours minus badHours; for example, 100 total and 4 bad shows "96".
        usedCountText.setText(String.valueOf(storageInfo.totalHours - storageInfo.badHours));
        hoursText.setText(storageInfo.badHours + "h");
        countText.setText(String.valueOf(storageInfo.goodCount));
        usedText.setText(storageInfo.badCount + getString(R.string.sdcard_total_size));
        updateUsageText();
        updateUsageChart();
        // The good formula is used only with at least 24 recorded hours and at least 2 good
        // counts. Otherwise the arc is marked bad and calcBadScore is used, so a card with little
        // history is scored by its faults.
        if (storageInfo.recordHours >= 24 && storageInfo.goodCount >= 2) {
            Logger.debug(tag3, "is good sdcard");
            arcProgress.setSdcardBad(false);
            healthScore = calcGoodScore();
        } else {
            Logger.debug(tag3, "is bad sdcard");
            arcProgress.setSdcardBad(true);
            healthScore = calcBadScore();
        }
        Logger.debug(tag3, "newSdHealthScore:" + healthScore);
        arcProgress.setProgress(healthScore);
    }
    private void updateUsageText() {
        // With two or more partitions, the code assumes a picture partition comes first and a
        // video partition second. If the first entry is not a picture, it is shown as video and
        // the later entries are ignored.
        if (partitions.size() == 0) {
            picSizeText.setText("0G");
            videoSizeText.setText("0G");
        } else if (partitions.size() == 1) {
            if (partitions.get(0).isPicture) {
                picSizeText.setText(FileUtils.formatSize(partitions.get(0).size));
                videoSizeText.setText("0G");
            } else {
                picSizeText.setText("0G");
                videoSizeText.setText(FileUtils.formatSize(partitions.get(0).size));
            }
        } else if (partitions.size() > 1) {
            if (partitions.get(0).isPicture) {// 判断第一个盘符是否是图片盘
                picSizeText.setText(FileUtils.formatSize(partitions.get(0).size));
                videoSizeText.setText(FileUtils.formatSize(partitions.get(1).size));
            } else {
                picSizeText.setText("0G");
                videoSizeText.setText(FileUtils.formatSize(partitions.get(0).size));
            }
        }
    }

    final void updateUsageChart() {
        // 换算成圆环角度
        if (storageInfo.isValid()) {
            // The share of the total is scaled to degrees and truncated. For example, 8 of 32
            // units of picture data gives 0.25 × 360 = 90. When isValid() is false, the chart
            // keeps its previous progress.
            int picPro = (int) ((double) storageInfo.getPictureSize() / storageInfo.totalSize * 360.0);
            Logger.debug(tag3, "picPro:" + picPro);
            int videoPro = (int) ((double) storageInfo.getVideoSize() / storageInfo.totalSize * 360.0);
            Logger.debug(tag3, "videoPro:" + videoPro);
            circleChart.setProgress(picPro, videoPro);
        }
    }

    // 停止状态定时器
    final void dismissFormatProgress() {
        // The field is set to null afterwards, so a repeated call does nothing.
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer.purge();
            statusTimer = null;
        }
    }

    // 分数 = (正常时长占比 + 正常次数占比) / 2 * 100
    private int calcGoodScore() {
        // The zero checks avoid division by zero. Example: totalHours 100, badHours 10, goodCount
        // 3, badCount 1 gives (0.9 + 0.75) / 2 × 100, about 82.5, which the int cast truncates to
        // 82.
        if (storageInfo.totalHours == 0 || storageInfo.goodCount + storageInfo.badCount == 0) {
            return 0;
        }
        return (int) ((((double) (storageInfo.totalHours - storageInfo.badHours) / (double) storageInfo.totalHours)
                + ((double) storageInfo.goodCount / (double) (storageInfo.goodCount + storageInfo.badCount))) / 2 * 100);
    }

    // 分数 = (异常时长占比 + 异常次数占比) / 2 * 100
    private int calcBadScore() {
        // Same guards as calcGoodScore. Example: totalHours 10, badHours 5, goodCount 1, badCount
        // 1 gives (0.5 + 0.5) / 2 × 100 = 50.
        if (storageInfo.totalHours == 0 || storageInfo.goodCount + storageInfo.badCount == 0) {
            return 0;
        }
        return (int) ((((double) storageInfo.badHours / (double) storageInfo.totalHours)
                + ((double) storageInfo.badCount / (double) (storageInfo.goodCount + storageInfo.badCount))) / 2 * 100);
    }

    private void bindClickListeners() {

        formatButton.setOnClickListener(new StorageActionClickListener(this));
    }

    final void showFormatDialog() {
        // A new dialog is only built when none exists or the current one is hidden, so repeated
        // taps do not stack dialogs.
        if (formatDialog == null || !formatDialog.isShowing()) {
            String hint;
            // sdState 1 and 3 share the alternative confirm text; every other state gets the
            // default one.
            switch (deviceInfo.params.sdState) {
                case 1:
                case 3:
                    hint = getStringRes(R.string.sdcard_format_confirm_hint3);
                    break;
                default:
                    hint = getStringRes(R.string.sdcard_format_confirm_hint);
                    break;
            }
            formatDialog = DialogFactory.createWaitingDialog(getActivity(), hint);
            formatDialog.autoDismiss = true;
            formatDialog.setConfirmListener(new DismissAndFormatClickListener(this));
            formatDialog.setCancelListener(new DismissPendingDialogClickListener(this));
            formatDialog.autoDismiss = true;
            formatDialog.show();
        }
    }

    // SD卡异常提示信息
    final void updateEventState() {
        String text = "";
        String tip = "";
        needsWarning = false;
        // Both flags start false on every call, so a warning or tip only shows while its event is
        // still in the map.
        formatting = false;

        if (storageInfo.isValid() && storageInfo.isFull() && DeviceUtils.isFullPromptEnabled(deviceInfo)) {
            needsWarning = true;
            text = getStringRes(R.string.disk_full_prompt);
        }

        // Warning events write text and format events write tip, so one warning and one tip can
        // show at the same time. Within each group, the last key in the map's iteration order
        // wins.
        Iterator<Integer> iterator = ((AbstractMap) eventTracker.events).keySet().iterator();
        Integer key;
        while (iterator.hasNext()) {
            key = iterator.next();
            switch (key) {
                case 327937:
                    needsWarning = true;
                    text = getStringRes(R.string.remain_less200m);
                    break;
                case 327938:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_hint);
                    picText.setText(getStringRes(R.string.disk_type_empty));
                    break;
                case 327939:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_max_hint);
                    break;
                case 327940:
                    needsWarning = true;
                    text = getStringRes(R.string.disk_usage_upload_hint);
                    picText.setText(getStringRes(R.string.disk_type_empty));
                    break;
                case 327941:
                    needsWarning = true;
                    text = getStringRes(R.string.sdcard_time_empty);
                    break;
                case 327942:
                    text = getStringRes(R.string.disk_usage_max_hint);
                    needsWarning = true;
                    break;
                case 327943:
                    // The 24 and 2 passed here match the recordHours and goodCount thresholds that
                    // refreshStatus uses to choose the score formula.
                    tip = String.format(getStringRes(R.string.sdcard_format_msg_video), 24);
                    formatting = true;
                    break;
                case 327944:
                    tip = String.format(getStringRes(R.string.sdcard_format_msg_factory), 2);
                    formatting = true;
                    break;
                default:
                    break;
            }
        }

        if (needsWarning) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(text);
        } else {
            statusText.setVisibility(View.GONE);
        }

        if (formatting) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(tip);
        } else {
            warningText.setVisibility(View.GONE);
        }
        updateFormatState();
    }

    /**
     * 根据格式化状态显示进度框并启动或停止定时器，进度框已显示时不重复处理
     */
    final void updateFormatState() {
        // Cases: not formatting, so the dialog is hidden and the timer stopped. Formatting with no
        // dialog or a hidden one, so any old dialog is dismissed, a new one is built and the timer
        // is restarted. Formatting with the dialog showing, so nothing is done.
        if (!storageInfo.formatting || formatWaitDialog == null || !formatWaitDialog.isShowing()) {
            hideFormatWait();
            if (storageInfo.formatting) {
                showFormatWait();
                startFormatTimer();
            } else {
                stopFormatTimer();
            }
        }
    }

    /**
     * 进度框
     */
    private void showFormatWait() {
        // Each call replaces the field with a new dialog; updateFormatState has dismissed the
        // previous one just before.
        formatWaitDialog = new PercentProgressDialog(activity, "sdcard_storage_format_wait");
        formatWaitDialog.setDuration(60);
    }

    /**
     * 每400毫秒执行一次进度任务
     */
    private void startFormatTimer() {
        // Any running timer is stopped first, so only one task ticks. The first run starts with no
        // delay.
        stopFormatTimer();
        formatTimer = new NamedTimer("format_storage_timer");
        formatTimer.schedule(new ProgressTimerTask(this), 0L, 400L);
    }

    private void stopFormatTimer() {
        if (formatTimer != null) {
            formatTimer.purge();
            // The field is set to null after cancelling, so a later call or onDestroy does
            // nothing.
            formatTimer.cancel();
            formatTimer = null;
        }
    }

    private void hideFormatWait() {
        formatTicks = 0;
        if (formatWaitDialog != null) {
            formatWaitDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventTracker.unregister(this);
        deviceSettings.unregister(this);
        // The timer is stopped and pending handler messages are dropped, so neither keeps running
        // after the fragment is destroyed.
        stopFormatTimer();
        retryHandler.removeAllMessages();
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.setting_device_storage_title);
    }

    @Override
    public boolean onEvent(int eventid, Object eventobj) {
        // Every event, whatever its id or object, only posts a StorageRefreshRunnableNew to the
        // main handler, which moves the refresh onto that handler's thread.
        VApplication.getInstance().mainHandler.post(new StorageRefreshRunnableNew(this));
        return false;
    }
}
