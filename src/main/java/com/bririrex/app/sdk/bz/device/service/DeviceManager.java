package com.bririrex.app.sdk.bz.device.service;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.DeviceStateListener;
import com.bririrex.app.sdk.bz.device.db.DeviceContract;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;
import com.bririrex.app.sdk.bz.device.model.DeviceParams;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.vod.api.BoughtRatePlanDao;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.device.msg.DeviceMsgHandler;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cameras the app knows (saved in the device table), the one it is connected to, and the
 * commands that read and change a camera's settings, storage and account.
 */
public class DeviceManager extends BaseManager {
    /** The camera took the login of another phone. */
    public static final int ERR_OCCUPIED = 8194;
    /** The camera refused the phone's login. */
    public static final int ERR_AUTH_REFUSED = 0x77000055;

    private final List<DeviceInfo> devices = new CopyOnWriteArrayList<DeviceInfo>();
    private final List<DeviceConnectionListener> connectionListeners = new CopyOnWriteArrayList<DeviceConnectionListener>();
    private final List<DeviceStateListener> stateListeners = new CopyOnWriteArrayList<DeviceStateListener>();
    /** A screen's own listener, told besides the registered ones. */
    public DeviceConnectionListener connectionListener;
    private DeviceInfo currentDevice;
    /** The home network the router camera was last given. */
    private String routerSsid;
    public DeviceContract deviceDao;
    /** The SIM plans bought for the cameras' SIM cards. */
    public BoughtRatePlanDao ratePlanDao;
    /** Cover URLs by cloud id. */
    public final Map<String, String> coverCache = new HashMap<String, String>();
    /** True while the hotspot name or password of a camera is being changed. */
    public boolean settingAccount;

    public DeviceManager(Context context) {
        super(context);
    }

    @Override
    public void init() {
        deviceDao = new DeviceContract(context);
        ratePlanDao = new BoughtRatePlanDao(context);
        CommandSender.addHandler(new DeviceMsgHandler());
    }

    @Override
    public void initData() {
        List<String> parents = new ArrayList<String>();
        List<DeviceInfo> saved = deviceDao.queryAll(parents);
        for (int i = 0; i < saved.size(); i++) {
            DeviceInfo parent = find(saved, parents.get(i));
            if (parent != null) {
                saved.get(i).setParentDevice(parent);
                parent.subDevices.add(saved.get(i));
            }
        }
        for (DeviceInfo d : saved) {
            // a camera added while the table was read is known already
            if (!d.isSubDevice() && getDeviceByBssid(d.bssid) == null) {
                devices.add(d);
            }
        }
        notifyMessage(265218, null);
    }

    private static DeviceInfo find(List<DeviceInfo> list, String bssid) {
        if (bssid == null) {
            return null;
        }
        for (DeviceInfo d : list) {
            if (bssid.equals(d.bssid)) {
                return d;
            }
        }
        return null;
    }

    // ---- the device list ----

    /** The saved main devices; their sub devices hang below them. */
    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public DeviceInfo getCurrentDevice() {
        return currentDevice;
    }

    public DeviceInfo getMainDevice() {
        return currentDevice == null ? null : currentDevice.getMainDevice();
    }

    /** The device of the current group that commands go to. */
    public DeviceInfo getSelectedDevice() {
        return currentDevice == null ? null : currentDevice.getMainDevice().getCurOprDev();
    }

    /** A saved device or sub device with the uuid (any case) or else the BSSID. */
    public DeviceInfo getDevice(String uuid, String bssid) {
        for (DeviceInfo d : allDevices()) {
            if (uuid != null && uuid.equalsIgnoreCase(d.uuid)) {
                return d;
            }
        }
        return getDeviceByBssid(bssid);
    }

    public DeviceInfo getDeviceByBssid(String bssid) {
        if (StringUtils.isEmpty(bssid)) {
            return null;
        }
        for (DeviceInfo d : allDevices()) {
            if (bssid.equalsIgnoreCase(d.bssid)) {
                return d;
            }
        }
        return null;
    }

    public DeviceInfo getDeviceBySsid(String ssid) {
        if (StringUtils.isEmpty(ssid)) {
            return null;
        }
        for (DeviceInfo d : allDevices()) {
            if (ssid.equals(d.ssid)) {
                return d;
            }
        }
        return null;
    }

    public DeviceInfo getDevByCid(String cloudId) {
        if (StringUtils.isEmpty(cloudId)) {
            return null;
        }
        for (DeviceInfo d : allDevices()) {
            if (cloudId.equals(d.cloudId)) {
                return d;
            }
        }
        return null;
    }

    /** Whether the access point is a saved camera's hotspot, or the one the phone is joining. */
    public boolean isDeviceWifi(String bssid, String ssid) {
        return getDeviceByBssid(bssid) != null || getDeviceBySsid(ssid) != null
                || SdkManager.getInstance().taskManager.containsFile(bssid, ssid);
    }

    private List<DeviceInfo> allDevices() {
        List<DeviceInfo> all = new ArrayList<DeviceInfo>();
        for (DeviceInfo d : devices) {
            all.add(d);
            all.addAll(d.subDevices);
        }
        return all;
    }

    /**
     * Saves a newly joined camera, or refreshes the saved one with the same BSSID, and makes it
     * current. A camera without a name is named after its hotspot.
     */
    public void addDevice(DeviceInfo dev) {
        if (StringUtils.isEmpty(dev.name)) {
            dev.name = dev.ssid;
        }
        DeviceInfo saved = getDeviceByBssid(dev.bssid);
        if (saved != null && saved != dev) {
            devices.remove(saved);
        }
        if (!dev.isSubDevice() && !devices.contains(dev)) {
            devices.add(0, dev);
        }
        dev.time = System.currentTimeMillis();
        dev.newlyAdded = true;
        deviceDao.update(dev);
        currentDevice = dev;
        notifyMessage(262147, dev);
    }

    public void addDevs(List<DeviceInfo> list) {
        for (DeviceInfo d : list) {
            if (getDevice(d.uuid, d.bssid) == null) {
                devices.add(d);
                deviceDao.update(d);
            }
        }
        notifyMessage(265218, null);
    }

    public void removeDevs(List<DeviceInfo> list) {
        for (DeviceInfo d : list) {
            devices.remove(d);
            deviceDao.delete(d.bssid);
        }
        notifyMessage(265218, null);
    }

    /** Forgets a camera: the list, the table and, when it was the current one, the connection. */
    public void deleteDevice(String bssid) {
        DeviceInfo dev = getDeviceByBssid(bssid);
        if (dev != null) {
            devices.remove(dev);
            if (dev.getParentDevice() != null) {
                dev.getParentDevice().subDevices.remove(dev);
            }
            if (dev == currentDevice) {
                currentDevice = null;
            }
        }
        deviceDao.delete(bssid);
        notifyMessage(265218, null);
    }

    public void updateDevice(DeviceInfo dev) {
        deviceDao.update(dev);
        notifyMessage(262152, dev);
    }

    public boolean saveDevice(DeviceInfo dev) {
        deviceDao.update(dev);
        return true;
    }

    /** Makes the device the one its group, and the app, operates on. */
    public void selectDevice(DeviceInfo dev) {
        dev.select();
        if (currentDevice != dev.getMainDevice()) {
            currentDevice = dev.getMainDevice();
            notifyMessage(262148, currentDevice);
        }
    }

    /**
     * The phone drops what it held of a camera's connection (its state, its sub devices', and that
     * it was the current one); the camera itself is not told. Always succeeds.
     */
    public BaseResponse resetDevice(DeviceInfo dev) {
        if (dev == null) {
            return new BaseResponse(0);
        }
        dev.disconnect();
        for (DeviceInfo d : dev.subDevices) {
            d.disconnect();
        }
        if (dev == currentDevice) {
            currentDevice = null;
        }
        return new BaseResponse(0);
    }

    /**
     * Restores a connected camera's default settings, then drops the connection as resetDevice
     * does. The camera's reply, or success when there was no camera to reach.
     */
    public BaseResponse resetFactory(DeviceInfo dev) {
        if (dev == null) {
            return new BaseResponse(0);
        }
        BaseResponse rsp = dev.isConnected ? CommandSender.send(dev, CommandType.DEV_RESET_FACTORY, null)
                : new BaseResponse(0);
        resetDevice(dev);
        return rsp;
    }

    // ---- connection ----

    public void addConnectionListener(DeviceConnectionListener l) {
        if (l != null && !connectionListeners.contains(l)) {
            connectionListeners.add(l);
        }
    }

    public void removeConnectionListener(DeviceConnectionListener l) {
        connectionListeners.remove(l);
    }

    private void notifyConnected(DeviceInfo dev) {
        for (DeviceConnectionListener l : connectionListeners) {
            l.onDeviceConnected(dev);
        }
        if (connectionListener != null) {
            connectionListener.onDeviceConnected(dev);
        }
    }

    private void notifyDisconnected(DeviceInfo dev) {
        for (DeviceConnectionListener l : connectionListeners) {
            l.onDeviceDisconnected(dev);
        }
        if (connectionListener != null) {
            connectionListener.onDeviceDisconnected(dev);
        }
    }

    /**
     * Logs the phone in to a camera it can reach: reads what the camera is, then logs in with the
     * phone's id. 0 when connected, else the camera's or the link's error code; the result is
     * also left in dev.connectResult. An associated camera does not become the current one.
     */
    public int verifyDevice(DeviceInfo dev, int mode, boolean associated) {
        dev.isConnecting = true;
        dev.connectMode = mode;
        try {
            BaseResponse rsp = CommandSender.send(dev, CommandType.DEV_GET_BASE_INFO, null);
            if (rsp.errorCode == 0) {
                rsp = CommandSender.send(dev, CommandType.DEV_LOGIN_AUTH, SdkManager.getInstance().taskManager.getDeviceId());
            }
            if (rsp.errorCode == 0) {
                rsp = CommandSender.send(dev, CommandType.DEV_LOGIN_SESSION_REQ, null);
            }
            dev.connectResult = rsp.errorCode;
            if (rsp.errorCode != 0) {
                Logger.warn("DeviceManager", "verify " + dev.ssid + " failed: " + rsp.errorCode);
                return rsp.errorCode;
            }
            dev.isConnected = true;
            dev.online = true;
            dev.time = System.currentTimeMillis();
            // what the camera offers over WiFi (thumbnails, playback) decides what the screens show
            CommandSender.send(dev, CommandType.DEV_GET_CAM_WIFI_CAPACITY, null);
            // its modules (GPS, signal, card), by which the screens show its drive and position
            queryDeviceState(dev);
            // the camera's own hotspot, which its about screen shows
            CommandSender.send(dev, CommandType.DEV_GET_WIFI_NETWORK_INFO, null);
            // the SIM of a 4G camera, whose data plans the Me tab opens
            querySimState(dev);
            if (!associated) {
                currentDevice = dev.getMainDevice();
            }
            if (getDeviceByBssid(dev.bssid) != null) {
                deviceDao.update(dev);
            }
            notifyConnected(dev);
            return 0;
        } finally {
            dev.isConnecting = false;
        }
    }

    /** The camera is gone: its state is cleared and listeners are told. */
    public void disconnect(DeviceInfo dev) {
        if (dev == null) {
            return;
        }
        dev.disconnect();
        notifyDisconnected(dev);
        notifyMessage(262145, dev);
    }

    public void addDeviceStateListener(DeviceStateListener l) {
        if (l != null && !stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    public void removeDeviceStateListener(DeviceStateListener l) {
        stateListeners.remove(l);
    }

    /** Asks for a firmware update check of a camera that just connected. */
    public void notifyCheckUpdate(DeviceInfo dev) {
        for (DeviceStateListener l : stateListeners) {
            l.checkDeviceUpdates(dev);
        }
    }

    /** Reads the camera's run time, identity and settings again. */
    public void refreshDeviceState(DeviceInfo dev) {
        CommandSender.send(dev, CommandType.DEV_QUERY_RUN_TIME, null);
        if (CommandSender.send(dev, CommandType.DEV_GET_BASE_INFO, null).errorCode == 0) {
            deviceDao.update(dev);
            notifyMessage(265221, dev);
        }
    }

    public BaseResponse queryDeviceState(DeviceInfo dev) {
        BaseResponse rsp = CommandSender.send(dev, CommandType.DEV_GET_MODULE_STATE, null);
        if (rsp.errorCode == 0) {
            notifyMessage(265221, dev);
        }
        return rsp;
    }

    public BaseResponse rebootDevice(DeviceInfo dev) {
        return CommandSender.send(dev, CommandType.DEV_REBOOT, null);
    }

    /** Tells the camera the md5 of the full firmware package about to be uploaded. */
    public BaseResponse prepareUpdate(DeviceInfo dev, UpdateInfo info) {
        return CommandSender.send(dev, CommandType.DEV_SEND_MD5_CODE, info.md5Code);
    }

    /** Tells the camera the md5 of the part firmware package about to be uploaded. */
    public BaseResponse preparePartUpdate(DeviceInfo dev, UpdateInfo info) {
        return CommandSender.send(dev, CommandType.DEV_SEND_MD5_CODE_FOR_DEPART, info.md5PartCode);
    }

    /** Whether the current camera still answers. */
    public boolean checkConnection() {
        DeviceInfo dev = getCurrentDevice();
        return dev != null && dev.isConnected && queryDeviceState(dev).errorCode == 0;
    }

    /** The camera's settings: the ones last read, or read again from the camera. */
    public DeviceParams getSettings(DeviceInfo dev, boolean cached) {
        if (!cached) {
            queryDeviceSettings(dev);
        }
        return dev.params;
    }

    /** The uuid of the camera whose folder has that name (its BSSID as a file name), or null. */
    public String getUuid(String folderName) {
        for (DeviceInfo dev : getDevices()) {
            if (dev.bssid != null && FileUtils.toFileName(dev.bssid).equals(folderName)) {
                return dev.uuid;
            }
        }
        return null;
    }

    /**
     * A log file named after a camera's folder (its BSSID) is packed under the camera's uuid
     * instead; null for other files.
     */
    public String convertLogName(String name) {
        for (DeviceInfo dev : getDevices()) {
            String folder = dev.bssid == null ? null : FileUtils.toFileName(dev.bssid);
            if (folder != null && !StringUtils.isEmpty(dev.uuid) && name.contains(folder)) {
                return name.replace(folder, dev.uuid);
            }
        }
        return null;
    }

    /**
     * A sync push (type 5): the cloud changed what it keeps of the cameras, so their SIM state and
     * traffic are read again.
     */
    public void applySyncMsg(VPushMsg msg) {
        Logger.info("DeviceManager", "applySyncMsg:" + msg.msgContent);
        SdkManager.getInstance().vodManager.checkAllSimLifeStates();
        SdkManager.getInstance().vodManager.refreshAllSimTraffic();
    }

    /** Sets the camera's clock to the phone's and saves the device; true when the camera took it. */
    public boolean syncDevice(DeviceInfo dev) {
        deviceDao.update(dev);
        return CommandSender.send(dev, CommandType.DEV_SET_DATE, null).errorCode == 0;
    }

    /** Model, firmware and hotspot as about lines. */
    public List<DeviceInfoItem> queryInfoItems(DeviceInfo dev) {
        CommandSender.send(dev, CommandType.DEV_GET_BASE_INFO, null);
        List<DeviceInfoItem> items = new ArrayList<DeviceInfoItem>();
        items.add(new DeviceInfoItem("model", context.getString(R.string.device_info_model), dev.model));
        items.add(new DeviceInfoItem("version", context.getString(R.string.device_info_firmware), dev.version));
        items.add(new DeviceInfoItem("ssid", context.getString(R.string.device_info_hotspot), dev.ssid));
        items.add(new DeviceInfoItem("bssid", context.getString(R.string.device_info_hotspot_address), dev.bssid));
        items.add(new DeviceInfoItem("uuid", context.getString(R.string.device_info_camera_id), dev.uuid));
        return items;
    }

    // ---- settings ----

    /** The camera's settings under the keys (all of them for none), as a flat JSON object (a JsonResponse on success). */
    public BaseResponse queryParams(DeviceInfo dev, String[] keys) {
        return CommandSender.send(dev, CommandType.DEV_GENERAL_QUERY_PARAM, keys);
    }

    /**
     * Reads all of the camera's settings into dev.params (the keys the settings screens show)
     * and its card into dev.storage.
     */
    public BaseResponse queryDeviceSettings(DeviceInfo dev) {
        BaseResponse rsp = queryParams(dev, new String[0]);
        if (rsp instanceof JsonResponse) {
            JSONObject s = ((JsonResponse) rsp).json;
            DeviceParams p = dev.params;
            p.resolution = s.optInt("resolution", p.resolution);
            p.alarmSound = "on".equals(s.optString("alarm_sound", p.alarmSound ? "on" : "off"));
            p.motionDetect = s.optInt("motion_detect", p.motionDetect);
            p.picDuration = s.optInt("pic_duration", p.picDuration);
            p.videoQuality = s.optInt("video_quality", p.videoQuality);
            p.videoStyle = s.optInt("video_style", p.videoStyle);
            p.screenMode = s.optInt("screen_mode", p.screenMode);
            p.speedUnit = s.optInt("speed_unit", p.speedUnit);
            p.recorderMode = s.optInt("recorder_mode", p.recorderMode);
            p.lockMode = s.optInt("lock_mode", p.lockMode);
        }
        queryStorageInfo(dev);
        return rsp;
    }

    /** One setting, as queryParams gives it. */
    public BaseResponse queryValue(DeviceInfo dev, String key) {
        return queryParams(dev, new String[]{key});
    }

    public BaseResponse setParams(DeviceInfo dev, RequestParams params) {
        BaseResponse rsp = CommandSender.send(dev, CommandType.DEV_GENERAL_SAVE_PARAM, params);
        if (rsp.errorCode == 0) {
            notifyMessage(265221, dev);
        }
        return rsp;
    }

    private BaseResponse setParam(DeviceInfo dev, String key, Object value) {
        RequestParams params = new RequestParams();
        params.intParams.put(key, value);
        return setParams(dev, params);
    }

    /** Recording starts with the camera ("1") or waits for the user ("0"). */
    public BaseResponse setSwitchValue(DeviceInfo dev, String value) {
        return setParam(dev, "auto_record", value);
    }

    public BaseResponse setAlarmSound(DeviceInfo dev, String value) {
        return setParam(dev, "alarm_sound", value);
    }

    public BaseResponse setPicDuration(DeviceInfo dev, String value) {
        return setParam(dev, "pic_duration", value);
    }

    public BaseResponse setMotionDetect(DeviceInfo dev, String value) {
        return setParam(dev, "motion_detect", value);
    }

    public BaseResponse setVideoQuality(DeviceInfo dev, String value) {
        return setParam(dev, "video_quality", value);
    }

    public BaseResponse setMasterSlave(DeviceInfo dev, String value) {
        return setParam(dev, "master_slave", value);
    }

    public BaseResponse setViewPosition(DeviceInfo dev, String value) {
        return setParam(dev, "view_position", value);
    }

    public BaseResponse setVideoStyle(DeviceInfo dev, String value) {
        return setParam(dev, "video_style", value);
    }

    public BaseResponse setScreenMode(DeviceInfo dev, String value) {
        return setParam(dev, "screen_mode", value);
    }

    public BaseResponse setSpeedUnit(DeviceInfo dev, String value) {
        return setParam(dev, "speed_unit", value);
    }

    /** "0" stops the camera's live stream, "1" starts it again. */
    public BaseResponse setStreaming(DeviceInfo dev, String value) {
        return setParam(dev, "live_streaming", value);
    }

    public BaseResponse setFrequency(DeviceInfo dev, String value) {
        return setParam(dev, "frequency", value);
    }

    public BaseResponse setResolution(DeviceInfo dev, String value) {
        return setParam(dev, "resolution", value);
    }

    /** The picture flips and turns: "1" on, "0" off. */
    public BaseResponse setVerticalFlip(DeviceInfo dev, String value) {
        return setParam(dev, "vertical_flip", value);
    }

    public BaseResponse setHorizontalFlip(DeviceInfo dev, String value) {
        return setParam(dev, "horizontal_flip", value);
    }

    public BaseResponse setMirror(DeviceInfo dev, String value) {
        return setParam(dev, "mirror", value);
    }

    public BaseResponse setRotation(DeviceInfo dev, String value) {
        return setParam(dev, "rotate", value);
    }

    /** {"waittime"}: how long the camera needs after its hotspot changes. */
    public BaseResponse queryWaitTime(DeviceInfo dev) {
        return queryParams(dev, new String[]{"waittime"});
    }

    // ---- storage ----

    /** The card as the camera reports it, also left in dev.storage. */
    public StorageInfo queryStorageInfo(DeviceInfo dev) {
        CommandSender.send(dev, CommandType.API_GetStorageInfo, null);
        return dev.storage;
    }

    public BaseResponse formatStorage(DeviceInfo dev) {
        dev.storage.formatting = true;
        BaseResponse rsp = CommandSender.send(dev, CommandType.API_FormatStorage, null);
        dev.storage.formatting = false;
        if (rsp.errorCode == 0) {
            dev.storage.isFormatted = true;
            dev.storage.needFormat = false;
            queryStorageInfo(dev);
            // the erased recordings leave the timeline and the albums, which ask the camera again
            SdkManager.getInstance().userTracker.onNetworkLost(dev);
            SdkManager.getInstance().userTracker.getThumbManager(dev).reset(false);
            SdkManager.getInstance().configManager.downloadManager.sendQuery(dev);
            notifyMessage(265221, dev);
        }
        return rsp;
    }

    // ---- hotspot account, router, SIM, cloud storage ----

    public BaseResponse setUsername(DeviceInfo dev, String ssid) {
        return CommandSender.send(dev, CommandType.DEV_LOGIN_MODIFY_AUTH_USER, ssid);
    }

    public BaseResponse setPassword(DeviceInfo dev, String password) {
        return CommandSender.send(dev, CommandType.DEV_LOGIN_MODIFY_AUTH_PWD, password);
    }

    /** account is {"username", "password"}: both sent in one command. */
    public BaseResponse setAccount(DeviceInfo dev, String account) {
        return CommandSender.send(dev, CommandType.DEV_LOGIN_MODIFY_AUTH_USER, account);
    }

    /** Makes the camera restart its hotspot with the new name and password. */
    public BaseResponse commitAccount(DeviceInfo dev) {
        return CommandSender.send(dev, CommandType.DEV_REBOOT, null);
    }

    /** Gives up the phone's login; the camera no longer counts this phone as its user. */
    public BaseResponse logout(DeviceInfo dev) {
        BaseResponse rsp = CommandSender.send(dev, CommandType.DEV_SEND_LOGON_INFO, null);
        if (rsp.errorCode == 0) {
            dev.defaultUser = "null";
            deviceDao.updateDefaultUser(dev.defaultUser, dev.bssid);
        }
        return rsp;
    }

    /** Gives the router camera the home network to join; the camera's error code. */
    public int saveRouterConfig(DeviceInfo dev, CloudFile router) {
        int code = CommandSender.send(dev, CommandType.DEV_ROUTER_AUTH_SET, router).errorCode;
        if (code == 0) {
            routerSsid = router.ssid;
            dev.routerConfigured = true;
            deviceDao.update(dev);
        }
        notifyMessage(262914, code);
        return code;
    }

    public String getRouterSsid() {
        return routerSsid;
    }

    public BaseResponse querySimState(DeviceInfo dev) {
        return CommandSender.send(dev, CommandType.DEV_GET_SIM_STATE, null);
    }

    public BaseResponse queryAwsS3Info(DeviceInfo dev) {
        return CommandSender.send(dev, CommandType.DEV_S3_BUCKET_AUTH_GET, null);
    }

    public BaseResponse saveAwsS3Info(DeviceInfo dev, Object bucket) {
        return CommandSender.send(dev, CommandType.DEV_S3_BUCKET_AUTH_SET, bucket);
    }

    /** Whether a saved camera is known to the cloud. */
    public boolean hasCloudDevice() {
        for (DeviceInfo d : devices) {
            if (d.isSupportCloud()) {
                return true;
            }
        }
        return false;
    }

    /** Marks the camera busy while the app downloads its videos over a shared link. */
    public void setDownloading(DeviceInfo dev, boolean downloading) {
        dev.busy = downloading;
    }

    /** Switches the camera between playing back its recordings and its live picture. */
    public BaseResponse setPlaybackMode(DeviceInfo dev, boolean playback) {
        JSONObject mode = new JSONObject();
        try {
            mode.put("mode", playback ? "playback" : "live");
        } catch (JSONException e) {
            Logger.error("DeviceManager", e);
        }
        return CommandSender.send(dev, CommandType.PLAYBACK_LIVE_SWITCH, mode);
    }

    /** Gives the camera the speed unit the app shows. */
    public BaseResponse syncUnitToDevice(DeviceInfo dev) {
        return setParam(dev, "speed_unit", com.bririrex.app.sdk.utils.DeviceUtils.getUnitType());
    }

    /** Whether a saved camera is reached over its own WiFi. */
    public boolean hasLocalDevices() {
        for (DeviceInfo d : devices) {
            if (!d.remote) {
                return true;
            }
        }
        return false;
    }

    /** Whether a saved camera is reached through the cloud. */
    public boolean hasRemoteDevice() {
        for (DeviceInfo d : devices) {
            if (d.remote) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the cameras still needs its setup finished. */
    public boolean hasPendingDevices(List<DeviceInfo> list) {
        for (DeviceInfo d : list) {
            if (d.needsSetup) {
                return true;
            }
        }
        return false;
    }

    /** The empty-list hint shows when no camera is listed and none is saved. */
    public boolean shouldShowEmptyHint(List<DeviceInfo> list) {
        return (list == null || list.isEmpty()) && devices.isEmpty();
    }
}
