/*
 * Watches device state for a PhoneMgr: battery level, screen on/off with keyguard lock, and the
 * importance of the app's process. start() must run first, because it looks up the system
 * services, creates the batteryState and screenState objects that both receivers write into, and
 * registers the receivers. Battery changes are reported through eventDispatcher.notifyMessage
 * straight away. Lock-scene and run-scene updates are reported by tasks that run two seconds
 * later. Each update request toggles a static flag, and each delayed task compares that flag with
 * its own snapshot, so superseded requests are dropped.
 */
package com.bririrex.app.sdk.network.wifi;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.model.BatteryStatus;
import com.bririrex.app.sdk.bz.phone.model.ResultMessage;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.lang.reflect.Method;
import java.util.List;

public class StatusMonitor extends NetworkBase {
	private ActivityManager activityManager;
	BatteryStatus batteryState;
	/**
	 * Both receivers exist from construction but are registered only in start().
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	KeyguardManager keyguardManager;
	boolean appForeground = true;
	ResultMessage screenState;
	private Context context;
	/**
	 * Static, so these flags are shared by all instances. A pending task runs only if the number
	 * of flips since it was built is even. For example, after three quick calls the first and
	 * third tasks run and the second is skipped.
	 */
	static boolean runSceneActive = true;
	static boolean lockSceneActive = true;
	PhoneMgr eventDispatcher;

	public StatusMonitor(PhoneMgr eventDispatcher, Context context) {
		this.eventDispatcher = eventDispatcher;
		this.context = context;
	}

	public void start() {
		this.keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
		this.activityManager = (ActivityManager) this.context.getSystemService("activity");
		this.batteryState = new BatteryStatus();
		this.screenState = new ResultMessage();
		IntentFilter batteryIntentFilter = new IntentFilter();
		batteryIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		IntentFilter screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction("android.intent.action.SCREEN_OFF");
		screenIntentFilter.addAction("android.intent.action.SCREEN_ON");
		screenIntentFilter.addAction("android.intent.action.USER_PRESENT");
		screenIntentFilter.setPriority(800);
		this.context.registerReceiver(this.batteryReceiver, batteryIntentFilter);
		this.context.registerReceiver(this.screenReceiver, screenIntentFilter);
		// Called last, because it writes into screenState and reads keyguardManager, both of which
		// are set up above.
		initScreenState();
	}

	// Reads the screen state through reflection; on failure nothing is initialized.
	private void initScreenState() {
		try {
			PowerManager powerManager = (PowerManager) this.context.getSystemService("power");
			Method method = PowerManager.class.getMethod("isScreenOn");
			this.screenState.screenOn = (Boolean) method.invoke(powerManager);
			this.screenState.keyguardLocked = this.keyguardManager.inKeyguardRestrictedInputMode();
			updateLockScene();
		} catch (Exception e) {
		}
	}

	public BatteryStatus getBatteryState() {
		// Returns a copy, so receivers of notifications cannot change the monitored state.
		return new BatteryStatus(this.batteryState.level, this.batteryState.scale, this.batteryState.status);
	}

	public ResultMessage getScreenState() {
		// Keyguard state is read fresh here rather than taken from screenState.
		return new ResultMessage(this.screenState.screenOn,
				this.keyguardManager.inKeyguardRestrictedInputMode());
	}

	public boolean isAppForeground() {
		return checkProcessImportance(false, null);
	}

	public boolean isAppVisible() {
		return checkProcessImportance(true, null);
	}

	/**
	 * Finds the first running process whose name equals processName, which defaults to the package
	 * name. A null or empty list, or no match, yields false. A visible check is true for any
	 * importance except 100. The other check is true unless importance is 100 or 200: importance
	 * 400 gives true, and importance 200 gives false.
	 */
	private boolean checkProcessImportance(boolean isVisible, String processName) {
		boolean appForeground = false;
		if (StringUtils.isEmpty(processName)) {
			processName = this.context.getPackageName();
		}
		List<ActivityManager.RunningAppProcessInfo> list = this.activityManager.getRunningAppProcesses();
		if (list != null && !list.isEmpty()) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName.equals(processName)) {
					if (isVisible) {
						appForeground = info.importance != 100;
					} else {
						appForeground = info.importance != 100 && info.importance != 200;
					}
					boolean isLocked = this.keyguardManager.inKeyguardRestrictedInputMode();
					Logger.debug("StatusMgr", "process.importance: " + info.importance + "  RestrictedInputMode: "
							+ isLocked);
					// A locked keyguard makes a matching process return true whatever its
					// importance.
					return appForeground || isLocked;
				}
			}
			return false;
		}
		return false;
	}

	final void updateLockScene() {
		// The flag is flipped before submitting, so the new task snapshots the flipped value.
		lockSceneActive = !lockSceneActive;
		VThreadPool.submit(new LockSceneTask(this, "update_lock_scene_status"));
	}

	public void updateRunScene() {
		runSceneActive = !runSceneActive;
		try {
			VThreadPool.submit(new RunSceneTask(this, "update_run_scene_status"));
		} catch (Exception e) {
			Logger.error("StatusMgr", e);
		}
	}
}
