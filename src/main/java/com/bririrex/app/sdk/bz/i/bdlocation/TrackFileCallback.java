package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

/**
 * 指定轨迹下载回调
 */
class TrackFileCallback extends TrackCallbackBase{
	final TrackDownMgr owner3;
	final TrackSegment track2;
	
	TrackFileCallback(TrackDownMgr param1, TrackSegment param2) {
		super(param1);
		owner3 = param1;
		track2 = param2;
	}
	
	@Override
	public void onError(DownloadError error) {
		// track is the file set through setTrack. downloadTrack reads downCount to decide on a
		// retry or to give up.
		track.downCount++;
		Logger.warn("TrackDownMgr", track.name + " file download error num:"+track.downCount+" "+error);
	}
	
	@Override
	public void onFinish(String savePath) {
		// The file is marked downloaded before it is checked. A type 0 or 2 file under 100 bytes,
		// or one that fails to untar, is deleted, unmarked again and counted as a failed try.
		track.downloaded = true;
		switch (track.type) {
			case 0:
			case 2:
				File f = new File(savePath);
				if(f.length() < 100){
					f.delete();
					track.downloaded = false;
					track.downCount++;
					Logger.error("TrackDownMgr", savePath+" file length exception.");
					break;
				}
				
				// Renamed to .tar, then unpacked into the segment's directory.
				String saveDataPath = FileUtils.getPathWithoutExtension(savePath)+".tar";
				File sDdataFile=new File(saveDataPath);
				f.renameTo(sDdataFile);
				if(!CommonUtil.unTarFile(saveDataPath, track2.getDirPath(),true)) {
					FileUtils.deleteFile(saveDataPath);
					track.downloaded = false;
					track.downCount++;
					Logger.error("TrackDownMgr", savePath+" unTar fail. delete it.");
					break;
				}
				if(track.type == 0){
					
				}
				break;
			default:
				break;
		}
	}
}
