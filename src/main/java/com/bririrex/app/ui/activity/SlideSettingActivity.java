/*
 * Drives the main settings screen, which shows connected-device status, three config switches,
 * notice tip icons and a list of entries. Sub-settings open as fragments in an overlay container
 * that slides over the main content, and the home and back actions close them one layer at a time.
 * The transitioning flag is set by showFragment and cleared by closeFragment, so further
 * showFragment calls are ignored until a close runs. The screen registers with the storage manager
 * for two event codes and with the SDK settings manager for connection changes. Both registrations
 * are made in onCreate and removed in onDestroy, and their callbacks refresh the views through the
 * main thread.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.sync.SyncConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.FragmentCloseExitAnimListener;
import com.bririrex.app.ui.fragment.SettingAppAdvancedFragment;
import com.bririrex.app.ui.fragment.SettingAppGeneralFragment;
import com.bririrex.app.ui.fragment.SettingAppLanguageFragment;
import com.bririrex.app.ui.fragment.SettingAppStorageFragment;
import com.bririrex.app.ui.fragment.SettingAppTrafficFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

public class SlideSettingActivity extends AbsActionbarActivity implements View.OnClickListener,
                                                            DeviceConnectionListener,EventListener{
	private ImageView storageIcon;
	private ImageView wifiIcon;
	private ImageView audioIcon;
	/**
	 * Set by showFragment and cleared when the last overlay layer closes; closeFragment asks it
	 * whether it consumes back itself.
	 */
	private AbsFragment currentFragment;
	private ActionBar actionBar = null;
	Switch switchOne;
	Switch switchTwo;
	Switch switchThree;
	
	/**
	 * Becomes true in showFragment and is reset only at the end of closeFragment; while true,
	 * showFragment returns without doing anything.
	 */
	private boolean transitioning = false;
	/**
	 * Holds the SDK storageManager; it is the source for event registration and for the notice
	 * flags read in updateTipIcons.
	 */
	private StorageManager settingsManager;
	
	private ViewGroup fragmentContainer;//用于fragment变化，添加到该容器中
	private View mainContent;//主界面内容视图
	private ImageView recordIcon;
	private ImageView cloudIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getSupportActionBar().setTitle(R.string.setting_title);
		 settingsManager = SdkManager.getInstance().storageManager;
		 // Holds the SDK fileManager; its config supplies the three switch states in
		 // updateDeviceStatus.
		 deviceInfo = SdkManager.getInstance().fileManager;
		 // The layout must be inflated before the view lookups that follow.
		 setContentView(R.layout.activity_sslidesetting);
		 enableGesture(true);
		 actionBar = getSupportActionBar();
		 actionBar.setDisplayShowTitleEnabled(true);
		 actionBar.setTitle(getString(R.string.setting_title));
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 
		 fragmentContainer = (ViewGroup) findViewById(R.id.link_fragment_container);
		 mainContent = findViewById(R.id.main_content);
		 cloudIcon = (ImageView) findViewById(R.id.tip_cloud);
		 recordIcon = (ImageView) findViewById(R.id.tip_video);
		 storageIcon = (ImageView) findViewById(R.id.tip_storage);
		 wifiIcon = (ImageView) findViewById(R.id.tip_wifi);
		 audioIcon = (ImageView) findViewById(R.id.tip_audio);
		 switchOne = (Switch) findViewById(R.id.switch1);
		 switchTwo = (Switch) findViewById(R.id.switch2);
		 switchThree = (Switch) findViewById(R.id.switch3);
		 syncView = findViewById(R.id.rl_sync);
		 gpsIcon = (ImageView) findViewById(R.id.tip_gps);
		 signalIcon = (ImageView) findViewById(R.id.tip_signal);
		 
		 findViewById(R.id.more_map).setOnClickListener(this);
		 findViewById(R.id.app_storage).setOnClickListener(this);
		 findViewById(R.id.app_traffic).setOnClickListener(this);
		 findViewById(R.id.app_pic).setOnClickListener(this);
		 findViewById(R.id.app_lan).setOnClickListener(this);
		 findViewById(R.id.device_connect).setOnClickListener(this);
		 findViewById(R.id.app_advanced).setOnClickListener(this);
		 statusText = (TextView) findViewById(R.id.status);
		 // This registration is undone in onDestroy through unregister(this). The code registered
		 // here are the codes onEvent reacts to.
		 settingsManager.register(327936, this);
		 settingsManager.register(328192, this);
		 // Removed again in onDestroy; its callbacks arrive through onDeviceConnected and
		 // onDeviceDisconnected.
		 SdkManager.getInstance().settingsManager.addConnectionListener((DeviceConnectionListener) this);
		 updateTipIcons();

		 // The VR row is shown only when the app is not the lite version and VR is enabled;
		 // otherwise it is GONE.
		 findViewById(R.id.vr_layout).setVisibility(SdkConfig.isLiteVersion() ||
				 !SdkConfig.vrEnabled ? View.GONE : View.VISIBLE);
		 versionText = (TextView) findViewById(R.id.version);
		 volumeSeekBar = (SeekBar) findViewById(R.id.volume_tip);
		 // Needs the switches and volumeSeekBar looked up above, so it has to stay after those
		 // lookups.
		 bindListeners();
		 updateSyncView();
		 updateMapItem();
	}

	/**
	 * Copies the three config flags into the switches first. A null or unconnected device then
	 * gets the disconnected text, and the GPS and signal icons are hidden. A connected device
	 * shows its model with the custom prefix stripped, plus icons for GPS and signal.
	 */
	private void updateDeviceStatus(){
		switchOne.setChecked(deviceInfo.config.displayPreview);
		switchTwo.setChecked(deviceInfo.config.autoSync);
		switchThree.setChecked(deviceInfo.config.autoLock);
		 DeviceInfo device = SdkManager.getInstance().settingsManager.getCurrentDevice();
		if(device == null || !device.isConnected){
			 setTextOrHide(statusText, getString(R.string.txt_disconnected));
			 gpsIcon .setVisibility(View.GONE);
			 signalIcon.setVisibility(View.GONE);
			 return;
		 }
		 setTextOrHide(statusText, DevModelRules.stripCustomPrefix(device.model, device));
		 if(device.hasGps()){
			 gpsIcon.setVisibility(View.VISIBLE);
		 }
		 else gpsIcon.setVisibility(View.GONE);

		// Level 0 hides the icon and levels 2, 3 and 4 show the matching drawable; any other
		// value, such as 1, leaves the icon as it was.
		if(device.signalLevel == 0){
			signalIcon.setVisibility(View.GONE);
		}else if(device.signalLevel==2){
			signalIcon.setImageResource(R.drawable.status_signal2_icon);
			signalIcon.setVisibility(View.VISIBLE);
		}else if(device.signalLevel == 3){
			signalIcon.setImageResource(R.drawable.status_signal3_icon);
			signalIcon.setVisibility(View.VISIBLE);
		}else if(device.signalLevel == 4){
			signalIcon.setImageResource(R.drawable.status_signal4_icon);
			signalIcon.setVisibility(View.VISIBLE);
		}
	 }

	TextView statusText;
	private View syncView;
	private ImageView gpsIcon;
	private ImageView signalIcon;
	SystemManager deviceInfo;
	TextView versionText;
	private SeekBar volumeSeekBar;
	
	/**
	 * A null view is skipped silently. The posted runnable runs from the view's message queue
	 * after the current UI work, so it sees the new text.
	 */
	void setTextOrHide(TextView textView, String text){
		 if(textView != null){
			 textView.setText(text);
			textView.post(new SettingEllipsizeRunnable(this, textView));
		 }
	 }

	private void bindListeners(){
		// Each switch gets its own listener class, and the seek bar gets IntervalSeekListener; all
		// are built around this activity.
		switchOne.setOnClickListener(new SettingPushClickListener(this));
		switchTwo.setOnClickListener(new SettingSwitchClickListener(this));
		switchThree.setOnClickListener(new SwitchToggleListener(this));
		volumeSeekBar.setOnSeekBarChangeListener(new IntervalSeekListener(this));
	}
	
	final void updateSyncView(){
		//同步不可用或推送关闭时，隐藏同步。
		boolean syncOn = SyncConfig.enabled && switchOne.isChecked();
		syncView.setVisibility(syncOn ? View.VISIBLE : View.GONE);
	}

	private void updateMapItem(){
		// me_map is always hidden; more_map is shown only outside the lite version and when map
		// support is reported.
		findViewById(R.id.me_map).setVisibility(View.GONE);
		if(!SdkConfig.isLiteVersion() && CapabilityChecker.isMapSupported(null)){
			findViewById(R.id.more_map).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.more_map).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both refreshes repeat on every resume, so status and tips reflect changes made while
		// another screen was in front.
		updateDeviceStatus();
		updateTipIcons();
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
		switch (item.getItemId()) {
	    case android.R.id.home:
	    	// Passing true makes closeFragment ignore the fragment's own back handling, so home
	    	// always closes the top layer, or finishes when no overlay is shown.
	    	closeFragment(true);
	    	result = true;
	    	break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
	    }
		return result;
	}
	
	public void updateTipIcons(){
		// Each notice flag controls one tip icon, shown when the notice is present and hidden
		// otherwise.
		if(settingsManager.hasNotice(1282))
			recordIcon.setVisibility(View.VISIBLE);
		else
			recordIcon.setVisibility(View.GONE);
		if(settingsManager.hasNotice(1281))
			cloudIcon.setVisibility(View.VISIBLE);
		else
			cloudIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		   case R.id.more_map:{
			   // The connect callback is cleared before leaving for the map screen.
			   DeviceConnector.setConnectCallback(null);
			   Intent intent;
			   if(SdkConfig.useGoogleMap){
				   intent = new Intent(SlideSettingActivity.this, GoogleMapOfflineActivity.class);
			   }else{
				   intent = new Intent(SlideSettingActivity.this, MapOfflineActivity.class);
			   }
			   // With CLEAR_TOP, a map activity already in the task is brought forward with the
			   // activities above it cleared, rather than stacking a second copy.
			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(intent);
		   }break;
		   case R.id.app_storage:
			   showFragment(new SettingAppStorageFragment());
			   break;
		   case R.id.app_traffic:
			   showFragment(new SettingAppTrafficFragment());
			   break;
		   case R.id.app_pic:
			   showFragment(new SettingAppGeneralFragment());
			   break;
		   case R.id.app_lan:
			   showFragment(new SettingAppLanguageFragment());
			   break;
		   case R.id.app_advanced:
			   showFragment(new SettingAppAdvancedFragment());
			   break;
		   case R.id.device_connect:
			   showDeviceDialog();
			   break;
		   default:
			   break;
	    }
	}
	
	 /**
	  * A missing or unconnected device gets a connect prompt, and a connected but unavailable one
	  * gets a disconnected error. Only a connected, available device opens the connection flow
	  * with a dialog listener.
	  */
	 private void showDeviceDialog() {
	 	 DeviceInfo dev = SdkManager.getInstance().settingsManager.getCurrentDevice();
		 if(dev == null || !dev.isConnected){
		 	ToastUtils.show(R.string.txt_pls_conn_device);
		 	return;
		 }
		 if(!dev.available) {
			 ToastUtils.show(R.string.error_device_disconnected);
			 return;
		 }
		 DeviceConnector.connectDevice(this,dev, new DeviceEntryDialogListener(this,dev), true);
	 }
	
	/**
	 * Replaces the container's content, records the fragment and pushes the change onto the back
	 * stack. Animation runs only when the container is not yet visible: the container slides in
	 * from the right while the main content slides out and is hidden. Swaps while the overlay is
	 * already showing have no animation.
	 */
	public void showFragment(AbsFragment f) {
		if(transitioning){
			return;
		}
		transitioning = true;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		transaction.replace(R.id.link_fragment_container, f);
		this.currentFragment = f;
		
	    transaction.addToBackStack(null);
		// Allowing state loss keeps the commit from throwing if it runs after the activity state
		// was saved, at the cost of that change possibly being lost on restore.
		transaction.commitAllowingStateLoss();
		
		if(fragmentContainer.getVisibility() != View.VISIBLE){
			/*设置动画*/
			Animation animIn = AnimationUtils.loadAnimation(this, R.anim.dialog_slide_right_in);
			fragmentContainer.setAnimation(animIn);
		    fragmentContainer.setVisibility(View.VISIBLE);
		    Animation animOut = AnimationUtils.loadAnimation(this, R.anim.dialog_slide_left_out);
		    mainContent.setAnimation(animOut);
		    mainContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A hidden container means no overlay, so the activity finishes. With false, a current
	 * fragment that reports back as handled makes the method return at once. That return exits
	 * before the reset at the end, so transitioning keeps its value.
	 */
	private void closeFragment(boolean closeActivityIfNoneFragment) {
		try{
        if(fragmentContainer.getVisibility() == View.VISIBLE){
            final FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if(currentFragment != null){
                if(!closeActivityIfNoneFragment && currentFragment.isBackHandled()){
                    return;
                }
            }
            // With more than one entry, one layer is popped and the overlay stays. With one or
            // none, for example after a single showFragment, the main content slides back. The
            // exit animation gets a listener holding the fragment manager and container, and the
            // title and tips are reset.
            if(count > 1){
                fm.popBackStack();
            }else{
            	currentFragment = null;
        	    /*设置动画*/
                Animation animIn = AnimationUtils.loadAnimation(this, getCloseEnterAnim());
                mainContent.setAnimation(animIn);
                mainContent.setVisibility(View.VISIBLE);
                Animation animOut = AnimationUtils.loadAnimation(this, getCloseExitAnim());
                animOut.setAnimationListener(new FragmentCloseExitAnimListener(fm,fragmentContainer));
                fragmentContainer.setAnimation(animOut);
            	actionBar.setTitle(getString(R.string.setting_title));
            	updateTipIcons();
            }
        }else{
        	 finish();
        }
		}catch(Exception e){
			Logger.error("SlideSettingActivity", e);
		}
		
		transitioning = false;
	}
	
	@Override
	public void onReady() {
		// Passes false so the current fragment gets a chance to consume the back action before a
		// layer is closed.
		closeFragment(false);
	}

	@Override
	public void onBackPressed() {
		// Back never takes the default path; it closes one overlay layer, and the activity
		// finishes only through closeFragment when no overlay is visible.
		onReady();
	}

	@Override
	public boolean finishIfNeeded(boolean finishedExcludeUpgradeActivity,
			int browserDialogResult) {
		// When the flag is true, one layer is closed and true reports the request as handled;
		// otherwise nothing happens and false is returned.
		if(finishedExcludeUpgradeActivity){
			onReady();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onEvent(int what, Object obj) {
		switch (what) {
		case 327936:
		case 328192:
			VApplication.getInstance().mainHandler.post(new RefreshRunnable(this));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the event registration from onCreate; the next line removes the connection
		// listener added there.
		settingsManager.unregister(this);
		SdkManager.getInstance().settingsManager.removeConnectionListener(this);
	}
	@Override
	protected boolean requiresDevice() {
		return false;
	}


	@Override
	public void onDeviceConnected(DeviceInfo deviceInfo) {
		// runOnUiThread runs the runnable at once when already on the UI thread and posts it
		// otherwise.
		runOnUiThread(new MessageShowRunnable(this));
	}

	@Override
	public void onDeviceDisconnected(DeviceInfo deviceInfo) {
		// The disconnected device is passed on to the runnable, which runs on the UI thread.
		runOnUiThread(new DeviceInfoShowRunnable(this,deviceInfo));
	}
}
