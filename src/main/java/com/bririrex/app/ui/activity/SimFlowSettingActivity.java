/*
 * Settings screen that lets the user stop or resume a SIM's data, for the device named by the same
 * extras SimFlowBusinessActivity uses. onResume sets the stop switch from the device's reported
 * state. Clicking the stop switch when checked asks for confirmation in a dialog; when unchecked
 * it refuses if total traffic is zero, otherwise schedules SimTrafficFetchTask, and then sets the
 * switch back to the device state. The resume switch and the text view also get this click
 * listener, but onClick acts only on the stop switch id.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * 流量设置
 * 
 */
public class SimFlowSettingActivity extends AbsActionbarActivity implements View.OnClickListener {

	private Context activityContext;
	DeviceInfo simDevice;
	private DeviceManager simManager;

	private Switch stopSwitch;
	private Switch resumeSwitch;
	private TextView actionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_setting_sim_flow_layout);
		getSupportActionBar().setTitle(R.string.common_setting_sim_flow);
		activityContext = this;
		simManager = SdkManager.getInstance().settingsManager;
		// Uses SimFlowBusinessActivity's extra keys to find the same device.
		simDevice = SdkManager.getInstance().settingsManager.getDevice(
				getIntent().getStringExtra(SimFlowBusinessActivity.BUNDLE_EXTRA_UUID), getIntent().getStringExtra(SimFlowBusinessActivity.BUNDLE_EXTRA_bssid));
		stopSwitch = (Switch) findViewById(R.id.sim_flow_switch_stop);
		resumeSwitch = (Switch) findViewById(R.id.sim_flow_switch_resume);
		actionText = (TextView) findViewById(R.id.sim_flow_reset_used_now);

		stopSwitch.setOnClickListener(this);
		resumeSwitch.setOnClickListener(this);
		actionText.setOnClickListener(this);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-synced on every resume, so the switch reflects any change made while the screen was
		// hidden.
		updateStopSwitch();
	}

	final void updateStopSwitch() {
		if (simDevice.simCardParamInfo.isUserSelfStopSim()) {
			stopSwitch.setChecked(true);
		} else {
			stopSwitch.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sim_flow_switch_stop:
			// The switch's checked state at click time chooses between the confirmation dialog and
			// the traffic task.
			if (stopSwitch.isChecked()) {
				showStopDialog();
			} else {
				// With zero total traffic a toast is shown and nothing is scheduled.
				if (simDevice.simCardParamInfo.dataTotalTraffic == 0){
					ToastUtils.show(R.string.sim_flow_canot_zero);
				}else{
					TaskExecutor.execute(new SimTrafficFetchTask(this));	
				}
				// The switch is reset from the device's stored flag, so it only moves once that
				// flag changes.
				updateStopSwitch();
			}
			break;
		// Clicks from the resume switch and the text view match no case and land here.
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showStopDialog() {

		String message = this.getString(R.string.sim_flow_stop_device_info);
		String title = this.getString(R.string.sim_flow_stop_info);
		ConfirmCancelDialog simStopDialog = new SimFlowSettingDialog(this,activityContext,message,3);
		simStopDialog.setTitleText(title);
		simStopDialog.cancelable = true;
		// Listener receives the dialog so it can act on the confirm step.
		simStopDialog.setConfirmListener(new SimFlowConfirmClickListener(this, simStopDialog));
		simStopDialog.show();
	}
}
