/*
 * Shows the device's version, model and resolution, each read from its params as an index into a
 * string array. Tapping a row opens an NvtSettingDeviceParamsFragment in the parent activity,
 * using mode 7 for version, 6 for model and 8 for resolution. The reset row shows a confirmation
 * dialog that is built once when the views are created. It depends on the NvtDevSettingActivity
 * passed to its constructor, since showFragment is called on that activity.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;

public class NvtSettingDeviceAdvancedFragment extends AbsFragment {
    private View rootView;
    private View.OnClickListener clickListener;
    private NvtDevSettingActivity parentActivity;
    /**
     * Set true on each row click and cleared in onResume.
     */
    private boolean clicking = false;
    /**
     * Taken from SdkManager when the fragment object is constructed.
     */
    DeviceManager deviceManager = SdkManager.getInstance().settingsManager;
    
    private DeviceParams deviceSettings;
    private TextView versionText;
    private TextView modelText;
    private TextView resolutionText;
    BaseDialog resetDialog;
    private AbsFragment childFragment;
    DeviceInfo device;

	public NvtSettingDeviceAdvancedFragment(NvtDevSettingActivity activity, DeviceInfo device) {
    	this.device = device;
        // device must be non-null, since its params are read here.
        deviceSettings = this.device.params;
        parentActivity = activity;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the container passed in does not supply layout params.
		rootView = inflater.inflate(R.layout.setting_device_advanced_layout, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		versionText = (TextView) rootView.findViewById(R.id.version_textview);
		modelText = (TextView) rootView.findViewById(R.id.model_textview);
		resolutionText = (TextView) rootView.findViewById(R.id.resolution_textview);
		// Built once per view creation. Its confirm listener is attached on each reset click.
		resetDialog = new BaseDialog(getActivity(), "reset_factory_dlg");
		resetDialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
		resetDialog.setMessage(getString(R.string.reset_factory_dlg_title));
		resetDialog.autoDismiss = true;
		bindListeners();
		loadTexts();
    }
	
	private void bindListeners() {
		clickListener = new FormatSdcardClickListener(this);
		rootView.findViewById(R.id.version_layout).setOnClickListener(clickListener);
    	rootView.findViewById(R.id.model_layout).setOnClickListener(clickListener);
    	rootView.findViewById(R.id.resolution_layout).setOnClickListener(clickListener);
    	rootView.findViewById(R.id.reset_factory_layout).setOnClickListener(clickListener);;
	}
	
	void onSettingItemClicked(View view) {
		clicking = true;
		switch (view.getId()) {
		case R.id.version_layout:
			childFragment = new NvtSettingDeviceParamsFragment(7, device);
			parentActivity.showFragment(childFragment);
			break;
		case R.id.reset_factory_layout:
			resetDialog
            .setConfirmListener(new ClearDataClickListener(this));                
 			resetDialog.show();
			break;
		case R.id.model_layout:
			childFragment = new NvtSettingDeviceParamsFragment(6, device);
			parentActivity.showFragment(childFragment);
			break;
		case R.id.resolution_layout:
			childFragment = new NvtSettingDeviceParamsFragment(8, device);
			parentActivity.showFragment(childFragment);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		clicking = false;
	}
	
	private void loadTexts() {
		String[] deviceVersionOptions = getAppResources().getStringArray(R.array.device_version_param_values);
		versionText.setText(deviceVersionOptions[deviceSettings.deviceVersion]);
		
		// A deviceModel of 999 hides the model row and skips the array lookup. Any other value
		// must be a valid index into device_model_param_values.
		if (deviceSettings.deviceModel == 999) {
			rootView.findViewById(R.id.model_layout).setVisibility(View.GONE);
		} else {
			String[] deviceModelOptions = getAppResources().getStringArray(R.array.device_model_param_values);
			modelText.setText(deviceModelOptions[deviceSettings.deviceModel]);
		}
		
		String[] resolutionOptions = getAppResources().getStringArray(R.array.adv_resolution_param_values);
		// resolution must be a valid index into adv_resolution_param_values.
		resolutionText.setText(resolutionOptions[deviceSettings.resolution]);
	}
	
	@Override
	protected boolean needsLiveData() {
		return false;
	}

	@Override
	public String getTitle() {
		return getString(R.string.setting_tile_item_advanced_setting);
	}
}
