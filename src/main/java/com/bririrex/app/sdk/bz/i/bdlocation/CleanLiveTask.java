package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class CleanLiveTask extends VRunnable{
	final DeviceInfo params;
	final TrackDownMgr owner;
	final TrackSegment track;
	
	CleanLiveTask(TrackDownMgr param1, String param2, DeviceInfo param3, TrackSegment param4) {
		super(param2);
		this.owner = param1;
		// Set when the task is created, so a stop requested before the task ran still holds;
		// set even when the task returns early because there is no live track.
		this.owner.taskRunning = true;
		this.params = param3;
		this.track = param4;
	}
	
	@Override
	public void work(){
		//没有临时轨迹时不处理
		if(this.track == null || !this.params.isConnected || this.track.isDownloaded())
			return;
		try {
			owner.downloadTrack(this.track, this.params);
		} catch (Exception e) {
			Logger.debug("TrackDownMgr", e);
		}
	}
	
	@Override
	protected void onCleanup() {
		// Lets the next cleanAndDownload start another live task.
		owner.cleaning=false;
	}
}
