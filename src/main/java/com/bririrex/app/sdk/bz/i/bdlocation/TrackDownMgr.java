/*
 * Pulls recorded tracks off a connected device and turns each one into a single merged, thinned
 * GPS file plus a motion-track summary. cleanAndDownload hands the store's first current track to
 * a CleanLiveTask and the rest to a CleanDownloadTask. The cleaning and downloading flags, checked
 * and set under the instance lock and cleared in the tasks' onCleanup, keep a second task of
 * either kind from starting while one is pending. Both tasks call downloadTrack, which fetches a
 * track's files one by one and then calls finishTrack; finishTrack merges them
 * (filterNewDownloadFiles2), thins the result (compressTrackFile), syncs it and notifies
 * listeners. taskRunning is set by each task's constructor and cleared by setEnabled or message
 * 263169, and the loops check it between files so they stop early.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.i.location.TrackFile;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 轨迹下载管理
 */
public class TrackDownMgr implements StateListener,EventListener{
	/**
	 * Written after every line of the GPS files; falls back to "\n" when the property is unset.
	 */
	public static final String lineSeparator = System.getProperty("line.seperator", "\n");
	private Context context;
	TrackService trackStore;
	/**
	 * True from the check in cleanAndDownload until the CleanDownloadTask's onCleanup runs.
	 */
	volatile boolean downloading = false;
	/**
	 * True from the check in cleanAndDownloadLive until the CleanLiveTask's onCleanup runs.
	 */
	volatile boolean cleaning = false;
	/**
	 * Read before each track and each file, so clearing it stops work at the next check, not in
	 * the middle of a file download.
	 */
	volatile boolean taskRunning=false;
	private Object lock=new Object();
	private int retryCount=0;
	/**
	 * Set by startLiveCache before it starts a LiveCacheTask; cleared in that task's onCleanup.
	 */
	boolean liveCaching=false;
	
	/**
	 * Registers for the three settings messages handled in onEvent.
	 */
	public TrackDownMgr(Context context, TrackService store) {
		this.context = context;
		this.trackStore = store;
		//监听消息
		SdkManager.getInstance().settingsManager.register(263169,this);
		SdkManager.getInstance().settingsManager.register(263170,this);
		SdkManager.getInstance().settingsManager.register(263171,this);
	}
	
	public void unregisterListener(){
		SdkManager.getInstance().taskManager.deviceCtrl.removeListener(this);
	}
	
	/**
	 * 加载目录下按名称匹配的轨迹文件夹
	 * */
	public ArrayList<TrackSegment>loadTracksFromDir(DeviceInfo deviceInfo, String diskName){
		// Starts a live-cache fetch before scanning; startLiveCache does nothing when deviceInfo
		// is null or not connected.
		startLiveCache(deviceInfo);
		ArrayList<TrackSegment> tracks = new ArrayList<TrackSegment>();
		File dirFile=new File(diskName);
		// listFiles gives null for a missing or unreadable directory, which leaves the result
		// empty.
		File []files=dirFile.listFiles();
		if(files!=null&&files.length>0){
			// matches() needs the whole name, so a directory named with 14 digits then "_300" is
			// taken, with totalTime 300 * 1000 = 300000. Plain files and names with extra
			// characters are skipped.
			Pattern p = Pattern.compile("([0-9]{14})_([0-9]{1,8})");
			for (File file : files) {
				Matcher m = p.matcher(file.getName());
				if(file.isDirectory()&&m.matches()){
					TrackSegment track=new TrackSegment(diskName);
					track.name = file.getName();
					track.startTime = MapUtils.parseTime(m.group(1), true);
					track.totalTime = Integer.parseInt(m.group(2))*1000;
					tracks.add(track);
				}
			}
		}
		TrackSegment.sort(tracks, false);
		return tracks ;
	}
	
	public void cleanAndDownload(final DeviceInfo deviceInfo) {
		TrackSegment curTrack = null;
		ArrayList<TrackSegment> downTracks = new ArrayList<TrackSegment>();
		// The store's list is read under its own lock. Only the first current track goes to the
		// live task; any later current track goes with the rest.
		synchronized (trackStore.tracks) {
			for(TrackSegment t : trackStore.tracks){
				//第一个临时轨迹单独处理
				if(curTrack == null && t.isCurrent())
					curTrack = t;
				else
					downTracks.add(t);
			}
		}
		// This runs before the downloading check, so the live task can start while a download task
		// is already pending. curTrack may be null, and CleanLiveTask then does nothing.
		cleanAndDownloadLive(curTrack, deviceInfo);
		// Check-and-set under the instance lock so two callers cannot both start a
		// CleanDownloadTask; a call made while one is pending drops its track list.
		synchronized (this) {
			if(downloading)
				return;
			downloading=true;
		}
		// The task's constructor sets taskRunning to true, which also clears an earlier stop
		// request for the live task.
		CleanDownloadTask task = new CleanDownloadTask(this, "do_clean_and_download_tracks", downTracks, deviceInfo);
		task.start();
	}

	/**
	 * Same guard as cleanAndDownload, but on the cleaning flag.
	 */
	private void cleanAndDownloadLive(final TrackSegment curTrack, final DeviceInfo deviceInfo) {
		synchronized (this) {
			if(cleaning)
				return;
			cleaning=true;
		}
		CleanLiveTask task = new CleanLiveTask(this, "do_clean_and_download_live", deviceInfo, curTrack);
		task.start();
	}

	final void downloadTrack(TrackSegment track, final DeviceInfo deviceInfo) {
		// One callback serves every file of the track; setTrack is called on it before each
		// download.
		TrackCallbackBase fileCallback = new TrackFileCallback(this, track);
		// nextDownloadFile acts as the queue. The callback sets df.downloaded and raises
		// df.downCount on each failed try.
		do {
			TrackFile df = track.nextDownloadFile();
			//任务被中断
			if(df == null || !taskRunning || !deviceInfo.isConnected)
				break;
			final File dfile = new File(track.getDirPath()+df.name);
			try {
				fileCallback.setTrack(df);
				deviceInfo.getDownloader(DeviceInfo.TRANSPORT_FILE).download(df.name, dfile, fileCallback, deviceInfo.getDownloadOption());
			} catch (DownloadException e) {
				Logger.verbose("TrackDownMgr", "download file transport error:"+dfile.getAbsolutePath());
				// A transport error ends the track without finishTrack, so files fetched so far
				// are not merged on this call.
				return;
			}
			// For example, three failed tries raise downCount to 3. The file is then marked
			// downloaded and the method returns without merging; fewer failures wait 2 s and loop
			// again.
			if(!df.downloaded){
				dfile.delete();
				Logger.verbose("TrackDownMgr", df.downCount+" num downlown failed. "+dfile.getName());
				//多次下载失败，标记为已完成
				if(df.downCount >= 3) {
					df.downloaded = true;
					return;
				}
				//等待一段时间再试
				ThreadUtils.sleep(2000L);
			}
		}while(true);
		// Reached only through the break: no file left, a stop request or a lost connection, so a
		// stopped track is still merged with what it has.
		finishTrack(track, deviceInfo);
	}
	
	public void parseDownloadedTrack(TrackSegment track, final DeviceInfo deviceInfo) {
		try {
			final File dfile = new File(track.getDirPath()+track.fileName);
			deviceInfo.getDownloader(DeviceInfo.TRANSPORT_FILE).download(track.fileName, dfile, null, deviceInfo.getDownloadOption());
			List<TrackPointData> tdList = new ArrayList<TrackPointData>();
			// Only the point data list is used here; the returned snapshots are ignored.
			MapUtils.parseTrackFile(deviceInfo, dfile, tdList);
			for (TrackPointData trackPointData : tdList) {
				TrackManager.getDefault().pointStore.addPoint(trackPointData, track.startTime, track.totalTime);
			}
		} catch (DownloadException e) {
			// A transport error adds no points and is not reported to the caller; other exceptions
			// propagate.
			return;
		}
	}
	
	public void startLiveCache(DeviceInfo deviceInfo) {
		if(deviceInfo == null)
			return;
		// A call while liveCaching is set, or while the device is disconnected, does nothing.
		if(deviceInfo.isConnected && !liveCaching){
			liveCaching=true;
			LiveCacheTask task = new LiveCacheTask(this, "do_download_live_cachecurrent.gpx", deviceInfo);
			task.start();
		}
	}
	
	private void finishTrack(TrackSegment track, DeviceInfo deviceInfo){
		track.onFilesDownloaded();
		//保存轨迹所有点
		ArrayList<TrackPointData>pointList=new ArrayList<TrackPointData>();
		//过滤掉在记录文件中重出现的时间点
		MotionTrack motionTrack = filterNewDownloadFiles2(deviceInfo, track, pointList);
		// Nothing more happens when merging gave no result (no new files, a copy, write or rename
		// failure, or no locations) or when the merged duration is not positive.
		if (motionTrack != null && track.duration > 0) {
			//压缩轨迹文件大小
			compressTrackFile(deviceInfo, track, null, 9999,1);
			
			// pointList was filled by the merge with the event points and the type 7 and 8 start
			// and end markers.
			TrackManager.getDefault().syncer.syncTrack(motionTrack, track, deviceInfo, pointList);
			trackStore.processTrack(track, deviceInfo);
			//通知新下载完成一段轨迹
			trackStore.notifyMessage(721153, track);
			//通知暂存点改变
			if(track.isCurrent()) {
				// The stored last point gets the track's end time, startTime + duration.
				trackStore.getPointStore().updateLastPoint(track.lastLocation, track.startTime + track.duration);
				trackStore.findTrackByTime(Integer.MAX_VALUE);
				trackStore.notifyMessage(721155, trackStore.getPointStore());
			}
		}
	}
	
	/**
	 * 压缩轨迹点文件，如果总共超过 limitLine 个点，会对需要压缩点进行抽稀
	 * @param track 轨迹
	 * @param locations 轨迹上的点，如果为空，此函数会自动从轨迹文件中加载
	 * @param limitLine 总压缩点个数
	 * @param leve 压缩级别
	 */
	private void compressTrackFile(DeviceInfo deviceInfo, TrackSegment track, List<LocationSnapshot> locations, 
			int limitLine, int leve) {
		// Bounds the count of kept points to 2..9999; anything else leaves the file untouched.
		if(limitLine < 2 || limitLine > 9999)
			return;
		FileWriter fileWriter = null;
		try {
			/**
			 * 轨迹文件名为 GPS_时间_时长 或 GPS_时间_时长_x_点数，
			 * 只有带点数且点数不小于 limitLine 的才压缩，压缩后按后者重命名
			 */
			String trackName = "GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt";
			// For example, GPS_<14 digits>_300_5_12000.txt gives group 5 = 12000, which is at
			// least 9999, so it is thinned; GPS_<14 digits>_300.txt has no group 5 and is skipped.
			Matcher mat = Pattern.compile(trackName).matcher(track.gpsFileName);
			if(!mat.matches()) {
				Logger.verbose("TrackDownMgr", "can not filter compres, because gps track file name no matches. "+track);
				return;
			}else {
				String gpsLineNumTag = mat.group(5);
				if(StringUtils.isEmpty(gpsLineNumTag) || Integer.parseInt(gpsLineNumTag) < limitLine) {
					Logger.verbose("TrackDownMgr", "not need filter compres, gps line num tag condition down. "+track);
					return;
				}
			}
			
			// Only the top-level call loads from disk; each recursive call passes the already
			// thinned list.
			if(locations == null) {
				locations=MapUtils.parseTrackFile(deviceInfo, new File(track.getGpsFilePath()), null);
			}
			// The old file is deleted after the new one is written. The name keeps groups 1, 2
			// and 4 and puts in the new count, for example ..._300_5_9000.txt.
			if(locations.size() <= limitLine) {
				// One location per GPRMC line, so this counts locations, not every line written.
				track.gpsLineNum = locations.size();
				//重命名压缩过的轨迹文件，设置路标，方便再次压缩能获取轨迹信息
				String newPath = track.getDirPath() + "GPS_" + mat.group(1) + "_" + mat.group(2) + "_" + mat.group(4) + "_"+locations.size()+".txt";
				File oldFile = new File(track.getGpsFilePath());
				File df = new File(newPath);
				fileWriter = new FileWriter(df,false);
				for (LocationSnapshot location : locations) {
					//先加载包含碰撞数据的轨迹点
					if(location.eventPoints != null) {
						for (TrackPointData collPoint : location.eventPoints) {
							// Event lines go before the location's GPRMC line, in the same order
							// the merge writes them.
							fileWriter.append(collPoint.originalFlag+lineSeparator);
						}
					}
					fileWriter.append(location.toGprmcLine()+lineSeparator); // GPRMC
					//加入GPGSA记录
					if(location.toGpgsaLine() != null)
						fileWriter.append(location.toGpgsaLine()+lineSeparator); // GPGSA
					if(location.ggaInfo != null && location.ggaInfo.sentence != null)
						fileWriter.append(location.ggaInfo.sentence+lineSeparator); // GPGGA
				}
				// Marks the end of the point data in the rewritten file.
				fileWriter.append("$GPSENDTIME"+lineSeparator);// GPSENDTIME
				fileWriter.close();
				// When the count is unchanged the new name equals the old one, and the file just
				// written must not be deleted.
				if(!oldFile.getAbsolutePath().equals(df.getAbsolutePath()))
					oldFile.delete();
				track.gpsFileName = df.getName();
				Logger.info("TrackDownMgr", "result ok end with compres level:"+leve+" size:"+locations.size()+" "+ track);
				return;
			}else {
				// Each pass raises the level given to isKeyPoint and recurses. For example, 12000
				// points thinned at level 2 to 11000 are still above 9999, so the next pass uses
				// level 3.
				leve ++;
				List<LocationSnapshot> compressLocations = new ArrayList<LocationSnapshot>();
				//压缩轨迹时，局部轨迹的抽稀
				LocationSnapshot lastLoc = null;
				// The first location is always kept. After it, a location with event data is
				// always kept, and any other is kept only if isKeyPoint accepts it against the
				// last kept location.
				for (LocationSnapshot location : locations) {
					if(lastLoc == null) {
						compressLocations.add(location);
						lastLoc = location;
						continue;
					}
					//不能移除包含碰撞数据的轨迹点
					if(location.eventPoints == null &&
							!MapUtils.isKeyPoint(lastLoc, location, leve)) {
						//丢弃当前点
					}else {
						compressLocations.add(location);
						lastLoc = location;
					}
				}
				//补上最后一个点
				LocationSnapshot lastLoc2 = locations.get(locations.size()-1);
				if(lastLoc != lastLoc2) {
					compressLocations.add(lastLoc2);
				}
				Logger.info("TrackDownMgr", "compres level:"+leve+" result:"+compressLocations.size()+" "+ track);
				compressTrackFile(deviceInfo, track, compressLocations, limitLine, leve);
			}
		} catch (Exception e) {
			// Each recursion level catches its own exception, so a failure in a deeper pass is
			// logged there and the outer levels just return.
			Logger.warn("TrackDownMgr", "compres level:"+leve+"\u3000"+ track, e);
		}finally {
			IoUtils.closeQuietly(fileWriter);
		}
	}
	
	/**
	 * 合并新下载的轨迹文件，过滤时间区间外和无效的点，生成运动轨迹
	 */
	public MotionTrack filterNewDownloadFiles2(DeviceInfo deviceInfo, TrackSegment track, ArrayList<TrackPointData> tdList){
		// With no new files, the track and its files are left untouched and null is returned.
		ArrayList<TrackFile> needFilterFiles = track.getNeedFilterFiles();
		Logger.verbose("TrackDownMgr", "filterNewDownloadFiles() "+track.name+" needFilterFiles "+needFilterFiles.size());
		if(needFilterFiles.isEmpty())
			return null;
		//过滤后轨迹文件的行数
		int addGpsNum=track.gpsLineNum;
		//记录轨迹上碰撞点的数量
		int totalEventNum=track.eventNum;
		
		//轨迹原有的文件
		String startPath=track.getGpsFilePath();
		//待迁移的新文件
		String endPath=track.getDirPath()+"GPS_"+MapUtils.formatTime(track.startTime, false)+"_temp.txt";
		// New points are appended to a temp copy, so the old GPS file stays intact until the
		// rename succeeds; without an old file the temp file starts empty.
		if(new File(startPath).exists()){
			if(!FileUtils.copyFile(startPath, endPath)){
				Logger.error("TrackDownMgr", "filterNewDownloadFiles() cache old track failed.");
				return null;
			}
		}
		File trackFile=new File(endPath);
		FileWriter fileWriter=null;
		double totalMileage = 0;
		float speed=0.0f;
		double totalElevation=0;
		int elevationNum=0;
		double topElevation=0;
		double addElevation=0;
		LocationSnapshot firstLocation = null;
		LocationSnapshot lastLocation=null;
		LocationSnapshot curLoc = null;
		boolean gpsFound = false;
		try {
			fileWriter = new FileWriter(trackFile,true);
			for (TrackFile trackFile2 : needFilterFiles) {
				String filePath=track.getDirPath()+trackFile2.name;
				List<LocationSnapshot> locations= MapUtils.parseTrackFile(deviceInfo, new File(filePath), null);
				if(locations.isEmpty())
					continue;
				gpsFound = true;
				// The first location of the first non-empty file is written once, even outside its
				// time window, as the starting point for isValidNext and for the distance sums.
				if(curLoc == null) {
					//保存轨迹第一个点
					lastLocation = locations.get(0);
					addGpsNum++;
					fileWriter.append(lastLocation.toGprmcLine()+lineSeparator); // GPRMC
					//加入GPGSA记录
					if(lastLocation.toGpgsaLine() != null)
						fileWriter.append(lastLocation.toGpgsaLine()+lineSeparator); // GPGSA
					if(lastLocation.ggaInfo != null && lastLocation.ggaInfo.sentence != null)
						fileWriter.append(lastLocation.ggaInfo.sentence+lineSeparator); // GPGGA
					firstLocation = lastLocation;
					curLoc = lastLocation;
				}
				for (LocationSnapshot location : locations) {
					//移除边界时间外的点
					if(location.time < trackFile2.timestamp || location.time > (trackFile2.timestamp+trackFile2.size)) {
						continue;
					}
					
					//先加载包含碰撞数据的轨迹点
					if(location.eventPoints != null) {
						tdList.addAll(location.eventPoints);
						totalEventNum += location.eventPoints.size();
						for (TrackPointData tdPoint : location.eventPoints) {
							fileWriter.append(tdPoint.originalFlag+lineSeparator);
						}
						addGpsNum++;
						fileWriter.append(location.toGprmcLine()+lineSeparator); // GPRMC
						//加入GPGSA记录
						if(location.toGpgsaLine() != null)
							fileWriter.append(location.toGpgsaLine()+lineSeparator); // GPGSA
						if(location.ggaInfo != null && location.ggaInfo.sentence != null)
							fileWriter.append(location.ggaInfo.sentence+lineSeparator); // GPGGA
						curLoc = location;
					}else if(MapUtils.isValidNext(curLoc, location)){
						addGpsNum++;
						fileWriter.append(location.toGprmcLine()+lineSeparator); // GPRMC
						//加入GPGSA记录
						if(location.toGpgsaLine() != null)
							fileWriter.append(location.toGpgsaLine()+lineSeparator); // GPGSA
						if(location.ggaInfo != null && location.ggaInfo.sentence != null)
							fileWriter.append(location.ggaInfo.sentence+lineSeparator); // GPGGA
						curLoc = location;
					}
					
					// Speed, distance and elevation use every in-window point, including those not
					// written. lastLocation carries over between files, so the gap from one file
					// to the next is counted in the mileage.
					speed = Math.max(speed, location.rawSpeed);
					totalMileage+=MapUtils.distance(lastLocation, location);
					//设置传感器状态
					if(track.sensorStatus != MotionTrack.SENSOR_STATUS_OK && location.ggaInfo != null && location.ggaInfo.sensorFlag) {
						track.sensorStatus = MotionTrack.SENSOR_STATUS_OK;
					}
					// Elevation counts only points with a GSA line. Climb adds each rise over the
					// previous in-window point: 10, 15, 12, 20 gives 5 + 8 = 13.
					if(location.toGpgsaLine() != null) {
						track.hasGsa=true;
						topElevation=Math.max(topElevation, location.elevation);
						totalElevation+=location.elevation;
						elevationNum++;
						//统计爬升高度
						if(location.toGpgsaLine() != null && location.elevation > lastLocation.elevation) {
							addElevation+=location.elevation - lastLocation.elevation;
						}
					}
					lastLocation=location;
				}
			}
			//补全最后一个点
			if(lastLocation != null && !lastLocation.equals(curLoc)) {
				if(lastLocation.eventPoints != null) {
					for (TrackPointData tdPoint : lastLocation.eventPoints) {
						totalEventNum ++;
						fileWriter.append(tdPoint.originalFlag+lineSeparator);
					}
				}
				addGpsNum++;
				fileWriter.append(lastLocation.toGprmcLine()+lineSeparator); // GPRMC
				//加入GPGSA记录
				if(lastLocation.toGpgsaLine() != null)
					fileWriter.append(lastLocation.toGpgsaLine()+lineSeparator); // GPGSA
				if(lastLocation.ggaInfo != null && lastLocation.ggaInfo.sentence != null)
					fileWriter.append(lastLocation.ggaInfo.sentence+lineSeparator); // GPGGA
			}
		} catch (Exception e) {
			// The temp file is deleted and the track fields are not yet changed, so the old GPS
			// file and the counts stay as they were.
			Logger.warn("TrackDownMgr", "Write new track file falied.", e);
			IoUtils.closeQuietly(fileWriter);
			trackFile.delete();
			return null;
		}finally {
			IoUtils.closeQuietly(fileWriter);
		}
		// Peak speed is kept as the maximum over all merges, after convertSpeed is applied to the
		// raw value.
		track.peakSpeed = Math.max(track.peakSpeed, LocationSnapshot.convertSpeed(speed));
		
		// For example, startTime 5000 and a last file with timestamp 9000 and size 600 give
		// duration 9000 + 600 - 5000 = 4600.
		TrackFile temInfo=needFilterFiles.get(needFilterFiles.size()-1);
		//重命名失败时恢复原值
		long temLong = track.duration;
		int temInt = track.gpsLineNum;
		int temInt2 = track.eventNum;
		track.duration = temInfo.timestamp+temInfo.size - track.startTime;
		track.gpsLineNum = addGpsNum;
		track.eventNum = totalEventNum;
		
		// The destination name is built only after duration, gpsLineNum and eventNum are updated.
		File destFile = new File(track.getDirPath()+track.getNewGpsFileName());
		if(trackFile.renameTo(destFile)){
			track.gpsFileName = destFile.getName();
			new File(startPath).delete();
			// With no locations in any new file, the old content is still renamed and the fields
			// stay updated, but null stops finishTrack here.
			if(!gpsFound) {
				Logger.info("TrackDownMgr", "filterNewDownloadFiles new download not find valid GPRMC data."+track);
				return null;
			}
		}else{
			track.duration = temLong;
			track.gpsLineNum = temInt;
			track.eventNum = temInt2;
			Logger.error("TrackDownMgr", "filterNewDownloadFiles rename failed. "+destFile);
			return null;
		}
		// The first location is set only on the first merge; the last location is replaced on
		// every merge.
		if(track.firstLocation == null) {
			track.firstLocation = firstLocation;
		}
		track.lastLocation = lastLocation;
		/** 组装运动轨迹结构 */
		MotionTrack motionTrack = new MotionTrack();
		motionTrack.createTime = track.startTime;
		// Both locations are non-null here, since gpsFound means the first non-empty file set
		// them.
		motionTrack.startPos = firstLocation.toPosString("////");
		motionTrack.endPos = lastLocation.toPosString("////");
		motionTrack.sensorStatus = track.sensorStatus;
		motionTrack.peakSpeed = track.peakSpeed;
		// Divides by 1000, undoing the * 1000 used when the track was loaded from its directory
		// name.
		motionTrack.totalTime = track.totalTime / 1000L;
		motionTrack.totalMileage = (int)totalMileage;
		// The average elevation is stored as a "sum/count" string for the receiver to divide.
		motionTrack.totalElevationStr=totalElevation+"/"+elevationNum;
		motionTrack.topElevation=topElevation;
		motionTrack.addElevation=addElevation;
		//构建轨迹起止点事件
		TrackPointData tdData = new TrackPointData();
		// Start (7) and end (8) markers follow the event points in tdList and use the first and
		// last locations of this merge.
		tdData.type = 7;
		tdData.time = firstLocation.time;
		tdData.devBssid = deviceInfo.bssid;
		tdData.latitude = firstLocation.getLatitude();
		tdData.longitude = firstLocation.getLongitude();
		tdData.speed = firstLocation.getSpeed();
		tdData.elevation = firstLocation.elevation;
		tdList.add(tdData);
		tdData = new TrackPointData();
		tdData.type = 8;
		tdData.time = lastLocation.time;
		tdData.devBssid = deviceInfo.bssid;
		tdData.latitude = lastLocation.getLatitude();
		tdData.longitude = lastLocation.getLongitude();
		tdData.speed = lastLocation.getSpeed();
		tdData.elevation = lastLocation.elevation;
		tdList.add(tdData);
		return motionTrack;
	}

	@Override
	public void setEnabled(boolean enable) {
		// Any call clears taskRunning, whether enable is true or false.
		taskRunning = false;
	}

	@Override
	public void onFileSelected(DeviceInfo device) {
		// Starts the live-cache fetch and then the full clean-and-download pass for the selected
		// device.
		this.startLiveCache(device);
		this.cleanAndDownload(device);
	}

	@Override
	public void onDeviceEvent(WifiRecord event) {
	}

	@Override
	public boolean onEvent(int what, Object obj) {
		// 263169 stops running tasks at their next check and clears the stored tracks, while
		// 263170 and 263171 query the track files again. The method returns false for every
		// message.
		switch (what) {
			case 263169:
				taskRunning = false;
				trackStore.clearTracks();
				break;
			case 263170:
			case 263171:
				trackStore.queryTrackFiles();
				break;
			default:
				break;
		}
		return false;
	}

}
