/*
 * Shows and edits the settings of one connected device, found from the uuid and bssid extras; when
 * none is found or it is not connected, the screen ends at once. onCreate binds the views and
 * registers for device events and connection changes. refreshDeviceViews then picks which rows
 * exist for this product and device, and refreshDeviceStatus starts loading the live settings that
 * refreshSettingsView displays. Sub-pages open as fragments over the settings panel through
 * showFragment, and navigateBack unwinds them. When selectFirstSubDevice has swapped in a
 * sub-device, navigateBack swaps back to the main device instead of finishing. device, devParams,
 * fragmentShowing and deviceChanged are the shared state these paths read and reset.
 */
package com.bririrex.app.ui.activity;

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
import android.widget.Button;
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
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.DevUserAuthorityModel;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * Implements both listener interfaces so this same instance can be handed to deviceManager in
 * onCreate and removed from it in onDestroy; the click listeners, dialogs and tasks it creates are
 * all constructed with this activity.
 */
public class DeviceSettingActivity extends DeviceAssociationActivity implements DeviceConnectionListener, EventListener{
    private static final String TAG = "DeviceSettingActivity";
    Context context;
    DeviceManager deviceManager;
    private View rootContentView;                   //最外层布局
    private ActionBar actionBar = null;
    private ViewGroup fragmentContainer;
    private View settingsPanel;
    DeviceInfo device;
    /**
     * Alias of device.params; it is reassigned right after device in onCreate,
     * selectFirstSubDevice and navigateBack, so the two describe the same device.
     */
    DeviceParams devParams;
    AbsFragment currentFragment;
    protected View.OnClickListener clickListener;
    /**
     * Set by showFragment and cleared by refreshSettingsView; while true, further showFragment
     * calls are ignored, so a double tap cannot push two pages.
     */
    private boolean fragmentShowing = false;

    private boolean deviceChanged = false;  //设备信息是否已改变(exp: 是否已自动切换自己的子设备为当前设备)
    private TextView currentDeviceNameText;
    private TextView subDeviceCountText;
    private RelativeLayout ownerLayout, subDeviceInfoLayout, subDeviceLayout, subDeviceListLayout, authLayout;
    private TextView deviceNameText, batteryText, resolutionText, recordTimeText, deviceTitleText, authHintText;
    Switch wifiSwitch, loopRecordSwitch, parkingSwitch, audioSwitch, edogSwitch;
    private TextView authStatusText;
    private ImageView recordIcon;
    private Button authButton;
    private VodService vodService;


    /**
     * Built with this activity in both constructor arguments; onDestroy clears its queued messages
     * so none run after the screen is gone.
     */
    public WeakHandler<DeviceSettingActivity> deviceHandler = new DeviceSettingHandler(this,this);//实例化一个handler处理设备状态
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_setting_main);
        // 设置窗体背景色为透明色
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rootContentView = findViewById(R.id.root_content);
        enableGesture(true);

        // deviceManager is assigned before the early return below, so onDestroy can still
        // unregister through it when the screen ends at once.
        deviceManager = SdkManager.getInstance().settingsManager;
        vodService = SdkManager.getInstance().vodManager;
        String uuid = getIntent().getStringExtra("extra_uuid");
        String bssid = getIntent().getStringExtra("extra_bssid");
        device = deviceManager.getDevice(uuid,bssid);
        Logger.info(TAG, "uuid:" + uuid + ",bssid" + bssid + ",device:" + device);
        // The return matters: without it, the next line would dereference a null device. finish()
        // here is this class's override, which for a missing or disconnected device starts
        // MainActivity rather than ending this activity.
        if(device==null||(!device.isConnected)){
            finish();
            return;
        }
        devParams = device.params;
        actionBar = getSupportActionBar();

        fragmentContainer = (ViewGroup)findViewById(R.id.fragment_container);
        settingsPanel = findViewById(R.id.settings_panel);
        deviceNameText = (TextView)findViewById(R.id.device_name);
        wifiSwitch = (Switch)findViewById(R.id.wifi_switch);
        batteryText = (TextView)findViewById(R.id.txt_battery);
        audioSwitch = (Switch)findViewById(R.id.audio_switch);
        edogSwitch = (Switch) findViewById(R.id.edog_switch);
        authStatusText = (TextView)findViewById(R.id.txt_dev_user_authority);
        resolutionText = (TextView)findViewById(R.id.txt_resolution);
        recordTimeText = (TextView)findViewById(R.id.txt_cycle_recording_time);
        loopRecordSwitch = (Switch)findViewById(R.id.loopblockmetal_switch);
        parkingSwitch = (Switch)findViewById(R.id.parking_monitoring_switch);
        recordIcon =(ImageView)findViewById(R.id.record_icon);
        subDeviceInfoLayout = (RelativeLayout)findViewById(R.id.trip_device_layout);
        subDeviceCountText = (TextView)findViewById(R.id.trip_device_count_text);
        subDeviceLayout = (RelativeLayout)findViewById(R.id.sub_device_layout);
        currentDeviceNameText = (TextView)findViewById(R.id.sub_device_value_text);
        subDeviceListLayout = (RelativeLayout)findViewById(R.id.device_list_layout);
        ownerLayout = (RelativeLayout)findViewById(R.id.layout_owner);
        deviceTitleText = (TextView)findViewById(R.id.device_title);
        authLayout = (RelativeLayout)findViewById(R.id.layout_auth);
        authButton = (Button)findViewById(R.id.btn_auth);
        authHintText = (TextView)findViewById(R.id.txt_auth_hint);

        //监听全局事件,exp:设备断开或连接等状态
        deviceManager.register(265218, this);
        // onEvent acts only on 265218; both registrations and the connection listener are undone
        // in onDestroy.
        deviceManager.register(1114115, this);
        deviceManager.addConnectionListener((DeviceConnectionListener)this);

        // These three calls must follow the findViewById block, because refreshDeviceViews and
        // bindClickListeners use authLayout, authButton, ownerLayout and the sub-device layouts
        // assigned above.
        refreshDeviceViews();

        bindClickListeners();//绑定用户点击监听

        refreshDeviceStatus();//刷新设备设置信息
    }
    
    /**
     * 刷新视图，如标题
     * 
     */
    public void refreshDeviceViews() {
        // Decides which rows exist from the product build and the current device, and is rerun
        // whenever device is swapped. For example, a Custom_eroad build shows both edog rows,
        // while a Custom_NE build hides parking monitoring.
        int titleResId = device.isSubDevice() ? R.string.setting_camera_title : R.string.setting_device_title;
        getSupportActionBar().setTitle(titleResId);
        findViewById(R.id.layout_speed).setVisibility(View.GONE);
        findViewById(R.id.layout_unit).setVisibility(View.GONE);
        findViewById(R.id.edog_setting_all).setVisibility(SdkConfig.productType==ProductType.Custom_eroad?View.VISIBLE:View.GONE);
        findViewById(R.id.edog_advanced_setting_all).setVisibility(SdkConfig.productType==ProductType.Custom_eroad?View.VISIBLE:View.GONE);
        findViewById(R.id.parking_monitoring_all).setVisibility(SdkConfig.productType!=ProductType.Custom_NE?View.VISIBLE:View.GONE);
        findViewById(R.id.layout_sub_switch).setVisibility(View.GONE);
        // This reads devParams.edogStatus as held right now; refreshSettingsView sets the same row
        // again from the values it displays.
        findViewById(R.id.layout_edog_spped_warn_all).setVisibility(devParams.edogStatus > 0 ? View.VISIBLE : View.GONE);
        
        // customType 0 hides the code rates, loop time, loopblockmetal and normal info rows, but
        // only on Custom_NE builds; any other customType hides just the loop recording time row.
        if(device.customType==0){
            //去除循环录制时间和码率
            if (SdkConfig.productType==ProductType.Custom_NE) {
            	findViewById(R.id.layout_code_rates).setVisibility(View.GONE);
            	findViewById(R.id.layout_cycle_recording_time).setVisibility(View.GONE);
            	findViewById(R.id.loopblockmetal_all).setVisibility(View.GONE);
            	findViewById(R.id.layout_sub_normal_deviceinfo).setVisibility(View.GONE);
            }
        } 
        else{
            findViewById(R.id.layout_cycle_recording_time).setVisibility(View.GONE);
        }
        
        //隐藏车主信息按钮和设置
        if(device.isOwnedByUser())
            ownerLayout.setVisibility(View.GONE);
        else 
            ownerLayout.setVisibility(View.GONE);

        User user = SdkManager.getInstance().userManager.getCurrentUser();
        // The authorization row appears only for a cloud-capable device with a logged-in user; its
        // button look comes from the share role that vodManager reports.
        if (device.isSupportCloud() && (user != null && user.isLogon)) {
            authLayout.setVisibility(View.VISIBLE);
            int status = SdkManager.getInstance().vodManager.getShareRole(device);
            updateAuthButton(status);
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the share role to the button. 0 and 2 give a blue button with white text and 1 a gray
     * one. Only 2 shows the hint, filled with the device user's nickname. Any other value leaves
     * the button unchanged. authDeviceToCurrentUser passes 1 after authorizing, so 1 is the
     * already-authorized look.
     */
    private void updateAuthButton(int status) {
        if (status == 0) {
            authButton.setText(getString(R.string.dev_user_auth_self_unauth));
            authButton.setBackgroundResource(R.drawable.bg_blue_btn);
            authButton.setTextColor(getResources().getColor(R.color.comp_color_white_default));
            authHintText.setVisibility(View.GONE);
        } else if (status == 1) {
            authButton.setText(getString(R.string.dev_user_unauth));
            authButton.setBackgroundResource(R.drawable.comp_button_gray_bg);
            authButton.setTextColor(getResources().getColor(R.color.comp_color_gray_text));
            authHintText.setVisibility(View.GONE);
        } else if (status == 2) {
            authButton.setText(getString(R.string.dev_user_auth_other_unauth));
            authButton.setBackgroundResource(R.drawable.bg_blue_btn);
            authButton.setTextColor(getResources().getColor(R.color.comp_color_white_default));
            authHintText.setVisibility(View.VISIBLE);
            authHintText.setText(getString(R.string.dev_user_exist_auth_device, SdkManager.getInstance().vodManager.getDevUserNickName(device)));
        }
    }

    /**
     * 传入false时,则该方法操作为view.GONE
     * @param visible
     */
    void setTripViewsVisible(boolean visible) {
        if(visible){
            subDeviceInfoLayout.setVisibility(View.VISIBLE);
            subDeviceLayout.setVisibility(View.VISIBLE);
            subDeviceListLayout.setVisibility(View.VISIBLE);
        } else {
            subDeviceInfoLayout.setVisibility(View.GONE);
            subDeviceLayout.setVisibility(View.GONE);
            subDeviceListLayout.setVisibility(View.GONE);
        }

    }
    
    /**
     * 点击事件
     */
    protected void bindClickListeners(){
        // Every row and switch shares one SettingItemClickListener built from this activity.
        // findViewById returns null for an id absent from the inflated layout, so each id listed
        // must exist in activity_setting_main or onCreate throws here.
        clickListener = new SettingItemClickListener(this);
        findViewById(R.id.btn_reminser_settings).setOnClickListener(clickListener);
        findViewById(R.id.dev_wifi_modification_password).setOnClickListener(clickListener);
        findViewById(R.id.wifi_switch).setOnClickListener(clickListener);
        findViewById(R.id.parking_monitoring_all).setOnClickListener(clickListener);
        findViewById(R.id.edog_setting_all).setOnClickListener(clickListener);
        findViewById(R.id.edog_advanced_setting_all).setOnClickListener(clickListener);
        findViewById(R.id.audio_switch).setOnClickListener(clickListener);
        findViewById(R.id.layout_unit).setOnClickListener(clickListener);
        findViewById(R.id.layout_sub_normal_deviceinfo).setOnClickListener(clickListener);
        findViewById(R.id.btn_user_opt).setOnClickListener(clickListener);
        findViewById(R.id.btn_default).setOnClickListener(clickListener);
        findViewById(R.id.device_connect_err_tips_view).setOnClickListener(clickListener);
        findViewById(R.id.loopblockmetal_switch).setOnClickListener(clickListener);
        findViewById(R.id.parking_monitoring_switch).setOnClickListener(clickListener);
        findViewById(R.id.layout_code_rates).setOnClickListener(clickListener);
        findViewById(R.id.layout_cycle_recording_time).setOnClickListener(clickListener);
        findViewById(R.id.edog_switch).setOnClickListener(clickListener);

        findViewById(R.id.layout_owner).setOnClickListener(clickListener);
        findViewById(R.id.rl_setting_camera).setOnClickListener(clickListener);
        findViewById(R.id.rl_setting_one_camera).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_device_info).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_device_account).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_device_account_pwd).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_flow_statistics).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_advanced_feature).setOnClickListener(clickListener);
        findViewById(R.id.setting_item_storage).setOnClickListener(clickListener);
        findViewById(R.id.delete_device_item).setOnClickListener(clickListener);
        findViewById(R.id.baidu_item).setOnClickListener(clickListener);
        findViewById(R.id.loop_rec_qualit_item).setOnClickListener(clickListener);
        findViewById(R.id.loop_rec_time_item).setOnClickListener(clickListener);
        findViewById(R.id.timelapse_rec_qualit_item).setOnClickListener(clickListener);
        findViewById(R.id.parking_monitor_qualit_item).setOnClickListener(clickListener);
        findViewById(R.id.tv_about_item).setOnClickListener(clickListener);
        findViewById(R.id.setting_device_router).setOnClickListener(clickListener);

        subDeviceInfoLayout.setOnClickListener(clickListener);
        subDeviceLayout.setOnClickListener(clickListener);
        subDeviceListLayout.setOnClickListener(clickListener);
        authButton.setOnClickListener(clickListener);
    }

    /**
     * Returns early when the role is already 1 or nobody is logged in. Otherwise it records the
     * choice locally as a LocalSaveUserOptBean, shows a success toast, and stores a
     * DevUserAuthorityModel with the user's server id and nickname. It then switches the button to
     * state 1, so a second tap stops at the first check.
     */
    final void authDeviceToCurrentUser() {
        Logger.debug(TAG, " authDevToCurUser()");
        User curUser = SdkManager.getInstance().userManager.getCurrentUser();
        int status = vodService.getShareRole(device);
        if (1 == status || curUser == null) {
            //已经是授权用户 不再重复授权
            return;
        }
        LocalSaveUserOptBean saveBean = null;
        saveBean = new LocalSaveUserOptBean(curUser.serverUserId, device.uuid, 1, false);
        Logger.debug(TAG, " authDevToCurUser() saveBean:" + saveBean.toString());
        vodService.insertLocalSaveOptBean(saveBean);
        ToastUtils.show(R.string.setting_auth_device_success);
        DevUserAuthorityModel authModel = new DevUserAuthorityModel(device.uuid, curUser.serverUserId,
                curUser.nickName);
        vodService.saveDevUserAuthority(authModel);
        updateAuthButton(1);
    }

    /**
     * Needs at least one sub-device, else get(0) throws. Setting deviceChanged makes navigateBack
     * later return to the main device instead of finishing. The views are rebuilt for the new
     * device before its settings are reloaded.
     */
    final void selectFirstSubDevice() {
        device = device.subDevices.get(0);
        devParams = device.params;
        deviceChanged = true;
        //界面信息刷新
        refreshDeviceViews();
        //设备状态刷新
        refreshDeviceStatus();
    }

    /**
     * Waiting dialog carrying the factory reset hint; confirming runs ResetDeviceClickListener.
     */
    final void showLoadingDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(context, getResources().getString(R.string.setting_restore_factory_hint));
        dialog.cancelable = true;
        dialog.setConfirmListener(new ResetDeviceClickListener(this,dialog));
        dialog.show();
    }

    /**
     * Hands LoadDeviceSettingsTask to TaskExecutor and returns without waiting for it.
     */
    final void refreshDeviceStatus() {
        TaskExecutor.execute(new LoadDeviceSettingsTask(this));
    }

    /**
     * Same dialog kind as showLoadingDialog, but with the delete-device hint; confirming runs
     * DeleteDeviceClickListener.
     */
    final void showConfirmDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this,getString(R.string.setting_delete_current_device_hint));
        dialog.cancelable = true;
        dialog.setConfirmListener(new DeleteDeviceClickListener(this,dialog));
        dialog.show();
    }

    /**
     * Fills every row from device and devParams. It also clears fragmentShowing, which is why
     * navigateBack calls it before popping a page. A disconnected device hides the whole content
     * and returns early, leaving the old values in the hidden views.
     */
    final void refreshSettingsView() {
        fragmentShowing = false;
        findViewById(R.id.device_connect_err_tips_view).setVisibility(View.GONE);

        if(!device.isConnected) {//未连接
            findViewById(R.id.layout_sub_switch).setVisibility(View.GONE);
            findViewById(R.id.setting_content).setVisibility(View.GONE);
            findViewById(R.id.disconnect_hint_view).setVisibility(View.VISIBLE);
            return;
        }else{
            findViewById(R.id.setting_content).setVisibility(View.VISIBLE);
            findViewById(R.id.disconnect_hint_view).setVisibility(View.GONE);
            //没连接网络
            if(!device.isInternetConnected()) {
                if(SdkConfig.productType == ProductType.Custom_NE) {
                    findViewById(R.id.dev_wifi_modification_password).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.dev_wifi_modification_password).setVisibility(View.VISIBLE);
                }
                if (!DeviceFeatures.isSpecialCustom()) {
                    findViewById(R.id.layout_sub_spam_deviceinfo).setVisibility(View.GONE);//屏蔽设备卷标
                }
            } else{//已连接网络隐藏低功耗开关
                findViewById(R.id.layout_lowpower_deviceinfo).setVisibility(View.GONE);//屏蔽低功耗
                findViewById(R.id.layout_lowpower_divider).setVisibility(View.GONE);
            }
        }

        Logger.debug(TAG, "before set deviceName: device.ssid:" + device.ssid+" device:"+device);
        Logger.debug(TAG, "VerConstant.stripCustomPrefix(device.ssid, device):" + DevModelRules.stripCustomPrefix(device.ssid, device));
        deviceNameText.setText(DevModelRules.stripCustomPrefix(device.ssid, device));
        wifiSwitch.setChecked(device.isWifiOn());
        batteryText.setText(devParams.battery + "%");
        loopRecordSwitch.setChecked(devParams.micEnabled);
        // The switch is on only when both event times are 5, as the switch sets them.
        parkingSwitch.setChecked(devParams.eventBeforeTime == 5 && devParams.eventAfterTime == 5);
        // Resolution labels come from one of three arrays chosen by device kind (camera, router,
        // else the default list), and devParams.resolution indexes into the chosen one.
        String[] resolutions = getResources().getStringArray(R.array.resolutions);
        if(device.isCamera()) {
            resolutions = getResources().getStringArray(R.array.cam_resolutions);
        } else if(device.isRouter()) {
            resolutions = getResources().getStringArray(R.array.router_resolutions);
        }
        // An index below 0, or at or past the array length, is overwritten in devParams with
        // DEFAULT_RESOLUTION, so the correction stays in the params. With a 3-entry array, both 3
        // and -1 become the default; DEFAULT_RESOLUTION must therefore be a valid index into every
        // array.
        if(devParams.resolution < 0 ) {
            devParams.resolution = DeviceParams.DEFAULT_RESOLUTION;
        }
        if(devParams.resolution >= resolutions.length) {
            devParams.resolution = DeviceParams.DEFAULT_RESOLUTION;
        }
        resolutionText.setText(resolutions[devParams.resolution]);
        // Five-duration models use the _five list, four-duration models the _four list, and all
        // others loopblock_record_segments.
        String[] records = getResources().getStringArray(device.isFiveDurationModel() ? R.array.setting_cam_params_time_five
                : device.isFourDurationModel() ? R.array.setting_cam_params_time_four : R.array.loopblock_record_segments);
        // Same bounds rule as resolution, over the durations the loop time page lists for this
        // model. DEFAULT_RECORD_SEGMENT must be a valid index into each.
        if(devParams.cycleRecordSpace < 0 ) {
            devParams.cycleRecordSpace = DeviceParams.DEFAULT_RECORD_SEGMENT;
        }
        if(devParams.cycleRecordSpace >= records.length) {
            devParams.cycleRecordSpace = DeviceParams.DEFAULT_RECORD_SEGMENT;
        }
        recordTimeText.setText(records[devParams.cycleRecordSpace]);
        // Any edogStatus above 0 shows the row, but only 1 checks the switch, so 2, 3 and 4 all
        // display it off.
        if (devParams.edogStatus > 0) {
            findViewById(R.id.layout_edog_spped_warn_all).setVisibility(View.VISIBLE);
            edogSwitch.setChecked(devParams.edogStatus == 1 );
        } else {
            findViewById(R.id.layout_edog_spped_warn_all).setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so neighbouring views
        // do not shift when notice 1281 comes and goes.
        if (SdkManager.getInstance().storageManager.hasNotice(1281)) {
            recordIcon.setVisibility(View.VISIBLE);
        } else {
            recordIcon.setVisibility(View.INVISIBLE);
        }

        // Trip rows show only for a main device that is associated, not newly added and its own
        // parent. The count is its sub-device total, and the name shown is that of the selected
        // device, or this one when none is selected.
        if(!device.isSubDevice()&&device.isAssociated()&&!device.newlyAdded){
            if(device.isAssociaParentSelf()){//已是三蛙的父设备
                setTripViewsVisible(true);

                int count = device.subDevices.size();
                subDeviceCountText.setText(String.valueOf(count));

                DeviceInfo parent = deviceManager.getSelectedDevice();
                if(parent==null) parent = device;
                currentDeviceNameText.setText(DevModelRules.stripCustomPrefix(parent.ssid, parent));
            } else {
                setTripViewsVisible(false);
            }
        } else {
            setTripViewsVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end the activity while the device is null or disconnected, so this
        // guard keeps onResume from dereferencing it.
        if(device!=null&&device.isConnected) refreshSettingsView();
    }

    /**
     * Packs the command, switch and name/value pair into a SwitchSettingTask run through
     * TaskExecutor; handleEdogSwitch, for example, sends cmd 5 with "edog_switch" and "on" or
     * "off" from the switch's checked state.
     */
    final void sendSwitchCommand(int cmd, Switch view, RequestParams requestParams, String switchName, String switchValue) {
        TaskExecutor.execute(new SwitchSettingTask(this, requestParams, switchName, switchValue, cmd,view));
    }

    /**
     * Ignores null and any call while a page is already showing. Each page goes on the back stack,
     * which navigateBack counts to choose between popping and closing. commitAllowingStateLoss
     * lets the commit run even after state has been saved, in which case the change is not
     * restored.
     */
    public void showFragment(AbsFragment fragment) {
        if(fragment == null) return;
        if(fragmentShowing) return;
        fragmentShowing = true;

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();

        // The slide animations run only for the first page; once the container is visible, later
        // pages just replace its content.
        if(fragmentContainer.getVisibility() != View.VISIBLE ) {
            Animation Enter = AnimationUtils.loadAnimation(this, getOpenEnterAnim()) ;
            fragmentContainer.setAnimation(Enter);
            fragmentContainer.setVisibility(View.VISIBLE);

            Animation exit = AnimationUtils.loadAnimation(this, getOpenExitAnim());
            settingsPanel.setAnimation(exit);
            settingsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Toolbar home calls navigateBack(true), which skips the fragment's own back handling;
        // hardware back and right swipes pass false.
        switch (item.getItemId()) {
        case android.R.id.home:
            navigateBack(true);
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }
    
    /**
     * With no page open, it returns from a swapped-in sub-device to the main device while the
     * parent is still connected, and otherwise finishes. With a page open, it first resets the
     * view and fragmentShowing, then lets currentFragment consume a back that is not forced. After
     * that it pops when more than one page is stacked, or else animates the panel back in. Any
     * exception is logged and ends the screen.
     */
    private void navigateBack(boolean isBack) {
        try {
            if (fragmentContainer.getVisibility() != View.VISIBLE) {                    
                if (device.isSubDevice() && device.getParentDevice().isConnected && deviceChanged) {
                    Logger.debug(TAG, "device.getParentDev().isConnected:" + device.getParentDevice().isConnected);
                    device = deviceManager.getMainDevice();
                    devParams = device.params;
                    refreshDeviceViews();
                    refreshDeviceStatus();
                } else {
                    finish();
                }
                
                return;
            }
            
            refreshSettingsView();
            
            FragmentManager fm = getSupportFragmentManager();
            int cnt = fm.getBackStackEntryCount();
            if (currentFragment != null && !isBack && currentFragment.isBackHandled()) {
                return;
            }
            // With one page left, the panel slides back in and FragmentCloseExitAnimListener
            // receives the fragment manager and container for the container's exit animation.
            if(cnt > 1) {
                fm.popBackStack();
            } else {
                currentFragment = null;                 

                Animation Enter = AnimationUtils.loadAnimation(this, getCloseEnterAnim());
                settingsPanel.setAnimation(Enter);
                settingsPanel.setVisibility(View.VISIBLE);
                
                Animation exit = AnimationUtils.loadAnimation(this, getCloseExitAnim());
                exit.setAnimationListener(new FragmentCloseExitAnimListener(fm,fragmentContainer));
                fragmentContainer.setAnimation(exit);                
                
                actionBar.setTitle(getString(R.string.setting_device_title));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            finish();
        }
    }
    
    @Override
    public void finish() {
        if(device!=null&&device.isConnected) {
            super.finish();
        } else {
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//实现回到首页
            startActivity(intent);
        }

    }

    @Override
    public void onReady() {
        navigateBack(false);
    }
    
    @Override
    public void onBackPressed() {
        onReady();
    }

    @Override
    protected boolean requiresDevice() {
        return device != null && device.associateState == 1;
    }

    @Override
    public boolean finishIfNeeded(boolean right, int distance) {
        boolean result = false;
        Logger.debug(TAG, "onHorizentalSlide");
        if (right) {
            navigateBack(false);
            result = true;
        }
        
        return result;
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
        if(!device.equals(this.device)) {
            return;
        }
        //模型更新后处理
        super.onDeviceDisconnected(this.device);
        //主线程处理完成任务
        VApplication.getInstance().mainHandler.post(new RefreshSettingsRunnable(this));
    }

    @Override
    public void onDeviceConnected(DeviceInfo device) {
        super.onDeviceConnected(device);
        if(device.isSubDevice()) {
            VApplication.getInstance().mainHandler.post(new DismissProgressRunnable(this));
        }
    }

    @Override
    public DeviceInfo getDevice() {
        return device;
    }

    @Override
    public boolean onEvent(int globalMsgID, Object data) {
        boolean consumed = false;
    	if (globalMsgID==265218) {//DEVICE_WIFI_NETWORK_INFO_CHANGE
        	Logger.debug(TAG, "globalMsgID == GlobalMsgID.DEVICE_WIFI_NETWORK_INFO_CHANGE:device.isAssociated():"+device.isAssociated());
        	if(!device.isAssociated()) {
        		ToastUtils.showLong(R.string.device_disconnected);
        		setTripViewsVisible(false);
        	}
        }
    	return consumed;
    } 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceManager.unregister(this);
        deviceManager.removeConnectionListener(this);
        deviceHandler.removeAllMessages();
    }


    /**
     * Confirm/cancel dialog with the edog close hint; EdogSwitchToggleCallback is set as its
     * callback and EdogSwitchConfirmListener as its confirm action.
     */
    private void showEdogWarningDialog() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, getResources().getString(R.string.setting_edog_close_hint), 2);
        dialog.setCancelText(getResources().getString(R.string.dialog_download_cancel));
        dialog.setConfirmText(getResources().getString(R.string.app_confirm));
        dialog.setCb(new EdogSwitchToggleCallback(this));
        dialog.setConfirmListener(new EdogSwitchConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * edogStatus 1 or 2 sends the switch's new state at once as command 5. Status 3 or 4 sends
     * nothing; if the switch was turned on, the warning dialog opens instead. Any other status
     * does nothing.
     */
    void handleEdogSwitch(Switch view) {
        boolean isShowing = false;
        if (devParams.edogStatus == 1 || devParams.edogStatus == 2) {
            isShowing = true;
        }
        Logger.info(TAG, " devParams.edogStatus = " + devParams.edogStatus);
        if (isShowing) {
            sendSwitchCommand(5, edogSwitch, null, "edog_switch", (edogSwitch.isChecked() ? "on" : "off"));
        } else {
            if (devParams.edogStatus == 4 || devParams.edogStatus == 3) {
                if (view.isChecked()) {
                    showEdogWarningDialog();
                }
            }
        }
    }

}
