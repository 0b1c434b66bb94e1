package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.support.DeviceEvent2;

/**
 * Receives file selection, enable toggling and device event callbacks.
 */
public interface StateListener {
	void onFileSelected(DeviceInfo file);

	void setEnabled(boolean enabled);

	void onDeviceEvent(DeviceEvent2 event);
}
