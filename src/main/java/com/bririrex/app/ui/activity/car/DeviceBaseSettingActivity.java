/*
 * Shows and edits the settings of one connected camera device, looked up from the "extra_uuid" and
 * "extra_bssid" intent extras. onCreate resolves the device, registers for connection and event
 * callbacks, sets static visibility, binds every row to one shared click listener and starts a
 * task that loads the device's settings. refreshView copies the shared state `currentDevice` and
 * `currentDeviceParams` into the widgets; it runs on resume and on back. Sub-pages open as
 * fragments in a container that swaps places with the settings list, and one back path closes
 * them, returns from a child device to its parent, or finishes. Listeners and pending handler
 * messages are released in onDestroy.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.DeviceAssociationActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.fragment.SettingDeviceStorageNewFrament;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * Implements DeviceConnectionListener for connect and disconnect callbacks and EventListener for
 * global messages; onCreate registers both with `deviceManager` and onDestroy removes both.
 */
public class DeviceBaseSettingActivity extends DeviceAssociationActivity implements DeviceConnectionListener, EventListener {
    private static final String TAG = "DeviceBaseSettingActivity";
    private ActionBar actionBar = null;
    private RelativeLayout timeItemLayout;
    private TextView timeItemCountText;
    private RelativeLayout secondItemLayout;
    private TextView secondItemText;
    private RelativeLayout thirdItemLayout;
    private ViewGroup fragmentContainer;
    /** 设置界面 */
    private View settingsContainer;
    private View contentView;
    private TextView deviceNameText;
    /**
     * Stops showFragment from opening a second page while one is shown; only showFragment sets it
     * to true, and only refreshView sets it back to false.
     */
    private boolean isFragmentShowing = false;
    /** 是否切换过设备（用于返回时判断） */
    private boolean hasSwitchedDevice = false;
    /** Fragment对象 */
    AbsFragment currentFragment;
    Switch audioSwitch;
    Switch watermarkSwitch;
    Switch gpsSwitch;
    Switch autoRecordSwitch;
    /** 紧急锁定Switch */
    Switch emergencyLockSwitch;
    Switch associateSwitch;
    private ImageView arrowImage;
    private TextView batteryPercentText;
    private TextView graphicQualityText;
    private TextView displayModeText;
    protected View.OnClickListener sharedClickListener;
    /**
     * The device whose settings are shown. It is replaced by selectFirstChildDevice and by
     * handleBackAction when returning to the parent, and `currentDeviceParams` must be re-read
     * each time it changes.
     */
    DeviceInfo currentDevice;
    /** 显示画质控件 */
    private ImageView qualityIcon0, qualityIcon1, qualityIcon2;
    private TextView qualityLabel0, qualityLabel1, qualityLabel2;
    private ImageView displayModeIcon0, displayModeIcon1;
    private TextView displayModeLabel0, displayModeLabel1;
    private TextView stateSummaryText;
    Context context;
    DeviceManager deviceManager;
    /**
     * Always taken from `currentDevice.params`; the visibility and view-update methods read their
     * values from here, not from the device.
     */
    DeviceParams currentDeviceParams;
    /**
     * The four icon arrays are filled in refreshView's connected branch and read by
     * updateGraphicQualityView and updateDisplayModeView, so those two methods need refreshView to
     * have run first.
     */
    private int[] qualityIconResIds;
    private int[] qualitySelectedIconResIds;
    private int[] displayModeIconResIds;
    private int[] displayModeSelectedIconResIds;
    /**
     * Pending messages on this handler are cleared in onDestroy.
     */
    public WeakHandler<DeviceBaseSettingActivity> messageHandler = new ActivityMessageHandler(this, this);
    /**
     * Setup order matters: the device and its params must be resolved before refreshViewVisibility
     * reads `emergencyLock`, and the row fields must be looked up before bindClickListeners
     * attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that showWaitDialog can build its dialog from this activity.
        context = this;
        setContentView(R.layout.activity_device_basesetting_layout);
        contentView = findViewById(R.id.content_view);
        enableGesture(true);
        deviceManager = SdkManager.getInstance().settingsManager;
        String uuid = getIntent().getStringExtra("extra_uuid");
        String bssid = getIntent().getStringExtra("extra_bssid");
        // The device is matched on both extras; a missing extra reaches getDevice as null.
        currentDevice = deviceManager.getDevice(uuid, bssid);
        Logger.debug(TAG, "uuid:" + uuid + ",bssid" + bssid + ",device:" + currentDevice);
        // finish() is overridden below and sends the user to MainActivity4Car in this case; the
        // return keeps the rest of setup from dereferencing a null device.
        if (currentDevice == null || !currentDevice.isConnected) {
            finish();
            return;
        }

        currentDeviceParams = currentDevice.params;
        actionBar = getSupportActionBar();
        // The action bar is hidden, but refreshViewVisibility and handleBackAction still set its
        // title.
        actionBar.hide();
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        settingsContainer = findViewById(R.id.base_setting_settings_container);
        deviceNameText = (TextView) findViewById(R.id.tv_devicename);
        associateSwitch = (Switch) findViewById(R.id.assocaites_switch);
        batteryPercentText = (TextView) findViewById(R.id.battery_percent);
        autoRecordSwitch = (Switch) findViewById(R.id.auto_record_switch_item);
        emergencyLockSwitch = (Switch) findViewById(R.id.emergency_lock_switch_item);
        stateSummaryText = (TextView) findViewById(R.id.assocaites_state_summery);
        graphicQualityText = (TextView) findViewById(R.id.autorecord_spec);
        displayModeText = (TextView) findViewById(R.id.autorecord_mode);
        audioSwitch = (Switch) findViewById(R.id.audio_switch_item);
        watermarkSwitch = (Switch) findViewById(R.id.wartmark_switch);
        gpsSwitch = (Switch) findViewById(R.id.gps_switch_item);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        timeItemLayout = (RelativeLayout) findViewById(R.id.item_time);
        timeItemCountText = (TextView) findViewById(R.id.tv_snsc_count);
        secondItemLayout = (RelativeLayout) findViewById(R.id.item_snsc);
        secondItemText = (TextView) findViewById(R.id.tv_snsc_oo);
        thirdItemLayout = (RelativeLayout) findViewById(R.id.third_item_layout);
        qualityIcon0 = (ImageView) findViewById(R.id.graphicQC_icon0);
        qualityIcon1 = (ImageView) findViewById(R.id.graphicQC_icon1);
        qualityIcon2 = (ImageView) findViewById(R.id.graphicQC_icon2);
        qualityLabel0 = (TextView) findViewById(R.id.graphicQC_label0);
        qualityLabel1 = (TextView) findViewById(R.id.graphicQC_label1);
        qualityLabel2 = (TextView) findViewById(R.id.graphicQC_label2);
        displayModeIcon0 = (ImageView) findViewById(R.id.displayMode_icon0);
        displayModeIcon1 = (ImageView) findViewById(R.id.displayMode_icon1);
        displayModeLabel0 = (TextView) findViewById(R.id.displayMode_label0);
        displayModeLabel1 = (TextView) findViewById(R.id.displayMode_label1);
        // DEVICE_WIFI_NETWORK_INFO_CHANGE
        deviceManager.register(265218, this);
        deviceManager.addConnectionListener((DeviceConnectionListener) this);
        refreshViewVisibility();
        bindClickListeners();
        // Loading runs last, after the views and listeners exist.
        refreshDeviceParams();
    }

    /**
     * Applies visibility that depends only on product type, the device's camMode and
     * `emergencyLock`. It runs once in onCreate and again whenever `currentDevice` switches, so a
     * child device gets its own layout.
     */
    public void refreshViewVisibility() {
        // A sub device shows the add_child_device string as the title; any other device shows
        // device_manager.
        int s = currentDevice.isSubDevice() ? R.string.add_child_device : R.string.device_manager;
        getSupportActionBar().setTitle(s);
        findViewById(R.id.wide_div_cont).setVisibility(View.GONE);
        findViewById(R.id.hidden_setting_item).setVisibility(View.GONE);
        findViewById(R.id.eroad_item_1).setVisibility(SdkConfig.productType == ProductType.Custom_eroad
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.eroad_item_2).setVisibility(SdkConfig.productType == ProductType.Custom_eroad
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.non_ne_item).setVisibility(SdkConfig.productType == ProductType.Custom_NE?View.GONE:View.VISIBLE);
        findViewById(R.id.setting_section_hidden).setVisibility(View.GONE);
        // A value of 0 or below hides the lock row; refreshView applies the same rule again and
        // also sets the switch state.
        findViewById(R.id.item_cont_emergencylock).setVisibility(currentDeviceParams.emergencyLock <= 0 ? View.GONE : View.VISIBLE);// 是否显示锁车
        // With camMode 0, only Custom_NE hides the display mode and quality rows. With any other
        // camMode, only item_quality is hidden, for every product; for example, camMode 1 on a
        // non-NE product keeps item_display_mode_row visible.
        if(currentDevice.camMode == 0){
            if(SdkConfig.productType == ProductType.Custom_NE){
                findViewById(R.id.item_display_mode_row).setVisibility(View.GONE);
                findViewById(R.id.item_quality).setVisibility(View.GONE);// 是否显示画质设置
                findViewById(R.id.car_display_mode_div1).setVisibility(View.GONE);
                findViewById(R.id.item_quality_row2).setVisibility(View.GONE);
            }
        }else{
            findViewById(R.id.item_quality).setVisibility(View.GONE);// 是否显示画质设置
        }

    }

    /**
     * The three rows always change together. refreshView shows them for an associated main device,
     * and onEvent hides them when the association is lost.
     */
    private void setLocationGroupVisible(boolean visible) {
        if (visible) {
            timeItemLayout.setVisibility(View.VISIBLE);
            secondItemLayout.setVisibility(View.VISIBLE);
            thirdItemLayout.setVisibility(View.VISIBLE);
        } else {
            timeItemLayout.setVisibility(View.GONE);
            secondItemLayout.setVisibility(View.GONE);
            thirdItemLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Has an effect only in the lite version and is a no-op otherwise; showAdvancedViews reverses
     * it when the last fragment closes.
     */
    final void hideAdvancedViews() {
        if (SdkConfig.isLiteVersion()) {
            findViewById(R.id.advanced_section_1).setVisibility(View.GONE);
            findViewById(R.id.advanced_section_2).setVisibility(View.GONE);

        }
    }

    private void showAdvancedViews() {
        if (SdkConfig.isLiteVersion()) {
            findViewById(R.id.advanced_section_1).setVisibility(View.VISIBLE);
            findViewById(R.id.advanced_section_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One BaseSettingClickListener instance serves every row and dispatches by the clicked view.
     * Each listed id must exist in the inflated layout, because the findViewById result is used
     * without a null check.
     */
    protected void bindClickListeners() {
        sharedClickListener = new BaseSettingClickListener(this);
        findViewById(R.id.item_assocaites).setOnClickListener(sharedClickListener);
        findViewById(R.id.connect_wifi_router).setOnClickListener(sharedClickListener);
        findViewById(R.id.assocaites_switch).setOnClickListener(sharedClickListener);
        findViewById(R.id.non_ne_item).setOnClickListener(sharedClickListener);
        findViewById(R.id.eroad_item_1).setOnClickListener(sharedClickListener);
        findViewById(R.id.eroad_item_2).setOnClickListener(sharedClickListener);
        findViewById(R.id.auto_record_switch_item).setOnClickListener(sharedClickListener);
        findViewById(R.id.hidden_setting_item).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_quality_row2).setOnClickListener(sharedClickListener);
        findViewById(R.id.setting_item_extra).setOnClickListener(sharedClickListener);
        findViewById(R.id.group_parking).setOnClickListener(sharedClickListener);
        findViewById(R.id.setting_item_hidden2).setOnClickListener(sharedClickListener);
        findViewById(R.id.audio_switch_item).setOnClickListener(sharedClickListener);
        findViewById(R.id.gps_switch_item).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_display_mode_row).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_quality).setOnClickListener(sharedClickListener);
        emergencyLockSwitch.setOnClickListener(sharedClickListener);
        watermarkSwitch.setOnClickListener(sharedClickListener);
        findViewById(R.id.item_displayMode_0).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_displayMode_1).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_graphicQC_0).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_graphicQC_1).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_graphicQC_2).setOnClickListener(sharedClickListener);
        findViewById(R.id.item_displayMode).setOnClickListener(sharedClickListener);
        findViewById(R.id.top_scrollTo_btn).setOnClickListener(sharedClickListener);
        findViewById(R.id.bottom_scrollTo_btn).setOnClickListener(sharedClickListener);
        timeItemLayout.setOnClickListener(sharedClickListener);
        secondItemLayout.setOnClickListener(sharedClickListener);
        thirdItemLayout.setOnClickListener(sharedClickListener);
        // The other items BaseSettingClickListener handles.
        for (int id : new int[] { R.id.back_btn, R.id.req_device_info_btn, R.id.setting_account_item,
                R.id.setting_pwd_item, R.id.car_segment_param_setting_item, R.id.parking_monitor_param_setting_item,
                R.id.car_snapshot_param_setting_item, R.id.setting_advanced_item, R.id.setting_storage_item,
                R.id.reset_camera_title, R.id.aws_s3_info, R.id.rb_map1, R.id.rb_map2, R.id.setting_default_user_item,
                R.id.setting_voice_guildance_item, R.id.setting_device_info, R.id.setting_start_sound_item,
                R.id.look_storage_1, R.id.look_storage_2, R.id.look_storage_3, R.id.format_storage_1,
                R.id.format_storage_2 }) {
            findViewById(id).setOnClickListener(sharedClickListener);
        }
    }

    /**
     * Does nothing when the requested mode already matches the loaded params. For example, with
     * displayMode 1, tapping mode 1 sends nothing; tapping mode 0 hands a SetDisplayModeTask to
     * TaskExecutor.
     */
    final void applyDisplayMode(int displayMode) {
        if (currentDeviceParams.displayMode == displayMode)
            return;
        TaskExecutor.execute(new SetDisplayModeTask(this, displayMode));
    }

    /**
     * Same rule as applyDisplayMode: an unchanged imageQuality is skipped, and any other value
     * goes to a SetImageQualityTask.
     */
    final void applyGraphicQuality(int graphicQC) {
        if (currentDeviceParams.imageQuality == graphicQC)
            return;
        TaskExecutor.execute(new SetImageQualityTask(this, graphicQC));
    }

    /**
     * Needs at least one sub device, because get(0) throws on an empty list. Setting
     * `hasSwitchedDevice` is what later lets handleBackAction return to the parent instead of
     * finishing.
     */
    final void selectFirstChildDevice() {
        currentDevice = currentDevice.subDevices.get(0);
        currentDeviceParams = currentDevice.params;
        hasSwitchedDevice = true;
        refreshViewVisibility();
        refreshDeviceParams();
    }

    /**
     * The card of the camera (0) or of its associated cameras (1, 2) in the storage panel.
     */
    final void showStorage(int index) {
        // When the result is null, getStorageDevice has already shown the toast, so returning is
        // enough.
        if (getStorageDevice(index) == null) {
            return;
        }
        currentFragment = new SettingDeviceStorageNewFrament();
        currentFragment.handleError(getStorageDevice(index));
        showFragment(currentFragment);
    }

    /**
     * Formats the card of the camera (0) or of its associated camera (1).
     */
    final void formatStorage(int index) {
        if (getStorageDevice(index) == null) {
            return;
        }
        TaskExecutor.execute(new StorageFormatTask(this, getStorageDevice(index)));
    }

    /**
     * Index 0 means the current device and index n means subDevices[n-1]. For example, with 2 sub
     * devices, index 2 returns subDevices.get(1), while index 3 fails the size check, shows
     * camera_not_connected and returns null. With no sub devices, any index above 0 gets the
     * toast.
     */
    private DeviceInfo getStorageDevice(int index) {
        if (index > currentDevice.subDevices.size()) {
            ToastUtils.show(R.string.camera_not_connected);
            return null;
        }
        return index == 0 ? currentDevice : currentDevice.subDevices.get(index - 1);
    }

    /**
     * autoDismiss is set before the confirm listener is attached; the listener receives the dialog
     * so that it can act on it.
     */
    final void showWaitDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(context,
                getResources().getString(R.string.data_transporting));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new SyncDialogClickListener(this, dialog));
        dialog.show();
    }


    /**
     * Reloads the settings of whatever `currentDevice` is at the time of the call, so callers
     * switch the device first and call this afterwards.
     */
    final void refreshDeviceParams() {
        TaskExecutor.execute(new LoadDeviceSettingsTask(this));
    }
    /**
     * Uses the same waiting-dialog factory as showWaitDialog, but with the unbind prompt, and
     * routes confirmation to UnbindDeviceClickListener.
     */
    final void showConfirmDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.unbind_device_confirm));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new UnbindDeviceClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Clearing `isFragmentShowing` here is what lets showFragment open a page again. This method
     * runs from onResume and at the start of every back action taken while a fragment is visible.
     */
    final void refreshView() {
        isFragmentShowing = false;
        findViewById(R.id.setting_item_hidden2).setVisibility(View.GONE);
        // With the device disconnected, only the section toggles and the search label change; no
        // values are written.
        if (!currentDevice.isConnected) {
            findViewById(R.id.setting_section_hidden).setVisibility(View.GONE);
            findViewById(R.id.settings_connected_section).setVisibility(View.GONE);
            findViewById(R.id.search_state_label).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.settings_connected_section).setVisibility(View.VISIBLE);
            findViewById(R.id.search_state_label).setVisibility(View.GONE);
            // When Wi-Fi config is not hidden, the router entry is shown on every product except
            // Custom_NE. When it is hidden, both Wi-Fi groups are removed instead.
            if (!currentDevice.isWifiConfigHidden()) {
                if (SdkConfig.productType == ProductType.Custom_NE) {
                    findViewById(R.id.connect_wifi_router).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.connect_wifi_router).setVisibility(View.VISIBLE);
                }
                if (!DeviceFeatures.isSpecialCustom()) {
                    // This row is hidden here unless isSpecialCustom() is true; no path in this
                    // class makes it visible again.
                    findViewById(R.id.device_features_item).setVisibility(View.GONE);
                }

            } else {
                findViewById(R.id.group_wifi).setVisibility(View.GONE);
                findViewById(R.id.group_wifi_pwd).setVisibility(View.GONE);
            }
            Logger.info(TAG, "before set deviceName: device.ssid:" + currentDevice.ssid + " device:"+currentDevice);
            Logger.info(TAG, "VerConstant.getShowWifiName(device.ssid, device):"+DevModelRules.stripCustomPrefix(currentDevice.ssid, currentDevice));
            deviceNameText.setText(DevModelRules.stripCustomPrefix(currentDevice.ssid, currentDevice));
            associateSwitch.setChecked(currentDevice.isAutoAssociate());
            batteryPercentText.setText(currentDeviceParams.battery + "%");
            audioSwitch.setChecked(currentDeviceParams.micEnabled);
            // The switch is checked only for a value of 1, but the divider shows for any nonzero
            // value; for example, watermark 2 gives an unchecked switch with a visible divider.
            watermarkSwitch.setChecked(currentDeviceParams.watermark == 1);
            findViewById(R.id.view_divinc2).setVisibility(currentDeviceParams.watermark != 0 ?View.VISIBLE :View.INVISIBLE);
            // GPS counts as on only when both gpsMode and gpsLevel equal 5; for example, mode 5
            // with level 3 shows the switch off.
            gpsSwitch.setChecked(currentDeviceParams.gpsMode == 5 && currentDeviceParams.gpsLevel ==5);
            String[] graphicQualities = getResources().getStringArray(R.array.push_camera_quality_display);
            // DVR devices use a different label set, and the icon arrays below shift with it. For
            // example, imageQuality 1 shows the FHD icon on other devices but the HD icon on a DVR.
            if (currentDevice.isDvr) {
                graphicQualities = getResources().getStringArray(R.array.push_camera_quality_display_dvr);
            }
            // imageQuality is used directly as an array index and must be within the chosen array, or
            // this throws.
            graphicQualityText.setText(graphicQualities[currentDeviceParams.imageQuality]);
            // The chosen label array needs at least three entries, because indices 0 to 2 are read
            // below.
            String[] qualityLables = getResources().getStringArray(R.array.push_camera_quality_values);
            // Both icon arrays are rebuilt on every refresh, so moving between a DVR and a non-DVR
            // device picks up the matching set.
            qualityIconResIds = new int[] { R.drawable.home_camp_icon_hd_blue, R.drawable.home_camp_icon_fhd_blue,
                    R.drawable.home_camp_icon_qhd_blue };
            qualitySelectedIconResIds = new int[] { R.drawable.home_camp_icon_hd_white, R.drawable.home_camp_icon_fhd_white,
                    R.drawable.home_camp_icon_qhd_white };
            if (currentDevice.isDvr) {
                qualityLables = getResources().getStringArray(R.array.push_camera_quality_values_dvr);
                qualityIconResIds = new int[] { R.drawable.home_dv_icon_hvga_blue, R.drawable.home_camp_icon_hd_blue, R.drawable.home_camp_icon_fhd_blue };
                qualitySelectedIconResIds = new int[] { R.drawable.home_dv_icon_hvga_white, R.drawable.home_camp_icon_hd_white,
                        R.drawable.home_camp_icon_fhd_white, };
            }
            // 图标文字
            qualityIcon0.setImageResource(qualityIconResIds[0]);
            qualityIcon1.setImageResource(qualityIconResIds[1]);
            qualityIcon2.setImageResource(qualityIconResIds[2]);
            qualityLabel0.setText(qualityLables[0]);
            qualityLabel1.setText(qualityLables[1]);
            qualityLabel2.setText(qualityLables[2]);
            // Called only after the icon arrays are assigned, because it reads them.
            updateGraphicQualityView();
            String[] displayModes = getResources().getStringArray(R.array.display_mode);
            // displayMode is used directly as an index into the display_mode array, so it must be
            // within that array's length.
            displayModeText.setText(displayModes[currentDeviceParams.displayMode]);
            displayModeIconResIds = new int[] { R.drawable.home_preview_wc_blue, R.drawable.home_preview_wp_blue };
            displayModeSelectedIconResIds = new int[] { R.drawable.home_preview_wc_white, R.drawable.home_preview_wp_white };
            updateDisplayModeView();
            // The row is shown for any positive value, but the switch is checked only for 1; for
            // example, 2 shows the row with the switch off.
            if (currentDeviceParams.emergencyLock > 0) {
                findViewById(R.id.item_cont_emergencylock).setVisibility(View.VISIBLE);
                emergencyLockSwitch.setChecked(currentDeviceParams.emergencyLock == 1);
            } else
                findViewById(R.id.item_cont_emergencylock).setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row does
            // not shift.
            if (SdkManager.getInstance().storageManager.hasNotice(1281)) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.INVISIBLE);
            }

            // Sub devices and unassociated devices get no location group; an associated main
            // device shows its sub-device count and a name.
            if (currentDevice.isSubDevice() || !currentDevice.isAssociated()) {
                setLocationGroupVisible(false);
            } else {
                if (currentDevice.isAssociated()) {
                    setLocationGroupVisible(true);
                    int count = currentDevice.subDevices.size();
                    timeItemCountText.setText(String.valueOf(count));
                    DeviceInfo mainDev = deviceManager.getCurrentDevice();
                    if (mainDev == null) {// 没有得到主连接
                        mainDev = currentDevice;
                    }
                    // The name shown comes from the manager's current device, or from this device
                    // as a fallback, after stripCustomPrefix.
                    secondItemText.setText(DevModelRules.stripCustomPrefix(mainDev.ssid, mainDev));
                } else {
                    setLocationGroupVisible(false);
                }
            }

        }
    }

    /**
     * 更新点屏模式UI
     */
    final void updateDisplayModeView() {
        Logger.debug(TAG, "updateDisplayModeView devParams.displayMode = " + currentDeviceParams.displayMode);
        // Both panels are reset to the plain look before one is highlighted; a displayMode other
        // than 0 or 1 leaves both unselected.
        findViewById(R.id.item_displayMode_0).setBackgroundResource(R.drawable.background_device_panel);
        findViewById(R.id.item_displayMode_1).setBackgroundResource(R.drawable.background_device_panel);
        displayModeIcon0.setImageResource(displayModeIconResIds[0]);
        displayModeIcon1.setImageResource(displayModeIconResIds[1]);
        displayModeLabel0.setTextColor(getResources().getColor(R.color.font_light_gray));
        displayModeLabel1.setTextColor(getResources().getColor(R.color.font_light_gray));
        switch (currentDeviceParams.displayMode) {
            case 0:
                findViewById(R.id.item_displayMode_0).setBackgroundResource(R.drawable.background_device_panel_white);
                displayModeIcon0.setImageResource(displayModeSelectedIconResIds[0]);
                displayModeLabel0.setTextColor(getResources().getColor(R.color.device_title_font_color));
                break;
            case 1:
                findViewById(R.id.item_displayMode_1).setBackgroundResource(R.drawable.background_device_panel_white);
                displayModeIcon1.setImageResource(displayModeSelectedIconResIds[1]);
                displayModeLabel1.setTextColor(getResources().getColor(R.color.device_title_font_color));
                break;
        }
    }

    /**
     * Resets all three quality panels to the unselected look, then highlights the one matching
     * imageQuality. A value outside 0..2 leaves all three unselected.
     */
    final void updateGraphicQualityView() {
        Logger.debug(TAG, "updateDisplayQurityView devParams.imageQuality = " + currentDeviceParams.imageQuality);
        // Reads `qualityIconResIds` and `qualitySelectedIconResIds`, which depend on whether the
        // device is a DVR; the same index therefore picks a different icon per device type.
        findViewById(R.id.item_graphicQC_0).setBackgroundResource(R.drawable.background_device_panel);
        findViewById(R.id.item_graphicQC_1).setBackgroundResource(R.drawable.background_device_panel);
        findViewById(R.id.item_graphicQC_2).setBackgroundResource(R.drawable.background_device_panel);
        // 图标文字
        qualityIcon0.setImageResource(qualityIconResIds[0]);
        qualityIcon1.setImageResource(qualityIconResIds[1]);
        qualityIcon2.setImageResource(qualityIconResIds[2]);
        qualityLabel0.setTextColor(getResources().getColor(R.color.font_light_gray));
        qualityLabel1.setTextColor(getResources().getColor(R.color.font_light_gray));
        qualityLabel2.setTextColor(getResources().getColor(R.color.font_light_gray));
        switch (currentDeviceParams.imageQuality) {
            case 0:
                findViewById(R.id.item_graphicQC_0).setBackgroundResource(R.drawable.background_device_panel_white);
                qualityIcon0.setImageResource(qualitySelectedIconResIds[0]);
                qualityLabel0.setTextColor(getResources().getColor(R.color.device_title_font_color));
                break;
            case 1:
                findViewById(R.id.item_graphicQC_1).setBackgroundResource(R.drawable.background_device_panel_white);
                qualityIcon1.setImageResource(qualitySelectedIconResIds[1]);
                qualityLabel1.setTextColor(getResources().getColor(R.color.device_title_font_color));
                break;
            case 2:
                findViewById(R.id.item_graphicQC_2).setBackgroundResource(R.drawable.background_device_panel_white);
                qualityIcon2.setImageResource(qualitySelectedIconResIds[2]);
                qualityLabel2.setTextColor(getResources().getColor(R.color.device_title_font_color));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate calls finish() and returns early when the device is missing or disconnected,
        // and the overridden finish() does not call super.finish() in that case, so onResume can
        // still run; this guard then skips refreshView.
        if (currentDevice == null || !currentDevice.isConnected)
            return;
        Logger.debug(TAG, "onResume refreshView");
        refreshView();
    }


    /**
     * Every argument is forwarded to a SwitchSettingTask on TaskExecutor; the Switch is passed
     * along with the request parameters and command strings.
     */
    final void sendSwitchCommand(final int command, Switch cb, RequestParams params, String parentCmd, String subCmd) {
        TaskExecutor.execute(new SwitchSettingTask(this, params, parentCmd, subCmd, command, cb));
    }

    /**
     * Ignores null and ignores calls while a page is already showing. Each page replaces the
     * container's content and goes on the back stack, so handleBackAction can pop it. The
     * container swap is animated only when the container is not already visible.
     */
    public void showFragment(AbsFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (isFragmentShowing) {
            return;
        }
        isFragmentShowing = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
        if (fragmentContainer.getVisibility() != View.VISIBLE) {
            fragmentContainer.setAnimation(AnimationUtils.loadAnimation(this, getOpenEnterAnim()));
            fragmentContainer.setVisibility(View.VISIBLE);
            settingsContainer.setAnimation(AnimationUtils.loadAnimation(this, getOpenExitAnim()));
            settingsContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar home button passes true, so it skips the fragment's own
                // isBackHandled check.
                handleBackAction(true);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inside a fragment it refreshes the list first, then lets the current fragment consume the
     * back unless isForceOuter is set, then either pops one entry or, at the last entry, animates
     * the container away. On the main list it returns from a switched-to child device to the
     * parent, or finishes. Because refreshView runs first, `isFragmentShowing` is cleared even
     * when the fragment consumes the back.
     */
    private void handleBackAction(boolean isForceOuter) {
        Logger.debug(TAG, "backActionInner isForceOuter : " + isForceOuter);
        try {
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                Logger.debug(TAG, "backActionInner refreshView");
                refreshView();
                FragmentManager fm = getSupportFragmentManager();
                int entryCount = fm.getBackStackEntryCount();
                if (currentFragment != null && !isForceOuter) {
                    if (currentFragment.isBackHandled()) {
                        return;
                    }
                }
                // With two or more back-stack entries only one is popped; at one entry the
                // fragment is removed by FragmentCloseExitAnimListener once the close animation
                // runs.
                if (entryCount > 1) {
                    fm.popBackStack();
                } else {
                    currentFragment = null;
                    settingsContainer.setAnimation(AnimationUtils.loadAnimation(this, getCloseEnterAnim()));
                    settingsContainer.setVisibility(View.VISIBLE);
                    Animation popAnimation = AnimationUtils.loadAnimation(this, getCloseExitAnim());
                    popAnimation.setAnimationListener(new FragmentCloseExitAnimListener(fm, fragmentContainer));
                    fragmentContainer.setAnimation(popAnimation);
                    actionBar.setTitle(getString(R.string.device_manager));
                    showAdvancedViews();
                }
            } else {// 当前ui为主界面，可能涉及到子设备操作
                // Goes to the parent only when all three conditions hold. For example, after
                // selectFirstChildDevice, with the parent still connected, back shows the
                // manager's current device again instead of closing.
                if (currentDevice.isSubDevice() && currentDevice.getParentDevice().isConnected && hasSwitchedDevice) {
                    Logger.info(TAG, "device.getParentDev().isConnected:" + currentDevice.getParentDevice().isConnected);
                    // 切换到父设备
                    currentDevice = deviceManager.getCurrentDevice();
                    currentDeviceParams = currentDevice.params;
                    refreshViewVisibility();
                    refreshDeviceParams();
                } else {
                    finish();
                }
            }
        } catch (Exception ex) {
            // Any exception on this path is logged and the screen is closed.
            Logger.error(TAG, ex);
            finish();
        }
    }

    @Override
    public void finish() {
        if (currentDevice == null || !currentDevice.isConnected) {
            Intent intent = new Intent(this, MainActivity4Car.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.finish();
        }
    }

    @Override
    public void onReady() {
        handleBackAction(false);
    }

    @Override
    public void onBackPressed() {
        onReady();
    }

    @Override
    protected boolean requiresDevice() {
        return currentDevice != null && currentDevice.connectType == 1;
    }

    @Override
    public boolean finishIfNeeded(boolean leftToRight, int right2leftDiscrete) {
        boolean handed = false;
        Logger.info(TAG, "onHorizentalSlide");
        if (leftToRight) {
            handleBackAction(false);
            handed = true;
        }
        return handed;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {
        if (deviceInfo.equals(currentDevice)) {
            super.onDeviceDisconnected(currentDevice);
            VApplication.getInstance().mainHandler.post(new RefreshSettingsRunnable(this));
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo deviceInfo) {
        super.onDeviceConnected(deviceInfo);
        if (deviceInfo.isSubDevice()) {
            VApplication.getInstance().mainHandler.post(new BaseSettingRefreshRunnable(this));
        }
    }

    @Override
    public DeviceInfo getDevice() {
        return currentDevice;
    }

    @Override
    public boolean onEvent(int globalMsgID, Object arg) {
        // DEVICE_WIFI_NETWORK_INFO_CHANGE
        if(globalMsgID == 265218) {
            Logger.info(TAG, "globalMsgID == GlobalMsgID.DEVICE_WIFI_NETWORK_INFO_CHANGE:device.isAssociated():" + currentDevice.isAssociated());
            if(!currentDevice.isAssociated()) {
                ToastUtils.show(R.string.device_info_expired_please_reopen);
                setLocationGroupVisible(false);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceManager.unregister((EventListener) this);
        deviceManager.removeConnectionListener(this);
        messageHandler.removeAllMessages();
    }

}
