/*
 * Fetches the device's current.gpx into the track directory over the file transport, parses it
 * into location snapshots and point data, loads both into the owner's point store, then sends
 * message 721155 with that store. startLiveCache sets liveCaching before starting the task and
 * onCleanup clears it, so startLiveCache skips new fetches until this one ends.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LiveCacheTask extends VRunnable{
	final DeviceInfo params;
	final TrackDownMgr owner;
	
	LiveCacheTask(TrackDownMgr param1, String param2, DeviceInfo param3) {
		super(param2);
		this.owner = param1;
		this.params = param3;
	}
	
	@Override
	public void work(){
		File currentGpx = new File(owner.trackStore.getTrackDir()+"current.gpx");
		if(currentGpx.exists())
			currentGpx.delete();
		try {
			params.getDownloader(DeviceInfo.TRANSPORT_FILE).download("current.gpx", currentGpx, null, params.getDownloadOption());
			//更新暂存点对象
			ArrayList<TrackPointData> tdList = new ArrayList<TrackPointData>();
			List<LocationSnapshot> locSnas = MapUtils.parseTrackFile(params, currentGpx, tdList);
			owner.trackStore.getPointStore().updatePoints(locSnas, tdList);
			owner.trackStore.findTrackByTime(Integer.MAX_VALUE);
			owner.trackStore.notifyMessage(721155, owner.trackStore.getPointStore());
		} catch (DownloadException e) {
			Logger.verbose("TrackDownMgr", "download file transport error:"+currentGpx.getAbsolutePath());
		}
	}
	
	@Override
	protected void onCleanup() {
		super.onCleanup();
		owner.liveCaching=false;
	}
}
