/*
 * Shows a single volume seek bar for the device's speaker setting. The constructor stores the
 * mode, the device and the settings manager. onCreateView inflates the layout, and initViews finds
 * the seek bar, shows it, attaches the volume and back-button listeners and sets the bar from
 * dp.speakerTurn. The mode only affects getTitle.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.ui.widget.VoiceSeekBar;

/**
 * 设备音效设置界面
 */
public class SettingDeviceVoiceFragment4Car extends AbsFragment {
    protected VoiceSeekBar voiceSeekBar;
    private LayoutInflater inflater;
    private View rootView;
    private int mode;
    DeviceManager deviceSettings;

    DeviceInfo deviceInfo;

    /**
     * The device must not be null, because bindData reads its params when the view is created.
     */
    public SettingDeviceVoiceFragment4Car(int settingMode, DeviceInfo device) {
        mode = settingMode;
        deviceSettings = SdkManager.getInstance().settingsManager;
        this.deviceInfo = device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.setting_device_voice_4car, null);
        this.inflater = inflater;

        initViews();
        return rootView;
    }
    
    /**
     * The seek bar must be found before showSeekBar, bindListeners and bindData use it.
     */
    private void initViews() {
        voiceSeekBar = (VoiceSeekBar) rootView.findViewById(R.id.setting_device_voice_seekbar);
        voiceSeekBar.setSeekBarCallback(new ActionbarToggleListener(this));
        
        showSeekBar();
        bindListeners();
        bindData();
    }

    private void showSeekBar() {
        voiceSeekBar.setVisibility(View.VISIBLE);
    }
    
    private void bindData() {
        DeviceParams dp = deviceInfo.params;
        voiceSeekBar.setVoice(dp.speakerTurn);
    }

    private void bindListeners() {
        voiceSeekBar.setOnVoiceChangeListener(new VoiceVolumeListener(this));
        // back_layout is looked up from rootView each time and not kept in a field.
        rootView.findViewById(R.id.back_layout).setOnClickListener(new VoiceSettingClickListener(this));
    }
    
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        // Only modes 0, 4 and 3 have a title; any other value returns null.
        if (mode == 0) {
            return getStringRes(R.string.setting_device_voice_title);
        }else if (4 == mode) {
            return getStringRes(R.string.setting_device_params_item_4);
        }else if (3 == mode) {
            return getStringRes(R.string.setting_device_params_item_3);
        }
        return null;
    }
}
