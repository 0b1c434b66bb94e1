/*
 * Declares callbacks for a selected file, enabling or disabling, and device events passed as
 * WifiRecord.
 */
package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;

public interface StateListener {
	void onFileSelected(DeviceInfo file);

	void setEnabled(boolean enabled);

	void onDeviceEvent(WifiRecord event);
}
