package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * Whether the phone is in a state to move files from the cameras.
 */
public class ConnectionState {
	private final PhoneMgr phone;

	public ConnectionState(PhoneMgr phone) {
		this.phone = phone;
	}

	/**
	 * The phone has a network link the cameras can be reached over.
	 */
	public boolean isReady() {
		return phone.deviceCtrl != null && phone.isNetworkAvailable();
	}

	/**
	 * Whether camera files download by themselves now: the phone is ready and the app's auto sync
	 * setting is on. When they may not, the cameras set to download by themselves stop their
	 * downloads until they are started again.
	 */
	public boolean checkAutoDownload() {
		boolean auto = isReady() && SdkManager.getInstance().fileManager.config.autoSync;
		if (!auto) {
			MediaDownloadManager downloads = SdkManager.getInstance().configManager.downloadManager;
			for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
				if (device.isAutoDown) {
					downloads.pauseTask(device);
				}
			}
		}
		return auto;
	}
}
