/*
 * Plain holder for a device's identity, network, SIM and usage fields; two devices are equal when
 * their uuid strings match.
 */
package com.bririrex.app.sdk.bz.vod.model;

/**
 * topvdn 设备信息
 *
 */

public class CloudDevice {
	public String uuid;
	public String macAddr="";
	public String cid="";
	public String pushId;
	public int devType;
	public String deviceName="";
	public String model;
	public String ssid="";
	public String bssid="";
	public String ipAddrStr="";
	public String wifiPwd="";
	public String iccid="";
	public long lastUseDate;
	public long testDate;
	public String version;
	public String orderNum;
	public int runTime;
	public int isOpenSl;
	public String location;
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		CloudDevice device = (CloudDevice) o;
		// uuid must be non-null, here and in hashCode, or a NullPointerException is thrown.
		return uuid.equals(device.uuid);
	}
	
	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
	
}
