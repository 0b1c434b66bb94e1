/*
 * Shows the current device first in a list, followed by its sub-devices, and lets the user pick
 * one of them and apply it after a reboot prompt. Saving runs on TaskExecutor through a save task,
 * while the item-click and button listeners work on the shared cameraList and selectedPosition.
 * Both role-setting methods walk the whole list and give the selected device one role ("forward"
 * or "master") and every other device the opposite. clearFaults syncs each device in turn.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前摄像机设置页面
 * 
 */
public class CurrentCarmeraSettingActivity extends AbsActionbarActivity {

	private String TAG = "CurrentCarmeraSettingActivity";
	private Context activityContext;
	private ListView deviceListView;
	private Button applyButton;
	TextView deviceNameText;
	List<DeviceInfo> cameraList = new ArrayList<DeviceInfo>();
	CameraSettingAdapter adapter;
	/**
	 * Index into the adapter of the chosen device, where 0 is the current device because loadData
	 * adds that one first.
	 */
	int selectedPosition = 0;
	private DeviceManager cameraApi;
	/** 所有设备均为 BelteTix M6Plus */
	boolean allSameModel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.settings_multi_device_title);
		setContentView(R.layout.act_current_camera_setting);
		activityContext = this;

		findView();
		loadData();
		setListener();
	}

	private void findView() {
		deviceListView = (ListView) this.findViewById(R.id.device_lv_id);
		applyButton = (Button) this.findViewById(R.id.apply_btn_id);
		deviceNameText = (TextView) this.findViewById(R.id.current_device_name_go_id);
	}


	private void loadData() {
	    cameraApi = SdkManager.getInstance().settingsManager;
		DeviceInfo currentCameraInfo = cameraApi.getCurrentDevice();
		deviceNameText.setText(DevModelRules.stripCustomPrefix(currentCameraInfo.name,currentCameraInfo));
		// The current device goes first and its sub-devices follow in order, so the list length is
		// one plus the number of sub-devices.
		cameraList.add(currentCameraInfo);
		List<DeviceInfo> l = currentCameraInfo.subDevices;
		cameraList.addAll(l);
		adapter = new CameraSettingAdapter(this, this);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(new CameraSettingItemClickListener(this));

		// Set to false as soon as any device's matched model prefix differs from the fixed model
		// string.
		for (DeviceInfo info : cameraList) {
		    if (!"BelteTix M6Plus".equals(DevModelRules.matchModelPrefix(info.model))) {
				allSameModel = false;
			}
		}
	}

	private void setListener() {
		applyButton.setOnClickListener(new CameraSettingClickListener(this));
	}


	final void showRebootDialog() {
	    BaseDialog dialog = new BaseDialog(this, "prompt_user_device_reboot");
        dialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
        dialog.setTitleText(getResources().getString(R.string.prompt_user_device_reboot));
        dialog.setMessage(getResources().getString(R.string.dev_recface_reseting));
        dialog.setConfirmText(getResources().getString(R.string.settings_btn_yes));
        dialog.setCancelListener(new DialogDismissListener(this, dialog));
        dialog.setConfirmListener(new DialogConfirmListener(this, dialog));
            dialog.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cameraList.clear();
		super.onDestroy();

	}


    final void saveSettings() {
        TaskExecutor.execute(new CameraSaveTask(this));
    }
    
    
	/**
	 * For each device, the matching one is sent "forward" and the rest "backside". The loop stops
	 * at the first non-zero errorCode, so devices earlier in the list may already have been
	 * updated.
	 */
	final boolean checkForwardBackside() {
	    DeviceInfo selectItem = (DeviceInfo) adapter.getItem(selectedPosition);
		for (DeviceInfo item : cameraList) {
			boolean isForward = selectItem.equals(item);
			
			BaseResponse rsp = cameraApi.setViewPosition(item,
                    isForward ? "forward"
                            : "backside");
			if (rsp.errorCode != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same walk as checkForwardBackside, with "master" for the selected device and "slave" for the
	 * others; each errorCode is logged before it is checked.
	 */
	final boolean checkMasterSlave() {
	    DeviceInfo selectItem = (DeviceInfo) adapter.getItem(selectedPosition);
		for (DeviceInfo item : cameraList) {
			boolean isMaster = selectItem.equals(item);
			BaseResponse rsp = cameraApi.setMasterSlave(item, isMaster ? "master" : "slave");
			Logger.debug(TAG, "rsp.faultNo:" + rsp.errorCode);
			if (rsp.errorCode != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false as soon as a device fails to sync, and true once each device has reported faultNo 0.
	 */
	final boolean clearFaults() {
		// Uses the boolean from syncDevice for each device in list order.
		for (DeviceInfo item : cameraList) {
			boolean synced = cameraApi.syncDevice(item);
			// stop when the device reports a fault
			if (!synced) {
				return false;
			}
		}

		return true;
	}
    
}
