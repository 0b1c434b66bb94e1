/*
 * Tracks one device's media files and drives their download in rounds. syncDeviceFiles records
 * files in the database and allTasks, then sorts those marked needDownload into imageQueue,
 * videoQueue and lockedQueue. startDownloadThread2 starts at most one DelayedDownloadThread per
 * round, and its doAutoDownload2 loop spawns a video and an image worker that read the queue
 * heads. Most queue and allTasks changes happen under listLock, while roundRunning, videoRunning
 * and imageRunning are plain flags that the threads clear in their cleanup. Removing, pausing and
 * resetting raise the scheduler's videoStopped or photoStopped flags.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.MediaState;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 设备的回放录像管理类
 */
public class DeviceDownloadManager implements StateListener, EventListener {
	
	/**
	 * Set under threadLock when a DelayedDownloadThread is started and cleared in its cleanup;
	 * while true, startDownloadThread2 starts no new round and loadTasks returns at once.
	 */
	protected boolean			roundRunning	    = false;
	
	/**
	 * videoRunning and imageRunning are set by doAutoDownload2 just before it starts the matching
	 * worker and cleared in that worker's cleanup, so the loop does not start a second one while
	 * it runs. Other managers read videoRunning through isOtherDownloading.
	 */
	boolean			            videoRunning	    = false;
	boolean			            imageRunning		= false;
	/**
	 * Checked first by canDownload. startDownloadThread2 sets it, while pauseDownload, reset and
	 * setEnabled clear it, which ends the round and worker loops at their next check.
	 */
	private boolean	            downloadEnabled	    = false;
	/**
	 * True while a listener is attached through setListener. While it is set, syncDeviceFiles does
	 * not start a round. It is cleared by detachListener, setEnabled and onFileSelected.
	 */
	private boolean	            videoLocked		    = false;
	
	protected final DeviceInfo	device;
	protected final int			deviceId;
	MediaManager										deviceMgr;
	protected DownloadHandler		downloadScheduler;
	
	/**
	 * Guards allTasks and the three queues; the worker threads hold it only to read a queue head
	 * and download outside it.
	 */
	Object							listLock	        = new Object();
	/**
	 * Makes the roundRunning check-and-set in startDownloadThread2 atomic, so concurrent callers
	 * start at most one DelayedDownloadThread.
	 */
	private Object					threadLock	        = new Object();
	
	/**
	 * Files recorded for the device and still tracked, including ones not selected for download;
	 * the queues hold only the selected subset.
	 */
	private HashSet<MediaItem>	    allTasks	        = new HashSet<MediaItem>();
	/**
	 * Pending photos, re-sorted after each change so the workers take index 0 next.
	 */
	ArrayList<MediaItem>			imageQueue		    = new ArrayList<MediaItem>();
	ArrayList<MediaItem>			videoQueue		    = new ArrayList<MediaItem>();
	/**
	 * Videos with fileType 3; VideoDownloadThread serves this queue before videoQueue.
	 */
	ArrayList<MediaItem>			lockedQueue		    = new ArrayList<MediaItem>();
														
	private MediaState				placeholder		    = new MediaState();

	/**
	 * Items left out when queues are rebuilt. setEnabled empties it, so paused choices do not survive
	 * a pause.
	 */
	private HashSet<MediaItem>      pausedSet           = new HashSet<MediaItem>();
	
	/**
	 * Receives done callbacks from the worker threads; attaching one through setListener also
	 * pauses downloading.
	 */
	DownloadCallback				listener;
	
	/**
	 * Registers for three settings events and for device control callbacks; destroy unregisters
	 * the same ones, so each manager needs destroy to stop receiving them.
	 */
	public DeviceDownloadManager(MediaManager deviceMgr, DeviceInfo device, int deviceId,DownloadStateListener downloadListener) {
		this.deviceMgr 			= deviceMgr;
		this.device = device;
		this.deviceId = deviceId;
		downloadScheduler		    = new DownloadHandler(deviceMgr, this, device, deviceId,downloadListener);
		SdkManager.getInstance().taskManager.deviceCtrl.addListener(this);
		SdkManager.getInstance().settingsManager.register(263169, this);
		SdkManager.getInstance().settingsManager.register(263170, this);
		SdkManager.getInstance().settingsManager.register(263171, this);
	}
	
	public void reset() {
		// Passing allTasks itself with true empties allTasks as well as the queues. Any stop flag
		// that removeFromQueues raises for an item in progress is cleared again by the lines that
		// follow.
		synchronized (listLock) {
			removeFromQueues(allTasks, true);
			setDownloadEnabled(false);
			downloadScheduler.hasPendingThumbs = false;
			downloadScheduler.photoStopped = false;
			downloadScheduler.videoStopped = false;
			downloadScheduler.thumbQueue.clear();
		}
	}
	
	public void setListener(DownloadCallback listener) {
		// Checked by syncDeviceFiles: while it is set, a sync still fills the queues but starts no
		// round.
		videoLocked = true;
		this.listener = listener;
		// Each done callback fires right away for any part that is already idle, so a listener
		// attached while idle hears about it at once; pauseDownload then empties the queues and
		// raises both stop flags.
		if (!roundRunning && !videoRunning && this.listener != null) {
			this.listener.onAllDone();
		}
		if (!videoRunning && this.listener != null) {
			this.listener.onVideoDone();
		}
		if (!imageRunning && this.listener != null) {
			this.listener.onImageDone();
		}
		pauseDownload();
	}
	
	public void detachListener() {
		listener = null;
		videoLocked = false;
		// rebuildQueues then requeues allTasks minus paused items and requests a round.
		downloadScheduler.queueThumbs((Collection<MediaItem>) null);
		rebuildQueues();
	}
	
	public void destroy() {
		SdkManager.getInstance().taskManager.deviceCtrl.removeListener(this);
		SdkManager.getInstance().settingsManager.unregister(263169, this);
		SdkManager.getInstance().settingsManager.unregister(263170, this);
		SdkManager.getInstance().settingsManager.unregister(263171, this);
		listener = null;
		// Leaves allTasks intact; only the queues are emptied, downloading is disabled and the
		// stop flags are raised.
		pauseDownload();
	}
	
	public void setDownloadEnabled(boolean enabled) {
		downloadEnabled = enabled;
	}

	public void addTasks(List<MediaItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		// Takes the given items out of tracking. Each is unqueued and dropped from allTasks, a
		// download in progress is flagged to stop, and its database row is deleted unless fileType
		// is 0. Items that pass isDownloadable are then deleted from the device on a background
		// thread.
		List<MediaItem> needDelFiles = new ArrayList<MediaItem>();
		synchronized (listLock) {
			removeFromQueues(items, true);
			for (MediaItem item : items) {
				if (isDownloadable(item)) {
					needDelFiles.add(item);
				}
				//如果item正在下载
				if(item.isVideo()){
					if (downloadScheduler.isDownloading(item)) {
						downloadScheduler.videoStopped = true;
					}
					// Rows with fileType 0 stay in the database; other types are deleted by name.
					if (item.fileType != 0){
						deviceMgr.videoDao.delete(item.name);
					}
				}else {
				//	如果图片正在下载
					if (downloadScheduler.isDownloading(item)) {
						downloadScheduler.photoStopped = true;
					}
					if (item.fileType != 0){
						deviceMgr.photoDao.delete(item.name);
					}
				}
			}
		}
		// Runs after listLock is released and on its own thread; false means DeleteFilesThread
		// deletes no database rows.
		deleteDeviceFiles(needDelFiles, false);
	}
	
	public void pauseDownload() {
		// Empties only the queues; allTasks keeps its entries so rebuildQueues can restore them.
		clearQueues();
		setDownloadEnabled(false);
		downloadScheduler.photoStopped = true;
		downloadScheduler.videoStopped = true;
	}
	
	public void rebuildQueues() {
		// The queues are cleared and refilled from allTasks. A paused item is deselected, and
		// every other item is reselected with retryCount 0 and routed by type, with fileType-3
		// videos going to lockedQueue. Sorting after filling keeps the workers' index-0 reads in
		// order.
		videoQueue.clear();
		lockedQueue.clear();
		imageQueue.clear();
		synchronized (listLock) {
			for (MediaItem m : allTasks) {
				if (pausedSet.contains(m)) {
					m.needDownload = false;
					continue;
				}
				m.needDownload = true;
				m.retryCount = 0;
				if (m.isVideo()) {
					if (m.fileType == 3) {
						lockedQueue.add(m);
					}else {
						videoQueue.add(m);
					}
				}else{
					imageQueue.add(m);
				}
			}
			Collections.sort(videoQueue);
			Collections.sort(imageQueue);
			Collections.sort(lockedQueue);
		}
		// An empty list enqueues nothing but still enables downloading and starts a round with no
		// delay if none is running and canDownload passes.
		startDownloadThread2(new ArrayList<MediaItem>(), 0);
	}

	public void removeTasks(List<MediaItem> items) {
		// false keeps the items in allTasks, so a later rebuildQueues queues them again unless
		// they are paused.
		removeFromQueues(items, false);
	}
	
	public void startDownloadThread2(List<MediaItem> items, long delay) {
		// Items are queued and downloading enabled before the round check, so canDownload sees the
		// new entries. For example, with a delay of 5000 and no round running, one
		// DelayedDownloadThread sleeps 5 s and then runs doAutoDownload2; a second call in that
		// time only adds to the queues.
		enqueue(items);
		setDownloadEnabled(true);
		if (items != null && !items.isEmpty()) {
			// A fileType-3 video at the head raises videoStopped, the same flag removeFromQueues
			// raises for a video being downloaded; enqueue has already left that item alone in the
			// queues.
			if (items.get(0).isVideo() && items.get(0).fileType == 3) {
				downloadScheduler.videoStopped = true;
			}
		}
		Logger.debug("DeviceDownloadMgr", "startDownloadThread(final int delay):" + System.currentTimeMillis());
		synchronized (threadLock) {
			if (!roundRunning && canDownload()) {
				roundRunning = true;
				Logger.info("DeviceDownloadMgr", "start download remote file after delay " + delay + " millisecond.");
				new DelayedDownloadThread(this, device.name + "_download_thread", delay).start();
			}
		}
	}
	
	public void retryTask(MediaItem item) {
		// Acts only once retryCount has reached 3. With retryCount 2 it returns and the item stays
		// queued; with 3 or more the item is deselected and unqueued but kept in allTasks.
		if (item.retryCount < 3) {
			return;
		}
		item.needDownload = false;
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		items.add(item);
		removeFromQueues(items, false);
	}

	public void addTask(MediaItem item) {
		// Drops one item: it leaves the queues and allTasks, and its device copy is deleted unless
		// the config keeps device files. The device's downloading setting is cleared once neither
		// videoQueue nor lockedQueue holds a video.
		item.needDownload = false;
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		items.add(item);
		removeFromQueues(items, true);
		if(isDownloadable(item) && !SdkConfig.isKeepDeviceFiles()) {
			deleteDeviceFiles(items, false);
		}
		if(item.isVideo() && videoQueue.isEmpty() && lockedQueue.isEmpty()){
			SdkManager.getInstance().settingsManager.setDownloading(device,false);
		}
		SdkManager.getInstance().taskManager.connectionState.checkAutoDownload();
	}
	
	public void clearQueues() {
		synchronized (listLock) {
			// Each queued item is deselected before the lists are emptied, so needDownload is
			// false for every item no longer queued.
			for (MediaItem item : lockedQueue) {
				item.needDownload = false;
			}
			for (MediaItem item : videoQueue) {
				item.needDownload = false;
			}
			for (MediaItem item : imageQueue) {
				item.needDownload = false;
			}
			lockedQueue.clear();
			videoQueue.clear();
			imageQueue.clear();
		}
	}
	
	public void removeFromQueues(Collection<MediaItem> items, boolean and) {
		// With and set to true the items also leave allTasks; with false they are only unqueued.
		// An item currently downloading raises videoStopped or photoStopped by its type. A null
		// collection does nothing, not even the recount.
		if (items != null) {
			synchronized (listLock) {
				for (MediaItem item : items) {
					item.needDownload = false;
					if (downloadScheduler.isDownloading(item)) {
						if (item.isVideo()) {
							downloadScheduler.videoStopped = true;
						} else {
							downloadScheduler.photoStopped = true;
						}
					}
				}
				if (and)
					allTasks.removeAll(items);
				imageQueue.removeAll(items);
				videoQueue.removeAll(items);
				lockedQueue.removeAll(items);
			}
			// The file count is recomputed from both database tables outside listLock and
			// broadcast on each non-null call, even for an empty collection.
			device.totalFileCount = deviceMgr.photoDao.countByEvent(EventRecord.getDeviceKey(device)) + deviceMgr.videoDao.countByEvent(EventRecord.getDeviceKey(device));
			deviceMgr.notifyMessage(197892, device);
		}
	}
	
	private void enqueue(List<MediaItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		synchronized (listLock) {
			// If the first item is a fileType-3 video, every item joins allTasks but the queues
			// are emptied and only that first item is queued, in lockedQueue. For example, [locked
			// A, photo B] leaves only A queued and B tracked but unqueued. Otherwise each item is
			// added at most once per collection, reselected with retryCount 0 and routed by type,
			// and all three queues are re-sorted.
			if (list.get(0).isVideo() && list.get(0).fileType == 3) {
				allTasks.addAll(list);
				videoQueue.clear();
				lockedQueue.clear();
				imageQueue.clear();
				lockedQueue.add(list.get(0));
				Collections.sort(videoQueue);
			} else {
				for (MediaItem item : list) {
					if (!allTasks.contains(item)) {
						allTasks.add(item);
					}
					item.needDownload = true;
					item.retryCount = 0;
					if (item.isVideo()) {
						if (item.fileType == 3) {
							if (!lockedQueue.contains(item)) {
								lockedQueue.add(item);
							}
						}else {
							if (!videoQueue.contains(item)) {
								videoQueue.add(item);
							}
						}
					}else {
						if (!imageQueue.contains(item)) {
							imageQueue.add(item);
						}
					}
				}
				Collections.sort(videoQueue);
				Collections.sort(imageQueue);
				Collections.sort(lockedQueue);
			}
		}
	}
	
	public boolean isQueued(MediaItem item) {
		// A null item returns false without taking the lock.
		if (item != null) {
			synchronized (listLock) {
				return lockedQueue.contains(item) || imageQueue.contains(item) || videoQueue.contains(item);
			}
		}
		return false;
	}
	
	final boolean doAutoDownload2() {
		Logger.debug("DeviceDownloadMgr", "doAutoDownload():" + System.currentTimeMillis());
		// Runs on the DelayedDownloadThread for as long as canDownload passes. Each pass pauses
		// 500 ms when a worker is running or an associated device is downloading video, then
		// starts whichever worker is idle and has work. The video worker also waits for other
		// associated devices. The method returns false in every case.
		while (canDownload()) {
			if (videoRunning || imageRunning || isOtherDownloading()) {
				ThreadUtils.sleep(500);
			}
			if (!isOtherDownloading() && !videoRunning && (!videoQueue.isEmpty() || !lockedQueue.isEmpty())) {
				videoRunning = true;
				new VideoDownloadThread(this, "doAutoDownload_video_thread").start();
			}
			if (!imageRunning && !imageQueue.isEmpty()) {
				imageRunning = true;
				new ImageDownloadThread(this, "doAutoDownload_img_thread").start();
			}
		}
		return false;
	}
	
	private boolean isDownloadable(MediaItem item) {
		// Callers use this to choose files to delete from the device. It is true only when
		// fileType is neither 0 nor 3 and the product type is not Custom_NE, and false for a null
		// item.
		if(item == null || item.fileType == 3){
			return false;
		}
		if(item.fileType == 0){
			return false;
		}
		if(SdkConfig.productType == ProductType.Custom_NE){
			return false;
		}
		return true;
	}
	
	/**
	 * 更新文件列表
	 * 
	 * @param immediate 是否立即开始下载
	 */
	public void syncDeviceFiles(List<MediaItem> items, boolean silently, boolean immediate) {
		// Evaluated once per sync. When the device has auto-download on and checkAutoDownload
		// passes, new or unfinished files are marked needDownload and queued below; otherwise they
		// are only recorded in allTasks.
		boolean mark = device.isAutoDown && SdkManager.getInstance().taskManager.connectionState.checkAutoDownload();
		synchronized (listLock) {
			for (MediaItem deviceFile : items) {
				// A file that is already tracked is not added again; for a photo, only a changed,
				// non-empty thumbPath is copied into its database row.
				if (allTasks.contains(deviceFile)) {
					if(!deviceFile.isVideo()){
						PhotoItem p = (PhotoItem)deviceFile;
						if(!StringUtils.isEmpty(p.thumbPath)){
							PhotoItem ph = deviceMgr.photoDao.query(deviceFile.name, false);
							if(ph != null && !p.thumbPath.equals(ph.thumbPath)){
								ph.thumbPath = p.thumbPath;
								deviceMgr.photoDao.update(ph);
							}
						}
					}
					continue;
				}
				if (deviceFile.isVideo()) {
					VideoFile video = (VideoFile) deviceFile;
					VideoFile existItem = deviceMgr.videoDao.query(deviceFile.name, false);
					// An unknown file is inserted into the database; a known one is tracked only
					// while it is neither downloaded nor deleted.
					if (existItem == null) {
						deviceMgr.videoDao.insert(video);
						video.needDownload = mark;
						allTasks.add(video);
					} else if (!existItem.downloaded && !existItem.deleted) {
						deviceFile.needDownload = mark;
						allTasks.add(deviceFile);
					}
				} else {
					PhotoItem photo = (PhotoItem) deviceFile;
					PhotoItem existItem = deviceMgr.photoDao.query(deviceFile.name, false);
					if (existItem == null) {
						deviceMgr.photoDao.insert(photo);
						photo.needDownload = mark;
						allTasks.add(photo);
					} else if(!StringUtils.isEmpty(photo.thumbPath) && !photo.thumbPath.equals(existItem.thumbPath)){
						existItem.thumbPath = photo.thumbPath;
						deviceMgr.photoDao.update(existItem);
						if (!existItem.downloaded && !existItem.deleted) {
							deviceFile.needDownload = mark;
							allTasks.add(deviceFile);
						}
					} else if (!existItem.downloaded && !existItem.deleted) {
						deviceFile.needDownload = mark;
						allTasks.add(deviceFile);
					}
				}
			}
			// For Custom_NE every tracked photo is forced to needDownload and appended to
			// imageQueue, ignoring pausedSet, and a round is requested here as well as below.
			if (SdkConfig.productType == ProductType.Custom_NE) {
				for (MediaItem item : allTasks) {
					if (!item.isVideo()){
						item.needDownload = true;
						imageQueue.add(item);
					}
				}
				startDownloadThread2(null, immediate ? 0 : 5000L);
			}else {
				for (MediaItem item : allTasks) {
					// Paused items are deselected. Removing before adding keeps each marked item
					// at most once per queue, and videos go to videoQueue here whatever their
					// fileType.
					if (pausedSet.contains(item)) {
						item.needDownload = false;
					}
					if (item.needDownload) {
						if(item.isVideo()){
							videoQueue.remove(item);
							videoQueue.add(item);
						}else{
							imageQueue.remove(item);
							imageQueue.add(item);
						}
					}
				}
				Collections.sort(videoQueue);
				Collections.sort(imageQueue);
			}
			// The delay is 0 ms when immediate and 5000 ms otherwise. While a listener is
			// attached, the queues stay filled but no round starts until videoLocked is cleared
			// and a round is requested.
			if (videoLocked) {
				Logger.warn("DeviceDownloadMgr", " don't download when isLockVideoDowning");
			} else {
				startDownloadThread2(null, immediate ? 0 : 5000L);
			}
			// queueThumbs receives allTasks while listLock is still held.
			downloadScheduler.queueThumbs(allTasks);
		}
		// After the lock is released, the event cache is reloaded, listeners are told, the file
		// count is recomputed and the device's file list is updated with items.
		deviceMgr.eventCache.reload();
		deviceMgr.notifyMessage(197893, null);
		device.totalFileCount = deviceMgr.photoDao.countByEvent(EventRecord.getDeviceKey(device)) + deviceMgr.videoDao.countByEvent(EventRecord.getDeviceKey(device));
		deviceMgr.notifyMessage(197892, device);
		deviceMgr.updateDeviceFiles(items);
	}
	
	/**
	 * Skipped while a round is running. Database records for this device that are in neither
	 * allTasks nor items are deleted. Downloadable local ones that remain are deleted from the
	 * device and then from the database, unless the config keeps device files (as in addTask).
	 */
	public void loadTasks(Collection<MediaItem> items) {
		if (roundRunning) {
			return;
		}
		// queries holds the files still wanted, both tracked and passed in; rows deleted for being
		// outside it also have clearCache called on their items.
		HashSet<MediaItem> queries = new HashSet<MediaItem>();
		synchronized (listLock) {
			queries.addAll(allTasks);
			queries.addAll(items);
		}
		ArrayList<MediaItem> needDelFiles = new ArrayList<MediaItem>();
		ArrayList<MediaItem> localImgs = new ArrayList<MediaItem>();
		localImgs.addAll(deviceMgr.photoDao.queryLocal(deviceId));
		ArrayList<MediaItem> localVideos = new ArrayList<MediaItem>();
		localVideos.addAll(deviceMgr.videoDao.queryLocal(deviceId));
		localImgs.addAll(localVideos);
		for (MediaItem item : localImgs) {
			if (!queries.contains(item)) {
				item.clearCache();
				if (item.isVideo()) {
					deviceMgr.videoDao.delete(item.name);
				} else {
					deviceMgr.photoDao.delete(item.name);
				}
			} else if (isDownloadable(item) && !SdkConfig.isKeepDeviceFiles()) {
				needDelFiles.add(item);
			}
		}
		ArrayList<MediaItem> remoteImages = new ArrayList<MediaItem>();
		remoteImages.addAll(deviceMgr.photoDao.queryRemote(deviceId));
		ArrayList<MediaItem> remoteVideos = new ArrayList<MediaItem>();
		remoteVideos.addAll(deviceMgr.videoDao.queryRemote(deviceId));
		remoteImages.addAll(remoteVideos);
		// Set when any remote row was deleted, which triggers the cache reload and count refresh
		// below; deleting local rows alone does not.
		boolean mark = false;
		for (MediaItem item : remoteImages) {
			if (!queries.contains(item)) {
				item.clearCache();
				if (item.isVideo()) {
					deviceMgr.videoDao.delete(item.name);
				} else {
					deviceMgr.photoDao.delete(item.name);
				}
				mark = true;
			}
		}
		if (mark) { // 删除了新的文件，更新一下文件数量
			deviceMgr.eventCache.reload();
			deviceMgr.notifyMessage(197893, null);
			device.totalFileCount = deviceMgr.photoDao.countByEvent(deviceId) + deviceMgr.videoDao.countByEvent(deviceId);
			deviceMgr.notifyMessage(197892, device);
		}
		// true lets DeleteFilesThread also delete the database rows after a successful delete on
		// the device.
		deleteDeviceFiles(needDelFiles, true);
	}
	
	private void deleteDeviceFiles(List<MediaItem> items, final boolean b) {
		if (items == null || items.isEmpty()) {
			return;
		}
		// The list is copied so the background thread does not iterate the caller's list.
		final List<MediaItem> copy = new ArrayList<MediaItem>();
		copy.addAll(items);
		new DeleteFilesThread(this, "deleteDeviceFiles", copy,b).start();
	}
	
	final boolean canDownload() {
		try {
			// All five conditions must hold: downloading is enabled, the connection state is
			// ready, the device is connected, some queue is non-empty, and for connectType 1 the
			// device is not busy. An exception from any check is logged and treated as false.
			return downloadEnabled && SdkManager.getInstance().taskManager.connectionState.isReady() && device.isConnected
					&& (!imageQueue.isEmpty() || !videoQueue.isEmpty() || !lockedQueue.isEmpty())
					&& (device.connectType != 1 || !device.busy);
		} catch (Exception e) {
			Logger.error("DeviceDownloadMgr", e);
		}
		return false;
	}
	
	@Override
	public boolean onEvent(int type, Object data) {
		// 263169 resets this manager and republishes the file count; 263170 and 263171 each send a
		// file list query on a new thread. The method returns false for every type.
		switch (type) {
		case 263169:
			reset();
			device.totalFileCount = deviceMgr.photoDao.countByEvent(EventRecord.getDeviceKey(device)) + deviceMgr.videoDao.countByEvent(EventRecord.getDeviceKey(device));
			deviceMgr.notifyMessage(197892, device);
			break;
		case 263170:
		case 263171:
			new QueryListThread(this, "updateDownloadList").start();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void setEnabled(boolean paused) {
		// Clears videoLocked, disables downloading, drops pending thumbnails and forgets every
		// paused choice; the queues keep their items until the next rebuild or sync.
		videoLocked = false;
		setDownloadEnabled(false);
		downloadScheduler.hasPendingThumbs = false;
		pausedSet.clear();
	}
	
	@Override
	public void onFileSelected(DeviceInfo oldDevice) {
		videoLocked = false;
		// Work restarts only for a connected oldDevice: a round is requested after 1000 ms and
		// queueThumbs gets null.
		if (oldDevice != null && oldDevice.isConnected) {
			startDownloadThread2(null, 1000);
			downloadScheduler.queueThumbs((Collection<MediaItem>) null);
		}
	}
	
	@Override
	public void onDeviceEvent(WifiRecord event) {
	}
	
	// 与其他关联设备共用通道时，对方正在下载视频则返回true
	private boolean isOtherDownloading() {
		// Only associated devices are compared. Managers for this one or for the same device are
		// skipped, and any other associated manager with videoRunning makes this return true,
		// which holds back this manager's video worker in doAutoDownload2.
		if (device != null && device.isAssociated() && deviceMgr != null && deviceMgr.downloadManager != null) {
			Collection<DeviceDownloadManager> managers = deviceMgr.downloadManager.tasks.values();
			for (DeviceDownloadManager manager : managers) {
				if (manager == null || manager == this) {
					continue;
				}
				if (device.equals(manager.device)) {
					continue;
				}
				if (manager.device != null && manager.device.isAssociated()) {
					if(manager.videoRunning){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void setPaused(boolean paused, List<MediaItem> items) {
		// Changes take effect the next time rebuildQueues or syncDeviceFiles reads pausedSet;
		// items already queued are not removed here. A null list does nothing.
		if(items != null) {
			for (MediaItem m : items) {
				if (paused && !pausedSet.contains(m)) {
					pausedSet.add(m);
				} else if (!paused && pausedSet.contains(m)) {
					pausedSet.remove(m);
				}
			}
		}
	}
}
