/*
 * Runs UpdateActivity's update steps on the handler thread, choosing the step by message code.
 * Codes 1 to 4 follow the download of update files, and 257 and 258 refresh the check step's
 * progress. Code 259 either starts the reboot countdown (mode 1), stores new versions (mode 2) or
 * restarts the update task. Code 260 clears the operating flag, and 516 acts on each CountdownTask
 * tick. The shared state lives on the activity: installTask, currentRunFlag, updateMode,
 * pendingDevices and updateManager.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
class UpdateMessageHandler extends WeakHandler<UpdateActivity> {
	final UpdateActivity activity;

	UpdateMessageHandler(UpdateActivity activity, UpdateActivity owner) {
		super(owner);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 下载开始
			Logger.debug("UpdateAcitvity", "down_start");
			String title = activity.getString(R.string.update_download_text);
			int total1 = activity.updateManager.getUpdateItems(true).size();
			int remaining1 = activity.updateManager.getUpdateItems(false).size();
			// Example: with 4 items in total and 2 still left, the label ends in "(3/4)".
			String text1 = title + "(" + (total1 - remaining1 + 1) + "/" + total1 + ")";
			// obj carries the size passed to DownloadTask.onStart, boxed as a Long.
			long soFar1 = (Long) msg.obj;
			if (activity.deviceListener.curInfo != null) { // 处于下载状态
				// Each start message creates a new FileTransfer, with the reported size as its
				// totalSize.
				activity.installTask = new FileTransfer();
				activity.installTask.totalSize = soFar1;
				String value1 = FileUtils.formatSize(activity.installTask.loadSize) + "/"
						+ FileUtils.formatSize(activity.installTask.totalSize);
				activity.stepDownload.setProgress(activity.installTask.getProgress(), text1, value1);
			}
			break;
		case 2: // 下载进度
			long soFar2 = (Long) msg.obj;
			if (activity.deviceListener.curInfo != null) { // 处于下载状态
				// If progress arrives with no FileTransfer yet, the total comes from the fileSize
				// of the current UpdateInfo.
				if (activity.installTask == null) {
					UpdateInfo info = (UpdateInfo) activity.deviceListener.curInfo;
					activity.installTask = new FileTransfer();
					activity.installTask.totalSize = info.fileSize;
				}
				activity.installTask.loadSize = soFar2;
				String value2 = FileUtils.formatSize(activity.installTask.loadSize) + "/"
						+ FileUtils.formatSize(activity.installTask.totalSize);
				activity.stepDownload.setProgress(activity.installTask.getProgress(), null, value2);
			}
			break;
		case 3: // 下载完成
			Logger.debug("UpdateAcitvity", "updateMgr.isAllUpdateFileReady():"
					+ activity.updateManager.isAllUpdateFileReady());
			// Code 3 may arrive once per file, but the flow moves on only when every update file
			// is ready.
			if (activity.updateManager.isAllUpdateFileReady()) {
				activity.updateManager.downloadListener = null;
				// Mode 0 ends here with onUpdateSuccess and installApk. Any other mode continues
				// with startUpdateTask(true, true).
				if (activity.updateMode == 0) {
					activity.currentRunFlag = 6;
					activity.onUpdateSuccess();
					activity.setOperating(false);
					activity.installApk();
				} else {
					activity.startUpdateTask(true, true);
				}
			}
			break;
		case 4: // 下载出错
			// Detaches deviceListener and ends the operation, as the success path also detaches
			// it.
			activity.updateManager.downloadListener = null;
			activity.setOperating(false);
			break;
		case 257:
			activity.stepCheck.setProgress(activity.downloadTask.getProgress(), null, null);
			break;
		case 258:
			activity.stepCheck.setProgress(activity.downloadTask.getProgress(), null, null);
			break;
		case 259:
			// When isPendingRecheck is false, the update task is restarted with (true, false)
			// instead.
			if (activity.isPendingRecheck()) {
				if (activity.updateMode == 1) {
					activity.currentRunFlag = 4;
					UpdateInfo info = null;
					boolean hasSdUp = activity.hasUpgradableDevice();
					if (activity.isUpdateBlocked()) {
						info = activity.updateManager.infoDao.queryByModel(activity.currentDevice.model);
					} else {
						// 取所需时间最长的设备信息
						long time = 0L;
						// Example: with pending devices whose times are 120 and 300, info ends as
						// the 300 entry. bigUpdateTime is compared when hasUpgradableDevice is
						// true, and smallUpdateTime otherwise.
						for (DeviceInfo dev : activity.pendingDevices) {
							UpdateInfo devInfo = activity.updateManager.infoDao.queryByModel(dev.model);
							if (hasSdUp) {
								if (devInfo.bigUpdateTime > time) {
									time = devInfo.bigUpdateTime;
									info = devInfo;
								}
							} else {
								if (devInfo.smallUpdateTime > time) {
									time = devInfo.smallUpdateTime;
									info = devInfo;
								}
							}
						}
					}
					// info stays null when no device's time is above 0, because the comparison is
					// strict. The countdown then uses 300.
					if (info == null) {
						activity.startRebootTimer(300L);
					} else {
						if (hasSdUp) {
							activity.startRebootTimer(info.bigUpdateTime);
						} else {
							activity.startRebootTimer(info.smallUpdateTime);
						}
					}
					activity.updateStepItems(false);
				} else if (activity.updateMode == 2) {
					activity.currentRunFlag = 5;
					// The loop runs over a copy, because forceRefreshUpdateInfo2 is called from
					// inside it.
					List<UpdateInfo> infoList = new ArrayList<UpdateInfo>();
					if (activity.updateManager.needDownInfos != null) {
						infoList.addAll(activity.updateManager.needDownInfos);
					}
					for (UpdateInfo info : infoList) {
						if (activity.isUpdateBlocked()) {
							// Stores the offered version as the device's version and sets its
							// update state to 0.
							if (info.model.equalsIgnoreCase(activity.currentDevice.model)) {
								activity.currentDevice.edogVersion = info.version;
								activity.currentDevice.eDogUpdateState = 0;
								SdkManager.getInstance().settingsManager.deviceDao
										.updateEDogVersion(activity.currentDevice);
								activity.updateManager.forceRefreshUpdateInfo2();
								// This break ends the loop over infoList, so a blocked update
								// applies only the first matching info.
								break;
							}
						} else {
							List<DeviceInfo> devList = new ArrayList<DeviceInfo>();
							if (activity.pendingDevices != null) {
								devList.addAll(activity.pendingDevices);
							}
							for (DeviceInfo dev : devList) {
								if (info.model.equalsIgnoreCase(dev.model)) {
									dev.edogVersion = info.version;
									dev.eDogUpdateState = 0;
									SdkManager.getInstance().settingsManager.deviceDao.updateEDogVersion(dev);
									activity.updateManager.forceRefreshUpdateInfo2();
									// This break ends only the device loop, so each info updates
									// at most one device.
									break;
								}
							}
						}
					}
					activity.setOperating(false);
				}
			} else {
				activity.startUpdateTask(true, false);
			}
			break;
		case 260:
			activity.setOperating(false);
			break;
		case 516: // 等待设备重启
			// CountdownTask sends -1 once it has counted past zero, and the timer is then
			// cancelled.
			if (msg.arg1 < 0) {
				activity.cancelRebootTimer();
			} else if (msg.arg1 == 0) {
				Logger.debug("UpdateAcitvity", "WAIT_REBOOT:msg.arg1:" + msg.arg1);
				// At 0 the wait is over, and startUpdateTask(false, false) resumes the flow.
				activity.startUpdateTask(false, false);
			} else {
				String title2 = activity.getString(R.string.update_startup_text);
				// Example: an arg1 of 30 shows the startup text followed by "(30s)".
				activity.stepReboot.setProgress(0, title2 + "(" + msg.arg1 + "s)", "");
			}
			break;
		}
	}
}
