/*
 * LevelHolder that drives UpdateActivity's connect, upload and version-check steps. checkState and
 * updateState both connect first when the current device is not connected. Otherwise they go
 * straight to uploadFiles or checkVersion, as uploadOnly selects, and ConnectSuccessRunnable makes
 * the same choice after a connection. uploadFiles picks relatedDevice and hands the firmware
 * upload to updateManager. checkVersion compares stored versions with the UpdateInfo for each
 * model to decide whether the update took effect.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.utils.Logger;

class UpdateStepHandler extends LevelHolder {
	final UpdateActivity activity;
	/**
	 * Set once at construction. After a connection, it chooses the upload step over the version
	 * check.
	 */
	final boolean uploadOnly;

	UpdateStepHandler(UpdateActivity activity, boolean uploadOnly) {
		this.activity = activity;
		this.uploadOnly = uploadOnly;
	}

	@Override
	public boolean checkState(boolean enable, boolean immediately) {
		if (enable) {
			if (!activity.currentDevice.isConnected) {
				connectDevice();
			} else {
				if (uploadOnly) {
					uploadFiles();
				} else {
					checkVersion();
				}
			}
		}
		// Returns enable, whether the device was already connected or a connection was started.
		return enable;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void updateState(boolean enable, boolean immediately) {
		if (enable) {
			if (!activity.currentDevice.isConnected) {
				connectDevice();
			} else {
				if (uploadOnly) {
					uploadFiles();
				} else {
					checkVersion();
				}
			}
		} else {
			activity.setOperating(false);
		}
	}

	@Override
	public void onLevelChanged(int newLevel) {
	}

	void connectDevice() {
		Logger.debug("UpdateAcitvity", "doConnDevice()");
		// ConnectDeviceTask does the connecting and then continues to uploadFiles or checkVersion
		// through ConnectSuccessRunnable.
		ConnectDeviceTask task = new ConnectDeviceTask(this, "devMgr_connectToDev");
		task.start();
	}

	void uploadFiles() {
		Logger.debug("UpdateAcitvity", "doUpload()");
		activity.currentRunFlag = 3;
		// queueDevices runs before any of the checks below read pendingDevices.
		activity.queueDevices();
		activity.updateStepItems(false);
		// && binds tighter than ||. This branch runs when the device supports updates and is not a
		// sub device, or when it is force updatable.
		if (activity.currentDevice.supportsUpdate() && !activity.currentDevice.isSubDevice()
				|| activity.currentDevice.isForceUpdatable()) {
			// A main device with no pending devices and no pending update of its own has nothing
			// to upload, so the operation ends.
			if (!activity.currentDevice.isSubDevice() && activity.pendingDevices.size() == 0
					&& !activity.currentDevice.hasPendingUpdate()) {
				activity.setOperating(false);
			} else {
				if (activity.isUpdateBlocked()) {
					activity.relatedDevice = activity.currentDevice;
				} else {
					// The first upload targets pendingDevices entry 0. If the last target was a
					// sub device and two devices are pending, entry 1 comes next.
					if (activity.relatedDevice == null) {
						activity.relatedDevice = activity.pendingDevices.get(0);
					} else if (activity.relatedDevice.isSubDevice() && activity.pendingDevices.size() == 2) {
						activity.relatedDevice = activity.pendingDevices.get(1);
					}
				}
				activity.updateImages(true, false);
				activity.updateManager.uploadDeviceFw(activity.relatedDevice, activity.updateListener);
			}
		} else {
			activity.setOperating(false);
		}
	}

	void updateDeviceVersion() {
		if (activity.updateMode == 1) {
			// Needs at least one pending device; checkVersion calls this only when one or two are
			// pending. Only a sub device in entry 0 gets its version set from UpdateInfo, and only
			// in mode 1.
			DeviceInfo dev = activity.pendingDevices.get(0);
			if (dev != null && dev.isSubDevice()) {
				UpdateInfo info = activity.updateManager.infoDao.queryByModel(dev.model);
				if (info != null) {
					dev.version = info.version;
					SdkManager.getInstance().settingsManager.deviceDao.updateVersion(dev);
				}
			}
		}
	}

	void checkVersion() {
		Logger.debug("UpdateAcitvity", "doCheckVersion");
		// 按设备比较
		boolean sameVer;
		// sameVer means the device now reports the version in its model's UpdateInfo. A missing
		// UpdateInfo counts as not updated.
		if (activity.isUpdateBlocked()) {
			UpdateInfo info = activity.updateManager.infoDao.queryByModel(activity.currentDevice.model);
			if (info != null) {
				Logger.debug("UpdateAcitvity", "---info---：" + info.version + "   currentDevice.version:" + activity.currentDevice.version);
				sameVer = activity.currentDevice.version.equalsIgnoreCase(info.version);
			} else {
				sameVer = false;
			}
		} else if (activity.pendingDevices.size() == 1 && !activity.pendingDevices.get(0).isSubDevice()) {
			UpdateInfo info = activity.updateManager.infoDao.queryByModel(activity.currentDevice.model);
			if (info != null) {
				sameVer = activity.currentDevice.version.equalsIgnoreCase(info.version);
			} else {
				sameVer = false;
			}
		} else if (activity.pendingDevices.size() == 1 && activity.pendingDevices.get(0).isSubDevice()) {
			// A single pending sub device counts as updated without any comparison, after its
			// stored version is refreshed.
			updateDeviceVersion();
			sameVer = true;
		} else if (activity.pendingDevices.size() == 2) {
			UpdateInfo info = activity.updateManager.infoDao.queryByModel(activity.currentDevice.model);
			if (info != null) {
				sameVer = activity.currentDevice.version.equalsIgnoreCase(info.version);
			} else {
				sameVer = false;
			}
			updateDeviceVersion();
		} else {
			// An empty list, or more than two pending devices, counts as not updated.
			sameVer = false;
		}

		if (sameVer) {
			// The pending list still holds what the camera was offered before it took the update.
			activity.updateManager.forceRefreshUpdateInfo2();
			// Becomes true if any checked device still has update info after the refresh.
			boolean hasUpdateInfo = false;
			if (activity.isUpdateBlocked()) {
				hasUpdateInfo = activity.updateManager.hasNeedUpdateInfo(activity.currentDevice);
			} else {
				for (DeviceInfo dev : activity.pendingDevices) {
					if (activity.updateManager.hasNeedUpdateInfo(dev)) {
						hasUpdateInfo = true;
					}
				}
			}

			// Flag 6 marks that some update is still offered and flag 5 that none is. Both paths
			// report success.
			if (hasUpdateInfo) {
				activity.currentRunFlag = 6;
			} else {
				activity.currentRunFlag = 5;
			}
			activity.onUpdateSuccess();
			activity.setOperating(false);
		} else {
			// A version mismatch ends the operation without calling onUpdateSuccess.
			activity.setOperating(false);
		}
	}
}
