/*
 * Drives app and firmware updates from one view. It shows the update prompt, tracks download
 * progress, picks which device to flash, and streams firmware upload progress into one of two
 * dialogs. Update and device manager events arrive in onEvent and onDeviceConnected and are posted
 * to uiHandler, so dialog work runs on the handler's thread. A single upload uses
 * uploadProgressDialog. A paired upload (doubleUpload) walks upDevices through doubleUploadDialog
 * via refreshUploadProgress and onUploadDone. After the real transfer ends, continueUpdate fills
 * the bar on a timer, and firstUploadDone, continuing and uploadFailed decide which phase the next
 * message belongs to.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.activity.UpdateActivity;
import com.bririrex.app.ui.activity.UpdateWarnActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.service.ShakeHandsService;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.DoubleUploadDialog;
import com.bririrex.app.ui.widget.dialog.ProgressDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 固件下载升级管理
 * 
 */
public class UpdateInstallHandler extends HandlerViewBase implements OnClickListener, DeviceConnectionListener, EventListener {
	/** 下载进度对话框 */
	ProgressDialog downloadProgressDialog;
	/** 上传进度对话框 */
	ProgressDialog uploadProgressDialog;
	/****双路镜头上传进度*****/
	DoubleUploadDialog doubleUploadDialog;
	/**
	 * Flips to true on the first upload-done message in single mode; until then upload progress is
	 * squeezed into the first 15% of the bar.
	 */
	boolean firstUploadDone = false;
	DeviceInfo curUpDevice;
	/**
	 * Consumed by event 459012: when true it is cleared and message 6 is sent, which dismisses the
	 * download dialog and installs.
	 */
	boolean pendingInstall = false;
	/**
	 * Kept in step with onResume and onPause; onDeviceConnected ignores every connection while
	 * this is false.
	 */
	boolean resumed = false;
	long totalSize;
	boolean eDogUpdate = false;
	/**
	 * Stays true only when no clickable view is given; in that case device events may raise the
	 * upgrade prompt on their own.
	 */
	private boolean autoShowWarn = true;
	/**
	 * True during the timed finishing phase of a paired upload. It stops refreshUploadProgress
	 * from rescaling loadSize and sends the next onUploadDone call into the completion branch.
	 */
	private boolean continuing = false;
	NamedTimer continueTimer;
	UpdateManager updateManager;
	private DeviceManager deviceManager;
	private DownloadTask downloadTask;
	FileUploadListener uploadListener;
	FileTransfer currentLoadInfo;
	boolean updating = false;
	/**
	 * Listener callbacks in this class post through this handler instead of touching dialogs
	 * directly.
	 */
	WeakHandler<UpdateInstallHandler> uiHandler = new UpdateUiHandler(this, this);
	View updateHintView;
	/**
	 * Static, so the start-up app-update prompt is raised at most once per process, however many
	 * handlers are built.
	 */
	private static boolean initEventSent = false;

	/**
	 * Devices of a paired upload, in order: index 0 is uploaded first and index 1, if present,
	 * next. updateUploadingText requires at least one entry.
	 */
	List<DeviceInfo> upDevices = new ArrayList<DeviceInfo>();

	boolean doubleUpload = false;
	/**
	 * When true, onUploadDone skips the timed phase and closes the dialog, and
	 * updateDeviceDbVersion2 writes the eDog version.
	 */
	boolean uploadFailed = false;

	public UpdateInstallHandler(Context context, View view) {
		super(context, view);
		initViews();
	}

	/**
	 * Managers come from the SDK singleton before anything reads them. A supplied view becomes a
	 * click target, turns off automatic warnings, and shows the red dot only while needDownInfos
	 * is non-empty.
	 */
	private void initViews() {
		deviceManager = SdkManager.getInstance().settingsManager;
		updateManager = SdkManager.getInstance().cloudManager;
		if (view != null) {
			autoShowWarn = false;
			view.setOnClickListener(this);
			updateHintView = findViewById(R.id.red_dot_update_image);
			if (updateHintView != null) {
				updateHintView.setVisibility(updateManager.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
			}
		}
		// The flag is set only when the prompt is attempted, so a later instance can retry if the
		// conditions were not met. Passing 20 takes the setDuration path rather than show().
		if(!initEventSent) {
			if (SdkConfig.isUpdateSupported() && updateManager.hasAppUpdate()) {
				initEventSent = true;
				showUpdateDialog(20, null);
			}
		}
		registerListeners();
	}

	/**
	 * Labels the two bars from the first device in upDevices. A sub-device names the first bar and
	 * its parent the second. A parent-self names the second bar and its first sub-device the
	 * first, falling back to a placeholder string when that name is null or empty. Resetting
	 * continuing makes a new upload start in the transfer phase.
	 */
	final void updateUploadingText() {
		DeviceInfo device = upDevices.get(0);
		if(device.isSubDevice()) {
			doubleUploadDialog.setFirstLabel(device.getDisplayName());
			DeviceInfo aparent = device.getParentDevice();
			doubleUploadDialog.setSecondLabel(aparent.getDisplayName());
		}
		else if(device.isAssociaParentSelf()){
			doubleUploadDialog.setSecondLabel(device.getDisplayName());
			DeviceInfo child = device.subDevices.get(0);
			if (child.getDisplayName() != null && !"".equals(child.getDisplayName())) {
				doubleUploadDialog.setFirstLabel(child.getDisplayName());
			} else {
				String noDeviceNickname = VApplication.getAppContext()
						.getString(R.string.setting_devices_before_upload_nodevicenickeln_hited);
				doubleUploadDialog.setFirstLabel(noDeviceNickname);
			}
		}
		continuing = false;
	}

	/**
	 * Maps currentLoadInfo onto the bar that belongs to curUpDevice: a sub-device goes to the
	 * first bar, a parent-self to the second. Does nothing when doubleUploadDialog is null.
	 */
	final void refreshUploadProgress() {
		String s = String.valueOf(0);
		int progress = 0;
		if (null != doubleUploadDialog) {
			// During the real transfer of a single or parent-self upload, loadSize is cut to 15%
			// so the bar tops out at 15% before the timed phase. For example, 4,000,000 of
			// 10,000,000 bytes shows as 600,000, about 6%. This is skipped when failed or
			// continuing.
			if(!uploadFailed) {
				if (curUpDevice.isAssociaParentSelf() || upDevices.size() == 1) {
					if (!continuing) {
						currentLoadInfo.loadSize = (long) (currentLoadInfo.loadSize * 0.15f);
					}
				}
			}
			if(curUpDevice.isSubDevice()) {
				s = currentLoadInfo.getProgressText();
				doubleUploadDialog.setFirstProgressText(s);
				progress = currentLoadInfo.getProgress();
				doubleUploadDialog.setFirstProgress(progress);
			}
			else if(curUpDevice.isAssociaParentSelf()){
				s = currentLoadInfo.getProgressText();
				doubleUploadDialog.setSecondProgressText(s);
				progress = currentLoadInfo.getProgress();
				doubleUploadDialog.setSecondProgress(progress);
			}
		}
	}

	/**
	 * Called for each finished transfer of a paired upload. It records the new version first. Then
	 * it either moves on to the second device, starts the timed finishing phase, or, on a call
	 * made while continuing, closes the dialog.
	 */
	final void onUploadDone() {
		updateDeviceDbVersion2();

		//传给镜头
		if(upDevices.size() == 2 && curUpDevice.isSubDevice()) {
			// A sub-device is done and a partner is still pending: switch curUpDevice to
			// upDevices[1] and upload to it with the same listener.
			curUpDevice = upDevices.get(1);
			updateManager.uploadDeviceFw(curUpDevice, uploadListener);
		}
		else if((curUpDevice.isAssociaParentSelf() || upDevices.size() == 1) && !uploadFailed && !continuing) {
			// Moves the bar to 15% of the total and runs the timer over 30 s; ShakeHandsService is
			// disabled for this phase.
			continuing = true;
			currentLoadInfo.loadSize = (long) (currentLoadInfo.totalSize * 0.15f);
			ShakeHandsService.setEnable(false);
			continueUpdate(currentLoadInfo, 30000);
		}
		else {
			// After the timed phase, each device in upDevices gets its own DeviceUpdateTask on the
			// thread pool.
			if(continuing) {
				dismissDoubleUploadDialog();
				ToastUtils.show(R.string.devices_device_setting_item_update_done_toast);
				for (DeviceInfo upDev : upDevices) {
					DeviceUpdateTask updateTask = new DeviceUpdateTask(this, "slide_about_upload_done", upDev);
					VThreadPool.submit(updateTask);
				}
			}
			if(uploadFailed) {
				dismissDoubleUploadDialog();
				ToastUtils.show(R.string.devices_device_setting_item_update_done_toast);
			}
		}
	}
	
	final void dismissDoubleUploadDialog() {
		Logger.debug("UpdateHandler", "\tdismissVDoubleUploadDialog()");
		if (null != doubleUploadDialog) {
			doubleUploadDialog.dismiss();
		}
	}

	private void registerListeners() {
		deviceManager.addConnectionListener(this);
		this.downloadTask = new DownloadListener(this);
		this.uploadListener = new UploadListener(this);

		// update manager events
		updateManager.register(459009, this);
		updateManager.register(459010, this);
		updateManager.register(459011, this);
		updateManager.register(459266, this);
		updateManager.register(459012, this);
		// device manager event
		deviceManager.register(262150, this);
	}

	/**
	 * True when dev is connected with pending update info as a standalone or sub-device. Also true
	 * when a parent-self has pending info for itself, or for its connected associated device. A
	 * null dev always gives false.
	 */
	private boolean needsUpdate(DeviceInfo dev) {
		return (dev != null && !dev.isAssociated() && dev.isConnected() && updateManager.hasNeedUpdateInfo(dev))
				|| (dev != null && dev.isAssociaParentSelf()
						&& ((dev.isConnected() && updateManager.hasNeedUpdateInfo(dev))
								|| (dev.getAssociatedDevice().isConnected()
										&& updateManager.hasNeedUpdateInfo(dev.getAssociatedDevice()))))
				|| (dev != null && dev.isSubDevice() && dev.isConnected() && updateManager.hasNeedUpdateInfo(dev));
	}

	/**
	 * Returns without showing anything while a download or upload dialog is up, or when
	 * buildUpdateDesc yields an empty description.
	 */
	void showUpdateDialog(int duration, DeviceInfo device) {
		if(downloadProgressDialog != null && downloadProgressDialog.isShowing())
			return;
		if(uploadProgressDialog != null && uploadProgressDialog.isShowing()) 
			return;
		String desc = updateManager.buildUpdateDesc(getString(R.string.setting_update_uploadfirmnes_hite), device);
		if (StringUtils.isEmpty(desc)) {
			return;
		}
		// mode 3 adds the connect hint and a resized dialog
		int flag = ((updateManager.isAllUpdateFileReady() || this.networkMgr.isNetworkAvailable()) && !this.needsUpdate(device))
				? 1 : 3;
		// The flag is 1 when all files are ready or the network is up, and no device-specific
		// update is pending; otherwise it is 3. For example, no network and files not all ready
		// gives 3.
		ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, desc, flag);
		dialog.setTitleText(getString(R.string.setting_update_dialog_title_text));
		dialog.setConfirmText(getString(R.string.common_action_dialog_update));
		dialog.setCancelText(getString(R.string.common_action_later));
		if(flag == 3) {
			dialog.setHint(getString(R.string.cloud_file_no_ready));
		}

		// A device update makes the dialog mandatory: no cancel button and no auto-dismiss. The
		// hint's version comes from the device's pending info, is replaced by the associated
		// device's info when that also applies, and otherwise stays at a fixed default.
		if (this.needsUpdate(device)) {
			String ver = "v3.1.5.1";
			UpdateInfo devUp = null;
			if (device != null && device.isConnected() && updateManager.hasNeedUpdateInfo(device) ) {
				devUp = updateManager.findNeedUpdateInfo(device);
			}
			if(device != null && device.isAssociaParentSelf() && device.getAssociatedDevice().isConnected() && updateManager.hasNeedUpdateInfo(device.getAssociatedDevice())) {
				devUp = updateManager.findNeedUpdateInfo(device.getAssociatedDevice());
			}
			if (null != devUp) {
				ver = devUp.version;
			}
			dialog.setCancelVisible(false);
			dialog.autoDismiss = false;
			dialog.setHint(getString(R.string.setting_update_fileready_hite,
					"Acme M6/Acme M6C " + ver));
		}
		TextView msgView = dialog.getMessageView();
		msgView.setGravity(Gravity.CENTER_VERTICAL);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.dialog_msg_text_size3));
		dialog.setConfirmListener(new ConfirmDialogClickListener(this, dialog));
		// Width comes from the shorter screen side and height from the longer, so orientation does
		// not change the size: 1080x1920 and 1920x1080 both give 864x864.
		if(flag == 3) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int w  = (int)(metrics.widthPixels * 0.8);
			int h  = (int)(metrics.heightPixels * 0.45);
			if(metrics.widthPixels > metrics.heightPixels) {
				w  = (int)(metrics.heightPixels * 0.8);
				h  = (int)(metrics.widthPixels * 0.45);
			}
			dialog.setSize(w, h);
		}
		// A positive duration hands the dialog to setDuration instead of calling show().
		if(duration > 0) {
			dialog.setDuration(20);
		}
		else {
			dialog.show();
		}
	}

	public void onResume() {
		this.resumed = true;
	}

	public void onPause() {
		this.resumed = false;
	}

	/**
	 * Undoes registerListeners and clears uiHandler's queue.
	 */
	public void onDestroy() {
		updateManager.unregister(this);
		deviceManager.unregister(this);
		deviceManager.removeConnectionListener(this);
		uiHandler.removeAllMessages();
	}

	@Override
	public void onClick(View view) {
		Logger.debug("UpdateHandler", "version check onclick updateMgr.allNeedDownInfos:" + updateManager.needDownInfos.toString());
		// Pending downloads reopen the prompt with -1, which shows it at once; otherwise a network
		// check leads to a version check through UpdateCallback.
		if (!updateManager.needDownInfos.isEmpty()) {
			this.showUpdateDialog(-1, null);
		} else {
			this.checkVersion();
		}
	}

	public void checkVersion() {
		this.networkMgr.checkNetworkState(new UpdateCallback(this));
	}

	/**
	 * True when any cloud file has the same bssid as the device; a device with no matching cloud
	 * file cannot be the target.
	 */
	private boolean isInUpdateList(DeviceInfo device) {
		boolean found = false;
		for (CloudFile cloudFile : this.networkMgr.wifiHelper.getCloudFiles()) {
			if (device.bssid.equals(cloudFile.bssid)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Mode 0 updates the app. Otherwise a target device is required, and mode 2 (eDog) or mode 1
	 * (firmware) is chosen. eDogUpdate starts as "no device update available". For associated
	 * devices it is cleared when firmware is ready on the parent-self or its first sub-device, or
	 * on the sub-device itself.
	 */
	final void startUpdateActivity() {
		Intent intent = new Intent(VApplication.getInstance().currentActivity, UpdateActivity.class);
		if (updateManager.getOrCreateAppInfo().isNeedUpdate) {
			intent.putExtra("extra_update_mode", 0);
		} else {
			DeviceInfo device = this.findTargetDevice();
			if (device == null) {
				ToastUtils.show(R.string.setting_update_noreadyupdate_toast);
				return;
			}
			eDogUpdate = !(updateManager.isDevUpdateAvailable(device));
			if (device.isAssociated()) {
				eDogUpdate = !(updateManager.isDevUpdateAvailable(device));
				if (device.isAssociaParentSelf()
						&& (updateManager.isDevFwUpdateReady(device) || updateManager.isDevFwUpdateReady(device.subDevices.get(0)))) {
					eDogUpdate = false;
				}
				if (device.isSubDevice() && updateManager.isDevFwUpdateReady(device)) {
					eDogUpdate = false;
				}
			}
			Logger.debug("UpdateHandler", "----isUpdateEDog---:" + eDogUpdate);
			if (eDogUpdate) {
				intent.putExtra("extra_update_mode", 2);
			} else {
				intent.putExtra("extra_update_mode", 1);
			}
			intent.putExtra("extra_uuid", device.uuid);
			intent.putExtra("extra_bssid", device.bssid);
		}
		context.startActivity(intent);
	}

	/**
	 * Returns the device to update: one marked isLastDevice if any, otherwise the first match, or
	 * null when nothing matches.
	 */
	private DeviceInfo findTargetDevice() {
		List<DeviceInfo> hasMatchList = new ArrayList<DeviceInfo>();

		List<DeviceInfo> devcies = SdkManager.getInstance().settingsManager.getDevices();
		for (DeviceInfo dev : devcies) {
			if (dev.isHidden())
				continue;
			for (UpdateInfo de : updateManager.needDownInfos) {
				// Models compare case-insensitively: customModel for Custom_DOD, otherwise model
				// or edogModel. A match also needs an older firmware or eDog version, or
				// eDogUpdateState 1. Only the first matching info per device counts, then the loop
				// breaks.
				if ((SdkConfig.productType == ProductType.Custom_DOD ? de.model.equalsIgnoreCase(dev.customModel)
						: de.model.equalsIgnoreCase(dev.model) || de.model.equalsIgnoreCase(dev.edogModel))
						&& (UpdateManager.isVersionLower(dev.version, de.version) || UpdateManager.isVersionLower(dev.edogVersion, de.version)
								|| dev.eDogUpdateState == 1)) {
					// A sub-device without its own cloud file is replaced by its parent, which
					// must then have one to be added.
					if (dev.isSubDevice() && !this.isInUpdateList(dev)) {
						dev = dev.getParentDevice();
					}
					if (this.isInUpdateList(dev)) {
						hasMatchList.add(dev);
					}
					break;
				}
			}
		}
		if (!hasMatchList.isEmpty()) {
			DeviceInfo upDev = hasMatchList.get(0);
			for (DeviceInfo dev : hasMatchList) {
				if (dev.isLastDevice) {
					upDev = dev;
					Logger.debug("UpdateHandler", "lastDev dev:" + upDev.toString());
					break;
				}
			}
			return upDev;
		} else {
			return null;
		}
	}

	/**
	 * Installs the app package when it is on disk and still needed. Otherwise the app info is
	 * reset and saved. If any download is available, the same matching as findTargetDevice picks a
	 * device, here including hidden ones, and either an eDog upload or a firmware install flow
	 * starts.
	 */
	final void installDownloadedVersion() {
		UpdateInfo info = updateManager.getOrCreateAppInfo();
		File apk = new File(info.localFilePath);

		if (apk.exists() && info.isNeedUpdate) {
			// The package-installer view intent gets FLAG_ACTIVITY_NEW_TASK because only a Context
			// is held here.
			Intent intent2 = new Intent("android.intent.action.VIEW");
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			context.startActivity(intent2);
		} else {
			info.resetByType(0);
			updateManager.infoDao.update(info);
			if (updateManager.hasDownloadableUpdate()) {
				List<DeviceInfo> hasMatchList = new ArrayList<DeviceInfo>();

				List<DeviceInfo> devcies = SdkManager.getInstance().settingsManager.getDevices();
				for (DeviceInfo dev : devcies) {
					for (UpdateInfo de : updateManager.needDownInfos) {
						if ((SdkConfig.productType == ProductType.Custom_DOD ? de.model.equalsIgnoreCase(dev.customModel)
								: de.model.equalsIgnoreCase(dev.model) || de.model.equalsIgnoreCase(dev.edogModel))
								&& (UpdateManager.isVersionLower(dev.version, de.version) || UpdateManager.isVersionLower(dev.edogVersion, de.version)
										|| dev.eDogUpdateState == 1)) {
							if (dev.isSubDevice() && !this.isInUpdateList(dev)) {
								dev = dev.getParentDevice();
							}
							if (this.isInUpdateList(dev)) {
								hasMatchList.add(dev);
							}
							break;
						}
					}
				}

				if (!hasMatchList.isEmpty()) {
					DeviceInfo upDev = hasMatchList.get(0);
					for (DeviceInfo dev : hasMatchList) {
						if (dev.isLastDevice) {
							upDev = dev;
							Logger.debug("UpdateHandler", "lastDev dev:" + upDev.toString());
							break;
						}
					}
					eDogUpdate = !updateManager.isDevUpdateAvailable(upDev);
					if (upDev.isAssociaParentSelf() && (updateManager.isDevFwUpdateReady(upDev) || updateManager.isDevFwUpdateReady(upDev.subDevices.get(0)))) {
						eDogUpdate = false;
					}
					if (upDev.isSubDevice() && updateManager.isDevFwUpdateReady(upDev)) {
						eDogUpdate = false;
					}
					Logger.debug("UpdateHandler", "isUpdateEDog:" + eDogUpdate + " upDev.isAssociaParentSelf():" + upDev.isAssociaParentSelf());
					// eDog path: remember the device and connect to it; onDeviceConnected can then
					// start the upload for it.
					if (eDogUpdate) {
						this.curUpDevice = upDev;
						this.showUpdateConfirm();
					} else {
						// Firmware path: the warning screen opens only for devices that have not
						// confirmed yet. A waiting dialog then lets SelectDeviceClickListener
						// continue with upDev.
						if (!upDev.updateConfirmed) {
							Intent intent = new Intent(context, UpdateWarnActivity.class);	
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
						}
						ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(context,
								getString(R.string.devices_device_item_install_firmware_warn));
						dialog.autoDismiss = true;
						dialog.setConfirmListener(new SelectDeviceClickListener(this, dialog, upDev));
						dialog.show();
					}
				} else {
					ToastUtils.show(R.string.setting_update_noreadyupdate_toast);
				}
			}
		}
	}

	/**
	 * True if any pending info's model equals edogModel exactly, case-sensitively unlike the
	 * matching above, with a newer version. Once true, it stays true for the rest of the loop.
	 */
	final boolean isEDogMatch(DeviceInfo dev) {
		Logger.debug("UpdateHandler", " dev.eDogModel :" + dev.edogModel + "dev:" + dev.toString() + " dev.eDogModel" + dev.edogModel);
		Logger.debug("UpdateHandler", " updateMgr.allNeedDownInfos :" + updateManager.needDownInfos.toString());
		boolean isMatch = false;
		for (UpdateInfo newList : updateManager.needDownInfos) {
			isMatch = (newList.model.equals(dev.edogModel) && UpdateManager.isVersionLower(dev.edogVersion, newList.version)) ? true : isMatch;
		}
		return isMatch;
	}

	/**
	 * Setting updating stops automatic prompts in onDeviceConnected and sends the next connection
	 * of curUpDevice into the upload branch.
	 */
	final void showUpdateConfirm() {
		this.updating = true;
		UpdateDialogListener listener = new UpdateDialogListener(this);
		DeviceConnector.connectDevice(context, curUpDevice, listener, false, true);
	}

	/**
	 * Called with (-1, total) for the size message and (current, -1) for progress. A progress call
	 * reuses the totalSize and dialog set by an earlier size call, so the size must arrive first.
	 * For example, a totalSize of 20,000,000 and current 5,000,000 give 25%. With a current
	 * download task, totalSize comes from its UpdateInfo.fileSize instead of allSize.
	 */
	void showDownloadProgress(long currentSize, long allSize) {
		String msg = getString(R.string.setting_update_down_down_hite);
		if (allSize <= 0 && this.downloadProgressDialog != null) {
			if (!this.downloadProgressDialog.isShowing()) {
				this.downloadProgressDialog.show();
			}
		} else {
			if (this.downloadTask != null && this.downloadTask.curInfo != null) {
				this.totalSize = ((UpdateInfo) this.downloadTask.curInfo).fileSize;
				msg = getString(R.string.setting_update_down_down_hite) + "\n[" + FileUtils.getFileName(((UpdateInfo) this.downloadTask.curInfo).fileName) + "-" + ((UpdateInfo) this.downloadTask.curInfo).version + "]";
			} else {
				this.totalSize = allSize;
			}
			if (this.downloadProgressDialog == null) {
				// Other open dialogs are closed before the progress dialog is first created.
				BaseDialog.dismissAll();
				this.downloadProgressDialog = new ProgressDialog(this.context, 100, msg);
			} else {
				this.downloadProgressDialog.setMessage(msg);
			}
		}
		int percent = (int) (currentSize * 100L / this.totalSize);
		this.downloadProgressDialog.updateProgress(percent, formatProgress(this.totalSize, currentSize));
	}

	final void postDialogUpdate() {
		this.uiHandler.post(new ShowProgressDialogRunnable(this));
	}

	final void postUploadWarn() {
		this.uiHandler.post(new ShowDoubleProgressRunnable(this));
	}

	/**
	 * Writes the new version onto curUpDevice from the first pending info whose model matches.
	 * eDog or failed uploads update edogVersion and clear eDogUpdateState; others set version and
	 * loginState -1. Each write saves the device, refreshes the update list and ends the loop; an
	 * info matched only through the other model is passed over.
	 */
	final void updateDeviceDbVersion2() {
		Logger.debug("UpdateHandler", "updateDeviceDbVersion()");
		for (UpdateInfo de : updateManager.needDownInfos) {
			if ((SdkConfig.productType == ProductType.Custom_DOD ? de.model.equalsIgnoreCase(curUpDevice.customModel)
					: de.model.equalsIgnoreCase(curUpDevice.model) || de.model.equalsIgnoreCase(curUpDevice.edogModel))) {
				if (this.eDogUpdate || uploadFailed) {
					if (de.model.equalsIgnoreCase(curUpDevice.edogModel)) {
						curUpDevice.edogVersion = de.version;
						curUpDevice.eDogUpdateState = 0;
						SdkManager.getInstance().settingsManager.deviceDao.update(curUpDevice);
						updateManager.forceRefreshUpdateInfo2(); //粗暴刷新升级列表
						break;
					}
				} else if (de.model.equalsIgnoreCase(curUpDevice.customModel) || de.model.equalsIgnoreCase(curUpDevice.model)) {
					curUpDevice.version = de.version;
					curUpDevice.loginState = -1;
					SdkManager.getInstance().settingsManager.deviceDao.update(curUpDevice);
					updateManager.forceRefreshUpdateInfo2(); //粗暴刷新升级列表
					break;
				}
			}
		}
	}

	/**
	 * Spreads the remaining bar over totalTime: perSize is totalSize divided by the seconds,
	 * ticked every second after a one-second delay. With 30000 ms and 3,000,000 bytes, perSize is
	 * 100,000. A totalTime under 1000 makes the divisor 0 and throws ArithmeticException. Keeping
	 * the timer in continueTimer lets the message handlers cancel it.
	 */
	void continueUpdate(FileTransfer fileLoadInfo, int totalTime) {
		continueTimer = new NamedTimer("update_continue_timer");
		long perSize = fileLoadInfo.totalSize / (totalTime / 1000);
		Logger.debug("UpdateHandler", "continueUpdate perSize:" + perSize + " fileLoadInfo.loadSize:" + fileLoadInfo.loadSize);
		DownloadProgressTimerTask progressTask = new DownloadProgressTimerTask(this, fileLoadInfo, perSize);
		continueTimer.schedule(progressTask, 1000, 1000);
	}

	/**
	 * Produces "loaded/total(percent%)", for example 5.50MB/22.00MB(25%); the result is empty when
	 * total is 0 or less.
	 */
	private String formatProgress(long total, long progress) {
		StringBuilder sb = new StringBuilder();
		if (total > 0) {
			sb.append(formatMb(progress)).append("/").append(formatMb(total)).append("(").append((progress * 100) / total).append("%)");
		}
		return sb.toString();
	}

	/**
	 * Same layout, built from FileTransfer's own size texts; empty when totalSize is 0 or less.
	 */
	String formatLoadInfo(FileTransfer act) {
		StringBuilder sb = new StringBuilder();
		if (act.totalSize > 0) {
			sb.append(act.getLoadedSizeText()).append("/").append(act.getTotalSizeText()).append("(")
					.append((act.loadSize * 100) / act.totalSize).append("%)");
		}
		return sb.toString();
	}

	/**
	 * Megabytes truncated to two decimals. For 5,767,168 bytes the quotient is "5.50"; the integer
	 * part "5" has one digit, so four characters are kept, giving 5.50MB. Appending zeros keeps
	 * substring within range.
	 */
	private String formatMb(long size) {
		float f = size / 1024f / 1024f;
		String s = BigDecimal.valueOf(size).divide(BigDecimal.valueOf(1024L * 1024L), 2, RoundingMode.DOWN).toPlainString();
		int index = String.valueOf((int) f).length();
		index = index + 3;

		s = (s + "000").substring(0, index) + "MB";
		return s;
	}

	@Override
	public boolean onEvent(int eventId, Object eventObj) {
		// Each case only posts work to uiHandler, so dialog changes happen on the handler's
		// thread. The method always returns false.
		switch (eventId) {
		case 262150: {
			DeviceInfo device = (DeviceInfo) eventObj;
			// Acts only when autoShowWarn is on and the device reports eDogUpdateState 1.
			if (autoShowWarn) {
				if (device.eDogUpdateState == 1) {
					uiHandler.post(new DeviceUpgradeRunnable(this, device));
				}
			}
			break;
		}
		case 459009:
			uiHandler.post(new RefreshVisibilityRunnable(this));
			break;
		case 459011:
			uiHandler.post(new UpdateFinishRunnable(this, eventObj));
			break;
		case 459012:
			if (pendingInstall) {
				pendingInstall = false;
				uiHandler.sendMessage(uiHandler.obtainMessage(6));
			}
			break;
		case 459266:
			uiHandler.post(new UpdateResultRunnable(this, eventObj));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDeviceDisconnected(DeviceInfo device) {
	}

	@Override
	public void onDeviceConnected(DeviceInfo device) {
		Logger.debug("UpdateHandler", "connected:");
		// Ignored unless resumed. Without an update in progress, a prompt is posted when all files
		// are ready and the device needs an update. For a parent-self, the device or its
		// associated device may need it; for a sub-device, it must need one itself. During an
		// update, only curUpDevice matters.
		if (this.resumed) {
			if (autoShowWarn && !updating) {
				if ((updateManager.isAllUpdateFileReady()
						&& ((device.isAssociated()) || updateManager.isDevNeedUpdate(device))) 
						&& !(device.isAssociaParentSelf() && !(updateManager.isDevNeedUpdate(device) || updateManager.isDevNeedUpdate(device.getAssociatedDevice())))
						&& !(device.isSubDevice() && !(updateManager.isDevNeedUpdate(device)))) {
					this.uiHandler.post(new DeviceUpgradeRunnable(this, device));
				}
			} else {
				if (curUpDevice != null && curUpDevice.equals(device)) {
					if(!curUpDevice.supportsUpdate()) {
						ToastUtils.show(R.string.firmware_upgrade_producttype_unsupport_hints);
					}
					else if (!updateManager.isUploading) {
						Logger.debug("UpdateHandler", "updateMgr.isUploading curUpDevice.isAssociated():" + curUpDevice.isAssociated());
						if (!curUpDevice.isAssociated()) {
							// eDogUpdate is true only when loginState is not 1 and eDogUpdateState
							// is 1. The progress dialog is posted before the upload begins.
							eDogUpdate = (device.loginState == 1 || device.eDogUpdateState != 1) ? false : true;
							this.postDialogUpdate();
							this.updateManager.uploadDeviceFw(curUpDevice, uploadListener);
						}
					}
				}
			}
		}
	}
}
