/*
 * Checks the connection to the activity's current device on a named VRunnable and reports the
 * result back through the activity's updateHandler. A zero result from verifyDevice counts as
 * success: the task sleeps first and then posts ConnectSuccessRunnable. Any other result posts
 * ConnectFailRunnable at once. Both runnables reach the enclosing UpdateStepHandler through this
 * task's outer field.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class ConnectDeviceTask extends VRunnable {
	/**
	 * Holds the verifyDevice result. It starts at -1, so it reads as a failure until work has run.
	 */
	int errCode = -1;
	final UpdateStepHandler outer;

	ConnectDeviceTask(UpdateStepHandler outer, String name) {
		super(name);
		this.outer = outer;
	}

	@Override
	public void work() {

		errCode = SdkManager.getInstance().settingsManager.verifyDevice(outer.activity.currentDevice,
				outer.activity.currentDevice.connectMode, false);
		Logger.debug("UpdateAcitvity", "---errCode---" + errCode + "  currentDevice:" + outer.activity.currentDevice.version + " currentDevice.eDogVersion:" + outer.activity.currentDevice.edogVersion);
		// 连接成功后等待设备就绪
		if (errCode == 0) {
			// A blocked update waits 5 s. Otherwise it waits 20 s and logs the associated device's
			// versions after the wait.
			if (outer.activity.isUpdateBlocked()) {
				ThreadUtils.sleep(5000L);
			} else {
				ThreadUtils.sleep(20000L);
				// A single camera has no associated camera to log.
				DeviceInfo slave = outer.activity.currentDevice.getAssociatedDevice();
				if (slave != null) {
					Logger.debug("UpdateAcitvity", "---errCode---" + errCode + "  currentDevice.getSlaveDev():" + slave.version + " currentDevice.getSlaveDev().eDogVersion:" + slave.edogVersion);
				}
			}
			// Posting to updateHandler runs the next step on that handler's thread, not on this
			// task.
			outer.activity.updateHandler.post(new ConnectSuccessRunnable(this));
		} else {
			outer.activity.updateHandler.post(new ConnectFailRunnable(this));
		}
	}
}
