/*
 * One fragment class shows one settings section, chosen by mode: 0 shows the volume bar, 1 the
 * recorder-mode list, 6 the device-model list, 7 the device-version list and 8 the resolution
 * list. Any other mode shows nothing. All four list adapters are built whatever the mode; each
 * adapter's initial position is JsonUtils.indexOf of the current param value within one of the
 * string value tables. Every list shares one ParamItemClickListener, and getTitle picks its string
 * by the same mode.
 */
package com.bririrex.app.ui.third.nvt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.widget.VoiceSeekBar;

/**
 * Suppresses the lint check for fragments without a public no-argument constructor, since this
 * class takes mode and device in its only constructor.
 */
@SuppressLint("ValidFragment")
public class NvtSettingDeviceParamsFragment extends AbsFragment {
    /**
     * Each int table has a matching string table with the same digits. The string tables are the
     * ones passed to JsonUtils.indexOf below.
     */
    public static int[] valuesInt0to4 = {0,1,2,3,4};
    public static String[] valuesStr0to4 = {"0","1","2","3","4"};
    public static int[] valuesInt0to5 = {0,1,2,3,4,5};
    public static String[] valuesStr0to5 = {"0","1","2","3","4","5"};
    public static int[] valuesInt0to8 = {0,1,2,3,4,5,6,7,8};
    public static String[] valuesStr0to8 = {"0","1","2","3","4","5","6","7","8"};
    public static int[] valuesInt01 = {0,1};
    public static String[] valuesStr01 = {"0","1"};
    /**
     * This table and valuesStr0to3b have the same contents; resolution uses the a tables and
     * device version uses the b tables.
     */
    public static int[] valuesInt0to3a = {0,1,2,3};
    public static String[] valuesStr0to3a = {"0","1","2","3"};
    public static int[] valuesInt0to3b = {0,1,2,3};
    public static String[] valuesStr0to3b = {"0","1","2","3"};

    private View rootView;
    ParamOptionAdapter adapterStyle;
    ParamOptionAdapter adapterQuality;
    ParamOptionAdapter adapterSeconds;
    ParamOptionAdapter adapterResolution;
    ParamOptionAdapter adapterExtra;
    ParamOptionAdapter adapterExtra2;
    ParamOptionAdapter adapterMode;
    /**
     * Fixed at construction. It decides both the visible section and the title.
     */
    int mode;
    DeviceManager deviceManager;
    RecordFileManager cameraManager;
    DeviceInfo device;
    DeviceParams deviceSettings;
    protected VoiceSeekBar voiceSeekBar;
    private View styleContainer;
    private View qualityContainer;
    private View secondsContainer;
    private View resolutionContainer;
    private ListView styleList;
    private ListView qualityList;
    private ListView secondsList;
    private ListView resolutionList;
    private String[] styleOptions;
    private String[] qualityOptions;
    private String[] secondsOptions;
    private String[] resolutionOptions;
    LayoutInflater inflater;
    
    public NvtSettingDeviceParamsFragment(int mode, DeviceInfo device) {
        this.mode = mode;
        deviceManager = SdkManager.getInstance().settingsManager;
        cameraManager = SdkManager.getInstance().userTracker;
        this.device = device;
        // device must be non-null, since params are read here.
        deviceSettings = this.device.params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.setting_device_adv_my_layout, null);
		this.inflater = inflater;
		initViews();
		return rootView;
	}

	private void initViews() {
		voiceSeekBar = (VoiceSeekBar) rootView.findViewById(R.id.audio_volume_bar);
		styleContainer = rootView.findViewById(R.id.style_container);
		styleList = (ListView) rootView.findViewById(R.id.style_list);
		qualityContainer = rootView.findViewById(R.id.quality_container);
		qualityList = (ListView) rootView.findViewById(R.id.quality_list);
		secondsContainer = rootView.findViewById(R.id.seconds_container);
		secondsList = (ListView) rootView.findViewById(R.id.seconds_list);
		resolutionContainer = rootView.findViewById(R.id.resolution_container);
		resolutionList = (ListView) rootView.findViewById(R.id.resolution_list);
		// Every section is hidden before the one for this mode is shown. Adapters are attached
		// last, after the click listener is set.
		showModeSection();
		setupItemClicks();
		setupAdapters();
    }
	
	private void showModeSection() {
		voiceSeekBar.setVisibility(View.GONE);
        styleContainer.setVisibility(View.GONE);
        qualityContainer.setVisibility(View.GONE);
        secondsContainer.setVisibility(View.GONE);
        resolutionContainer.setVisibility(View.GONE);
        switch (mode) {
        case 0:
        	voiceSeekBar.setVisibility(View.VISIBLE);
        	break;
        case 1:
        	styleContainer.setVisibility(View.VISIBLE);
        	break;
        // Mode 6 shows the seconds container, whose list is filled from device_model_param_values.
        case 6:
        	secondsContainer.setVisibility(View.VISIBLE);
        	break;
        case 7:
        	qualityContainer.setVisibility(View.VISIBLE);
        	break;
        case 8:
        	resolutionContainer.setVisibility(View.VISIBLE);
        	break;
        default:
        	break;
        }
	}
    
    private void setupAdapters() {
        styleOptions = getAppResources().getStringArray(R.array.recorder_mode_param_values);
        // The third argument is what JsonUtils.indexOf returns for recorderMode within
        // valuesStr0to4.
        adapterStyle = new ParamOptionAdapter(this, styleOptions, JsonUtils.indexOf(deviceSettings.recorderMode, valuesStr0to4));
        styleList.setAdapter(adapterStyle);
        qualityOptions = getAppResources().getStringArray(R.array.device_version_param_values);
        adapterQuality = new ParamOptionAdapter(this, qualityOptions, JsonUtils.indexOf(deviceSettings.deviceVersion, valuesStr0to3b));
        qualityList.setAdapter(adapterQuality);
        secondsOptions = getAppResources().getStringArray(R.array.device_model_param_values);
        // deviceModel is looked up only among "0" and "1".
        adapterSeconds = new ParamOptionAdapter(this, secondsOptions, JsonUtils.indexOf(deviceSettings.deviceModel, valuesStr01));
        secondsList.setAdapter(adapterSeconds);
        resolutionOptions = getAppResources().getStringArray(R.array.adv_resolution_param_values);
        adapterResolution = new ParamOptionAdapter(this, resolutionOptions, JsonUtils.indexOf(deviceSettings.resolution, valuesStr0to3a));
        resolutionList.setAdapter(adapterResolution);
    }
    
    private void setupItemClicks() {
    	// One listener instance serves all four lists.
    	ParamItemClickListener listener = new ParamItemClickListener(this);
    	styleList.setOnItemClickListener(listener);
        secondsList.setOnItemClickListener(listener);
        resolutionList.setOnItemClickListener(listener);
        qualityList.setOnItemClickListener(listener);
    }
    
    @Override
	protected boolean needsLiveData() {
		return false;
	}

	@Override
	public String getTitle() {
		// Mode 0 and unlisted modes return an empty title.
		String t = "";
		switch (mode) {
        case 1:
        	t = getString(R.string.setting_tile_item_video_resolution);
        	break;
        case 6:
        	t = getString(R.string.setting_tile_item_video_seconds);
        	break;
        case 7:
        	t = getString(R.string.setting_tile_item_video_quality);
        	break;
        case 8:
        	t = getString(R.string.resolution);
        	break;
        default:
        	break;
        }
		return t;
	}
}
