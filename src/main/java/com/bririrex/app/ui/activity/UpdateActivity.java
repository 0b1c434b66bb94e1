/*
 * Runs the update screen for the phone app (mode 0) or for connected devices (modes 1 and 2) as a
 * board of step rows, with the current stage held in currentRunFlag: 0 network, 1 downloading, 2
 * connecting, 3 uploading, 4 upgrading and 5 success, while 6 is set when an app update is
 * available. showPermissionDialog picks the starting stage and calls doTryAgain, which starts the
 * work for that stage. That work goes through restartUpdate, which uses DeviceConnector, or
 * startUpdateTask, which uses the device controller, each passing listener objects built with this
 * activity. setOperating and updateStepItems redraw the rows and the bottom buttons from
 * currentRunFlag and the operating flag, and that flag stops doTryAgain from starting a second
 * run. onDestroy undoes the update manager flag set in onCreate and drops queued handler messages.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.VLoadStatusView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级界面
 */
public class UpdateActivity extends AbsActionbarActivity implements View.OnClickListener{
    final int stateIdle = 0x01;
    final int stateWifi = 0x02;
    final int stateCheck = 0x03;
    final int stateDownload = 0x04;
    final int stateInstall = 0x05;
    
    final int msgStart = 0x0101;
    final int msgProgress = 0x0102;
    final int msgDone = 0x0103;
    final int msgError = 0x0104;
    final int msgRetry = 0x0204;
    
    /** 升级模式 */
    int updateMode = 0;
    /** 正在操作时为true */
    private boolean operating;
    /** 当前升级步骤 */
    int currentRunFlag;
    /**
     * Taken from SdkManager's cloudManager in onCreate; its isCheckBlocked flag stays set while
     * this screen exists and is cleared in onDestroy.
     */
    UpdateManager updateManager;
    /** 需要升级的设备 */
    DeviceInfo currentDevice;
    /**
     * Read only by isPendingRecheck.
     */
    DeviceInfo relatedDevice;
    /** 待升级的设备列表 */
    List<DeviceInfo> pendingDevices = new ArrayList<DeviceInfo>();
    /** 看板布局 */
    private View stepContainer;
    /** 按钮操作区 */
    private View buttonContainer;
    /** 左边的按钮 */
    private TextView leftButton;
    /** 右边的按钮 */
    private TextView rightButton;
    /**
     * Built with this activity; onDestroy removes all of its queued messages so that none are
     * handled after the screen is gone.
     */
    WeakHandler<UpdateActivity> updateHandler = new UpdateMessageHandler(this, this);
	/** 设备的下载进度监听器 */
	DownloadTask deviceListener = new DownloadProgressListener(this);
	/** 手机APP的下载进度监听器 */
	FileUploadListener updateListener = new UpdateUploadListener(this);
    FileTransfer downloadTask;
    FileTransfer installTask;
    
    int iconIdle;
    int iconDone;
    int colorNormal;
    int colorActive;
    int colorWarning;
    private int colorDisabled;
    int colorActiveDefault;
    
    private int buttonTextColorEnabled;
    private int buttonTextColorOn;
    private int buttonBgRetry;
    private int buttonBgRetryAlt;
	private int buttonBgDisabled;
	
    /**
     * One helper per board row; initStepViews binds their views and updateStepItems sets their
     * status codes.
     */
    private UpdateStatusViewHelper stepWifi = new UpdateStatusViewHelper(this);
    UpdateStatusViewHelper stepDownload = new UpdateStatusViewHelper(this);
    private UpdateStatusViewHelper stepInstall = new UpdateStatusViewHelper(this);
    UpdateStatusViewHelper stepCheck = new UpdateStatusViewHelper(this);
    UpdateStatusViewHelper stepReboot = new UpdateStatusViewHelper(this);
    private UpdateStatusViewHelper stepFinish = new UpdateStatusViewHelper(this);
    /**
     * Created by startRebootTimer; cancelRebootTimer cancels it and sets it back to null.
     */
    private NamedTimer rebootTimer;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// The flag set on the next line is cleared again in onDestroy.
		updateManager = SdkManager.getInstance().cloudManager;
		updateManager.isCheckBlocked = true;//ui主动检查阻断自动检查
		DisplayUtil.applyWindowStyle(this, true);
		initColors();
		// This local shadows the field; the extra defaults to 0, the app flow, and
		// showPermissionDialog copies it into the field.
		int updateMode = getIntent().getIntExtra("extra_update_mode", 0);
		showPermissionDialog(updateMode);
	}

	
	/**
	 * Resolves colours and drawable ids once. The button text colours are copies of the step
	 * colours, so changing one of these colour resources also changes the matching button colour.
	 */
	private void initColors() {
	    // Colours and backgrounds for the step items and buttons.
	    colorNormal = getResources().getColor(R.color.update_step_normal);
	    colorActive = getResources().getColor(R.color.text_common);
	    colorWarning = getResources().getColor(R.color.update_step_warning);
	    colorActiveDefault = colorActive;
	    iconIdle = R.drawable.step_idle_icon;
	    iconDone = R.drawable.step_done_icon;

	    buttonTextColorEnabled = colorActive;
	    buttonTextColorOn = colorWarning;
	    colorDisabled = colorNormal;

	    buttonBgRetryAlt = R.drawable.update_button_retry_alt_bg;
	    buttonBgRetry = iconDone;
	    buttonBgDisabled = R.drawable.update_button_disabled_bg;
	}
	/**
	 * 更新升级模式
	 * */
    private void showPermissionDialog(int updateMode) {
        // Sets the mode and the starting stage, prepares the views and starts the matching step.
        // doTryAgain also calls it to move from mode 1 to mode 2.
        this.updateMode = updateMode;
        // The device is looked up only once, from the uuid and bssid extras. In any device mode it
        // must be found, because its display name is shown further down.
        if(currentDevice == null && this.updateMode != 0) {
            String uuid = getIntent().getStringExtra("extra_uuid");
            String bssid = getIntent().getStringExtra("extra_bssid");
            Logger.debug("UpdateAcitvity", "device uuid : "+ uuid+",bssid:"+bssid);
            DeviceInfo device = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);
            currentDevice = device;
        }
        Logger.debug("UpdateAcitvity", "initUpdateMode-- updateMode："+this.updateMode+" currentDevice："+currentDevice);
        // Example: mode 1 with an app update available starts at stage 2, mode 0 with one starts
        // at 6, and with no app update every mode starts at 0.
        if(updateManager.hasAppUpdate()) {
            if(this.updateMode == 0) {
                //升级来源为APP，且APP版本可以升级
                currentRunFlag = 6;
            }else {
                currentRunFlag = 2;
            }
        }else {
            //APP版本不可升级
            currentRunFlag = 0;
        }
        Logger.debug("UpdateAcitvity", "initUpdateMode-- currentRunFlag："+currentRunFlag);
        updateTitle();
        // Binds views only on the first call.
        initStepViews();
        findViewById(R.id.update_result_layout).setVisibility(View.GONE);
        // The app flow hides the device illustration and every device-only row, which leaves only
        // the wifi and download rows.
        if(this.updateMode == 0) {
        	findViewById(R.id.update_download_loading).setVisibility(View.GONE);
            findViewById(R.id.update_download_progress).setVisibility(View.GONE);
            findViewById(R.id.update_download).setVisibility(View.GONE);
            
            stepInstall.setVisible(false);
            stepCheck.setVisible(false);
            stepReboot.setVisible(false);
            stepFinish.setVisible(false);
        }else {
            TextView deviceName = (TextView) findViewById(R.id.update_device_name);
            deviceName.setText(currentDevice.getDisplayName());
            // Mode 2 has no reboot row.
            if(this.updateMode == 2) {
                stepReboot.setVisible(false);
            }
        }
        // The button bar stays hidden until updateManualButtons is called with setContainer true.
        buttonContainer.setVisibility(View.GONE);
        doTryAgain();
    }
    /**
     * 按当前升级模式，把需要操作的设备加入待升级列表
     * */
    final void queueDevices() {
        // Runs only while the list is empty, so repeated calls never add a device twice. If the
        // device is disconnected or already updating, the list stays empty.
        if(pendingDevices.isEmpty() && currentDevice != null) {
        	if(currentDevice == null || !currentDevice.isConnected() || currentDevice.isUpdating()) {
        		return;
        	}
        	// A ready associated device is queued before the current one. Mode 1 uses firmware
        	// readiness, mode 2 uses isEdogUpdateReady, and mode 0 queues nothing.
        	if(this.updateMode == 1) {
	            if(currentDevice.hasAssociatedDevice() && updateManager.isDevFwUpdateReady(currentDevice.getAssociatedDevice())) {
	                pendingDevices.add(currentDevice.getAssociatedDevice());
	            }
        		if(updateManager.isDevFwUpdateReady(currentDevice)) {
	                pendingDevices.add(currentDevice);
	            }
            }else if(this.updateMode == 2) {
                if(currentDevice.hasAssociatedDevice() && updateManager.isEdogUpdateReady(currentDevice.getAssociatedDevice())) {
                    pendingDevices.add(currentDevice.getAssociatedDevice());
                }
            	if(updateManager.isEdogUpdateReady(currentDevice)) {
	                pendingDevices.add(currentDevice);
	            }
            }
        }
        
    }
    
    /**
     * Binds each step helper to its row views and wires the click handling; the stepContainer
     * check makes this run only once.
     */
    private void initStepViews() {
        if(stepContainer != null)
            return;
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
        // The height is 70% of the shorter screen side, in pixels: on a 1080x1920 display this is
        // 7*1080/10 = 756.
        int minimum = Math.min(metrics.heightPixels, metrics.widthPixels);
        int heightDp = 7 * minimum / 10;
        stepContainer = findViewById(R.id.step_container);
        ViewGroup.LayoutParams p = stepContainer.getLayoutParams();
        // A view with no layout params gets new LinearLayout params of that size.
        if (p == null)
            p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDp);
        else {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = heightDp;
        }
        stepContainer.setLayoutParams(p);

        stepWifi.rootView = findViewById(R.id.step_wifi_root_view);
        stepWifi.statusView = (VLoadStatusView) findViewById(R.id.step_wifi_status_view);
        stepWifi.titleView = (TextView) findViewById(R.id.step_wifi_title_view);
        stepWifi.retryView = findViewById(R.id.step_wifi_retry_view);

        stepDownload.rootView = findViewById(R.id.step_download_root_view);
        stepDownload.statusView = (VLoadStatusView) findViewById(R.id.step_download_status_view);
        stepDownload.titleView = (TextView) findViewById(R.id.step_download_title_view);
        stepDownload.retryView = findViewById(R.id.step_download_retry_view);
        // Only the download and check rows have a progress bar, and only the download row has a
        // subtitle.
        stepDownload.progressBar = (ProgressBar) findViewById(R.id.step_download_progress_bar);
        stepDownload.subtitleView = (TextView) findViewById(R.id.step_download_subtitle_view);

        stepInstall.rootView = findViewById(R.id.step_install_root_view);
        stepInstall.statusView = (VLoadStatusView) findViewById(R.id.step_install_status_view);
        stepInstall.titleView = (TextView) findViewById(R.id.step_install_title_view);
        stepInstall.retryView = findViewById(R.id.step_install_retry_view);

        stepCheck.rootView = findViewById(R.id.step_check_root_view);
        stepCheck.statusView = (VLoadStatusView) findViewById(R.id.step_check_status_view);
        stepCheck.titleView = (TextView) findViewById(R.id.step_check_title_view);
        stepCheck.retryView = findViewById(R.id.step_check_retry_view);
        stepCheck.progressBar = (ProgressBar) findViewById(R.id.step_check_progress_bar);

        stepReboot.rootView = findViewById(R.id.step_reboot_root_view);
        stepReboot.statusView = (VLoadStatusView) findViewById(R.id.step_reboot_status_view);
        stepReboot.titleView = (TextView) findViewById(R.id.step_reboot_title_view);
        stepReboot.retryView = findViewById(R.id.step_reboot_retry_view);

        stepFinish.rootView = findViewById(R.id.step_finish_root_view);
        stepFinish.statusView = (VLoadStatusView) findViewById(R.id.step_finish_status_view);
        stepFinish.titleView = (TextView) findViewById(R.id.step_finish_title_view);
        stepFinish.retryView = findViewById(R.id.step_finish_retry_view);

        buttonContainer = findViewById(R.id.button_container);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Only the five working rows take clicks; the finish row does not.
        findViewById(R.id.step_wifi_root_view).setOnClickListener(this);
        findViewById(R.id.step_download_root_view).setOnClickListener(this);
        findViewById(R.id.step_install_root_view).setOnClickListener(this);
        findViewById(R.id.step_check_root_view).setOnClickListener(this);
        findViewById(R.id.step_reboot_root_view).setOnClickListener(this);
    }

    /**
     * Resets every illustration to its idle image and stops the frame animations. Then, if
     * showProgressTask is true, it lights either the wifi and check pair (checkImage true) or the
     * check and download pair, and starts that pair's progress animation.
     */
    void updateImages(boolean showProgressTask, boolean checkImage) {
        ImageView wifi = (ImageView) findViewById(R.id.update_wifi_icon);
        ImageView check = (ImageView) findViewById(R.id.update_check_icon);
        ImageView download = (ImageView) findViewById(R.id.update_download);
        ImageView wifiProgress = (ImageView) findViewById(R.id.update_wifi_progress);
        ImageView checkProgress = (ImageView) findViewById(R.id.update_check_progress);
        ImageView downloadProgress = (ImageView) findViewById(R.id.update_download_progress);
        ImageView downloadLoading = (ImageView) findViewById(R.id.update_download_loading);

        // Running frame animations are stopped before their images are replaced.
        Drawable chr = wifiProgress.getDrawable();
        if(chr != null && chr instanceof AnimationDrawable)
            ((AnimationDrawable) chr).stop();
        Drawable chr2 = downloadProgress.getDrawable();
        if(chr2 != null && chr2 instanceof AnimationDrawable)
            ((AnimationDrawable) chr2).stop();
        wifiProgress.setImageResource(R.drawable.update_progress_idle);
        downloadProgress.setImageResource(R.drawable.update_progress_idle);

        checkProgress.clearAnimation();
        checkProgress.setVisibility(View.GONE);
        downloadLoading.clearAnimation();
        downloadLoading.setVisibility(View.GONE);
        wifi.setImageResource(R.drawable.update_wifi_idle);
        check.setImageResource(R.drawable.update_check_idle);
        download.setImageResource(R.drawable.update_download_idle);
        if(showProgressTask) {
            Animation ani = AnimationUtils.loadAnimation(this, R.anim.update_progress_rotate);
            ani.setRepeatCount(Animation.INFINITE);
            if(checkImage) {
                wifi.setImageResource(R.drawable.update_wifi_active);
                check.setImageResource(R.drawable.update_check_active);
                // The cast requires update_progress_anim to be a frame animation drawable.
                wifiProgress.setImageResource(R.drawable.update_progress_anim);
                ((AnimationDrawable) wifiProgress.getDrawable()).start();
            }else {
                check.setImageResource(R.drawable.update_check_active);
                download.setImageResource(R.drawable.update_download_active);
                downloadProgress.setImageResource(R.drawable.update_progress_anim);
                ((AnimationDrawable) downloadProgress.getDrawable()).start();
            }
        }
    }
    /**
     * 设置button是否可用，以及TextView的文本
     * */
    void setOperating(boolean operating) {
    	// Entering the operating state greys the buttons but keeps the right button's visibility
    	// as it is. Leaving it redraws the board with errorOccured true, which marks the current
    	// row failed and sets the status line to the placeholder, then offers the buttons for the
    	// stage reached.
    	Logger.debug("UpdateAcitvity", "updateOperating-- operating: "+operating);
        if(operating) {
            this.operating = true;
            updateManualButtons(false, rightButton.getVisibility() == View.VISIBLE, false);
        }else {
        	this.operating = false;
            updateStepItems(true);
            updateImages(false, true);
            // Stage 6 shows a finish label on the alternate background, stage 5 shows only the
            // left button, and every other stage offers start.
            if(currentRunFlag == 6) {
                if(updateMode == 0) {
                    rightButton.setText(R.string.update_button_finish_app);
                }else {
                    rightButton.setText(R.string.update_button_finish_device);
                }
                updateManualButtons(true, true, true);
            }else if(currentRunFlag == 5) {
                updateManualButtons(true, false, true);
            }else {
                rightButton.setText(R.string.update_button_start);
                updateManualButtons(true, true, true);
            }
        }
    }
    /**
     * 更新看版状态
     * */
    final void updateStepItems(boolean errorOccured) {
    	// Status codes follow a fixed pattern: rows before the current stage get 3, rows after it
    	// get 0, and the current row gets 2 on error or 1 otherwise. Example: stage 3 without
    	// error gives wifi, download and install 3, check 1, and reboot and finish 0.
    	Logger.debug("UpdateAcitvity", "updateStepItem-- isErrorOccur: "+errorOccured+" currentRunFlag: "+currentRunFlag);
        TextView status = (TextView) findViewById(R.id.update_status);
        // On error the status line shows a placeholder instead of the stage text.
        if (errorOccured) {
            status.setText("- -");
        } else {
            status.setText(getStatusText());
        }

        switch (currentRunFlag) {
            case 0:
                if(errorOccured)
                    stepWifi.setStatus(2);
                else
                    stepWifi.setStatus(1);
                stepDownload.setStatus(0);
                stepInstall.setStatus(0);
                stepCheck.setStatus(0);
                stepReboot.setStatus(0);
                stepFinish.setStatus(0);
                break;
            case 1:
                if(errorOccured)
                    stepDownload.setStatus(2);
                else
                    stepDownload.setStatus(1);
                stepWifi.setStatus(3);
                stepInstall.setStatus(0);
                stepCheck.setStatus(0);
                stepReboot.setStatus(0);
                stepFinish.setStatus(0);
                break;
            case 2:
                if(errorOccured)
                    stepInstall.setStatus(2);
                else
                    stepInstall.setStatus(1);
                stepWifi.setStatus(3);
                stepDownload.setStatus(3);
                stepCheck.setStatus(0);
                stepReboot.setStatus(0);
                stepFinish.setStatus(0);
                break;
            case 3:
                if(errorOccured)
                    stepCheck.setStatus(2);
                else
                    stepCheck.setStatus(1);
                stepWifi.setStatus(3);
                stepDownload.setStatus(3);
                stepInstall.setStatus(3);
                stepReboot.setStatus(0);
                stepFinish.setStatus(0);
                break;
            case 4:
                if(errorOccured)
                    stepReboot.setStatus(2);
                else
                    stepReboot.setStatus(1);
                stepWifi.setStatus(3);
                stepDownload.setStatus(3);
                stepInstall.setStatus(3);
                stepCheck.setStatus(3);
                stepFinish.setStatus(0);
                break;
            // Stages 5 and 6 mark every row 3 whatever errorOccured is; the finish row never gets
            // 1 or 2.
            case 5:
            case 6:
            	stepWifi.setStatus(3);
                stepDownload.setStatus(3);
                stepInstall.setStatus(3);
                stepCheck.setStatus(3);
                stepReboot.setStatus(3);
                stepFinish.setStatus(3);
                break;
            // Any other stage value leaves the rows as they are.
            default:
                break;
        }
    }

    /** 更新两个底部按钮的显示状态以及文本颜色 */
	private void updateManualButtons(boolean enableButtons, boolean twoBtn, boolean setContainer) {
        // setContainer can only show the button bar, never hide it, and twoBtn decides whether the
        // right button is visible. When the buttons are enabled, the right button uses the
        // alternate background only at stage 6.
        Logger.debug("UpdateAcitvity", "updateManualBtn-- enable: "+enableButtons+" isTwoBtn: "+twoBtn+" isForceShow: "+setContainer);
		if(setContainer) {
			buttonContainer.setVisibility(View.VISIBLE);
		}
		rightButton.setVisibility(twoBtn ? View.VISIBLE : View.GONE);
        if(enableButtons) {
            leftButton.setTextColor(buttonTextColorEnabled);
            rightButton.setTextColor(buttonTextColorOn);
            if (currentRunFlag == 6)
                rightButton.setBackgroundResource(buttonBgRetryAlt);
            else
                rightButton.setBackgroundResource(buttonBgRetry);
        }else {
            leftButton.setTextColor(colorDisabled);
            rightButton.setBackgroundResource(buttonBgDisabled);
            rightButton.setTextColor(colorDisabled);
        }
    }
	
	/**
	 * Mode 0 gets the app title, 1 the device title and 2 the all title; any other mode gets an
	 * empty title.
	 */
	private void updateTitle() {
	    String title = "";
	    switch (updateMode) {
            case 0:
                title = getString(R.string.update_title_app);
                break;
            case 1:
                title = getString(R.string.update_title_device);
                break;
            case 2:
                title = getString(R.string.update_title_all);
                break;
            default:
                break;
        }
        TextView titleView = (TextView) findViewById(R.id.update_title_view);
        titleView.setText(title);
    }
    /** 升级成功 */
    final void onUpdateSuccess() {
    	// Shows the result panel with the app message in mode 0, or in mode 1 the firmware message
    	// filled with the device version; in mode 2 the text is left as it is. It then refreshes
    	// the update info and redraws the board without error.
    	Logger.debug("UpdateAcitvity", "updateSuccess-- updateMode: "+updateMode);
        findViewById(R.id.update_result_layout).setVisibility(View.VISIBLE);
        if(updateMode == 0) {
            TextView result = (TextView) findViewById(R.id.update_result_text);
            result.setText(R.string.update_app_success);
        } else if(updateMode == 1) {
            TextView result = (TextView) findViewById(R.id.update_result_text);
            result.setText(MessageFormat.format(getString(R.string.update_firmware_success), currentDevice.version));
        }
        
        updateManager.forceRefreshUpdateInfo2();
        updateStepItems(false);
    }
    
    /**
     * Starts the work for the current stage unless a run is already active. Stages 0 and 1 start
     * over from the network stage, 2 and 3 both restart at connecting, 4 restarts at the upgrading
     * stage, and 5 does nothing.
     */
    private void doTryAgain() {
    	Logger.debug("UpdateAcitvity", "doTryAgain-- isOperating: "+operating);
        if(operating)
            return;
        Logger.debug("UpdateAcitvity", "doTryAgain-- currentRunFlag："+currentRunFlag);
        switch (currentRunFlag) {
            case 0:
            case 1:
                restartUpdate();
                break;
            case 2:
            case 3:
                startUpdateTask(true, true);
                break;
            case 4:
                startUpdateTask(false, false);
                break;
            // In mode 0 this shows success, re-enables the buttons and opens the installer. In
            // mode 1 it reinitialises the screen in mode 2, which works out the stage again.
            case 6:
                if(updateMode == 0) {
                	onUpdateSuccess();
                	setOperating(false);
                	installApk();
                } else if(updateMode == 1) {
                	showPermissionDialog(2);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Maps stages 0 to 5 to status strings. Stage 6 and any other value give an empty string, and
     * that string is also what the left-button toast shows.
     */
    private String getStatusText() {
        String status = "";
        switch (currentRunFlag) {
            case 0:
                status = getString(R.string.update_status_network);
                break;
            case 1:
                status = getString(R.string.update_status_downloading);
                break;
            case 2:
                status = getString(R.string.update_status_connecting);
                break;
            case 3:
                status = getString(R.string.update_status_uploading);
                break;
            case 4:
                status = getString(R.string.update_status_upgrading);
                break;
            case 5:
                status = getString(R.string.update_status_success);
                break;
            default:
                break;
        }
        return status;
	}


    @Override
    public void onClick(View v) {
        // A step row reacts only when no run is active and it is the current stage. The wifi row
        // opens the system Wi-Fi settings, and the other four open UpdateHelpActivity with help
        // index 0 to 3 in board order.
        final int id = v.getId();
        switch (id) {
            case R.id.step_wifi_root_view:
            	if(!operating && currentRunFlag == 0)
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.step_download_root_view:
            	if(!operating && currentRunFlag == 1) {
            	    Intent intent = new Intent(this, UpdateHelpActivity.class);
                    intent.putExtra("extra_help_index", 0);
                    startActivity(intent);
                }
                break;
            case R.id.step_install_root_view:
            	if(!operating && currentRunFlag == 2) {
            		Intent intent = new Intent(this, UpdateHelpActivity.class);
                    intent.putExtra("extra_help_index", 1);
                    startActivity(intent);
            	}
                break;
            case R.id.step_check_root_view:
            	if(!operating && currentRunFlag == 3) {
            		Intent intent = new Intent(this, UpdateHelpActivity.class);
                    intent.putExtra("extra_help_index", 2);
                    startActivity(intent);
            	}
                break;
            case R.id.step_reboot_root_view:
            	if(!operating && currentRunFlag == 4) {
            		Intent intent = new Intent(this, UpdateHelpActivity.class);
                    intent.putExtra("extra_help_index", 3);
                    startActivity(intent);
            	}
                break;
            case R.id.left_button:
                // While a run is active the left button does not close the screen; it only shows
                // the current status. This matters because the back key is ignored.
                if(operating) {
                    String text = MessageFormat.format(getString(R.string.update_in_progress_format), getStatusText());
                    ToastUtils.show(text);
                }else {
                    finish();
                }
                break;
            case R.id.right_button:
                doTryAgain();
                break;
            default:
                break;
        }
    }
    
    
    /**
     * 重新走整个流程
     * */
    private void restartUpdate() {
        // Starts over from the network stage: it redraws the board, marks the run active, then
        // registers a callback with DeviceConnector built with this activity.
        currentRunFlag = 0;
        updateStepItems(false);
        setOperating(true);
        DeviceConnector.setConnectCallback(new UpdateDownloadListener(this));
    }
    
    /**
     * With canWifi true the stage is 2 when checkDev is true and 3 otherwise. With canWifi false
     * the stage is 4, checkDev is ignored, and the device's updateConfirmed flag is cleared. The
     * board is redrawn before the connect request goes out with an UpdateStepHandler that carries
     * canWifi. currentDevice must be set.
     */
    final void startUpdateTask(boolean canWifi, boolean checkDev) {
        setOperating(true);
        if(canWifi) {
	        if(checkDev) {
	            currentRunFlag = 2;
	        }else {
	            currentRunFlag = 3;
	        }
        }else {
            currentRunFlag = 4;
            currentDevice.updateConfirmed = false;
        }
        updateStepItems(false);
        SdkManager.getInstance().taskManager.deviceCtrl.connectDevice(currentDevice, new UpdateStepHandler(this, canWifi));
    }
    /** 更新阻断的情况 */
    final boolean isUpdateBlocked(){
    	// Blocked when the device lacks update support, is rebooting or is already updating;
    	// currentDevice must be set.
    	if(!currentDevice.supportsUpdate() || currentDevice.isRebooting() || currentDevice.isUpdating())
    		return true;
		return false;
    	
    }
    /** 当前设备是否可以升级 */
    private boolean isCurrentDeviceUpgradable() {
    	return isDeviceUpgradable(currentDevice);
    }
    /** 是否可以给设备升级 */
    private boolean isDeviceUpgradable(DeviceInfo dev) {
        boolean result = false;
        // With no stored record for the device's model, the result is false. Otherwise the device
        // is upgradable when its version is lower than partVersion, or when partVersion is empty.
        UpdateInfo info = updateManager.infoDao.queryByModel(dev.model);
        if(null != info){
	      result = UpdateManager.isVersionLower(dev.version, info.partVersion);
	      result = result || "".equalsIgnoreCase(info.partVersion); 
        }
        return result;
    }
    
    /**
     * Only mode 1 can give true. If the current device is not blocked, the result is true when any
     * queued device is upgradable; if it is blocked, only the current device is checked.
     */
    final boolean hasUpgradableDevice() {
        boolean result = false;
    	
    	if(updateMode == 0)
    		result = false;
    	else if(updateMode == 1) {
   			if(!isUpdateBlocked()) {
   				for (DeviceInfo device : pendingDevices) {
   					if(isDeviceUpgradable(device)) {
   						result = true;
   						break;
   					}
   				}
   			}else {
   				result = isCurrentDeviceUpgradable();
   			}
    	}
    	return result;
    }
    
    final boolean isPendingRecheck() {
        // By Java precedence this reads: blocked, or related device connected, or (related device
        // rebooting and exactly one device pending).
        return isUpdateBlocked() || relatedDevice.isConnected() || relatedDevice.isRebooting() && pendingDevices.size() == 1;
    }
    /** 安装APP升级包 */
    final void installApk() {
        // Does nothing without a stored local path or when the file is missing. Otherwise it asks
        // the system to open the APK's file URI with the package-archive type, in a new task.
        UpdateInfo versionInfo = updateManager.getOrCreateAppInfo();
        if (versionInfo == null || StringUtils.isEmpty(versionInfo.localFilePath))
            return;
        File apk = new File(versionInfo.localFilePath);
        if (apk.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device modes rerun doTryAgain on every resume, for example after returning from Wi-Fi
        // settings; the operating check in doTryAgain stops it from starting a second run.
        if (updateMode != 0) {
        	doTryAgain();
        }
    }

	@Override
	protected void onDestroy() {
	    // Undoes what onCreate and the run set up. It stops the reboot countdown, resets the
	    // images, drops the manager's download listener, lets automatic checks run again and
	    // removes queued messages.
	    cancelRebootTimer();
	    updateImages(false, true);
	    updateManager.downloadListener = null;
	    updateManager.isCheckBlocked = false;
	    updateHandler.removeAllMessages();
		super.onDestroy();
	}
	/** 取消重启相关的定时任务 */
    final void cancelRebootTimer() {
        // The reboot row's progress is reset even when no timer exists.
        stepReboot.setProgress(0, getString(R.string.update_camera_restarted), "");
        if (rebootTimer != null) {
            rebootTimer.cancel();
            rebootTimer = null;
        }
    }

    void startRebootTimer(long time) {
        // A time of zero or less falls back to 300 before the countdown task is built.
        if (time <= 0) {
            time = 300;
        }

        rebootTimer = new NamedTimer("wait_camera_reboot_timer");
        // The task first runs after 1000 ms and then every 1000 ms until cancelRebootTimer cancels
        // the timer.
        rebootTimer.schedule(new CountdownTask(this, time), 1000, 1000);
    }
}
