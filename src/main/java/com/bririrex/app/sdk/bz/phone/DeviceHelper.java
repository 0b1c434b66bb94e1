package com.bririrex.app.sdk.bz.phone;

/**
 * The checks the phone makes of the cameras it knows.
 */
public class DeviceHelper {
	public final AuthChecker authChecker = new AuthChecker();
}
