/*
 * Shows and edits the settings of one device, found through the "extra_uuid" and "extra_bssid"
 * intent extras, and fills the rows from the device's params each time the activity resumes. A row
 * click goes through onSettingItemClicked, which may first ask about formatting the SD card, and
 * then to onItemClicked, which either puts a sub-fragment into settings_container in place of the
 * list or sends a switch command on a background task. goBack pops that fragment back stack and,
 * when it empties, brings the list back. As a FileUploadListener it fills updateInfo and posts
 * numbered messages to handler, which drives progressDialog; cancelUpdate tears down the dialog
 * and timer, and the event registration made in onCreate is removed in onDestroy.
 */
package com.bririrex.app.ui.third.nvt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.DeviceAssociationActivity;
import com.bririrex.app.ui.activity.DeviceInfoActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.fragment.SettingDeviceAccountFragment;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.GestureUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;
import com.bririrex.app.ui.widget.dialog.ProgressDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

public class NvtDevSettingActivity extends DeviceAssociationActivity implements GestureDetector.OnGestureListener, DeviceConnectionListener, EventListener, FileUploadListener {
	View updateView;
	private ViewGroup fragmentContainer;
	private View settingsLayout;
	private Context context;
	private AbsFragment currentFragment;
	private ActionBar actionBar = null;
	/**
	 * Set true by onItemClicked and set back to false by refreshSettingsView and goBack.
	 */
	private boolean inSettingsPage = false;

	DeviceInfo device;
	protected View.OnClickListener clickListener;
	private TextView infoText;
	DeviceParams deviceSettings;

	Switch recordSwitch;
	private TextView usageText;
	private Switch enableSwitch;
	private TextView modeText;
	DeviceManager deviceManager;
	ProgressDialog progressDialog;
	/**
	 * Created by startUpdateTimer and cancelled by cancelUpdate, but never set back to null.
	 */
	NamedTimer updateTimer;
	FileTransfer updateInfo;
	/**
	 * False until the handler processes the first onFinish, which sets it to true; a later
	 * onFinish then sends the update command instead.
	 */
	boolean updating = false;

	/**
	 * Called from finish and from handler outcomes 4, 5, 7 and 8. Nulling progressDialog makes the
	 * handler's progress case skip any messages still queued.
	 */
	final void cancelUpdate() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateInfo = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.setting_device_layout);
		updateView = this.findViewById(R.id.update_view);
		getSupportActionBar().setTitle(R.string.setting_device);

		// device.params is read right after the lookup, so the extras must name a device the
		// manager knows, or a null lookup fails here.
		deviceManager = SdkManager.getInstance().settingsManager;
		device = deviceManager
				.getDevice(getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));
		deviceSettings = device.params;

		actionBar = getSupportActionBar();

		fragmentContainer = (ViewGroup) findViewById(R.id.settings_container);
		settingsLayout = findViewById(R.id.settings_layout);

		infoText = (TextView) findViewById(R.id.wifi_name_textview);
		recordSwitch = (Switch) findViewById(R.id.record_switch);
		usageText = (TextView) findViewById(R.id.usage_textview);
		enableSwitch = (Switch) findViewById(R.id.enable_switch);
		modeText = (TextView) findViewById(R.id.mode_textview);

		// Event 263681 is handled in onEvent as an upload error, and onDestroy removes this
		// registration.
		SdkManager.getInstance().settingsManager.register(263681, this);
		hideUnusedViews();
		loadDeviceInfo();
		setClickListeners();
	}

	/**
	 * Two of these hidden rows still get click listeners in setClickListeners, but they cannot be
	 * tapped while GONE.
	 */
	public void hideUnusedViews() {
		this.findViewById(R.id.video_format_layout).setVisibility(View.GONE);
		this.findViewById(R.id.video_resolution_layout).setVisibility(View.GONE);
		this.findViewById(R.id.reset_setting_to_default).setVisibility(View.GONE);
	}

	protected void setClickListeners() {
		clickListener = new ViewClickListener(this);
		findViewById(R.id.username_layout).setOnClickListener(clickListener);
		findViewById(R.id.password_layout).setOnClickListener(clickListener);
		findViewById(R.id.record_switch).setOnClickListener(clickListener);
		findViewById(R.id.video_resolution_layout).setOnClickListener(clickListener);
		findViewById(R.id.video_setting_layout).setOnClickListener(clickListener);
		findViewById(R.id.device_advanced_setting_layout).setOnClickListener(clickListener);
		findViewById(R.id.device_remove_layout).setOnClickListener(clickListener);
		findViewById(R.id.about_layout).setOnClickListener(clickListener);
		findViewById(R.id.reset_setting_to_default).setOnClickListener(clickListener);
		findViewById(R.id.version_update_layout).setOnClickListener(clickListener);
		// The enable switch reacts to checked-state changes rather than to clicks, unlike the
		// other rows.
		enableSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
	}

	/**
	 * The advanced and about rows open directly. Every other row goes to onItemClicked, unless
	 * storage needs formatting; in that case a two-button dialog is shown first, and both of its
	 * listeners receive the clicked view so the action can carry on afterwards.
	 */
	void onSettingItemClicked(View view) {
		switch (view.getId()) {
		case R.id.device_advanced_setting_layout:
			currentFragment = new NvtSettingDeviceAdvancedFragment(this, device);
			showFragment(currentFragment);
			break;
		case R.id.about_layout:
			Intent intent = new Intent(context, DeviceInfoActivity.class);
			intent.putExtra("extra_uuid", device.uuid);
			intent.putExtra("extra_bssid", device.bssid);
			startActivity(intent);
			break;
		default:
			if (device.storage.needFormat == true) {
				BaseDialog dialog = new BaseDialog(this, "format_sdcard_dlg");
				dialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
				dialog.setMessage(getString(R.string.format_sd));
				dialog.autoDismiss = true;
				dialog.setConfirmListener(new FormatConfirmClickListener(this, dialog, view));
				dialog.setCancelListener(new ResetConfirmClickListener(this, view, dialog));
				dialog.show();
			} else {
				onItemClicked(view);
			}
			break;
		}
	}

	/**
	 * Only inverts the enable switch's checked state; other view ids are ignored.
	 */
	void onToggleClicked(View view) {
		switch (view.getId()) {
		case R.id.enable_switch:
			enableSwitch.setChecked(!enableSwitch.isChecked());
			break;
		default:
			break;
		}
	}

	final void onItemClicked(View view) {
		// Set before the switch, so it becomes true even for rows that open no page.
		inSettingsPage = true;
		switch (view.getId()) {
		case R.id.username_layout:
			SettingDeviceAccountFragment fragment = new SettingDeviceAccountFragment();
			fragment.setArgs(device, "setting_username");
			currentFragment = fragment;
			showFragment(currentFragment);
			break;
		case R.id.password_layout:
			fragment = new SettingDeviceAccountFragment();
			fragment.setArgs(device, "setting_password");
			currentFragment = fragment;
			showFragment(currentFragment);
			break;
		case R.id.record_switch:
			// When the record switch is checked, the value is this client's device id from
			// taskManager; otherwise it is the literal string "null". refreshSettingsView later
			// checks the switch by comparing that id with device.recordTag.
			String mid = "null";
			if (recordSwitch.isChecked())
				mid = SdkManager.getInstance().taskManager.getDeviceId();
			sendSwitchCommand(1, recordSwitch, mid);
			break;
		case R.id.video_resolution_layout:
			currentFragment = new NvtSettingDeviceParamsFragment(0, device);
			showFragment(currentFragment);
			break;
		case R.id.enable_switch:
			// Command type 2 sends "1" or "0" from the switch state; type 1 is used for recording.
			sendSwitchCommand(2, enableSwitch, enableSwitch.isChecked() ? "1" : "0");
			break;
		case R.id.video_setting_layout:
			currentFragment = new NvtSettingDeviceParamsFragment(1, device);
			showFragment(currentFragment);
			break;
		case R.id.reset_setting_to_default:
			showResetDialog();
			break;
		case R.id.version_update_layout:
			showFormatDialog();
			break;
		case R.id.device_remove_layout:
			// The delete dialog is offered only while the manager's device list still contains
			// this device; otherwise a not-connected toast is shown.
			if (SdkManager.getInstance().settingsManager.getDevices().contains(device)) {
				showDeleteDeviceDialog();
			} else
				ToastUtils.show(R.string.device_not_connect_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * InitTask runs on TaskExecutor, so loading does not block onCreate.
	 */
	final void loadDeviceInfo() {
		TaskExecutor.execute(new InitTask(this));
	}

	private void showDeleteDeviceDialog() {
		BaseDialog dialog = new BaseDialog(this, "delete_devcie_confirm_dlg");
		dialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
		dialog.setMessage(getString(R.string.warnning_dialog_tip_del_device));
		dialog.autoDismiss = true;
		// The confirm listener is handed the dialog along with this activity.
		dialog.setConfirmListener(new RebootClickListener(this, dialog));
		dialog.show();
	}

	private void showResetDialog() {
		BaseDialog dialog = new BaseDialog(this, "delete_devcie_confirm_dlg");
		dialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
		dialog.setMessage(getString(R.string.restore_default_settings_tips));
		dialog.autoDismiss = true;
		dialog.setConfirmListener(new DeviceRemoveClickListener(this, dialog));
		dialog.setCancelListener(new DismissClickListener(this, dialog));
		dialog.show();
	}

	private void showFormatDialog() {
		// When the device supports updates, a confirmation with the force-upgrade tip is shown;
		// otherwise only a toast appears.
		if (device.supportsUpdate()) {
			BaseDialog dialog = new BaseDialog(this, "delete_devcie_confirm_dlg");
			dialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
			dialog.setMessage(getString(R.string.force_upgrade_tips));
			dialog.autoDismiss = true;
			dialog.setConfirmListener(new DisconnectClickListener(this, dialog));
			dialog.show();
		} else
			ToastUtils.show(R.string.upgrade_not_supported_hint);
	}

	final void refreshSettingsView() {
		// The update row is hidden first and shown again only for a connected device whose
		// upgradeType is 1.
		inSettingsPage = false;
		findViewById(R.id.version_update_layout).setVisibility(View.GONE);
		if (!device.isConnected) {
			findViewById(R.id.content_view).setVisibility(View.GONE);
			findViewById(R.id.disconnect_hint_view).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.content_view).setVisibility(View.VISIBLE);
			findViewById(R.id.disconnect_hint_view).setVisibility(View.GONE);
			TextView versionUpdate = (TextView) findViewById(R.id.version_update_layout);
			if (device.upgradeType == 1) {
				versionUpdate.setVisibility(View.VISIBLE);
				// The cached update info is looked up by customModel when the product type is
				// Custom_DOD, and by model otherwise. A cached version "1.2" gives the label text
				// followed by " (1.2)"; with nothing cached, the label has no suffix.
				UpdateInfo info = SdkManager.getInstance().cloudManager.infoDao
						.queryByModel(SdkConfig.productType == ProductType.Custom_DOD ? device.customModel
								: device.model);
				if (info != null) {
					versionUpdate.setText(getString(R.string.about_page_version) + " ("+
							info.version + ')');
				}else
					versionUpdate.setText(getString(R.string.about_page_version));
			} else
				versionUpdate.setVisibility(View.GONE);
			infoText.setText(DevModelRules.stripCustomPrefix(device.ssid, device));
			// The record switch is checked only when the stored recordTag equals this client's
			// device id.
			recordSwitch.setChecked(SdkManager.getInstance().taskManager.getDeviceId().equals(device.recordTag));
			usageText.setText(device.params.usagePercent + "%");
			enableSwitch.setChecked(deviceSettings.enabled);

			String[] recorderModeOptions = this.getResources().getStringArray(R.array.recorder_mode_param_values);
			// recorderMode is used directly as an array index, so it must lie within the
			// recorder_mode_param_values array.
			modeText.setText(recorderModeOptions[deviceSettings.recorderMode]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSettingsView();
	}

	private void sendSwitchCommand(int type, Switch button, String mid) {
		TaskExecutor.execute(new SwitchSettingTask(this, type, mid, button));
	}

	/**
	 * A null fragment is ignored. commitAllowingStateLoss lets the commit go ahead even after
	 * state has been saved. The open animations play only when the container is not yet visible;
	 * later fragments just replace the one already shown, and each is added to the back stack.
	 */
	public void showFragment(AbsFragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.settings_container, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			if (fragmentContainer.getVisibility() != View.VISIBLE) {
				fragmentContainer.setAnimation(AnimationUtils.loadAnimation(this, getOpenEnterAnim()));
				fragmentContainer.setVisibility(View.VISIBLE);
				settingsLayout.setAnimation(AnimationUtils.loadAnimation(this, getOpenExitAnim()));
				settingsLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean retValue = true;
		switch (menuItem.getItemId()) {
		case android.R.id.home: {
			// The home button passes true, so the current fragment cannot keep the back action for
			// itself.
			goBack(true);
			break;
		}
		default:
			retValue = super.onOptionsItemSelected(menuItem);
			break;
		}
		return retValue;
	}

	/**
	 * superDefault true (action bar home) bypasses the fragment's isBackHandled. False (back key
	 * or swipe) lets the current fragment consume the back.
	 */
	private void goBack(boolean superDefault) {
		if (fragmentContainer.getVisibility() == View.VISIBLE) {
			FragmentManager fm = getSupportFragmentManager();
			int count = fm.getBackStackEntryCount();
			if (currentFragment != null && !superDefault && currentFragment.isBackHandled()) {
				return;
			}
			// Example: advanced page, then a params page gives two entries, so back pops to the
			// advanced page. With a single entry, the list is animated back in, the title is reset
			// and the rows are refreshed. The FragmentCloseExitAnimListener receives the fragment
			// manager and the container.
			if (count > 1) {
				fm.popBackStack();
			} else {
				currentFragment = null;
				settingsLayout.setAnimation(AnimationUtils.loadAnimation(this, getCloseEnterAnim()));
				settingsLayout.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this, getCloseExitAnim());
				anim.setAnimationListener(new FragmentCloseExitAnimListener(fm, fragmentContainer));
				fragmentContainer.setAnimation(anim);
				actionBar.setTitle(getString(R.string.setting_device));
				refreshSettingsView();
			}
		} else
			finish();
		inSettingsPage = false;
	}

	@Override
	public void onReady() {
		goBack(false);
	}

	@Override
	public void onBackPressed() {
		onReady();
	}

	@Override
	protected boolean requiresDevice() {
		if (device.connectType == 1)
			return true;
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (GestureUtils.isHorizontal(e1, e2, 30)) {
			if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
				// a right-to-left swipe does nothing here
			} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
				goBack(false);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onDeviceDisconnected(DeviceInfo device) {
		if (device.equals(this.device)) {
			super.onDeviceDisconnected(this.device);
			VApplication.getInstance().mainHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshSettingsView();
				}
			});

		}
	}

	@Override
	public DeviceInfo getDevice() {
		return device;
	}

	final void showWaitingDialog() {
		String mg = getString(R.string.retriving_version);
		// Built with 100 and a 60 duration. progressDialog must be set before the upload callbacks
		// for progress to show, and the rebooting message in handler case 6 uses it without a null
		// check.
		progressDialog = new ProgressDialog(this, 100, mg);
		progressDialog.setDuration(60);
	}

	/**
	 * Example: loadSize 512 of totalSize 2048 gives the two size texts joined as
	 * "loaded/total(25%)". When totalSize is 0 or less, it returns "" and skips the division.
	 */
	String buildUpdateProgressText(FileTransfer info) {
		StringBuilder sb = new StringBuilder();
		if (info.totalSize > 0)
			sb.append(info.getLoadedSizeText()).append("/").append(info.getTotalSizeText()).append("(")
					.append(info.loadSize * 100 / info.totalSize).append("%)");
		return sb.toString();
	}

	void startUpdateTimer(final FileTransfer info, final int durationMs) {
		updateTimer = new NamedTimer("update_continue_timer");
		// durationMs must be at least 1000, because durationMs / 1000 is integer division and 0
		// would throw. With 6000, step is remaining() / 6; for example, 3000 remaining gives 500
		// per tick.
		final long step = info.remaining() / (durationMs / 1000);
		// The first tick comes after 1000 ms, and ticks repeat every 1000 ms.
		updateTimer.schedule(new ProgressTimerTask(this, info, step), 1000, 1000);
	}

	@Override
	public void onStart(long length) {
		// A new transfer starts with updating reset to false, so the next onFinish is treated as
		// the end of the upload phase. Message 1 has no case in the handler.
		updateInfo = new FileTransfer();
		updateInfo.totalSize = length;
		updating = false;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onUploadSize(long finished) {
		// onStart must have run first, because updateInfo is created there.
		updateInfo.loadSize = finished;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onFinish(String filePath) {
		// On a later finish, when updating is already true, the rebooting text is posted and the
		// update command is sent on the calling thread. Code 0 posts success (7), code 4114 posts
		// nothing, and any other code posts failure (8).
		if (updating) {
			handler.sendEmptyMessage(6);
			int code = CommandSender.send(device, CommandType.DEV_SEND_UPDATE_CMD, null).errorCode;
			if (code != 0 && code != 4114)
				handler.sendEmptyMessage(8);
			else if (code == 0)
				handler.sendEmptyMessage(7);
			return;
		}
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onError(Exception error) {
		// error is null when the failure comes from event 263681 through onEvent.
		handler.sendEmptyMessage(4);
		if (error != null)
			Logger.error("NvtDevSettingActivity", error);
	}

	/**
	 * The activity is passed both as the weak target and as the handler's own reference.
	 */
	public WeakHandler<NvtDevSettingActivity> handler = new NvtDevSettingActivityHandler(this, this);

	@Override
	public boolean onEvent(int eventId, Object data) {
		// Only the event id registered in onCreate counts as an error; returning false does not
		// claim the event.
		if (eventId == 263681)
			onError(null);
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including from goBack, so an open progress dialog and timer are
		// torn down too.
		cancelUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cast picks the EventListener overload of unregister. Removing all messages keeps
		// queued upload messages from reaching the handler after destroy.
		SdkManager.getInstance().settingsManager.unregister((EventListener) this);
		handler.removeAllMessages();
	}
}
