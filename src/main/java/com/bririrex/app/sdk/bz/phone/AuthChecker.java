package com.bririrex.app.sdk.bz.phone;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * Whether a camera let the phone in: it answers the phone's login with a session token and says
 * whether the phone is authorized.
 */
public class AuthChecker {

	/**
	 * The saved camera with that id and name authorized the phone and handed it that session token.
	 */
	public boolean isAuthorized(String uuid, String name, String token) {
		DeviceInfo dev = SdkManager.getInstance().settingsManager.getDevice(uuid, null);
		return dev != null && dev.isAuthorized && !StringUtils.isEmpty(token) && token.equals(dev.token)
				&& name != null && name.equals(dev.name);
	}
}
