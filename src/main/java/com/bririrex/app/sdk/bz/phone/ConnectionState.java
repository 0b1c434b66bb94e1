package com.bririrex.app.sdk.bz.phone;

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
	 * Whether files may be downloaded without the user asking: only while the phone is linked.
	 */
	public boolean checkAutoDownload() {
		return isReady();
	}
}
