/*
 * Drives update prompts for the app and its devices. init fetches the update and device managers,
 * sets the tip dot, and may show an app-update dialog once per process, then registers for events.
 * onEvent and onDeviceConnected post runnables to a WeakHandler, and those runnables refresh the
 * dot or call showConfirmUpdateDlg. A click on the view either starts a check through
 * UpdateCheckCallback or shows the dialog; its confirm button reaches startUpdateActivity, which
 * picks a device and mode and launches UpdateActivity. destroy undoes the registrations and clears
 * pending posts.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.DeviceStateListener;
import com.bririrex.app.sdk.bz.device.DeviceUtils;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.UpdateActivity;
import com.bririrex.app.ui.activity.UpdateWarnActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.List;

/** 
 * 更新版本检测
 */
public class UpdateCheckHandler extends HandlerViewBase implements
										View.OnClickListener,DeviceConnectionListener,DeviceStateListener,EventListener{
	/**
	 * Shared with the runnables and listeners in this package, which read needDownInfos and file
	 * readiness through it.
	 */
	UpdateManager updateMgr;
	private DeviceManager deviceManager;
	/**
	 * Holds the dialog most recently built. showConfirmUpdateDlg replaces it, and checks it first
	 * so that a second dialog never opens over a showing one.
	 */
	ConfirmCancelDialog confirmDialog;
	View updateTipView;
	//标记等待更新检测
	boolean waitingUpdateCheck = false;
	private boolean viewPageShow = false;
	/**
	 * Stays true only when there is no content view. While true, connect events and startMode 1
	 * events may open the dialog on their own.
	 */
	private boolean checkOnBg = true;//是否在后台检查
	/**
	 * Static, so the app-update prompt in init fires at most once per process, across all
	 * instances.
	 */
	private static boolean updateShown = false;//APP版本更新检查是否已经显示
	/**
	 * Every post from onEvent and onDeviceConnected goes through this handler, and destroy removes
	 * any still pending.
	 */
	private WeakHandler<UpdateCheckHandler> handler = new UpdateHandler(this, this);
	
	public UpdateCheckHandler(Context context, View contentView) {
		super(context, contentView);
		init();
	}
	
	/**
	 * The managers must be fetched first, because both the tip dot and showConfirmUpdateDlg read
	 * updateMgr. With a content view the click drives checks, so checkOnBg turns false.
	 */
	private void init() {
		deviceManager = SdkManager.getInstance().settingsManager;
		updateMgr = SdkManager.getInstance().cloudManager;
		if(view != null) {
			checkOnBg = false;
			view.setOnClickListener(this);
			// 更新提示点
			updateTipView = findViewById(R.id.update_tip);
			if (updateTipView != null) {
				updateTipView.setVisibility(updateMgr.needDownInfos.isEmpty()?View.GONE:View.VISIBLE);
			}
		}

		//检测是否需要更新应用
		if (!updateShown && SdkConfig.isUpdateSupported() && updateMgr.hasAppUpdate()) {
			updateShown = true;
			// A delay of 20 takes the showDelayed path, in the unit that ConfirmCancelDialog
			// defines.
			showConfirmUpdateDlg(20, null);
		}
		registerListeners();
	}
	
	/**
	 * Assigning connectionListener replaces any earlier listener. The codes registered here are
	 * exactly those onEvent switches on.
	 */
	private void registerListeners() {
		deviceManager.connectionListener = this;
		deviceManager.addDeviceStateListener((DeviceStateListener)this);
		updateMgr.register(459009, this);
		updateMgr.register(459011, this);
		updateMgr.register(459266, this);
		deviceManager.register(262150, this);
	}

	/**
	 * 检测固件是否有升级
	 */
	private boolean needsUpdate(DeviceInfo device) {
		// Because && binds tighter than ||, each line is a separate case, and each needs a
		// non-null device. The first is an unassociated device that supports updates and has
		// pending info. The second is a device that is its own associated parent, when it or its
		// associated device qualifies. The third is a sub-device that qualifies on its own.
		return device != null && !device.isAssociated() && device.supportsUpdate() && updateMgr.hasNeedUpdateInfo(device) || 
				device != null && device.isAssociaParentSelf() && (device.supportsUpdate() && updateMgr.hasNeedUpdateInfo(device) || (device.getAssociatedDevice().supportsUpdate() && updateMgr.hasNeedUpdateInfo(device.getAssociatedDevice()))) ||
				device != null && device.isSubDevice() && device.supportsUpdate() && updateMgr.hasNeedUpdateInfo(device);
	}
	
	/**
	 * device may be null, and then only general update state shapes the dialog. A delay above 0
	 * shows the dialog later; otherwise it shows at once.
	 */
	void showConfirmUpdateDlg(int delay, DeviceInfo device){
		
		Logger.log("UpdateCheckHandler", "showConfirmUpdateDlg");
		String notifyStr = updateMgr.buildUpdateDesc(getString(R.string.disk_space), device);
		// Returns when buildUpdateDesc yields empty text, so no dialog is built without a message.
		boolean isShow = StringUtils.isEmpty(notifyStr);
		if (isShow) {
			return;
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			return;
		}
		
		int dialogMode = 1;
		// Mode 3 applies when files are not all ready and the network is down, or when this device
		// needs an update. Otherwise mode 1 is kept.
		if (!updateMgr.isAllUpdateFileReady() && !networkMgr.isNetworkAvailable() || needsUpdate(device)) {
			dialogMode = 3;
		}
		confirmDialog = new ConfirmCancelDialog(context, notifyStr, dialogMode);
		confirmDialog.setTitleText(getString(R.string.new_version_is_ready));
		confirmDialog.setConfirmText(getString(R.string.perform_update_immediately));
		confirmDialog.setCancelText( getString(R.string.detect_success_ok_button_name));
		if (dialogMode == 3) {
			confirmDialog.setHint(getString(R.string.update_wait_description));
		}
		// For a device update the dialog cannot be cancelled and names a version. The associated
		// device's pending version overrides the device's own because it is checked second, and
		// the fixed string is the fallback when neither has info.
		if(needsUpdate(device)) {
			String defaultVersion = "v3.1.5.1";
			UpdateInfo updateDeviceInfo = null;
			//优先显示相机的最新版本
			if (device != null && device.supportsUpdate() && updateMgr.hasNeedUpdateInfo(device)) {
				updateDeviceInfo = updateMgr.findNeedUpdateInfo(device);
			}
			if (device != null && device.isAssociaParentSelf() && (device.getAssociatedDevice().supportsUpdate() && updateMgr.hasNeedUpdateInfo(device.getAssociatedDevice()))) {
				updateDeviceInfo = updateMgr.findNeedUpdateInfo(device.getAssociatedDevice());
			}
			String appVersion = updateDeviceInfo != null ? updateDeviceInfo.version : defaultVersion;
			confirmDialog.setCancelVisible(false);
			confirmDialog.cancelable		= false;
			confirmDialog.setHint(getString( R.string.update_message,
					"Dashcam M6/Dashcam M6C " + appVersion));
		}
		TextView btView = confirmDialog.getMessageView();
		btView.setGravity(Gravity.CENTER_VERTICAL);
		btView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.confirm_dlg_message_txt_font_size));
		confirmDialog.setConfirmListener(new ConfirmClickListener(this));
		// Mode 3 sets the width to 80% of the shorter screen side and the height to 45% of the
		// longer side. For example, 1080x1920 gives 864x864 in either orientation.
		if (dialogMode == 3) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = (int)(((float)dm.widthPixels)*0.8);
			int height = (int)(((float)dm.heightPixels)*0.45);
			if (dm.widthPixels > dm.heightPixels) {
				width = (int)(((float)dm.heightPixels)*0.8);
				height = (int)(((float)dm.widthPixels)*0.45);
			}
			confirmDialog.setSize(width, height);
		}
		if (delay > 0) {
			confirmDialog.showDelayed(delay);
		}else {
			confirmDialog.show();
		}
	}
	
	/**
	 * viewPageShow gates the prompts in onDeviceConnected.
	 */
	public void onPageShow() {
		viewPageShow = true;
	}

	public void onPageHide() {
		viewPageShow = false;
	}
	
	/**
	 * Reverses registerListeners and drops pending runnables, so none of them reach this instance
	 * after teardown.
	 */
	public void destroy(){
		updateMgr.unregister(this);
		deviceManager.unregister(this);
		deviceManager.removeConnectionListener((DeviceConnectionListener)this);
		deviceManager.removeDeviceStateListener((DeviceStateListener) this);
		handler.removeAllMessages();
	}

	@Override
	public void onClick(View v) {
		// 版本检测
		Logger.debug("UpdateCheckHandler", "version check onclick updateMgr.allNeedDownInfos:" + updateMgr.needDownInfos.toString());
		// With no known pending updates a fresh check runs; otherwise the known updates are shown
		// without checking again.
		if (updateMgr.needDownInfos.isEmpty()) {
			checkVersion();
		} else {
			showConfirmUpdateDlg(-1, null);
		}
	}
	
	/**
	 * The callback receives the network state and decides whether the version check starts.
	 */
	public void checkVersion() {
		networkMgr.checkNetworkState(new UpdateCheckCallback(this));
	}
	
	/**
	 * 设备是否有可更新的固件文件
	 */
	private boolean hasUpdateFile(DeviceInfo device){
		// True once any cloud file's bssid equals the device's bssid, which must be non-null.
		boolean canUpdate = false;
		for (CloudFile file : networkMgr.wifiHelper.getCloudFiles()) {
			if (device.bssid.equals(file.bssid)) {
				canUpdate = true;
				break;
			}
		}
		return canUpdate;
	}
	
	void startUpdateActivity(ConfirmCancelDialog dlg) {
		// An app update takes priority and launches mode 0. Otherwise findUpdateDevice picks the
		// device; when none is found the dialog closes with a toast.
		if (updateMgr.getOrCreateAppInfo().isNeedUpdate) {
			Intent intent = new Intent(VApplication.getInstance().currentActivity, UpdateActivity.class);
			intent.putExtra("extra_update_mode", 0);
			dlg.dismiss();
			context.startActivity(intent);
		}else {
			DeviceInfo device = findUpdateDevice();
			if (device == null) {
				dlg.dismiss();
				ToastUtils.show(R.string.no_device_update);
				return;
			}
			// Mode 2 is used when isDevUpdateAvailable is false. For an associated device,
			// firmware that is ready on a parent-self device (or its first sub-device) or on a
			// sub-device switches to mode 1. get(0) needs at least one sub-device.
			boolean isUpdateEDog = !updateMgr.isDevUpdateAvailable(device);
			if (device.isAssociated()) {
				isUpdateEDog = !updateMgr.isDevUpdateAvailable(device);
				if (device.isAssociaParentSelf() && (updateMgr.isDevFwUpdateReady(device)||updateMgr.isDevFwUpdateReady(device.subDevices.get(0)))) {
					isUpdateEDog = false;
				}
				if (device.isSubDevice() && (updateMgr.isDevFwUpdateReady(device))) {
					isUpdateEDog = false;
				}
			}
			Logger.debug("UpdateCheckHandler","----isUpdateEDog---:"+isUpdateEDog);
			Intent intent = new Intent(VApplication.getInstance().currentActivity, UpdateActivity.class);
			intent.putExtra("extra_uuid", device.uuid);
			intent.putExtra("extra_bssid", device.bssid);
			if (isUpdateEDog) {
				intent.putExtra("extra_update_mode", 2);
				dlg.dismiss();
				context.startActivity(intent);
			}else {
				intent.putExtra("extra_update_mode", 1);
				// When a warning is needed, UpdateWarnActivity opens and the prepared intent waits
				// in the static dialogCallback. The confirm dialog stays open until that callback
				// decides.
				if (DeviceUtils.needsUpdateWarning(device)) {
					boolean isCw = needsUpdate(device);
					UpdateWarnActivity.dialogCallback = new UpdateWarnCallback(this, dlg, intent, isCw);
					Intent difIntent = new Intent(VApplication.getInstance().currentActivity, UpdateWarnActivity.class);
					difIntent.putExtra("action_warn_type", 1);
					context.startActivity(difIntent);
					
				}else {
					dlg.dismiss();
					context.startActivity(intent);
				}
			}
		}
	}
	/**
	 * 寻找需要更新的设备
	 * @return
	 */
	private DeviceInfo findUpdateDevice(){
		// For each known device, looks for the first pending update whose model matches:
		// customModel for Custom_DOD, otherwise model or edogModel. That update must be newer than
		// the device's version or edogVersion, unless the device is in startMode 1. Only devices
		// that have a matching cloud file are collected.
		List<DeviceInfo> lastDev = new ArrayList<DeviceInfo>();
		List<DeviceInfo> allDev = SdkManager.getInstance().settingsManager.getDevices();
		for (DeviceInfo deviceInfo : allDev) {
			for (UpdateInfo upInfo : updateMgr.needDownInfos) {
				if (SdkConfig.productType == ProductType.Custom_DOD) {
					if (!upInfo.model.equalsIgnoreCase(deviceInfo.customModel)) {
						continue;
					}
				}else {
					if (!upInfo.model.equalsIgnoreCase(deviceInfo.model) && !upInfo.model.equalsIgnoreCase(deviceInfo.edogModel)) {
						continue;
					}
				}
				if(UpdateManager.isVersionLower(deviceInfo.version, upInfo.version) || UpdateManager.isVersionLower(deviceInfo.edogVersion, upInfo.version) || (deviceInfo.startMode == 1)){
					DeviceInfo realDev = deviceInfo;
					// A sub-device with no file of its own is swapped for its parent, which is
					// added only if the parent has a file.
					if (deviceInfo.isSubDevice() && !hasUpdateFile(deviceInfo)) {
						realDev = deviceInfo.getParentDevice();
					}
					if (hasUpdateFile(realDev)) {
						lastDev.add(realDev);
					}
					// The break stops at the first qualifying update, so each device adds at most
					// one entry.
					break;
				}
			}
		}
		// Prefers the last-connected candidate, then the first one collected, and returns null
		// when there are none.
		if (!lastDev.isEmpty()) {
			DeviceInfo dev = lastDev.get(0);
			for(DeviceInfo deviceInfo : lastDev) {
				if (deviceInfo.lastConnected) {
					Logger.debug("UpdateCheckHandler", "lastDev dev:" + deviceInfo.toString());
					return deviceInfo;
				}
			}
			return dev;
		}
		return null;
	}

	@Override
	public boolean onEvent(int identify, Object obj) {
		// Every handled event is posted so the UI work runs on the handler's thread. The method
		// returns false for every code.
		switch (identify) {
		case 262150:
			DeviceInfo newDev = (DeviceInfo) obj;
			// A device in startMode 1 gets a prompt only during background checking.
			if (checkOnBg && newDev.startMode == 1) {
				handler.post(new ShowUpdateRunnable(this, newDev));
			}
			break;
		case 459009:
			handler.post(new VisibilityRunnable(this));
			break;
		case 459011:
			handler.post(new ShowResultRunnable(this, obj));
			break;
		case 459266:
			handler.post(new ResultRunnable(this, obj));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDeviceDisconnected(DeviceInfo newDev) {}

	@Override
	public void onDeviceConnected(DeviceInfo deviceInfo) {
		Logger.debug("UpdateCheckHandler", "UpdateCheckHandler connected:isViewPageShow:"+viewPageShow + " isCheckOnBg:" + checkOnBg);
		//页面显示且在后台检查时才显示弹窗
		if (!viewPageShow || !checkOnBg || updateMgr.isCheckBlocked){
			return;
		}
		if (!updateMgr.isAllUpdateFileReady()) {
			Logger.debug("UpdateCheckHandler", "UpdateCheckHandler connected updateMgr.isAllUpdateFileReady():");
			return;
		}
		if (!deviceInfo.isAssociated() && !updateMgr.isDevNeedUpdate(deviceInfo)) {
			Logger.debug("UpdateCheckHandler", "UpdateCheckHandler connected !device.isAssociated():");
			return;
		}
		if (deviceInfo.isAssociaParentSelf() && !updateMgr.isDevNeedUpdate(deviceInfo) &&
			!updateMgr.isDevNeedUpdate(deviceInfo.getAssociatedDevice())) {
			Logger.debug("UpdateCheckHandler", "UpdateCheckHandler device.isAssociaParentSelf():");
			return;
		}
		if (deviceInfo.isSubDevice() && !updateMgr.isDevNeedUpdate(deviceInfo)) {
			Logger.debug("UpdateCheckHandler", "UpdateCheckHandler connected device.isAssociaChildSelf():");
			return;
		}
		handler.post(new ShowUpdateOnConnectRunnable(this, deviceInfo));
	}

	@Override
	public void checkDeviceUpdates(DeviceInfo deviceInfo) {
		
		Logger.debug("UpdateCheckHandler", "checkDeviceUpdates");
		onDeviceConnected(deviceInfo);
		
	}

	
	/**
	 * False when no dialog has been built yet.
	 */
	public boolean isDialogShowing(){
		boolean isShow = false;
		if (confirmDialog != null) {
			isShow = confirmDialog.isShowing();
		}
		return isShow;
	}
}
