/*
 * Shows and edits the advanced settings of one connected device: the G-sensor level name, the OSD
 * and auto-lock switches, the recording space value and the used and total storage sizes. onCreate
 * looks up the device from the intent extras and closes at once if it is missing or disconnected.
 * Otherwise it registers for device events and connection changes, then loads data on a background
 * task that ends in refreshUi. Event and disconnect callbacks post runnables to the application's
 * main handler for their UI work. Back presses, right swipes and onReady all go through goBack,
 * and onDestroy drops the listeners and the format timer.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.bz.storage.model.LocalStorageInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.StorageMonitor;
import com.bririrex.app.ui.activity.DeviceAssociationActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.PercentProgressDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * 设备高级设置
 */
public class DeviceAdvancedSettingActivity extends DeviceAssociationActivity implements DeviceConnectionListener, EventListener{
	/**
	 * Holds the activity itself; showFormatWaitDialog builds its dialog from it.
	 */
	Context context;
	protected InputMethodManager inputMethodManager;
	protected View.OnClickListener clickListener;

	DeviceInfo device;
    DeviceParams deviceInfo;
    StorageInfo storage;
    LocalStorageInfo storageInfo;
    DeviceManager deviceManager;
    SystemManager settingsManager;//应用程序设置
	private ActionBar actionBar = null;
	private boolean loading = false;
	/**
	 * Read only by goBack here; while it is false, the branch that reloads a reconnected
	 * sub-device is skipped.
	 */
	private boolean pendingReconnect = false;
	private AbsFragment fragment;
	private ViewGroup fragmentContainer;
	private View settingContainer;
	TextView modeText;
	Switch enableSwitch;
	Switch autoSwitch;
	TextView labelView;
	private EditText sizeEdit;
	private TextView hintText;
    //用于sdcard容量格式化的等待对话框
    PercentProgressDialog   formatWaitDialog;
    //定时器
    private NamedTimer              formatTimer;
	private TextView usedSpaceText;
	private TextView totalSpaceText;
	DelayOperateDialog progressDialog;
	BaseDialog confirmDialog;
	LoadingDialog loadingDialog;
	StorageMonitor cameraSettings;
	/**
	 * Set back to 0 by dismissFormatDialog each time the format wait dialog is closed.
	 */
	int formatProgress = 0;

    String[] stateNames;
    
    String titleText;
    
    /**
     * Pending messages are removed in onDestroy so none run after the screen is gone.
     */
    public WeakHandler<DeviceAdvancedSettingActivity> handler = new SettingHandler(this, this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inputMethodManager = (InputMethodManager) getSafeContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.setting_car_advanced_layout);
		enableGesture(true);

		deviceManager = SdkManager.getInstance().settingsManager;
		cameraSettings = SdkManager.getInstance().taskManager.monitor;
		
		// Both extras are passed to getDevice; either may be null if the caller did not set it.
		String uuid = getIntent().getStringExtra("extra_uuid");
		String bssid = getIntent().getStringExtra("extra_bssid");
		device = deviceManager.getDevice(uuid, bssid);
		Logger.debug("DeviceAdvancedSettingActivity", "uuid:"+uuid+",bssid"+bssid+",device:"+device);
		//设备不存在或未连接时关闭界面
		if(device==null || !device.isConnected){
			finish();
			return;
		}
		deviceInfo = device.params;
		storage = device.storage;
		storageInfo = new LocalStorageInfo();
		actionBar = getSupportActionBar();
    	settingsManager = SdkManager.getInstance().fileManager;
    	
    	// The bar is hidden, so the layout's own actionbar_back view provides the back button.
    	actionBar.hide();
    	
    	fragmentContainer = (ViewGroup) findViewById(R.id.setting_fragment_container);
    	settingContainer = findViewById(R.id.setting_container);
    	
        modeText = (TextView) findViewById(R.id.device_gsensor_level_text);
        enableSwitch = (Switch) findViewById(R.id.device_enable_gsensor_switch);
        autoSwitch = (Switch) findViewById(R.id.device_enable_auto_restart_switch);
        labelView = (TextView) findViewById(R.id.device_wifi_password_text);
        sizeEdit = (EditText)findViewById(R.id.sdcard_record_need_space_text);
        // Keeps the keyboard closed and the space field unfocused on entry; onResume repeats this.
        inputMethodManager.hideSoftInputFromWindow(sizeEdit.getWindowToken(), 0);
        sizeEdit.clearFocus();
        hintText = (TextView)findViewById(R.id.sdcard_loop_tip);

        usedSpaceText = (TextView)findViewById(R.id.sdcard_use_space_text);
        totalSpaceText = (TextView)findViewById(R.id.sdcard_total_space_text);
        
        stateNames = getResources().getStringArray(R.array.gsensor_level_name);
		

        // Each event ID registered here, plus 262146 in bindClickListeners, is handled in onEvent;
        // unregister(this) in onDestroy drops them together.
        deviceManager.register(265218, this);
		deviceManager.register(263171, this);
		deviceManager.register(263170, this);
        deviceManager.addConnectionListener(this);
        
        // Order matters: bindClickListeners needs the views found above, and refreshData comes
        // last so its results land in ready views.
        initTitle();
		bindClickListeners();
		refreshData();
	}


    public void initTitle() {
		titleText = getResources().getString(R.string.device_advanced_setting_title);
	}
    
	/**
	 * One shared SettingsClickListener serves every clickable view, so it must tell them apart by
	 * the view it is given.
	 */
	protected void bindClickListeners(){
		clickListener = new SettingsClickListener(this);
        findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
        findViewById(R.id.device_advanced_settings_reset).setOnClickListener(clickListener);
        findViewById(R.id.sdcard_format_text).setOnClickListener(clickListener);
        modeText.setOnClickListener(clickListener);
        enableSwitch.setOnClickListener(clickListener);
        autoSwitch.setOnClickListener(clickListener);
        labelView.setOnClickListener(clickListener);
        hintText.setOnClickListener(clickListener);
		deviceManager.register(262146, this);
	}
	
	final void refreshData(){
		// Runs the load off the calling thread; the task receives the activity to write results
		// back.
		TaskExecutor.execute(new LoadAdvancedSettingTask(this));
	}

	final void refreshUi(){
		// Clears the loading flag even when the device is disconnected and no view is updated.
		loading = false;
		if(device.isConnected){
			// gsensorMode is used as an index, so it must lie in 0 to stateNames.length - 1, or
			// this throws.
			modeText.setText(stateNames[deviceInfo.gsensorMode]);
			enableSwitch.setChecked(deviceInfo.osdSwitch == 1);
			autoSwitch.setChecked(settingsManager.config.autoLock);
			sizeEdit.setText(String.valueOf(settingsManager.config.recordNeedSpace));
			usedSpaceText.setText(FileUtils.formatSize(storage.getUsedSpace()));
			// A zero or negative total size is shown as the formatted size of 0.
			totalSpaceText.setText(FileUtils.formatSize(storage.totalSize > 0?storage.totalSize:0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // onCreate may have finished with device null; without this check refreshUi would
        // dereference it.
        if(device == null || !device.isConnected){
            return;
        }

		refreshUi();
		Logger.debug("DeviceAdvancedSettingActivity", "\t\timm.hideSoftInputFromWindow(needSpaceET.getWindowToken(), 0);\n");
		inputMethodManager.hideSoftInputFromWindow(sizeEdit.getWindowToken(), 0);
		sizeEdit.clearFocus();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is reported as handled; other items go to the superclass.
        boolean retValue = true;

        switch (item.getItemId()) {
        case android.R.id.home:
        	goBack(true);
        	break;
        default:
        	retValue = super.onOptionsItemSelected(item);
            break;
        }

        return retValue;
    }
    
    /**
     * Takes one of three paths: close or step back in an open fragment panel, reload a reconnected
     * sub-device, or save the edited space value and finish.
     */
    private void goBack(boolean isActionbarBtnPressed) {
    	try{
			if(fragmentContainer.getVisibility() == View.VISIBLE){
				refreshUi();
				final FragmentManager manager = getSupportFragmentManager();
				int backStackEntryCount = manager.getBackStackEntryCount();
				// An open fragment may handle back itself, except when the press came from the
				// action bar button, which always closes a level.
				if(fragment == null || isActionbarBtnPressed || !fragment.isBackHandled()){
					// With more than one back-stack entry, one level is popped; otherwise the
					// panel slides out, the settings list slides back in and the listener receives
					// the manager and container.
					if(backStackEntryCount>1){
						manager.popBackStack();
					}else{
						fragment = null;
						
						settingContainer.setAnimation(AnimationUtils.loadAnimation(this, getCloseEnterAnim()));
						settingContainer.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(this, getCloseExitAnim());
						animation.setAnimationListener(new FragmentCloseExitAnimListener(manager, fragmentContainer));
						fragmentContainer.setAnimation(animation);
						actionBar.setTitle(getString(R.string.advanced_settings_title));
					}
				}
			}
			else if(device.isSubDevice() && device.getParentDevice().isConnected && pendingReconnect){
				Logger.error("DeviceAdvancedSettingActivity", "device.getParentDev().isConnected:"+device.getParentDevice().isConnected);
				device = deviceManager.getCurrentDevice();
				deviceInfo = device.params;
				
				initTitle();
				refreshData();
			}else {
				// Saves only when the field differs from the stored value, e.g. stored 500 and
				// typed 800; an empty or non-numeric field throws here and the catch finishes
				// without saving.
				if(settingsManager.config.recordNeedSpace  != Long.parseLong(sizeEdit.getText().toString())){
					saveRecordSize();
				}
				finish();
			}
		}catch (Exception e) {
			// Any exception still closes the screen so back never leaves the user stuck.
			Logger.error("DeviceAdvancedSettingActivity", e);
			finish();
		}
	}

	protected void saveRecordSize(){
    	// Values that are empty or below 50 are ignored and the stored value stays as it was.
    	if(!isValidRecordSize()){
			return;
		}
		long size = Long.parseLong(sizeEdit.getText().toString());
		if(storageInfo != null){
    		// Converts available bytes to MB by dividing by 1024 twice: 2147483648 bytes gives
    		// 2048, so an entry of 3000 is lowered to 2048 and the field shows it.
    		int needSizeMax = (int) (storageInfo.getAvailableSpace()/1024/1024);
			if(size > needSizeMax){
				size = needSizeMax;
				sizeEdit.setText(String.valueOf(size));
			}
			
		}
        // The value is set on the shared config first, then persisted through configDao.
        settingsManager.config.recordNeedSpace = size;
        settingsManager.configDao.update(settingsManager.config);
	}
	
	@Override
	public void finish() {
		// When the device is gone, MainActivity4Car is started with FLAG_ACTIVITY_CLEAR_TOP
		// instead of only closing this screen; CLEAR_TOP finishes activities above an existing
		// instance in the task.
		if(device == null || !device.isConnected){
			Intent intent = new Intent(this, MainActivity4Car.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			super.finish();
		}
	}
	
	@Override
	public void onReady() {
		// Treated like a hardware back press, so an open fragment can still handle it.
		goBack(false);
	}
	
	@Override
	public void onBackPressed() {
		onReady();
	}
	
	@Override
	protected boolean requiresDevice() {
		// True only for a non-null device whose connectType is 1.
		return device != null && device.connectType == 1;
	}
	
	@Override
    public boolean finishIfNeeded(boolean rightSlide, int distance) {
		boolean consume = false;
		Logger.error("DeviceAdvancedSettingActivity", "onHorizentalSlide");
		// Only a right slide is consumed and acts as back; other slides return false.
		if(rightSlide){
			goBack(false);
			consume = true;
		}
        return consume;
    }

	@Override
	public void onDeviceDisconnected(DeviceInfo device) {
		// Disconnects of other devices are ignored; the refresh runs on the application's main
		// handler.
		if(device.equals(this.device)){
			super.onDeviceDisconnected(this.device);
			
			//在主线程中刷新
		    VApplication.getInstance().mainHandler.post(new AdvancedSettingRefreshRunnable(this));
			
		}
	}


	@Override
	public void onDeviceConnected(DeviceInfo device) {
		super.onDeviceConnected(device);
	}


	@Override
	public DeviceInfo getDevice() {
		return this.device;
	}
	
	@Override
	public boolean onEvent(int globalMsgID, Object data) {
		// Always returns false after handling.
		switch (globalMsgID) {
		case 263170:
		case 263171:
			// Both IDs post the same update runnable to the main handler.
			VApplication.getInstance().mainHandler.post(new AdvancedSettingUpdateRunnable(this));
			break;
		case 262146:
			// Nulling the dialog after dismissal makes a repeated event a no-op.
			if(progressDialog != null){
				progressDialog.cancelAndDismiss();
				progressDialog = null;
			}
			break;
		case 265218:
			Logger.error("DeviceAdvancedSettingActivity", "globalMsgID == GlobalMsgID.DEVICE_WIFI_NETWORK_INFO_CHANGE:device.isAssociated():"+device.isAssociated());
			// Shows a toast only when the device reports it is not associated.
			if (!device.isAssociated()) {
				ToastUtils.show(R.string.device_no_access_internet_tips);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registration made in onCreate and bindClickListeners; stopFormatTimer
		// tolerates a timer that never started.
		deviceManager.unregister(this);
		deviceManager.removeConnectionListener(this);
		stopFormatTimer();
		handler.removeAllMessages();
	}
	
	private boolean isValidRecordSize(){
		String value = sizeEdit.getText().toString();
		// Parses the text: "49" gives false, "50" gives true; non-digit text throws
		// NumberFormatException to the caller.
		return !StringUtils.isEmpty(value) && Long.parseLong(value) >= 50;
	}
	
	final void notifyEvent(int event, RequestParams params){
		// Sends the request off the calling thread, carrying both the event ID and the params.
		TaskExecutor.execute(new SetDeviceParamTask(this, params, event));
	}

	final void notifyProgress(int progress, int retry, RequestParams params){
		// Only progress and retry reach the task.
		TaskExecutor.execute(new SetGsensorModeTask(this, progress, retry));
	}
	
    /**
     * 显示格式化设备对话框
     */
    final void showFormatDialog(){
    	// A new dialog is built only when none is showing, so repeated calls never stack dialogs.
    	if(loadingDialog == null || !loadingDialog.isShowing()){
    		loadingDialog = LoadingDialog.create(getSafeContext(), getResources().getString(R.string.device_formating_tips));
            loadingDialog.autoDismiss = true;
            loadingDialog.setConfirmListener(new ResetUserConfirmListener(this));
            loadingDialog.setCancelListener(new DismissDialogClickListener(this));
            loadingDialog.autoDismiss = true;
            loadingDialog.show();
        }
    }
    
    final void checkFormatState(){
		// While formatting and with the wait dialog already showing, nothing changes, so its
		// progress and timer carry on.
		if(storage.formatting && formatWaitDialog != null && formatWaitDialog.isShowing()){
			return;
		}
		// Every other case resets the dialog and progress first, then starts or stops the timer to
		// match storage.formatting.
		dismissFormatDialog();
		if(storage.formatting){
			showFormatWaitDialog();
            startFormatTimer();
		}else{
			stopFormatTimer();
		}
	}
    /**
     * 开始格式化等待的定时任务
     */
    private void startFormatTimer(){
    	// Stopping first keeps at most one timer alive; the task then runs at once and every 400
    	// ms.
    	stopFormatTimer();
        formatTimer = new NamedTimer("format_storage_timer");
        formatTimer.schedule(new WaitCountTimerTask(this), 0, 400);
    }
    
    private void stopFormatTimer(){
        if(formatTimer != null){
        	// purge then cancel stops the timer, and nulling the field makes later stop calls do
        	// nothing.
        	formatTimer.purge();
        	formatTimer.cancel();
        	formatTimer = null;
        }
    }
    
    /**
     * 显示格式化设备等待条 Dialog
     */
    private void showFormatWaitDialog(){
        formatWaitDialog = new PercentProgressDialog(context, "sdcard_storage_format_wait");
        // The dialog is given a duration of 60.
        formatWaitDialog.setDuration(60);
    }
    
    private void dismissFormatDialog(){
    	formatProgress = 0;
    	if(formatWaitDialog != null){
    		formatWaitDialog.dismiss();
    	}
    }
    
	final void refreshStorage(){
		// Fetches storage data off the calling thread through a task holding the activity.
		TaskExecutor.execute(new WaitTimeFetchTask(this));
	}
}
