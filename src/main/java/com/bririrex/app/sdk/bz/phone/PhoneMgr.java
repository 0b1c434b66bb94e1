/*
 * Collects phone identity and CPU facts and drives the SDK's network, power, status and storage
 * helpers. The constructor creates and prepares StorageMonitor. init then builds the telephony
 * service, settings, file holders and sub-managers, starts them, and may register a
 * request-statistics listener. start picks how the network helper begins, and destroy stops the
 * monitor and cancels timers. getDeviceId, isNetworkAvailable and the file lookups dereference
 * objects created in init, so init must run before them.
 */
package com.bririrex.app.sdk.bz.phone;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.camera.model.CameraSettings;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.bz.phone.support.DeviceModelChecker;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.network.wifi.PowerMgr;
import com.bririrex.app.sdk.network.wifi.StatusMonitor;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StatisticsRecord;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class PhoneMgr extends BaseManager {

	public static int 			UNSET = -1;
	
	public static int 			DEFAULT_MODE = 2;

	private String model;
	private String systemVersion;
	private String deviceId;

	private TelephonyManager telephony;
	
	/**
	 * Searched by containsFile, findByName and findByPath; init sets it to an empty list and
	 * setMediaFiles replaces it.
	 */
	public List<DeviceInfo> mediaFiles;

	/**
	 * A single name/path pair that containsFile tests before it scans mediaFiles.
	 */
	public CloudFile connectInfo;

	public CameraSettings cameraSettings;
	
	public DeviceInfo currentFile;

	public StorageMonitor monitor;
	public StatusMonitor sysInfo;
	public NetworkMgr deviceCtrl;
	public PowerMgr netChecker;
	public CacheManager cacheManager;
	/**
	 * Receives this during field initialisation, before the constructor body has created monitor.
	 */
	public final ConnectionState connectionState = new ConnectionState(this);
	public final DeviceHelper deviceHelper = new DeviceHelper();
	/**
	 * Keyed by request code: RequestMonitor adds an entry when a request is created and removes it
	 * on its response, locking on this map each time.
	 */
	final SparseArray<StatisticsRecord> reqRecords = new SparseArray<>();
	
	private int retryCount = 10;
	/**
	 * One timer per registerTimer call; destroy cancels each of them.
	 */
	private final List<NamedTimer> timers = new ArrayList<NamedTimer>();

	public PhoneMgr(Context context) {
		super(context);
		// monitor is built here, not in init, so it is prepared before init calls monitor.init.
		this.monitor = new StorageMonitor(this, this.context);
		this.monitor.prepare();
	}

	@Override
	public void init() {
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		cameraSettings = new CameraSettings();
		mediaFiles = new ArrayList<>();
		connectInfo = new CloudFile();

		model = Build.MANUFACTURER + " " + Build.MODEL;
		systemVersion = Build.BRAND + " " + Build.VERSION.RELEASE;
		
		// 1 when the brand/model pair is listed or compat mode is on, otherwise -1.
		PlayerConfig.audioTrack = (DeviceModelChecker.isListedModel(Build.BRAND, Build.MODEL) || SdkConfig.isCompatMode()) ? 1 : -1;
		this.sysInfo = new StatusMonitor(this, context);

		this.deviceCtrl = new NetworkMgr(this, context);
		this.netChecker = new PowerMgr(this, context);
		this.cacheManager = new CacheManager(context);

		monitor.init();
		this.sysInfo.start();
		this.deviceCtrl.init();
		this.netChecker.initPowerManager();

		// Each init call with statistics enabled adds another listener to MonitoredHttpRequest.
		if(SdkConfig.statisticsEnabled) {
			registerServers();
		}
	}

	@Override
	public void start() {
		// The two custom product types only refresh records; every other product type gets a full
		// start.
		if(SdkConfig.productType == ProductType.Custom_DOD || SdkConfig.productType == ProductType.Custom_NE) {
			this.deviceCtrl.refreshRecord();
		}else {
			this.deviceCtrl.start();
		}
	}

	@Override
	public void destroy() {
		monitor.destroy();
		for (NamedTimer timer : timers) {
			timer.cancel();
		}
	}

	/**
	 * Sends the event to the listener every period ms, first after one period, on a timer thread
	 * of its own until the manager is destroyed.
	 */
	public void registerTimer(int event, long period, EventListener listener) {
		NamedTimer timer = new NamedTimer("timer_" + event);
		timer.schedule(new EventTimerTask(event, listener), period, period);
		timers.add(timer);
	}


	public String getDeviceId() {
		// Resolved on first use and cached; an empty telephony id falls back to ANDROID_ID, and if
		// the result is still null it is looked up again on the next call.
		if (deviceId == null) {
			deviceId = telephony.getDeviceId();
			if(StringUtils.isEmpty(deviceId))
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public String getModel() {
		return model;
	}

	/**
	 * 手机品牌，如 "Meizu"
	 */
	public String getPhoneBrand() {
		return android.os.Build.BRAND;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public boolean isNetworkAvailable() {
		return deviceCtrl.isNetworkAvailable();
	}
	
	/**
	 * Builds one "key:value" line per fact; CPU frequencies are in kHz and read as 0 when their
	 * file can't be read, and the CPU name prints as "null" when it can't be parsed.
	 */
	public String buildDeviceInfo() {
		StringBuilder s = new StringBuilder();
		s.append("MODE:").append(getModel()).append("\n");
		s.append("System Version:").append(getSystemVersion()).append("\n");
		s.append("IMEI:").append(getDeviceId()).append("\n");
		s.append("CPU:").append(Build.CPU_ABI).append("-").append(Build.CPU_ABI2).append("\n");
		s.append("CPU_NAME:").append(getCpuName()).append("\n");
		s.append("CPU_MAX_FREQ:").append(getMaxCpuFreq()).append("KHZ\n");
		s.append("CPU_MIN_FREQ:").append(getMinCpuFreq()).append("KHZ\n");
		s.append("CPU_CUR_FREQ:").append(getCurCpuFreq()).append("KHZ\n");
		s.append("RAM:").append(StoragePaths.getRamInfo()).append("\n");
		s.append("ROM:").append(StoragePaths.getRomInfo()).append("\n");
		s.append("APP Version:").append(SdkManager.getInstance().tag).append("\n");
		s.append("APP Config:").append(SdkManager.getInstance().fileManager.config.toString()).append("\n");
		return s.toString();
	}
	
	public static int getCpuCount() {
		// Counts the entries under the cpu directory that CpuFilter accepts; if listFiles returns
		// null, reading length throws, and the catch returns 1.
		CpuFilter filter = new CpuFilter();
		try{
	        // Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        // Filter to only list the devices we care about
	        File[] files = dir.listFiles(filter);
	        return files.length;
		}catch (Exception e) {
			Logger.error("PhoneMgr", "CPU Count: Failed.");  
			return 1;
		}
	}

	public void setCameraSettings(CameraSettings settings) {
		// A null argument keeps the current settings.
		if (settings != null)
			cameraSettings = settings;
	}


	public void setMediaFiles(List<DeviceInfo> files) {
		setMediaFiles(files, false);
	}

	/**
	 * With copy true, mediaFiles becomes a new list, so later changes to the caller's list don't
	 * reach it; with copy false the caller's list is shared; null is ignored.
	 */
	public void setMediaFiles(List<DeviceInfo> files, boolean copy) {
		if (files != null) {
			if (copy) {
				List<DeviceInfo> files2 = new ArrayList<DeviceInfo>();
				files2.addAll(files);
				mediaFiles = files2;
			} else {
				mediaFiles = files;
			}
		}
	}

	public void setConnectInfo(String name, String path) {
		connectInfo.name = name;
		connectInfo.path = path;
	}

	public boolean containsFile(String name, String path) {
		// connectInfo is compared only when both its fields are set; otherwise the check falls
		// through to the media list.
		if (connectInfo.name != null && connectInfo.path != null) {
			if (connectInfo.name.equals(name) && connectInfo.path.equals(path)) {
				return true;
			}
		}

		for (DeviceInfo file : mediaFiles) {
			if (file.name.equals(name) && file.path.equals(path)) {
				return true;
			}
		}

		return false;
	}

	public void setCurrentFile(DeviceInfo currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * Returns the first media entry whose name matches, or null.
	 */
	public DeviceInfo findByName(String name) {
		for (DeviceInfo file : mediaFiles) {
			if (file.name.equals(name)) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Returns the first media entry whose path matches, or null.
	 */
	public DeviceInfo findByPath(String path) {
		for (DeviceInfo file : mediaFiles) {
			if (file.path.equals(path)) {
				return file;
			}
		}
		return null;
	}

	public static int getMaxCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Only cpu0 is read; an empty file gives parseInt(""), which throws, so the method
			// logs and returns 0.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text != null ? text.trim() : "");
		} catch (Exception e) {
			Logger.error("PhoneMgr", e);
		}finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return result;
	}

	public static int getMinCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Same read as getMaxCpuFreq but for the minimum frequency of cpu0; any failure yields
			// 0.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text != null ? text.trim() : "");
		} catch (Exception e) {
			Logger.error("PhoneMgr", e);
		}finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return result;
	}

	public static int getCurCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Reads the current scaling frequency of cpu0; any failure yields 0.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text != null ? text.trim() : "");
		} catch (Exception e) {
			Logger.error("PhoneMgr", e);
		}finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return result;
	}

	public static String getCpuName() {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits the first line at the first colon followed by whitespace, e.g. "Processor\t:
			// ARMv7 rev 1" gives "ARMv7 rev 1"; a line with no such colon makes array[1] throw,
			// and the method returns null.
			String[] array = (text != null ? text : "").split(":\\s+", 2);
			return array[1];
		} catch (Exception e) {
			Logger.error("PhoneMgr", e);
		}finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return null;
	}

	// Watches the requests to these servers for statistics
	private void registerServers() {
		// Both server API prefixes plus the relay host under both schemes; RequestMonitor counts
		// relay-host URLs as local.
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(ServerApiConfig.httpPre);
		urls.add(ServerApiConfig.httpsPre);
		urls.add("http://" + Constants.cameraRelayHost);
		urls.add("https://" + Constants.cameraRelayHost);
		MonitoredHttpRequest.addListener(new RequestMonitor(this, urls));
	}
}
