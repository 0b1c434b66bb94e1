package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.Iterator;

class CleanDownloadTask extends VRunnable{
	final ArrayList tracks;
	final DeviceInfo params;
	final TrackDownMgr owner;
	
	CleanDownloadTask(TrackDownMgr param1, String param2, ArrayList param3, DeviceInfo param4) {
		super(param2);
		this.owner = param1;
		this.owner.taskRunning = true;
		this.tracks = param3;
		this.params = param4;
	}
	
	@Override
	public void work(){
		// The flag is set when the task is created, so a stop requested before the task ran
		// still holds. It is rechecked before each track.
		for (Iterator<TrackSegment> iterator = tracks.iterator();
				iterator.hasNext();) {
			TrackSegment track = iterator.next();
			if(!this.params.isConnected||!owner.taskRunning)
				break;
			if(!track.isDownloaded()){
				try {
					owner.downloadTrack(track, this.params);
					owner.trackStore.sendCurPoint(SdkManager.getInstance().settingsManager, this.params);
				} catch (Exception e) {
					Logger.debug("TrackDownMgr", e);
				}
			}
		}
	}
	
	@Override
	protected void onCleanup() {
		// Lets the next cleanAndDownload start a new task.
		owner.downloading=false;
	}
}
