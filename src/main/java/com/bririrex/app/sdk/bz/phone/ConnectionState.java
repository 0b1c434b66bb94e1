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
}
