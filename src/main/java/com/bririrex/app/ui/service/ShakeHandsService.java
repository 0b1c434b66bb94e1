/*
 * Android service that keeps the link to the selected camera alive and manages quick-transport
 * playback controllers for it and its associated sub-devices. On creation it builds controllers,
 * then either polls the mailbox on a three-second timer (protocol type 0) or connects an NVT
 * handler, and registers for task, device-control and settings events that turn transports on, off
 * or resync them. The static controller map and shakeEnabled flag are shared with the timer task
 * and static helpers, the map always under the class lock. Repeated or fatal command failures call
 * interruptHandshake, which disconnects, tears everything down and stops the service.
 */
package com.bririrex.app.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.api.DatabaseHelper;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.network.model.WifiRecord;
import com.bririrex.app.sdk.bz.phone.StateListener;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.player.PlayerPortConfig;
import com.bririrex.app.sdk.g.c.b.PlaybackController;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.nvt.NvtShakeHandler;
import com.bririrex.app.ui.third.nvt.NvtMailCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/** 
 * 周期查询新消息服务
 */
public class ShakeHandsService extends Service implements StateListener, EventListener{
	/**
	 * Static gate read by the mailbox task; while false, ticks skip the mailbox poll and the
	 * transport re-enable.
	 */
	static boolean shakeEnabled = false;
    /**
     * Consecutive failed mailbox commands per sub-device; a fourth failure marks that sub-device
     * offline and resets its count to zero.
     */
    private HashMap<DeviceInfo, Integer> failCounts = new HashMap<DeviceInfo, Integer>();
    private NvtShakeHandler nvtConnector;
	public static boolean running = false;
	/**
	 * Written true by every mailbox tick on the timer thread and false when timers stop, hence
	 * volatile.
	 */
	public static volatile boolean heartbeatAlive = false;
	private boolean updating = false;
	DeviceInfo currentDevice;
	/**
	 * Controllers keyed by device; every read and write in this class happens while holding the
	 * ShakeHandsService.class lock.
	 */
	private static HashMap<DeviceInfo, PlaybackController> deviceTransports = new HashMap<DeviceInfo, PlaybackController>();
	private Timer mailBoxTimer;
	private Timer beatHeartTimer;
    /**
     * Consecutive failed mailbox replies from the main device; any successful reply resets it.
     */
    private int errorCount = 0;
    /**
     * Milliseconds counted by the mailbox task, 3000 per connected tick, reset by
     * startMailBoxCheck and after each five-minute device refresh.
     */
    long elapsedMillis = 0;
	
	@Override
    public void onCreate() {
		super.onCreate();
		Logger.debug("ShakeHandsService", "ShakeHandsService onCreate");
		// Without a live app or a selected device the service stays idle, with no timers, handlers
		// or listeners set up.
		if (!VApplication.getInstance().appAlive || SdkManager.getInstance().settingsManager.getCurrentDevice() == null) {
			return;
		}
		currentDevice = SdkManager.getInstance().settingsManager.getCurrentDevice();
		// Controllers must exist before onFileSelected calls setEnable(true), or that call would
		// find nothing to start.
		syncTransports(currentDevice);
		// Started once the camera is connected, after the device switch was announced.
		if (currentDevice.isConnected) {
			onFileSelected(currentDevice);
		}
		// Protocol type 0 keeps the link with the timed mailbox poll; any other type hands that
		// job to the NVT handler.
		if(currentDevice.protocolType == 0){
			startMailBoxCheck();
		}else{
			nvtConnector = new NvtShakeHandler();
			nvtConnector.connect(currentDevice, callback);
		}
		// Ids 131585 and 131586 re-enable transports and 265220 resyncs controllers, as handled in
		// onEvent.
		SdkManager.getInstance().taskManager.register(131586, this);
		SdkManager.getInstance().taskManager.register(131585, this);
		SdkManager.getInstance().taskManager.deviceCtrl.addListener(this);
		SdkManager.getInstance().settingsManager.register(265220, this);
    }
	
	/**
	 * Creates or drops the controller for the device and, unless association mode is none, for
	 * each sub-device, then stops and removes controllers for any device that is neither this one
	 * nor one of its sub-devices.
	 */
	private void syncTransports(DeviceInfo device) {
		updating = true;
		synchronized (ShakeHandsService.class) {
        updateTransport(device);
        for (DeviceInfo d : device.subDevices) {
        	// With association mode none the loop stops at the first sub-device, so no sub-device
        	// controller is created or dropped here.
        	if(device.associationMode == DeviceInfo.ASSOCIATION_NONE){
        		break;
        	}
            updateTransport(d);
        }

        // drop transports of devices that are no longer the current one or associated with it
        List<DeviceInfo> removes = new LinkedList<DeviceInfo>();
        for (DeviceInfo d : deviceTransports.keySet()) {
            if (!d.equals(device) && !device.subDevices.contains(d)) {
                removes.add(d);
            }
        }

        for (DeviceInfo d : removes) {
            if(!deviceTransports.containsKey(d)){
                return;
            }
            if (deviceTransports.get(d).isRunning()) {
            	deviceTransports.get(d).stop(true);
            }
            deviceTransports.remove(d);
        }
        
		}
        updating = false;
    }
	
	/**
	 * A connected device that supports quick transport gets one controller, created once with
	 * auto-start off so only applyTransportEnable starts it; otherwise any existing controller is
	 * stopped and removed.
	 */
	private void updateTransport(DeviceInfo device) {
        if (device.isConnected && DeviceFeatures.supportsQuickTransport(device)) {
            if (!deviceTransports.containsKey(device)) {
                PlaybackController transport = new PlaybackController();
                transport.setHelper(new DatabaseHelper(device));
                transport.setAutoStart(false);
                deviceTransports.put(device, transport);
            }
        } else if (deviceTransports.containsKey(device)) {
            if (deviceTransports.get(device).isRunning()) {
            	deviceTransports.get(device).stop(true);
            }
            deviceTransports.remove(device);
        }
    }
	
	private void startMailBoxCheck(){
		// The timer fires at once with delay 0, then every 3000 ms, so shaking must already be
		// enabled or the first tick would skip the poll.
		setEnable(true);
		mailBoxTimer = new NamedTimer("timer_mailbox");
		// Counters restart so a new poll inherits no earlier failures or partial five-minute
		// count.
		errorCount = 0;
		elapsedMillis = 0;
		MailBoxCheckTask t = new MailBoxCheckTask(this);
		mailBoxTimer.schedule(t, 0, 3000);
		Logger.info("ShakeHandsService", "start mail box check ");
	}
	
	protected void checkMailBox() {
		try {
			// Sends the mail command to the main device; on success, each connected associated
			// sub-device gets its own command and failure count.
			BaseResponse rsp = CommandSender.send(currentDevice, CommandType.MAIL_CMD, null);
			int n;
			if(rsp.errorCode != 0){
				errorCount ++;
				Logger.debug("ShakeHandsService", "continuation connect fail errNum rsp.errorCode: "+errorCount+" "+rsp.errorCode);
				// On a lost link, a device that cannot be connected ends the handshake at once;
				// otherwise it is re-verified, passing 1 or 0 for whether Wi-Fi is on, and result
				// 1996488784 or 1996488789 also ends it, the latter after a busy toast.
				if(rsp.errorCode == CommandSender.ERR_LINK_LOST){
					boolean f = SdkManager.getInstance().taskManager.deviceCtrl.isWifiEnabled();
					if(!SdkManager.getInstance().taskManager.deviceCtrl.canConnect(currentDevice)){
						interruptHandshake(false);
						return;
					}
					else{
						n = SdkManager.getInstance().settingsManager.verifyDevice(currentDevice, f ? 1 : 0, false);
						if (n == 1996488784 || n == 1996488789) {
							if(n == 1996488789){
								ToastUtils.show(R.string.device_conn_busy);
							}
							interruptHandshake(false);
							return;
						} 
					}
				}else if(rsp.errorCode == 1996488770){
					interruptHandshake(false);
					if(VApplication.getInstance().mainHandler != null){
                		VApplication.getInstance().mainHandler.post(new ToastRunnable(this));
                	}
				}
				// Example: four failed replies in a row bring errorCount to 4, which exceeds 3, so
				// it resets to 0 and interruptHandshake(true) runs.
				if(errorCount > 3){
					errorCount = 0;
					interruptHandshake(true);
				}
			}else{
				errorCount = 0;
				if(currentDevice.associationMode != DeviceInfo.ASSOCIATION_NONE){
					for(DeviceInfo d : currentDevice.subDevices) {
						Logger.debug("ShakeHandsService", "assdev.isConnected = "+d.isConnected+ ", assdev.isOnLine = "+d.online);
						if(d.isConnected){
							rsp = CommandSender.send(d, CommandType.MAIL_CMD, null);
							if(rsp.errorCode != 0){
								if(rsp.errorCode == CommandSender.ERR_LINK_LOST){
									boolean f = SdkManager.getInstance().taskManager.deviceCtrl.isWifiEnabled();
									n = SdkManager.getInstance().settingsManager.verifyDevice(d, f ? 1 : 0, true);
								}
								// Example: a sub-device with stored count 3 fails again, i becomes
								// 4, so it is marked offline, its main device is announced with
								// 265220, it is deselected if it was the current operating device,
								// and its count returns to 0.
								int i = 0;
								if(failCounts.containsKey(d)) {
									i = failCounts.get(d);//当前次数
								}
								i ++;//失败加1次
								failCounts.put(d, i);
								Logger.debug("ShakeHandsService", "i = "+i);
								if(i > 3){//超过3次设置为离线
									d.isConnected = false;
									d.resetStatus();
									SdkManager.getInstance().settingsManager.notifyMessage(265220, d.getMainDevice());
									if(currentDevice.getCurOprDev() == d){
										d.deselect();
										SdkManager.getInstance().settingsManager.notifyMessage(262145, d);
									}
									failCounts.put(d, 0);
								}
							} else {
								failCounts.put(d, 0);
							}
						}else{
							// A disconnected sub-device still reported online is re-verified with
							// the main device's connect mode.
							if(d.online){
								SdkManager.getInstance().settingsManager.verifyDevice(d, currentDevice.connectMode, true);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Logger.error("ShakeHandsService", e);
		}
		
	}

	/**
	 * Disconnects the current device, stops every timer, the NVT handler and all controllers, then
	 * calls stopSelf, which leads Android to run onDestroy.
	 */
	final void interruptHandshake(boolean retry) {
		Logger.debug("ShakeHandsService", "-------------------------------------\n-- shakeHandsInterrupt \n-----------------------------");
		SdkManager.getInstance().settingsManager.disconnect(currentDevice);
		stopTimers();
		stopSelf();
	}
	
	/**
	 * Each resource is nulled after stopping, so the second call from onDestroy after
	 * interruptHandshake finds nothing left to stop.
	 */
	private void stopTimers() {
		 if (mailBoxTimer != null) {
			 mailBoxTimer.cancel();
			 mailBoxTimer = null;
	         Logger.debug("ShakeHandsService", "stop mailBox Msg Timer .");
		 }
		 if (beatHeartTimer != null) {
			 beatHeartTimer.cancel();
			 beatHeartTimer = null;
	         Logger.debug("ShakeHandsService", "stop ipc beatheart Timer .");
		 }
		 if(nvtConnector != null){
			 nvtConnector.stop();
			 nvtConnector = null;
		 }
		 // Controllers are stopped and the map cleared under one hold of the class lock, so
		 // concurrent applyTransportEnable calls never see a half-cleared map.
		 synchronized (ShakeHandsService.class) {
			 applyTransportEnable(false);
			 deviceTransports.clear();
		 }
		 heartbeatAlive = false;
	}

	public static void setEnable(boolean val) {
        Logger.debug("ShakeHandsService", "setEnable:" + val);
        shakeEnabled = val;
        applyTransportEnable(val);
    }
	
	/**
	 * Enabling starts each stopped controller of a connected device with the device's IP and the
	 * shared player port; disabling stops every running controller.
	 */
	static void applyTransportEnable(boolean val) {
		// enabling from the main thread is moved to a background task
		if (val && TaskExecutor.isMainThread()) {
			QuickTransportTask quickTransportTask = new QuickTransportTask("setQuickTransportEnable", val);
			quickTransportTask.start();
		} else {
			try {
				synchronized (ShakeHandsService.class) {
				if (deviceTransports == null || deviceTransports.isEmpty()) {
					return;
				}
				for (DeviceInfo d : deviceTransports.keySet()) {
					PlaybackController t = deviceTransports.get(d);
					if (t != null) {
						if (val) {
							if (d.isConnected && !t.isRunning()) {
								PlayUrl info= new PlayUrl();
								info.url = d.ipAddr;
								info.port = PlayerPortConfig.port;
								t.setPlayUrl(info);
								t.start();
							}
						} else {
							if (t.isRunning()) {
								t.stop(true);
							}
						}
					}
				}
				}
			} catch (Exception e) {
				Logger.error("ShakeHandsService", e);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers and controllers stop before the device leaves the download manager and listeners
		// are removed.
		stopTimers();
		// The camera's files stop downloading with the link the service kept.
		SdkManager.getInstance().configManager.downloadManager.removeDevice(currentDevice);
		// These unregistrations mirror the registrations made in onCreate, so the managers stop
		// calling into this instance.
		SdkManager.getInstance().taskManager.unregister(this);
		SdkManager.getInstance().taskManager.deviceCtrl.removeListener(this);
		SdkManager.getInstance().settingsManager.unregister(this);
		running = false;
		Logger.info("ShakeHandsService", "onDestroy");
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	/**
	 * A connected camera: its recording list is asked for and its files join the download manager.
	 * Re-enables the transports and reconnects the NVT handler if it has dropped.
	 */
	@Override
	public void onFileSelected(DeviceInfo device) {
		SdkManager.getInstance().userTracker.onDeviceConnected(device);
		SdkManager.getInstance().configManager.downloadManager.addDevice(device);
		setEnable(true);
		if(device.protocolType == 1){
			if(nvtConnector != null && !nvtConnector.connected){
				nvtConnector.connect(device, callback);
			}
		}
	}

	@Override
	public void setEnabled(boolean val) {
		// Reports network loss, and turns shaking off only when the device controller has an
		// original record.
		SdkManager.getInstance().userTracker.onNetworkLost(null);
		if (SdkManager.getInstance().taskManager.deviceCtrl.hasOriginalRecord()) {
			setEnable(false);
		}
		if(val && currentDevice.protocolType == 1){
			nvtConnector.stop();
		}
	}
	
    @Override
    public boolean onEvent(int msgId, Object msgObj) {
    	// Every id returns false; ids not listed are ignored.
    	switch (msgId) {
		case 131585:
		case 131586:
			setEnable(true);
			break;
		case 265220:
			syncTransports(currentDevice);
			break;
		}
        return false;
    }

	@Override
	public void onDeviceEvent(WifiRecord event) {
		// Any Wi-Fi record event turns shaking and all controllers off.
		setEnable(false);
	}

	/**
	 * Field initializers run at construction, before onCreate, so the NVT connect calls there and
	 * in onFileSelected get this callback.
	 */
	private NvtMailCallback callback = new ShakeHandsNvtCallback(this);
	
}
