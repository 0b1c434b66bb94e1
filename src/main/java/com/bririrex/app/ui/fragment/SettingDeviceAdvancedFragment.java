/*
 * Shows and edits advanced device parameters: switches, spinners and a 0–255 seek bar are preset
 * and shown or hidden from a DeviceParams snapshot, and changes go out as tasks. handleError must
 * receive the DeviceInfo before onCreateView, because initViews reads deviceStatus immediately.
 * initViews looks up the widgets, applies refreshSettings, binds listeners, registers this
 * fragment for events 262146 and 262151, and then starts LoadAdvancedSettingsTask. onEvent
 * dismisses the loading dialog on 262146 and posts a PreviewRectUpdater to the main handler on
 * 262151; onDestroy unregisters from both sources.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

public class SettingDeviceAdvancedFragment extends AbsFragment implements EventListener {

    private View rootView;
    DeviceManager device;
    DeviceInfo deviceSettings;
    DeviceParams deviceStatus;
    SeekBar brightnessBar;

    Spinner spinnerA;
    Spinner spinnerB;
    Spinner spinnerC;
    Spinner spinnerE;
    Spinner spinnerJ;
    
    Button button;
    TextView labelView;
    String title2;
    DelayOperateDialog loadingDialog;
    
    TextView brightnessValue;
    String brightnessFormat;

    Switch switchS;
    Switch switchU;
    Switch switchX;
    Switch switchVolume;
    Switch switchK;
    Switch switchM;
    Switch switchP;
    Switch switchR;
    Switch switchT;
    Switch switchV;
    Switch parkingSwitch;
    
    /**
     * The four lastValue fields start at -1, which lies outside the 0..10000 range that inRange
     * accepts.
     */
    int lastValueY = -1;
    int lastValueZ = -1;
    int lastValueAa = -1;
    int lastValueAb = -1;

    /**
     * Used here to receive the DeviceInfo for this screen; any other object type makes the cast
     * throw ClassCastException. deviceStatus is taken from that DeviceInfo's params.
     */
    @Override
    public void handleError(Object errInfo) {
        device = SdkManager.getInstance().settingsManager;
        deviceSettings = (DeviceInfo) errInfo;
        deviceStatus = deviceSettings.params;
    }

    /*
     * 返回创建的MainView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_setting_device_adv, null);
        // An override in a subclass runs before initViews, so views it adds under rootView already
        // exist when the lookups run.
        inflateExtra(inflater, rootView);
        initViews();

        return rootView;
    }

    protected void inflateExtra(LayoutInflater inflater, View parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        button = (Button) rootView.findViewById(R.id.button);
        
        labelView = (TextView) rootView.findViewById(R.id.setting_label);
        title2 = getStringRes(R.string.setting_item_advanced);
        
        brightnessFormat =  getStringRes(R.string.setting_label_antifog_1);
        brightnessValue = (TextView) rootView.findViewById(R.id.setting_antifog_value);
        brightnessBar = (SeekBar) rootView.findViewById(R.id.setting_antifog_bar);
        // antiFog is shown on a 0..255 scale; refreshSettings sets it as the progress and prints
        // the raw value with brightnessFormat.
        brightnessBar.setMax(255);

        rowSwitchS = rootView.findViewById(R.id.row_switch_s);
        switchS = (Switch) rootView.findViewById(R.id.value_switch_s);
        switchU = (Switch) rootView.findViewById(R.id.value_switch_u);
        switchVolume = (Switch) rootView.findViewById(R.id.value_switch_volume);
        rowSwitchX = rootView.findViewById(R.id.row_switch_x);
        switchX = (Switch) rootView.findViewById(R.id.value_switch_x);

        // Each spinner selection index is the raw device value, so each string array must be
        // ordered by device value; for example a gsensorMode of 2 selects the third item.
        String[] itemList = getAppResources().getStringArray(R.array.spinner_setting_mode);
        ArrayAdapter<String> sbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_state_text,
                itemList);
        sbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowSpinnerA = rootView.findViewById(R.id.row_spinner_a);
        spinnerA = (Spinner) rootView.findViewById(R.id.value_spinner_a);
        spinnerA.setAdapter(sbAdapter);//设置下拉项内容和属性
        // The first selections come from deviceStatus. refreshSettings sets them again and hides
        // rows with negative values. Spinner J gets its selection only there.
        spinnerA.setSelection(deviceStatus.gsensorMode);

        itemList = getAppResources().getStringArray(R.array.spinner_setting_parking_sw);
        sbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_state_text, itemList);
        sbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowSpinnerB = rootView.findViewById(R.id.row_spinner_b);
        spinnerB = (Spinner) rootView.findViewById(R.id.value_spinner_b);
        spinnerB.setAdapter(sbAdapter);
        spinnerB.setSelection(deviceStatus.parkingPowerMode);

        itemList = getAppResources().getStringArray(R.array.spinner_setting_record_split);
        sbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_state_text, itemList);
        sbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowSpinnerC = rootView.findViewById(R.id.row_spinner_c);
        spinnerC = (Spinner) rootView.findViewById(R.id.value_spinner_c);
        spinnerC.setAdapter(sbAdapter);
        spinnerC.setSelection(deviceStatus.recordSplitTime);

        itemList = getAppResources().getStringArray(R.array.spinner_setting_delay_off);
        sbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_state_text, itemList);
        sbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowSpinnerE = rootView.findViewById(R.id.row_spinner_e);
        spinnerE = (Spinner) rootView.findViewById(R.id.value_spinner_e);
        spinnerE.setAdapter(sbAdapter);
        spinnerE.setSelection(deviceStatus.delayPoweroff);

        itemList = getAppResources().getStringArray(R.array.spinner_setting_lowvoltage_protect);
        sbAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_state_text, itemList);
        sbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rowSpinnerJ = rootView.findViewById(R.id.row_spinner_j);
        spinnerJ = (Spinner) rootView.findViewById(R.id.value_spinner_j);
        // Spinner J gets no selection in this method.
        spinnerJ.setAdapter(sbAdapter);

        rowParking = rootView.findViewById(R.id.row_parking);
        parkingSwitch = (Switch) rootView.findViewById(R.id.value_parking);
        rowSwitchP = rootView.findViewById(R.id.row_switch_p);
        switchP = (Switch) rootView.findViewById(R.id.value_switch_p);
        rowSwitchR = rootView.findViewById(R.id.row_switch_r);
        switchR = (Switch) rootView.findViewById(R.id.value_switch_r);
        rowSwitchT = rootView.findViewById(R.id.row_switch_t);
        switchT = (Switch) rootView.findViewById(R.id.value_switch_t);
        rowSwitchV = rootView.findViewById(R.id.row_switch_v);
        switchV = (Switch) rootView.findViewById(R.id.value_switch_v);
        rowSwitchK = rootView.findViewById(R.id.row_switch_k);
        switchK = (Switch) rootView.findViewById(R.id.value_switch_k);
        rowSwitchM = rootView.findViewById(R.id.row_switch_m);
        switchM = (Switch) rootView.findViewById(R.id.value_switch_m);
        // Only the row of W is looked up, and that row itself receives the shared click listener.
        rowSwitchW = rootView.findViewById(R.id.row_switch_w);
        
        // refreshSettings needs every row and widget found above, and listeners are attached only
        // after the widgets hold their initial state.
        refreshSettings();

        bindListeners();//绑定监听处理器

        requestRegion();//发送查询设备当前配置状态
    }

    /*
     * 根据设备参数刷新各设置项
     */
    final void refreshSettings() {
        // The antifog row depends on buttonMatch, not on the antiFog value.
        if (deviceStatus.buttonMatch == 1) {
            rootView.findViewById(R.id.row_antifog).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.row_antifog).setVisibility(View.GONE);
        }

        brightnessBar.setProgress(deviceStatus.antiFog);
        brightnessValue.setText(String.format(brightnessFormat, deviceStatus.antiFog));

        rootView.findViewById(R.id.row_wdr).setVisibility(View.GONE);
        
        // Rows S, U and volume are hidden only on exactly 0, so a negative value still shows the
        // row, and the switch is checked only on 1.
        switchS.setChecked(deviceStatus.ldcSwitch == 1);
        if (deviceStatus.ldcSwitch == 0) {
            rowSwitchS.setVisibility(View.GONE);
        } else {
            rowSwitchS.setVisibility(View.VISIBLE);
        }
        
        switchU.setChecked(deviceStatus.osdSwitch == 1);
        // osdSwitch 0 hides both U and X. X is shown only when osdSpeedSwitch is nonzero and
        // osdSwitch is exactly 1; with osdSwitch 2 and speed 1, U is visible and unchecked while X
        // is hidden.
        if (deviceStatus.osdSwitch == 0) {
            rootView.findViewById(R.id.row_switch_u).setVisibility(View.GONE);
            rowSwitchX.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.row_switch_u).setVisibility(View.VISIBLE);
            switchX.setChecked(deviceStatus.osdSpeedSwitch == 1);
            if(deviceStatus.osdSpeedSwitch == 0 || deviceStatus.osdSwitch != 1){
            	rowSwitchX.setVisibility(View.GONE);
            }else{
            	rowSwitchX.setVisibility(View.VISIBLE);
            }
        }
        
        switchVolume.setChecked(deviceStatus.startSoundSwitch == 1);
        rootView.findViewById(R.id.row_switch_volume).setVisibility(
                (deviceStatus.startSoundSwitch == 0) ? View.GONE : View.VISIBLE);
        
        // Spinner rows hide on any negative value and otherwise select the value as an index.
        if (deviceStatus.gsensorMode < 0) {
            rowSpinnerA.setVisibility(View.GONE);
        } else {
            rowSpinnerA.setVisibility(View.VISIBLE);
            spinnerA.setSelection(deviceStatus.gsensorMode);
        }
        
        if (deviceStatus.parkingPowerMode < 0) {
            rowSpinnerB.setVisibility(View.GONE);
        } else {
            rowSpinnerB.setVisibility(View.VISIBLE);
            spinnerB.setSelection(deviceStatus.parkingPowerMode);
        }
        
        // The split-time row is also hidden for the Custom_NE product type, whatever its value.
        if (deviceStatus.recordSplitTime < 0 || ProductType.Custom_NE == SdkConfig.productType) {
            rowSpinnerC.setVisibility(View.GONE);
        } else {
            rowSpinnerC.setVisibility(View.VISIBLE);
            spinnerC.setSelection(deviceStatus.recordSplitTime);
        }
        
        if (deviceStatus.delayPoweroff < 0) {
            rowSpinnerE.setVisibility(View.GONE);
        } else {
            rowSpinnerE.setVisibility(View.VISIBLE);
            spinnerE.setSelection(deviceStatus.delayPoweroff);
        }
        
        // These switch rows use a different rule from S, U and volume: a value above 0 shows the
        // row and only 1 checks it, so 2 shows an unchecked switch and 0 or a negative value hides
        // the row.
        if (deviceStatus.quickReport > 0) {
            rowSwitchK.setVisibility(View.VISIBLE);
            switchK.setChecked(deviceStatus.quickReport == 1);
        } else {
            rowSwitchK.setVisibility(View.GONE);
        }
        
        if (deviceStatus.parkingModeSwitch > 0) {
            rowParking.setVisibility(View.VISIBLE);
            parkingSwitch.setChecked(deviceStatus.parkingModeSwitch == 1);
            switchM.setChecked(deviceStatus.timelapseRecSwitch == 1);
            // M depends on the parking value: with parkingModeSwitch 2 the parking row is visible
            // and unchecked and M stays hidden.
            if(deviceStatus.timelapseRecSwitch <= 0 || deviceStatus.parkingModeSwitch != 1){
            	rowSwitchM.setVisibility(View.GONE);
            }else{
            	rowSwitchM.setVisibility(View.VISIBLE);
            }
        } else {
            rowParking.setVisibility(View.GONE);
            rowSwitchM.setVisibility(View.GONE);
        }
        
        if (deviceStatus.verticalMirror > 0) {
            rowSwitchP.setVisibility(View.VISIBLE);
            switchP.setChecked(deviceStatus.verticalMirror == 1);
        } else {
            rowSwitchP.setVisibility(View.GONE);
        }
        
        if (deviceStatus.horizontalMirror > 0) {
            rowSwitchR.setVisibility(View.VISIBLE);
            switchR.setChecked(deviceStatus.horizontalMirror == 1);
        } else {
            rowSwitchR.setVisibility(View.GONE);
        }
        
        if (deviceStatus.scamVerticalMirror > 0) {
            rowSwitchT.setVisibility(View.VISIBLE);
            switchT.setChecked(deviceStatus.scamVerticalMirror == 1);
        } else {
            rowSwitchT.setVisibility(View.GONE);
        }
        
        if (deviceStatus.scamHorizontalMirror > 0) {
            rowSwitchV.setVisibility(View.VISIBLE);
            switchV.setChecked(deviceStatus.scamHorizontalMirror == 1);
        } else {
            rowSwitchV.setVisibility(View.GONE);
        }
        
    	//... 设置其他row选项
        if (deviceStatus.powerGuardValue >= 0) {
            rowSpinnerJ.setVisibility(View.VISIBLE);
            spinnerJ.setSelection(deviceStatus.powerGuardValue);
        } else {
            rowSpinnerJ.setVisibility(View.GONE);
        }
    }

    final void requestStatus() {
        // Package-visible so helper classes can start WaitTimeTask through TaskExecutor.
        TaskExecutor.execute(new WaitTimeTask(this));
    }

    private void requestRegion() {
        TaskExecutor.execute(new LoadAdvancedSettingsTask(this));
    }

    private void bindListeners() {
        brightnessBar.setOnSeekBarChangeListener(new AntiFogSeekBarListener(this));

        // One AdvancedClickListener serves the button, all switches and row W, so it has to tell
        // views apart itself.
        clickListener = new AdvancedClickListener(this);

        button.setOnClickListener(clickListener);
        switchS.setOnClickListener(clickListener);
        switchU.setOnClickListener(clickListener);
        switchX.setOnClickListener(clickListener);
        switchVolume.setOnClickListener(clickListener);
        rowSwitchW.setOnClickListener(clickListener);
        parkingSwitch.setOnClickListener(clickListener);
        
        switchK.setOnClickListener(clickListener);
        switchM.setOnClickListener(clickListener);
        switchP.setOnClickListener(clickListener);
        switchR.setOnClickListener(clickListener);
        switchT.setOnClickListener(clickListener);
        switchV.setOnClickListener(clickListener);

        spinnerA.setOnItemSelectedListener(new GsensorModeSelectedListener(this));
        spinnerB.setOnItemSelectedListener(new ParkingPowerSelectedListener(this));
        spinnerC.setOnItemSelectedListener(new RecordSplitSelectedListener(this));
        spinnerE.setOnItemSelectedListener(new DelayPoweroffSelectedListener(this));
        spinnerJ.setOnItemSelectedListener(new PowerGuardSelectedListener(this));

        // Both registrations are matched by the unregister calls in onDestroy; the two ids are the
        // event types handled in onEvent.
        device.register(262146, this);

        SdkManager.getInstance().userTracker.register(262151, this);
    }

    final void sendParkingMode() {
        RequestParams params = new RequestParams();
        // The switch state is sent as the string "on" or "off" under "parking_mode_switch", with
        // command id 7.
        params.intParams.put("parking_mode_switch",
                (parkingSwitch.isChecked() ? "on" : "off"));
        sendCommand(7, params);
    }

    void sendCommand(int command, RequestParams params) {
        // Every setting change goes through SettingSaveTask with its command id and parameters.
        TaskExecutor.execute(new SettingSaveTask(this, params, command));
    }

    /*
     * 设置Title是否需要显示实时影像 如果需要显示实时影像就覆盖此方法并返回true
     */
    @Override
    protected boolean needsLiveData() {
        // The title shows live video only when the device reports hasVideoRegion as 1.
        return (deviceSettings.hasVideoRegion == 1);
    }

    /*
     * 自定义Title
     */
    @Override
    public String getTitle() {
        return getStringRes(R.string.setting_device_advanced_title);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        device.unregister(this);
        SdkManager.getInstance().userTracker.unregister(this);
    }

    /* 消息处理mHandler */
    @Override
    public boolean onEvent(int type, Object msgData) {
        switch (type) {
            case 262146:
                // The dialog reference is cleared after dismissal, so a second 262146 event finds
                // null and does nothing.
                if (loadingDialog != null) {
                    loadingDialog.cancelAndDismiss();
                    loadingDialog = null;
                }
                break;
            case 262151:
                Logger.info("SettingDeviceAdvancedFragment",
                        "GlobalMsgID.DEVICE_VIDEO_REGION_GET_STATUS msgData = " + msgData.toString());
                // View updates for the preview region are posted to the main handler instead of
                // running inside the callback.
                VApplication.getInstance().mainHandler.post(new PreviewRectUpdater(this, msgData));
                break;
            default:
                break;
        }
        // Returns false for every event type.
        return false;
    }

    final boolean inRange(int y, int z, int aa, int ab) {
        // Bounds are inclusive: (0, 10000, 5000, 1) passes, while any value of -1 or 10001 fails.
        return y >= 0 && y <= 10000 && z >= 0 && z <= 10000 && aa >= 0 && aa <= 10000 && ab >= 0 && ab <= 10000;
    }

    private View rowSwitchS;
    View rowSwitchX;
    View rowSwitchM;
    private View rowSpinnerA;
    private View rowSpinnerC;
    private View rowSpinnerE;
    private View rowSwitchP;
    private View rowSwitchR;
    private View rowSwitchT;
    private View rowSwitchV;
    private View rowSwitchK;
    private View rowParking;
    private View rowSpinnerB;
    private View rowSpinnerJ;
    private View.OnClickListener clickListener;
    View rowSwitchW;
}
