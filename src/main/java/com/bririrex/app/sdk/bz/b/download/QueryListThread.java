/*
 * Sends a file list query to the device on its own thread, using the rear variant for sub-devices;
 * the reply is not read here.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.utils.VRunnable;

class QueryListThread extends VRunnable {

	final DeviceDownloadManager manager;
	QueryListThread(DeviceDownloadManager manager, String name) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void work() {
		if(manager.device.isSubDevice()){
			CommandSender.send(manager.device, CommandType.RES_EVENT_QUERY_REAR, null);
		}else {
			CommandSender.send(manager.device, CommandType.RES_EVENT_QUERY, null);
		}
	}
}
