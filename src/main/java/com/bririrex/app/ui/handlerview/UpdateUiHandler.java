/*
 * Runs an UpdateInstallHandler's update messages on the handler's thread, switching on msg.what.
 * Upload messages branch on doubleUpload between the paired dialog and the single progress dialog.
 * The remaining cases drive the download dialog and installation.
 */
package com.bririrex.app.ui.handlerview;

import android.os.Message;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.service.ShakeHandsService;

class UpdateUiHandler extends WeakHandler<UpdateInstallHandler> {
	final UpdateInstallHandler outer;

	/**
	 * The owner is held in a plain field as well as being passed to WeakHandler.
	 */
	UpdateUiHandler(UpdateInstallHandler owner, UpdateInstallHandler activity) {
		super(activity);
		this.outer = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// upload started
		case 257:
			if(outer.doubleUpload) {
				if(outer.doubleUploadDialog == null || !outer.doubleUploadDialog.isShowing())
			     outer.postUploadWarn();
			}
			break;
		case 259:
			Logger.debug("UpdateHandler", "UPLOAD_DONE");
			if (outer.doubleUpload) {
				outer.onUploadDone();
				break;
			}
			// Single mode: the first done message records the version and starts a 30 s timed
			// phase from 15%. A later one closes the dialog, cancels the timer and clears
			// currentLoadInfo. Firmware updates then submit UpdateDeviceTask.
			if(outer.eDogUpdate || !outer.firstUploadDone)
			this.outer.updateDeviceDbVersion2();
			if(!outer.firstUploadDone) {
				outer.firstUploadDone = true;
				outer.currentLoadInfo.loadSize  = (long) (outer.currentLoadInfo.totalSize * 0.15f);
				ShakeHandsService.setEnable(false);
				outer.continueUpdate(outer.currentLoadInfo,30000);
			}
			else {
				if (outer.uploadProgressDialog != null) {
					outer.uploadProgressDialog.dismiss();
				}
				if (outer.continueTimer != null) {
					outer.continueTimer.cancel();
				}
				outer.currentLoadInfo = null;
				if (outer.eDogUpdate) {
					ToastUtils.show(R.string.devices_device_setting_item_update_done_toast);
				} else {
					ToastUtils.show(R.string.devices_device_setting_item_update_done_toast);
					UpdateDeviceTask updateTask = new UpdateDeviceTask(this, "slide_about_upload_done");
					VThreadPool.submit(updateTask);
				}
			}
			break;
		case 258:
			Logger.debug("UpdateHandler", "UPLOAD_SIZE");
			if(outer.doubleUpload) {
				outer.refreshUploadProgress();
			}else {
			int scale = 0;
			if (outer.uploadProgressDialog != null) {
				// Before the first done message, loadSize is scaled to 15% so progress stays
				// within the first 15% of the bar.
				if (!outer.firstUploadDone) {
					outer.currentLoadInfo.loadSize = (long) (outer.currentLoadInfo.loadSize * 0.15f);
				}
				scale = outer.currentLoadInfo.getProgress();
				Logger.debug("UpdateHandler", "UPLOAD_SIZE:scale"+scale);
				outer.uploadProgressDialog.updateProgress(scale, outer.formatLoadInfo(outer.currentLoadInfo));
			}
			}
			break;
		// upload failed
		case 260:
			// Failure tears down the same state as completion in either mode, and also drops the
			// dialog reference.
			ToastUtils.show(R.string.devices_device_setting_item_update_fail_toast);
			if(outer.doubleUpload) {
				if (outer.doubleUploadDialog != null) {
					outer.doubleUploadDialog.dismiss();
					outer.doubleUploadDialog = null;
				}
				if (outer.continueTimer != null) {
					outer.continueTimer.cancel();
				}
				outer.currentLoadInfo = null;
				
			}else {
			if(outer.uploadProgressDialog != null) {
				outer.uploadProgressDialog.dismiss();
				outer.uploadProgressDialog = null;
			}
			if (outer.continueTimer != null) {
				outer.continueTimer.cancel();
			}
			outer.currentLoadInfo = null;
			}
			break;
		// install the downloaded version
		case 6:
			if (this.outer.downloadProgressDialog != null) {
				this.outer.downloadProgressDialog.dismiss();
			}
			Logger.debug("UpdateHandler", "uihandler down_install doVersionInstall()");
			this.outer.installDownloadedVersion();
			break;
		case 4:
		case 5:
			if (this.outer.downloadProgressDialog != null && this.outer.downloadProgressDialog.isShowing()) {
				this.outer.downloadProgressDialog.dismiss();
			}
			break;
		// download total size
		case 1:
			this.outer.showDownloadProgress(-1, (Long) msg.obj);
			break;
		// download progress
		case 2:
			this.outer.showDownloadProgress((Long) msg.obj, -1);
			break;
		default:
			break;
		}
	}
}
