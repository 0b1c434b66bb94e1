/*
 * Keeps the app's cloud camera accounts, devices and SIM data plans in step with a remote server
 * and with the locally stored device list. Most methods follow one pattern: they call `remoteApi`,
 * treat a `ValueHolder` code of 0 as a completed request, parse its string value as JSON, copy
 * fields onto a `VodDevice` or `DeviceInfo`, and persist through `deviceDao` or the rate-plan DAO.
 * Per-device user authorities and pending local operations are kept as in-memory lists that mirror
 * their DAOs. Camera messages that expect asynchronous answers are tracked in `pendingRequests`,
 * which `handleMsgResponse` resolves while a one-second timer runs `ExpiredRequestChecker`. `init`
 * must run before `initData` and any other call, because it creates the DAOs, collections and API
 * handles the rest of the class uses.
 */
package com.bririrex.app.sdk.bz.vod.service;

import android.content.Context;

import com.lorsavex.sdk.api.CloudOpenAPI;
import com.lorsavex.sdk.api.ICloudOpenAPI;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.live.LiveManager;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.api.DevUserAuthDao;
import com.bririrex.app.sdk.bz.vod.api.LocalSaveOptDao;
import com.bririrex.app.sdk.bz.vod.api.VodNaoApi;
import com.bririrex.app.sdk.bz.vod.topvdn.TopvdnMsgHandler;
import com.bririrex.app.sdk.bz.vod.model.BoughtRatePlan;
import com.bririrex.app.sdk.bz.vod.model.CallRequestMsg;
import com.bririrex.app.sdk.bz.vod.model.CaptureRequestMsg;
import com.bririrex.app.sdk.bz.vod.model.CloudDevice;
import com.bririrex.app.sdk.bz.vod.model.DevUserAuthorityModel;
import com.bririrex.app.sdk.bz.vod.model.DeviceEvent;
import com.bririrex.app.sdk.bz.vod.model.ImgDownRequestMsg;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.vod.model.SimHisFlowRecordPlan;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;
import com.bririrex.app.sdk.bz.vod.model.TopvdnMsg;
import com.bririrex.app.sdk.bz.vod.model.VodCamConfInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevShareInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a device-connection listener, registered in `initData`, and as an event listener for the
 * two event IDs registered in `init`; both roles feed the status-query and local-sync logic
 * further down.
 */
public class VodService extends BaseManager implements DeviceConnectionListener,
        EventListener {
    public TopvdnMsgHandler notifier;
    /**
     * Every server request in this class goes through this object; the returned `ValueHolder` code
     * decides whether the value, a JSON string, is parsed at all.
     */
    public VodNaoApi remoteApi;
    public LocalSaveOptDao localSaveOptDao;
    public DevUserAuthDao devUserAuthDao;
    /**
     * Chooses between the cloud path and the local-connection fallback in `setLiveState` and
     * `respondCallRequest`; `stopCloudService` resets it to false.
     */
    boolean cloudOnline;
    private ICloudOpenAPI cloudApi;
    /**
     * Devices currently bound to the cloud account. `syncDeviceList` merges into it and
     * `syncBindState` replaces its contents, while `findDeviceByCid` searches it linearly.
     * Membership tests on it rely on `VodDevice.equals`.
     */
    private List<VodDevice> deviceList;
    /**
     * Maps a sent message id to the callback waiting for its answer. Every read and write is done
     * while holding this map's own monitor, including the timer start and stop that depend on
     * whether it is empty.
     */
    HashMap<String, PendingRequest> pendingRequests;
    /**
     * Exists only while `pendingRequests` is non-empty; `updateCallbackTimer` creates or cancels
     * it to keep that rule.
     */
    private NamedTimer callbackTimer;
    /**
     * Created by the first `startRemoteStatusQuery` and cancelled once `statusQueryDevices`
     * becomes empty, so at most one status timer runs at a time.
     */
    private NamedTimer statusQueryTimer;
    List<VodDevice> statusQueryDevices;
    int statusQueryMode = 0;// 0: only onec, 1: infinity cycle
    public boolean initialized = false;
    private String userName;
    /**
     * Cached copy of the cloud user token; `getUserToken` fills it lazily and `stopCloudService`
     * clears it, so the next login fetches a fresh token.
     */
    String userToken;
    int retryCount = 0;
    boolean startingCloud = false;
    /**
     * In-memory mirror of the rows in `localSaveOptDao`, loaded in `initData`; insert and delete
     * below change the list and the DAO together so the two stay aligned.
     */
    public List<LocalSaveUserOptBean> localSaveOptBeans = new ArrayList<LocalSaveUserOptBean>();
    /**
     * In-memory mirror of `devUserAuthDao`, one entry per device uuid at most as kept by
     * `saveDevUserAuthority`; lookups scan it linearly and the last match wins.
     */
    public List<DevUserAuthorityModel> devUserAuthorities = new ArrayList<DevUserAuthorityModel>();
    /**
     * Guards `syncLocalSaveToServer` so that a second trigger, such as a repeated connectivity
     * event, does not queue another sync task while this flag is still set.
     */
    boolean syncingLocalToServer = false;
    /**
     * Shared by all instances; `getAppId` overwrites it with the server's value before each cloud
     * login.
     */
    public static String appId = "APP_ID_PLACEHOLDER";

    public VodService(Context context) {
        super(context);
    }

    /**
     * Builds the API handles, DAOs and collections, then registers for the connectivity event and
     * the device-added event handled in `onEvent`.
     */
    @Override
    public void init() {
        remoteApi = new VodNaoApi();
        localSaveOptDao = new LocalSaveOptDao(context);
        devUserAuthDao = new DevUserAuthDao(context);

        notifier = new TopvdnMsgHandler(this);
        deviceList = new LinkedList<VodDevice>();
        statusQueryDevices = new ArrayList<VodDevice>();
        pendingRequests = new HashMap<String, PendingRequest>();
        cloudApi = CloudOpenAPI.getInstance();

        // phone internet connected
        SdkManager.getInstance().taskManager.register(131841, this);
        // device added and all its info fetched
        SdkManager.getInstance().settingsManager
                .register(263172, this);
    }

    /**
     * Must follow `init`, since it queries the DAOs created there; it replaces both mirror lists
     * with the stored rows and subscribes to device connect and disconnect callbacks.
     */
    @Override
    public void initData() {
        SdkManager.getInstance().settingsManager.addConnectionListener(this);
        localSaveOptBeans = localSaveOptDao.queryAll();
        devUserAuthorities = devUserAuthDao.queryAll();
    }

    /**
     * Passing null clears every status-query device, which also cancels the status timer; the
     * callback timer is then cancelled even if requests are still pending.
     */
    @Override
    public void destroy() {
        stopStatusQuery(null);
        stopCallbackTimer();
    }

    /**
     * Starts the cloud session for `username`. An empty name clears the starting flag and returns
     * before any cloud call. Otherwise the name is stored for later bind and list calls, the app
     * id is refreshed from the server, a message listener is installed, and then
     * `startCloudService` is called with `OnlineStateListener` receiving the result. Exceptions
     * are caught and logged, so callers get no failure signal from this method.
     */
    public void loginCloud(String username, String password) {
        try {
            if (startingCloud) {
                Logger.verbose(VodService.class.getSimpleName(),
                        "startCloudService isStartingCloudService");
            }
            // Set before the username check so the flag covers the whole start; the empty-name
            // branch resets it itself.
            startingCloud = true;
            if (StringUtils.isEmpty(username)) {
                Logger.verbose(VodService.class.getSimpleName(),
                        "username isEmpty");
                startingCloud = false;
                return;
            }
            userName = username;
            // Called for its side effect of refreshing the static `appId`, which the log line and
            // `startCloudService` read just below.
            getAppId();
            cloudApi
                    .setCloudMessageCallbackListener(new CloudMessageListener(
                            this, username, password));
            Logger.verbose(VodService.class.getSimpleName(),
                    "startCloudService username:" + username
                            + " APPID:" + VodService.appId);
            cloudApi.startCloudService(VodService.appId, username, password, "",
                    new OnlineStateListener(this, username, password));
        } catch (Exception e) {
            Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                    .toString());
        }
    }

    /**
     * Stops the cloud session and forgets the user name, the cached token and the online flag, so
     * later calls take the offline paths until the next login.
     */
    public void stopCloudService() {
        try {
            cloudApi.stopCloudService();
            userName = null;
            userToken = null;
            this.cloudOnline = false;
        } catch (Exception e) {
            Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                    .toString());
        }
    }

    /**
     * Returns the static `appId`, first trying to replace it with the X-APP-ID field of the
     * server's cloud status. Before `init` creates `remoteApi` the current value is returned
     * untouched. A failed request or unparsable body keeps the previous value, while a body
     * without the key sets it to an empty string, because `optString` defaults to "".
     */
    public String getAppId() {
        if (remoteApi == null) {
            return appId;

        }
        ValueHolder vh = remoteApi.getCloudStatus();
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                appId = json.optString("X-APP-ID");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }

        return appId;
    }

    /**
     * Asks the cloud SDK for the device's status by cid, stores it on the device and derives
     * `isOnline` from it. Status values 1 and 3 count as online and every other value as offline;
     * the raw status is returned.
     */
    public int refreshDeviceStatus(VodDevice dev) {
        // 1、获取设备状态
        dev.status = cloudApi.getDeviceStatus(dev.deviceCId);
        Logger.verbose(VodService.class.getSimpleName(), dev.deviceCId + " Status:"
                + dev.status);
        dev.isOnline = dev.status == 3 || 1 == dev.status;
        return dev.status;
    }

    public void updateDeviceStatus() {
        cloudApi.updateDeviceStatus();
    }

    /**
     * Fetches the token from the cloud SDK only when no token is cached, so repeated calls reuse
     * one value until `stopCloudService` clears it.
     */
    public String getUserToken() {
        if (StringUtils.isEmpty(userToken)) {
            userToken = cloudApi.getUserToken();
        }
        Logger.debug(VodService.class.getSimpleName(), "currentUserToken isEmpty:"
                + StringUtils.isEmpty(userToken));
        return userToken;
    }

    /**
     * Reads the device's access token from the cloud SDK. When it comes back empty, the device is
     * bound to the current user and the device list is resynced, then the token is read again. The
     * second read's value is stored and returned, even if it is still empty.
     */
    public String fetchDeviceAccessToken(VodDevice dev) {
        Logger.debug(VodService.class.getSimpleName(),
                "getDeviceToken dev.deviceCId:" + dev.deviceCId);
        dev.accessToken = cloudApi.getDeviceAccessToken(dev.deviceCId);
        // Binding needs `userName` from `loginCloud`; without a login the bind is sent with a null
        // user.
        if (StringUtils.isEmpty(dev.accessToken)) {
            bindDevices(userName, new String[]{
                    dev.deviceCId
            });
            syncDeviceList();
        }
        dev.accessToken = cloudApi.getDeviceAccessToken(dev.deviceCId);
        Logger.debug(VodService.class.getSimpleName(),
                "getDeviceToken  dev.accessToken isEmpty:" + StringUtils.isEmpty(dev.accessToken));
        return dev.accessToken;
    }

    public boolean isCloudOnline() {
        return cloudOnline;
    }

    /**
     * Returns the internal list itself, so callers see later syncs and must not modify it while a
     * sync runs.
     */
    public List<VodDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Merges the server's camera list for the current user into `deviceList`. Known devices keep
     * their object and get the user name, token and extra info from the server copy. Unknown ones
     * are appended, and local entries the server no longer lists are removed. Example: local [A,B]
     * and server [B,C] gives [A,B,C] after the first loop and [B,C] after pruning. A failed
     * request yields a null list, leaves `deviceList` unchanged and is returned as null.
     */
    public List<VodDevice> syncDeviceList() {
        ValueHolder vh = remoteApi.getUserCameras(userName);
        List<VodDevice> vodDeviceList = (List<VodDevice>) vh.value;
        if (vodDeviceList != null) {
            for (VodDevice vd : vodDeviceList) {
                // Updating the existing object rather than swapping in the server copy keeps
                // references held elsewhere, such as in `statusQueryDevices`, pointing at current
                // data.
                if (deviceList.contains(vd)) {
                    VodDevice d = findDeviceByCid(vd.deviceCId);
                    d.bindtopvdnUserName = userName;
                    d.accessToken = vd.accessToken;
                    d.extraInfo = vd.extraInfo;
                } else {
                    Logger.verbose(VodService.class.getSimpleName(),
                            "vodDeviceList.size() = " + deviceList.size());
                    Logger.verbose(VodService.class.getSimpleName(), "vd = "
                            + vd.toString());
                    deviceList.add(vd);
                }
            }
            // An iterator is used so entries can be removed while walking the list without a
            // `ConcurrentModificationException`.
            Iterator<VodDevice> it = deviceList.iterator();
            while (it.hasNext()) {
                if (!vodDeviceList.contains(it.next())) {
                    it.remove();
                }
            }
        }
        return vodDeviceList;
    }

    /**
     * Returns the first device whose cid equals `cid`. A null or empty cid, or no match, returns
     * null.
     */
    public VodDevice findDeviceByCid(String cid) {
        if (!StringUtils.isEmpty(cid)) {
            for (VodDevice dev : deviceList) {
                if (cid.equals(dev.deviceCId)) {
                    return dev;
                }
            }
        }
        return null;
    }

    /**
     * 同步绑定状态
     */
    final void syncBindState() {
        // Makes the cloud bindings match the cloud-capable devices in local settings. It unbinds
        // cloud devices with no local counterpart, binds local ones not yet bound, and carries
        // token and extra info over from old entries. It then replaces `deviceList` with the local
        // set, refreshes every status and shares each cloud-capable device under its title. It
        // relies on `userName`, so it is meant to run after a cloud login.
        Logger.verbose(VodService.class.getSimpleName(), "updateBindAndUnbindDevs");
        // 1、获取本地表中已绑定设备
        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        Logger.debug(VodService.class.getSimpleName(), devs.toString());
        List<VodDevice> localNeedBindDevs = new ArrayList<VodDevice>();
        for (DeviceInfo dev : devs) {
            Logger.debug(VodService.class.getSimpleName(),
                    dev.params.title + "   dev.vodRelativeDev.deviceCId:"
                            + (dev.shareStatus != null ? dev.shareStatus.deviceCId : null) + "  ");
            // Only devices that support cloud and carry a `shareStatus` with a non-empty cid take
            // part; their `shareStatus` objects become the new contents of `deviceList`.
            if (dev != null && dev.isSupportCloud() && dev.shareStatus != null
                    && !StringUtils.isEmpty(dev.shareStatus.deviceCId)) {
                localNeedBindDevs.add(dev.shareStatus);
            }
        }
        // 2、解绑已经没有的设备
        List<VodDevice> locUnbindDevs = new ArrayList<VodDevice>();
        // Any bound cloud device not wanted locally is collected for unbinding; for example, bound
        // [X,Y] with local [Y,Z] unbinds X.
        for (VodDevice dev : deviceList) {
            if (!localNeedBindDevs.contains(dev)) {
                locUnbindDevs.add(dev);
            }
        }
        if (locUnbindDevs.size() > 0) {
            int code = unbindDevices(toCidArray(locUnbindDevs));
            if (code == 0) {
                // A failed unbind leaves the stale entries in place, but the list is still
                // replaced with the local set further down, so they disappear from memory either
                // way.
                deviceList.removeAll(locUnbindDevs);
            }
        } else {
            Logger.verbose(VodService.class.getSimpleName(),
                    "locUnbindDevs.size() <= 0");
        }
        // 3、绑定新设备 绑定需要access token才能播放

        // 把旧的des更新到local new des
        List<VodDevice> localNedBindDevs = new ArrayList<VodDevice>();
        // Local devices not yet in `deviceList` are the ones to bind; in the example above that is
        // Z.
        for (VodDevice dev : localNeedBindDevs) {
            if (!deviceList.contains(dev)) {
                localNedBindDevs.add(dev);
            }
        }
        if (localNedBindDevs.size() > 0) {
            String cidArr[] = toCidArray(localNedBindDevs);
            int code = bindDevices(userName, cidArr);

            // On a successful bind, devices that already had an entry take its user name, token
            // and extra info, and each newly bound device then asks the server for its own access
            // token.
            if (code == 0) {
                for (VodDevice dev : localNeedBindDevs) {
                    VodDevice oldDev = findDeviceByCid(dev.deviceCId);
                    if (oldDev != null) {
                        // 设备属性从旧的复制
                        dev.bindtopvdnUserName = oldDev.bindtopvdnUserName;
                        dev.accessToken = oldDev.accessToken;
                        dev.extraInfo = oldDev.extraInfo;
                    }
                }
                for (VodDevice dev : localNedBindDevs) {
                    // A newly bound device has no entry in `deviceList`, so the copy loop below
                    // finds nothing for it and keeps this token.
                    dev.accessToken = remoteApi.getCameraAccessToken(dev).value;
                }
            }
        } else {
            Logger.verbose(VodService.class.getSimpleName(),
                    "localNedBindDevs.size() <= 0");
        }
        // 4、 将新的设备的属性赋值给bindDevices
        for (VodDevice dev : localNeedBindDevs) {
            VodDevice oldDev = findDeviceByCid(dev.deviceCId);
            if (oldDev != null) {
                // 设备属性从旧的复制
                dev.bindtopvdnUserName = oldDev.bindtopvdnUserName;
                dev.accessToken = oldDev.accessToken;
                dev.extraInfo = oldDev.extraInfo;
            }
        }
        // Old entries are read by `findDeviceByCid` in the loops above before this clear; moving
        // the clear earlier would lose the copied tokens and extra info.
        deviceList.clear();
        deviceList.addAll(localNeedBindDevs);
        // 5设定设备的其他信息
        for (VodDevice dev : deviceList) {
            refreshDeviceStatus(dev);
        }

        Logger.verbose(VodService.class.getSimpleName(), "devs:" + devs.toString());

        // Sharing runs for every cloud-capable local device, including those left out above for
        // lacking a cid, and the result codes are ignored.
        for (int index = 0; index < devs.size(); index++) {
            DeviceInfo dev = devs.get(index);
            Logger.verbose(VodService.class.getSimpleName(),
                    "dev.isHasVodDev():" + dev.isSupportCloud());
            if (dev.isSupportCloud()) {
                shareDevice(dev.shareStatus, dev.params.title);
            }
        }

    }

    /**
     * Copies the cids in list order; the array length equals the list size, so an empty list gives
     * an empty array.
     */
    private String[] toCidArray(List<VodDevice> locUnbindDevs) {
        String cidArr[] = new String[locUnbindDevs.size()];
        for (int i = 0; i < locUnbindDevs.size(); i++) {
            cidArr[i] = locUnbindDevs.get(i).deviceCId;
        }
        return cidArr;
    }

    /**
     * On success stores the response's cover_url on the device; a JSON error is logged and the
     * request code, which is still 0, is returned.
     */
    public int fetchCoverUrl(VodDevice dev) {
        ValueHolder vh = remoteApi.getCameraCoverUrl(dev);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                dev.coverUrl = json.optString("cover_url");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * When the cloud session is up, stopping marks the camera config private and uploads it, while
     * starting sends a startLive message; either returns the request code. Offline, only a start
     * can succeed, and only if the settings' current device is connected and has the same cid, in
     * which case the local live manager decides between 0 and -1. Offline stop requests return -1.
     */
    public int setLiveState(VodDevice dev, boolean isStop) {
        Logger.verbose(VodService.class.getSimpleName(), "isOnline:" + cloudOnline
                + "isStop:" + isStop);
        if (cloudOnline) {
            if (isStop) {
                dev.confInfo.setAssecceState(VodCamConfInfo.ASSECE_PRIVATE);
                ValueHolder vh = remoteApi.uploadCameraConfig(dev, dev.confInfo);
                return vh.code;
            } else {
                TopvdnMsg msg = new TopvdnMsg("startLive");
                ValueHolder vh = remoteApi.sendCameraMessage(dev,
                        msg.getSendMsg());
                return vh.code;
            }
        } else {
            DeviceInfo vdev = SdkManager.getInstance().settingsManager.getCurrentDevice();
            // Comparing against `shareStatus.deviceCId` ties the local fallback to the same
            // physical device the caller asked about.
            if (vdev != null && vdev.isConnected
                    && dev.deviceCId.equals(vdev.shareStatus.deviceCId)) {
                return SdkManager.getInstance().liveManager.startLive(vdev, LiveManager.MODE_LIVE, "") ? 0 : -1;
            }
        }
        return -1;
    }

    /**
     * Returns only the request code; `deviceList` is not changed here, which is why callers resync
     * or update the list themselves after binding.
     */
    public int bindDevices(String username, String[] cidsToBind) {
        ValueHolder vh = remoteApi.bindCameras(username, cidsToBind);
        return vh.code;

    }

    public int unbindDevices(String[] cidsToUnbind) {
        ValueHolder vh = remoteApi.unbindCameras(cidsToUnbind);
        return vh.code;
    }

    /**
     * Passes the cid and mode to the server and reports only the request code; no device field is
     * updated.
     */
    public int setDeviceMode(VodDevice dev, int mode) {
        ValueHolder vh = remoteApi.queryDeviceList(dev.deviceCId, mode);
        return vh.code;
    }

    public int reportVideo(String cid, int reason) {
        ValueHolder vh = remoteApi.queryDeviceInfo(cid, reason);
        return vh.code;
    }

    /**
     * A response that contains error_code is a server-side refusal: the error is handed to
     * `ErrorHandler` and its code is returned, with nothing stored. Otherwise status, activation
     * date, status flag, free plan size and free months are copied onto the SIM info and the
     * device row is saved. If a required field is missing, the fields set before it are still
     * saved and 0 is returned.
     */
    public int activateSim(DeviceInfo dev) {
        ValueHolder vh = remoteApi.activateSim(dev);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                if (!json.isNull("error_code")) {
                    ErrorHandler.parseError((String) vh.value);
                    return json.optInt("error_code");
                }
                dev.simCardParamInfo.lifeState = json.optString("status");
                dev.simCardParamInfo.lastModifyDate = json.optLong("activated_date");
                dev.simCardParamInfo.assistantflag = json.getInt("statusFlag");
                dev.simCardParamInfo.freeRatePlan = json.getDouble("freeRatePlan");
                dev.simCardParamInfo.freeMonths = json.getInt("freeMonths");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
        }
        return vh.code;
    }

    /**
     * Refreshes the SIM state only when the server reports a change newer than the stored date.
     * Example: stored date 200 with activated 100, deactivated 250 and half-deactivated 0 updates
     * state and flag, and stores 250 as the new date. With every server date at 200 or less
     * nothing changes, though the device row is still saved.
     */
    public int checkSimLifeState(DeviceInfo dev) {
        ValueHolder vh = remoteApi.querySimUsage(dev);
        long lastModifyDate;
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(),
                        "js:" + json.toString());
                long ad = json.optLong("activated_date");
                long dd = json.optLong("deactivated_date");
                long hd = json.optLong("half_deactivated_date");
                if (ad > dev.simCardParamInfo.lastModifyDate
                        || dd > dev.simCardParamInfo.lastModifyDate
                        || hd > dev.simCardParamInfo.lastModifyDate) {
                    dev.simCardParamInfo.lifeState = json.optString("status");
                    // Takes the largest of the three server dates in two steps: first the later of
                    // activation and deactivation, then that against the half-deactivation date.
                    lastModifyDate = ad > dd ? ad : dd;
                    lastModifyDate = lastModifyDate > hd ? lastModifyDate : hd;
                    dev.simCardParamInfo.lastModifyDate = lastModifyDate;
                    dev.simCardParamInfo.assistantflag = json.optInt("flag");
                }
                Logger.debug(VodService.class.getSimpleName(),
                        "checkSimcardLifeState dev.simCardParamInfo:"
                                + dev.simCardParamInfo.toString());
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
        }
        return vh.code;
    }

    /**
     * 1 when the server reports the SIM activated, 0 when it reports another state, otherwise the
     * failed request's code.
     */
    public int queryActivateState(SimCardParamInfo simInfo) {
        ValueHolder vh = remoteApi.querySimStatus(simInfo.simCcid);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                return SimCardParamInfo.SIM_LIFE_ENABLE_STATE.equals(json.optString("status")) ? 1 : 0;
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Checks each cloud-capable device in turn on the calling thread, one request per device, and
     * ignores the result codes.
     */
    public void checkAllSimLifeStates() {
        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        for (DeviceInfo dev : devs) {
            if (dev.isSupportCloud()) {
                checkSimLifeState(dev);
            }
        }
    }

    public void refreshAllSimTraffic() {
        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        for (DeviceInfo dev : devs) {
            // 通过ccid获取设备的流量
            if (dev.isSupportCloud()) {
                fetchSimTraffic(dev);
            }
        }

    }

    /**
     * Stores total, used and remaining traffic for the SIM identified by its ccid and saves the
     * device row. A server error code is returned instead and nothing is stored; a missing field
     * keeps whatever was set before it.
     */
    public int fetchSimTraffic(DeviceInfo dev) {
        // 通过ccid获取设备的流量
        ValueHolder vh = remoteApi.queryIccidInfo(dev.simCardParamInfo.simCcid);
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                // A present error_code marks a failed operation even though the HTTP-level request
                // code was 0.
                if (!json.isNull("error_code")) {
                    ErrorHandler.parseError((String) vh.value);
                    return json.getInt("error_code");
                }
                dev.simCardParamInfo.dataTotalTraffic = json.getDouble("totalFlow");
                dev.simCardParamInfo.dataUsedTraffic = json.getDouble("usedFlow");
                dev.simCardParamInfo.dataRemainTraffic = json.getDouble("remainFlow");
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
        }
        return vh.code;
    }

    /**
     * Reads limitFlow from the plan list response into the device's SIM info and saves the device;
     * on a parse failure the device is saved unchanged and 0 is still returned.
     */
    public int fetchLimitBuyFlow(DeviceInfo dev) {
        ValueHolder vh = remoteApi.getPlanList();
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                dev.simCardParamInfo.LimitBuyMaxFlow = json.getDouble("limitFlow");
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
        }
        return vh.code;
    }

    /**
     * 批量流量套餐
     */
    public void refreshAllSimPlans() {
        List<DeviceInfo> devs = SdkManager.getInstance().settingsManager.getDevices();
        for (DeviceInfo dev : devs) {
            if (dev.isSupportCloud()) {
                refreshSimPlans(dev);
            }
        }

    }

    /**
     * 获取历史套餐
     */
    public List<SimHisFlowRecordPlan> getSimFlowHistory(String ccid, int month) {
        // Returns one record per entry in the server's JSON array, or an empty list when the
        // request fails. A parse error keeps the records built before it, so a partial list is
        // possible.
        List<SimHisFlowRecordPlan> hisPlans = new ArrayList<SimHisFlowRecordPlan>();
        ValueHolder vh = remoteApi.queryPlanPage(ccid, month);
        if (vh.code == 0) {
            try {
                JSONArray json = new JSONArray((String) vh.value);
                for (int i = 0; i < json.length(); i++) {
                    SimHisFlowRecordPlan plan = new SimHisFlowRecordPlan();
                    JSONObject obj = json.getJSONObject(i);
                    // {"ratePlan":[{"ratePlanFlow":50,"ratePlanType":1},
                    // {"ratePlanFlow":50,"ratePlanType":2}],"usageFlow":91.16,"totalFlow":100,"month":"1409547000000"}
                    plan.month = obj.getString("month");
                    plan.totalFlow = obj.getDouble("totalFlow");
                    plan.usedFlow = obj.getDouble("usageFlow");
                    plan.dateRange = obj.getString("dateRange");
                    // {"ratePlanFlow":50,"ratePlanType":1}
                    JSONArray RatePlanJson = obj.getJSONArray("ratePlan");
                    for (int j = 0; j < RatePlanJson.length(); j++) {
                        JSONObject RatePlan = RatePlanJson.getJSONObject(j);
                        // Types 1, 2, 0 and 3 fill the main, increment, free and activi plan
                        // slots; any other type is skipped, and a repeated type overwrites the
                        // earlier one.
                        if (RatePlan.optInt("ratePlanType") == 1) {
                            plan.mainRateplan = new SimRatePlan(1);
                            plan.mainRateplan.setRatePlanFlow(RatePlan.getDouble("ratePlanFlow"));
                        } else if (RatePlan.optInt("ratePlanType") == 2) {
                            plan.incrementRateplan = new SimRatePlan(2);
                            plan.incrementRateplan.setRatePlanFlow(RatePlan.getDouble("ratePlanFlow"));
                        } else if (RatePlan.optInt("ratePlanType") == 0) {
                            plan.freeRateplan = new SimRatePlan(0);
                            plan.freeRateplan.setRatePlanFlow(RatePlan.getDouble("ratePlanFlow"));
                        } else if (RatePlan.optInt("ratePlanType") == 3) {
                            plan.activiRateplan = new SimRatePlan(3);
                            plan.activiRateplan.setRatePlanFlow(RatePlan.getDouble("ratePlanFlow"));
                        }
                    }
                    hisPlans.add(plan);
                }
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        Logger.debug(VodService.class.getSimpleName(), hisPlans.toString());
        return hisPlans;
    }

    /**
     * 获得积分折扣率
     */
    public double getPointsDiscountRate() {
        // Returns 0.0 when the request fails; a response without pointsDiscountRate gives NaN,
        // because `optDouble` defaults to NaN.
        double pointsDiscountRate = 0.000;
        ValueHolder vh = remoteApi.getRatePlans();
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                pointsDiscountRate = json.optDouble("pointsDiscountRate");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return pointsDiscountRate;
    }

    /**
     * 获取本月流量套餐，获取历史套餐
     */
    public int refreshSimPlans(DeviceInfo dev) {
        // Parses using and standby plans for the device's SIM. Standby plans are split into
        // billing periods, and the sorted current-month plans and split standby periods replace
        // both the in-memory lists and the SIM's rows in the rate-plan DAO. A JSON error leaves
        // the in-memory lists and DAO rows as they were.
        ValueHolder vh = remoteApi.queryAccountStatusBySim(dev.simCardParamInfo.simCcid);
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                JSONArray usingPlansJson = json.getJSONArray("usingPlans");
                JSONArray standbyPlansJson = json.getJSONArray("standbyPlans");
                List<BoughtRatePlan> usingPlans = new ArrayList<BoughtRatePlan>();
                List<BoughtRatePlan> standyPlans = new ArrayList<BoughtRatePlan>();
                for (int i = 0; i < usingPlansJson.length(); i++) {
                    usingPlans.add(parseBoughtRatePlan((JSONObject) usingPlansJson.get(i), dev.simCardParamInfo));
                }
                for (int i = 0; i < standbyPlansJson.length(); i++) {
                    standyPlans.add(parseBoughtRatePlan((JSONObject) standbyPlansJson.get(i), dev.simCardParamInfo));
                }

                Logger.debug(VodService.class.getSimpleName(), "usingPlans:" + usingPlans.toString() + "  standbyPlans:"
                        + standyPlans.toString());

                // Collects the per-period slices of every standby plan; the unsplit standby plans
                // themselves are not stored.
                List<BoughtRatePlan> boughtPlanList = new ArrayList<BoughtRatePlan>();
                // 待购买，切割
                for (BoughtRatePlan standyPlan : standyPlans) {
                    // Example: a standby plan from 10 Jan to 15 Mar yields 10 Jan–26 Jan 23:59:59,
                    // 27 Jan–26 Feb 23:59:59 and 27 Feb–26 Mar 23:59:59. The loop stops once the
                    // next start, 27 Mar, reaches the plan's expiry, and the last slice keeps the
                    // 26th as its end.
                    Calendar curLastDate_C = Calendar.getInstance();
                    curLastDate_C.setTimeInMillis(standyPlan.getExpiryDate());
                    Calendar curFirstDate_C = Calendar.getInstance();
                    curFirstDate_C.setTimeInMillis(standyPlan.getEffectiveDate());
                    // split the plan into periods ending on the 26th at 23:59:59
                    while (curFirstDate_C.getTimeInMillis() < curLastDate_C
                            .getTimeInMillis()) {
                        BoughtRatePlan btp = new BoughtRatePlan();
                        btp.setSimRatePlan(standyPlan.getSimRatePlan());
                        btp.setSimInfo(standyPlan.getSimInfo());
                        btp.setEffectiveDate(curFirstDate_C.getTimeInMillis());
                        Calendar nextLastDate_C = Calendar.getInstance();
                        // Candidate end is the 26th at 23:59:59 of the month the slice starts in.
                        // `Calendar.set` leaves the milliseconds from `Calendar.getInstance`, so
                        // comparisons below use whole seconds.
                        nextLastDate_C.set(curFirstDate_C.get(Calendar.YEAR),
                                curFirstDate_C.get(Calendar.MONTH),
                                26,
                                23, 59, 59);
                        // A slice that starts on or after the 26th of its month ends on the 26th
                        // of the following month instead, so it always ends after it starts.
                        if (curFirstDate_C.getTimeInMillis() / 1000 >= nextLastDate_C
                                .getTimeInMillis() / 1000) {
                            // A start exactly at 23:59:59 on the 26th is moved to 00:00:00 on the
                            // 27th before the end is pushed a month on, so that second is not a
                            // slice of its own.
                            if (curFirstDate_C.getTimeInMillis() / 1000 == nextLastDate_C
                                    .getTimeInMillis() / 1000) {
                                curFirstDate_C.set(nextLastDate_C.get(Calendar.YEAR), nextLastDate_C.get(Calendar.MONTH),
                                        27, 0, 0, 0);
                                btp.setEffectiveDate(curFirstDate_C.getTimeInMillis());
                                nextLastDate_C.set(curFirstDate_C.get(Calendar.YEAR),
                                        curFirstDate_C.get(Calendar.MONTH),
                                        26,
                                        23, 59, 59);
                                nextLastDate_C.add(Calendar.MONTH, 1);
                            } else {
                                nextLastDate_C.set(curFirstDate_C.get(Calendar.YEAR),
                                        curFirstDate_C.get(Calendar.MONTH),
                                        26,
                                        23, 59, 59);
                                nextLastDate_C.add(Calendar.MONTH, 1);
                            }
                        }
                        btp.setExpiryDate(nextLastDate_C.getTimeInMillis());
                        // The next slice starts at 00:00:00 on the 27th of the month this slice
                        // ended in, so consecutive slices meet without gaps or overlaps.
                        curFirstDate_C.set(nextLastDate_C.get(Calendar.YEAR),
                                nextLastDate_C.get(Calendar.MONTH),
                                27, 0, 0, 0);
                        boughtPlanList.add(btp);
                    }
                }

                // 本月套餐
                Collections.sort(usingPlans);
                // Sorting relies on `BoughtRatePlan`'s natural order, and the lists are cleared
                // and refilled in place so holders of the SIM info see the new plans.
                dev.simCardParamInfo.curMonthPlans.clear();
                dev.simCardParamInfo.curMonthPlans.addAll(usingPlans);
                Collections.sort(boughtPlanList);
                dev.simCardParamInfo.boughtRatePlans.clear();
                dev.simCardParamInfo.boughtRatePlans.addAll(boughtPlanList);

                // The SIM's old rows are deleted before the insert, so repeated refreshes do not
                // pile up duplicate plans.
                SdkManager.getInstance().settingsManager.ratePlanDao.deleteBySimCcid(dev.simCardParamInfo.simCcid);

                SdkManager.getInstance().settingsManager.ratePlanDao.insertAll(usingPlans);
                SdkManager.getInstance().settingsManager.ratePlanDao.insertAll(boughtPlanList);
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Builds one plan from a JSON object. If a field is missing, parsing stops there and the error
     * is logged, leaving later fields at their defaults. The SIM info is attached in every case,
     * so callers always get a non-null plan.
     */
    synchronized public BoughtRatePlan parseBoughtRatePlan(JSONObject obj, SimCardParamInfo simCardParamInfo) {
        BoughtRatePlan boughtRatePlan = new BoughtRatePlan();
        SimRatePlan info = new SimRatePlan();
        try {
            boughtRatePlan.setExpiryDate(obj.getLong("expiryDate"));
            boughtRatePlan.setEffectiveDate(obj.getLong("effectiveDate"));
            boughtRatePlan.setSimRatePlan(info);
            boughtRatePlan.getSimRatePlan().setRatePlanPrice(obj.getDouble("price"));
            boughtRatePlan.getSimRatePlan().setRatePlanFlow(obj.getDouble("flow"));
            boughtRatePlan.getSimRatePlan().setRatePlanType(obj.getInt("type"));
        } catch (Exception e) {
            Logger.error(VodService.class.getSimpleName(), e.getMessage());
        }
        boughtRatePlan.setSimInfo(simCardParamInfo);
        return boughtRatePlan;
    }

    /**
     * Returns the server's auditStatus on success; a failed request returns its code, and an
     * unparsable body returns that code too, which is 0.
     */
    public int getAuditStatus(String mdn) {
        ValueHolder vh = remoteApi.queryOrder(mdn);
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                return json.getInt("auditStatus");
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Returns the server's error_code, with 0 as acceptance; a non-zero code is also passed to
     * `ErrorHandler`. A failed request returns its code.
     */
    public int submitAuditInfo(HashMap<String, String> param) {
        ValueHolder vh = remoteApi.createOrder(param);
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode != 0) {
                    ErrorHandler.parseError((String) vh.value);
                }
                return errorCode;
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * On server acceptance marks the SIM deactivated with flag 3 and stores the current time in
     * seconds as the change date, then saves the device. A server error returns its code after
     * `ErrorHandler` sees it; a failed request or unparsable body returns -1.
     */
    public int cancelSim(DeviceInfo dev) {
        ValueHolder vh = remoteApi.cancelSim(dev);
        try {
            if (vh.code == 0) {
                JSONObject json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode == 0) {
                    dev.simCardParamInfo.lifeState = "DEACTIVATED_NAME";
                    dev.simCardParamInfo.assistantflag = 3;
                    dev.simCardParamInfo.lastModifyDate = System.currentTimeMillis() / 1000;
                    SdkManager.getInstance().settingsManager.deviceDao.update(dev);
                } else {
                    ErrorHandler.parseError((String) vh.value);
                }
                return errorCode;
            }
        } catch (JSONException e) {
            Logger.debug(VodService.class.getSimpleName(), e);
        }
        return -1;
    }

    /**
     * An absent error_code means success: status, flag and date are copied from the response, the
     * device is saved and 0 is returned. Otherwise the server's error code is returned. A failed
     * request, or a response missing one of the fields, returns -1.
     */
    public int updateSimActivation(DeviceInfo dev) {
        ValueHolder vh = remoteApi.updateSimActivation(dev);
        try {
            if (vh.code == 0) {
                JSONObject json = new JSONObject((String) vh.value);
                if (json.isNull("error_code")) {
                    dev.simCardParamInfo.lifeState = json.getString("status");
                    dev.simCardParamInfo.assistantflag = json.getInt("statusFlag");
                    dev.simCardParamInfo.lastModifyDate = json.getLong("date");
                    SdkManager.getInstance().settingsManager.deviceDao.update(dev);
                    return 0;
                } else {
                    ErrorHandler.parseError((String) vh.value);
                    return json.getInt("error_code");
                }
            }

        } catch (JSONException e) {
            Logger.debug(VodService.class.getSimpleName(), e);
        }
        return -1;
    }

    /**
     * Fills the caller's list with the server's plans of the given type and returns the buy-months
     * limit, which is 0 when the request fails. The list is cleared only after buyMonthsLimit and
     * the ratePlans array have parsed, so a malformed response leaves it untouched.
     */
    synchronized public int fetchRatePlans(List<SimRatePlan> plans, int type) {
        int buyMonthsLimit = 0;
        ValueHolder vh = remoteApi.queryRatePlans(type);
        JSONObject json;
        if (vh.code == 0) {
            try {
                json = new JSONObject((String) vh.value);
                buyMonthsLimit = json.getInt("buyMonthsLimit");
                JSONArray jsons = json.getJSONArray("ratePlans");
                plans.clear();
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject j = (JSONObject) jsons.get(i);
                    SimRatePlan plan = new SimRatePlan();
                    plan.setRatePlanType(type);
                    plan.setRatePlanPrice(j.optDouble("price"));
                    plan.setRatePlanFlow(j.optDouble("flow"));
                    // Only present discounts are copied, so plans without one keep `SimRatePlan`'s
                    // default value.
                    if (!j.isNull("ratePlanDiscount")) {
                        plan.ratePlanDiscount = j.optDouble("ratePlanDiscount");
                    }
                    plan.setId(j.optInt("id"));
                    plans.add(plan);
                }
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return buyMonthsLimit;
    }

    public int buyRatePlan(String mdn, int ratePlanId) {
        ValueHolder vh = remoteApi.buyRatePlan(mdn, ratePlanId);
        return vh.code;
    }

    /**
     * Returns the server's error_code for the request sent with these uuids; a failed request or
     * unparsable body returns -1. Local lists are not touched.
     */
    public int deleteDevices(String uuids[]) {
        ValueHolder vh = remoteApi.getCamerasByUuid(uuids);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                return json.getInt("error_code");
            } catch (Exception e) {
                Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                        .toString());
            }
        }
        return -1;
    }

    /**
     * After the server accepts, records an authority for every uuid with this user id and an empty
     * nickname through `saveDevUserAuthority`, which updates both the memory list and the DAO.
     * Returns the server's error code, or -1 when the request or parse fails.
     */
    public int authorizeDevices(long userId, String uuids[]) {
        ValueHolder vh = remoteApi.queryCameraStatus(uuids);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode == 0) {
                    for (int i = 0; i < uuids.length; i++) {
                        saveDevUserAuthority(new DevUserAuthorityModel(uuids[i], userId, ""));
                    }
                }
                return errorCode;
            } catch (Exception e) {
                Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                        .toString());
            }
        }
        return -1;
    }

    /**
     * Converts nothing itself; callers pass `CloudDevice` objects, typically built by
     * `toCloudDeviceList`. Returns the server's error_code, or -1 on request or parse failure.
     */
    public int uploadDevices(long userId, List<CloudDevice> devs) {
        ValueHolder vh = remoteApi.uploadDeviceList(userId, devs);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                return json.getInt("error_code");
            } catch (Exception e) {
                Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                        .toString());
            }
        }
        return -1;
    }

    /**
     * Removes the last authority entry that matches the device's uuid from memory, and deletes the
     * rows with that uuid from the DAO; nothing happens when no entry matches.
     */
    public void removeDevUserAuthority(DeviceInfo dev) {
        DevUserAuthorityModel dum = null;
        for (DevUserAuthorityModel des : devUserAuthorities) {
            if (des.devUuid.equals(dev.uuid)) {
                dum = des;
            }
        }
        if (dum != null) {
            devUserAuthorities.remove(dum);
            devUserAuthDao.deleteByUuid(dev.uuid);
        }
    }

    /**
     * Same removal as above, keyed by a plain uuid string for callers that have no `DeviceInfo`.
     */
    public void removeDevUserAuthorityByUuid(String devUuid) {
        DevUserAuthorityModel dum = null;
        for (DevUserAuthorityModel des : devUserAuthorities) {
            if (des.devUuid.equals(devUuid)) {
                dum = des;
            }
        }
        if (dum != null) {
            devUserAuthorities.remove(dum);
            devUserAuthDao.deleteByUuid(devUuid);
        }
    }

    /**
     * Inserts an authority or updates the one already stored for the same device uuid. An existing
     * entry is replaced only when its user id or nickname differs, so saving identical data writes
     * nothing to the DAO.
     */
    public void saveDevUserAuthority(DevUserAuthorityModel devUserAuthorityModel) {
        LogcatUtils.logWithStack(VodService.class.getSimpleName(), "insertDevUserAuthRe");

        Logger.debug(VodService.class.getSimpleName(), "devUserAuthorityModel:" + devUserAuthorityModel.toString());
        DevUserAuthorityModel dum = null;
        for (DevUserAuthorityModel des : devUserAuthorities) {
            if (des.devUuid.equals(devUserAuthorityModel.devUuid)) {
                dum = des;
            }
        }
        // 这部分设备数据已经改变
        if (dum != null) {
            if (dum.userId != devUserAuthorityModel.userId || !dum.nickName.equals(devUserAuthorityModel.nickName)) {
                // Reusing the stored row id makes the DAO update rewrite the existing row rather
                // than leave the old one behind.
                devUserAuthorityModel.id = dum.id;
                devUserAuthorities.remove(dum);
                devUserAuthorities.add(devUserAuthorityModel);
                devUserAuthDao.update(devUserAuthorityModel);
            }
        } else {
            devUserAuthorities.add(devUserAuthorityModel);
            devUserAuthDao.insert(devUserAuthorityModel);
        }
    }

    /**
     * Returns 0 when no authority is recorded for the device or no user is logged on. Otherwise it
     * returns 1 when the recorded user id equals the logged-on user's server id, and 2 when it
     * belongs to someone else.
     */
    public int getShareRole(DeviceInfo dev) {
        int role = 0;
        DevUserAuthorityModel dum = null;
        for (DevUserAuthorityModel des : devUserAuthorities) {
            if (des.devUuid.equals(dev.uuid)) {
                dum = des;
            }
        }
        if (dum == null) {
            return role;
        } else {
            User user = SdkManager.getInstance().userManager.getCurrentUser();
            if (user != null && user.isLogon) {
                if (dum.userId == user.serverUserId) {
                    role = 1;
                } else {
                    role = 2;
                }
            } else {
                role = 0;
            }
        }
        return role;
    }

    /**
     * Returns the nickname from the device's authority entry, or an empty string when none is
     * recorded.
     */
    public String getDevUserNickName(DeviceInfo dev) {
        DevUserAuthorityModel dum = null;
        for (DevUserAuthorityModel des : devUserAuthorities) {
            if (des.devUuid.equals(dev.uuid)) {
                dum = des;
            }
        }
        return (dum != null) ? dum.nickName : "";
    }

    /**
     * Asks the server to link the device to the user. On success the authority is saved locally
     * and 0 is returned. On error code 629143 the error_info field holds a nested JSON string
     * naming the previously authorised user, who is stored instead. Any other error removes the
     * local entry. Every path except success returns -1.
     */
    public int shareDeviceWithUser(User user, String devUuid) {
        ValueHolder vh = remoteApi.getDeviceByUuid(devUuid);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode == 0) {
                    // 更新本地库
                    saveDevUserAuthority(new DevUserAuthorityModel(devUuid, user.serverUserId, user.nickName));
                    return 0;
                } else if (errorCode == 629143) {
                    // error_info is a JSON string inside the JSON, so it needs its own parse
                    // before preAuthUserId can be read.
                    String errorInfoStr = json.getString("error_info");
                    JSONObject errorJson = new JSONObject(errorInfoStr);
                    int preAuthUserId = errorJson.getInt("preAuthUserId");
                    String preAuthUserNickName = errorJson.getString("preAuthUserNickName");
                    saveDevUserAuthority(new DevUserAuthorityModel(devUuid, preAuthUserId, preAuthUserNickName));
                } else {
                    removeDevUserAuthorityByUuid(devUuid);
                }
            } catch (Exception e) {
                Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                        .toString());
            }
        }
        return -1;
    }

    /**
     * Returns the device's events and status changes, oldest-to-newest order as the server sends
     * them, or an empty list on any failure. A parse error partway keeps the events read so far.
     */
    public List<DeviceEvent> getDeviceEvents(String devUuid) {
        ValueHolder vh = remoteApi.getCloudInfo(devUuid);
        List<DeviceEvent> eventList = new ArrayList<DeviceEvent>();
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode == 0) {
                    // The payload is a JSON string inside the error_info field and is parsed a
                    // second time to reach eventAndStatusList.
                    String errorStr = json.getString("error_info");
                    json = new JSONObject(errorStr);
                    JSONArray events = json.getJSONArray("eventAndStatusList");
                    for (int i = 0; i < events.length(); i++) {
                        DeviceEvent de = new DeviceEvent();
                        JSONObject djs = events.getJSONObject(i);
                        int type = djs.getInt("recordType");
                        int eventValue = 0;
                        // Record type 1 takes its value from curStatus and type 2 from eventType;
                        // any other type gets value 0.
                        if (type == 1) {
                            eventValue = djs.getInt("curStatus");
                        } else if (type == 2) {
                            eventValue = djs.getInt("eventType");
                        }
                        de.setEventType(eventValue, type);
                        de.time = djs.getLong("time");
                        eventList.add(de);
                    }
                }
            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return eventList;
    }

    /**
     * Builds fresh `DeviceInfo` objects from the server's device array for the user; nothing is
     * saved. A parse error stops the loop and returns the devices built so far.
     */
    public List<DeviceInfo> getDevicesByUser(long userId) {
        ValueHolder vh = remoteApi.getUserCloudInfo(userId);
        List<DeviceInfo> devList = new ArrayList<DeviceInfo>();
        if (vh.code == 0) {
            try {
                JSONArray devArray = new JSONArray((String) vh.value);
                for (int i = 0; i < devArray.length(); i++) {
                    JSONObject json = devArray.getJSONObject(i);
                    DeviceInfo dev = new DeviceInfo();
                    dev.deviceType = json.optInt("devType");
                    dev.name = json.optString("deviceName");
                    dev.macAddr = json.optString("macAddr");
                    dev.uuid = json.optString("uuid");
                    dev.ipAddr = json.optString("ipAddrStr");
                    dev.password = json.optString("wifiPwd");
                    dev.bssid = json.optString("bssid");
                    dev.ssid = json.optString("ssid");

                    dev.cloudId = json.optString("cid");
                    // The cloud id is also written into `shareStatus` so the device can join the
                    // cid-based cloud logic such as `syncBindState`.
                    dev.shareStatus.deviceCId = dev.cloudId;
                    dev.model = json.optString("model");
                    dev.version = json.optString("version");
                    dev.time = json.optLong("lastUseDate");

                    String iccid = json.optString("simIccid");
                    // SIM fields are filled only when an iccid is present; these use `getString`
                    // and `getInt`, so a device with an iccid but no simState ends parsing here.
                    if (!StringUtils.isEmpty(iccid)) {
                        dev.simCardParamInfo.simSupport = 1;
                        dev.simCardParamInfo.simCcid = iccid;
                        dev.simCardParamInfo.lifeState = json.getString("simState");
                        dev.simCardParamInfo.assistantflag = json.getInt("simAssistantflag");
                        dev.simCardParamInfo.lastModifyDate = json.getLong("simDate");
                    }

                    devList.add(dev);
                }

            } catch (JSONException e) {
                ErrorHandler.parseError((String) vh.value);
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return devList;
    }

    /**
     * Reads the nested status from error_info and, only when it differs from the stored value,
     * saves the device and posts the cloud-status-changed notification, so unchanged polls cause
     * no writes or events.
     */
    public int refreshCloudStatus(DeviceInfo dev) {
        ValueHolder vh = remoteApi.getCloudStatusById(dev.cloudId);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                int errorCode = json.getInt("error_code");
                if (errorCode == 0) {
                    String errorStr = json.getString("error_info");
                    JSONObject dataJson = new JSONObject(errorStr);
                    if (!dataJson.isNull("status")) {
                        int status = dataJson.getInt("status");
                        if (dev.cloudStatus != status) {
                            dev.cloudStatus = status;
                            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
                            // device cloud status changed
                            notifyMessage(17825812, dev);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(VodService.class.getSimpleName(), e.getStackTrace()
                        .toString());
            }
        }
        return -1;
    }

    /**
     * True only when a user is logged in and an authority entry links this device's uuid to that
     * user's server id.
     */
    public boolean isSharedToCurrentUser(DeviceInfo dev) {
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (user != null) {
            for (DevUserAuthorityModel ds : devUserAuthorities) {
                if (ds.devUuid.equals(dev.uuid) && ds.userId == user.serverUserId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses a push payload carrying a device uuid and its current status. For a known device
     * whose cloud status changed it saves the device and posts the same notification as
     * `refreshCloudStatus`. Unknown devices, unchanged values and malformed payloads are ignored
     * apart from logging.
     */
    public void onPushMessage(VPushMsg msg) {
        // 设备状态改变的消息
        try {
            JSONObject json = new JSONObject(msg.msgContent);
            DeviceInfo dev = SdkManager.getInstance().settingsManager
                    .getDevice(json.getString("uuid"), null);
            int va = json.getInt("curStatus");
            if (dev != null && dev.cloudStatus != va) {
                dev.cloudStatus = va;
                SdkManager.getInstance().settingsManager.deviceDao.update(dev);
                // device cloud status changed
                notifyMessage(17825812, dev);
            }
        } catch (Exception e) {
            Logger.error(VodService.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Adds the operation to memory and to the DAO only when an equal one is not already listed, so
     * repeated events do not create duplicate rows.
     */
    public void insertLocalSaveOptBean(LocalSaveUserOptBean localSaveUserOptBean) {
        LogcatUtils.logWithStack(VodService.class.getSimpleName(),
                "insertLocalSaveOptBean");
        if (!localSaveOptBeans.contains(localSaveUserOptBean)) {
            Logger.debug(VodService.class.getSimpleName(),
                    "insertLocalSaveOptBean  localSaveUserOptBean:"
                            + localSaveUserOptBean.toString());

            localSaveOptBeans.add(localSaveUserOptBean);
            localSaveOptDao.insert(localSaveUserOptBean);

        }
    }

    /**
     * Deletes by the bean's id in the DAO, so the bean passed in must carry the id its stored row
     * has.
     */
    public void deleteLocalSaveOptBean(LocalSaveUserOptBean localSaveUserOptBean) {
        LogcatUtils.logWithStack(VodService.class.getSimpleName(),
                "deleteLocalSaveOptBean");
        if (localSaveOptBeans.contains(localSaveUserOptBean)) {
            localSaveOptBeans.remove(localSaveUserOptBean);
            localSaveOptDao.deleteById(localSaveUserOptBean.id);
        }
    }

    /**
     * `isPublic` is 1 for public; any other value marks the device non-public after a successful
     * request.
     */
    public int setDevicePublic(VodDevice dev, int isPublic) {
        ValueHolder vh = remoteApi.queryCameraInfo(dev.deviceCId, isPublic);
        if (vh.code == 0) {
            dev.isPublic = isPublic == 1;
        }
        return vh.code;
    }

    public int queryAccountStatus() {
        ValueHolder vh = remoteApi.registerCloudUser();
        return vh.code;
    }

    /**
     * Sets the accept or reject action on the message. With the cloud session up, the reply goes
     * to the camera and, only if that succeeded, to the calling user; the last request's code is
     * returned. Offline it is sent over the local connection when the current device has the same
     * cid. Anything else returns -1.
     */
    public int respondCallRequest(CallRequestMsg callRequestMsg, boolean access) {
        if (access) {
            callRequestMsg.action = "accept";
        } else {
            callRequestMsg.action = "rejuct";
        }
        if (cloudOnline) {
            VodDevice dev = findDeviceByCid(callRequestMsg.cid);
            ValueHolder vh = remoteApi.sendCameraMessage(dev,
                    callRequestMsg.getSendMsg());
            if (vh.code == 0) {
                vh = remoteApi.sendUserMessage(callRequestMsg.fname, userName,
                        callRequestMsg.getSendMsg());
            }
            return vh.code;
        } else {
            DeviceInfo vdev = SdkManager.getInstance().settingsManager.getCurrentDevice();
            if (vdev != null && vdev.isConnected
                    && callRequestMsg.cid.equals(vdev.shareStatus.deviceCId)) {
                return CommandSender.send(vdev, CommandType.DEV_OPR_CALLREQUEST_ACTION,
                        callRequestMsg.toString()).errorCode;
            }
        }
        return -1;
    }

    /**
     * Sends a call request for the device through the raw message channel. The callback is
     * resolved later through `handleMsgResponse` with the message id, or by the expiry checker.
     * Nothing is returned, so only the callback reports a failed send.
     */
    public void requestCall(String deviceCid, User accountUser,
                            RequestCallback rc) {
        CallRequestMsg vodmsg = new CallRequestMsg(deviceCid, accountUser,
                "call");
        String sendMsg = TopvdnMsg.creatCallRequestMsg(deviceCid, vodmsg);
        if (rc != null) {
            // The callback is registered before the send, as the answer can come before the send
            // returns. A failed send drops it and calls onError at once.
            addPendingCallback(vodmsg.msgid, rc);
        }
        ValueHolder vh = remoteApi.sendRawMessage(sendMsg);
        if (rc != null) {
            if (vh.code != 0) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(vodmsg.msgid);
                }
                rc.onError();
            }
        }

    }

    /**
     * `timeInMilils` is handed to the pending entry as its time limit, which
     * `ExpiredRequestChecker` applies on each one-second tick.
     */
    public int requestCapture(VodDevice dev, RequestCallback rc,
                              long timeInMilils) {
        TopvdnMsg vodmsg = new CaptureRequestMsg("capture");
        if (rc != null) {
            // A capture is expected to answer twice, so the callback stays registered for two
            // responses. It is registered before the send, as the answer can come before the send returns.
            addPendingCallbackWithRetry(vodmsg.msgid, rc, timeInMilils, 2);
        }
        ValueHolder vh = remoteApi.sendCameraMessage(dev, vodmsg.getSendMsg());
        if (rc != null) {
            if (vh.code != 0) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(vodmsg.msgid);
                }
                rc.onError();
            }
        }
        return vh.code;
    }

    /**
     * Asks the device to send the image identified by `uuid`; exactly one reply is expected before
     * the pending entry is dropped.
     */
    public int requestImageDownload(VodDevice dev, String uuid,
                                    RequestCallback rc, long timeInMilis) {
        TopvdnMsg vodmsg = new ImgDownRequestMsg("down", uuid);
        if (rc != null) {
            addPendingCallbackWithRetry(vodmsg.msgid, rc, timeInMilis, 1);
        }
        // The send happens after registration, so a reply that arrives first still finds its
        // callback.
        ValueHolder vh = remoteApi.sendCameraMessage(dev, vodmsg.getSendMsg());
        if (rc != null) {
            if (vh.code != 0) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(vodmsg.msgid);
                }
                rc.onError();
            }
        }
        return vh.code;
    }

    /**
     * Same single-reply pattern as the image download, sending the startParkMode action through a
     * `CaptureRequestMsg`.
     */
    public int requestParkMode(VodDevice dev, RequestCallback rc, long timeInMilis) {
        TopvdnMsg vodmsg = new CaptureRequestMsg("startParkMode");
        if (rc != null) {
            addPendingCallbackWithRetry(vodmsg.msgid, rc, timeInMilis, 1);
        }
        ValueHolder vh = remoteApi.sendCameraMessage(dev, vodmsg.getSendMsg());
        if (rc != null) {
            if (vh.code != 0) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(vodmsg.msgid);
                }
                rc.onError();
            }
        }
        return vh.code;
    }

    /**
     * Same single-reply pattern, sending the startStandBy action.
     */
    public int requestStandBy(VodDevice dev, RequestCallback rc, long timeInMilis) {
        TopvdnMsg vodmsg = new CaptureRequestMsg("startStandBy");
        if (rc != null) {
            addPendingCallbackWithRetry(vodmsg.msgid, rc, timeInMilis, 1);
        }
        ValueHolder vh = remoteApi.sendCameraMessage(dev, vodmsg.getSendMsg());
        if (rc != null) {
            if (vh.code != 0) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(vodmsg.msgid);
                }
                rc.onError();
            }
        }
        return vh.code;
    }

    /**
     * Returns the status field of the server response, or -1 when the request fails, the body is
     * not JSON or the field is null.
     */
    public int getRemoteDeviceStatus(String cid) {
        ValueHolder vh = remoteApi.getCameraMessages(cid);
        if (vh.code == 0) {
            JSONObject messages;
            try {
                messages = new JSONObject((String) vh.value);
                if (!messages.isNull("status")) {
                    int status = messages.getInt("status");
                    return status;
                }
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return -1;
    }

    public void downloadFile(String url, String filePath,
                             DownloadListener dl) {
        remoteApi.downloadFile(url, filePath, dl);
    }

    /**
     * Returns 0 only when the response contains error_code 0, and -1 when the code is non-zero or
     * missing; a failed request returns its own code.
     */
    public int updateDeviceInfo(String LicensePlate, String cid, int volume) {
        ValueHolder vh = remoteApi.operateSimCamera(LicensePlate, cid, volume);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                if (!json.isNull("error_code")) {

                    if (json.optInt("error_code") == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
                return -1;
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Clears the share title by sending an empty string with flag 0; the local `isShared` flag
     * changes only after the server accepts.
     */
    public int unshareDevice(VodDevice dev) {
        ValueHolder vh = remoteApi.updateShareStatus(dev.deviceCId, "",
                0);
        if (vh.code == 0) {
            dev.isShared = false;
        }
        return vh.code;
    }

    /**
     * Publishes the device under `title` with flag 1 and sets `isShared` only on success.
     */
    public int shareDevice(VodDevice dev, String title) {
        ValueHolder vh = remoteApi.updateShareStatus(dev.deviceCId, title,
                1);
        if (vh.code == 0) {
            dev.isShared = true;
        }
        return vh.code;
    }

    /**
     * Copies the share and public flags from the response, with 1 meaning true; a missing field
     * reads as 0, which means false.
     */
    public int fetchShareStatus(VodDevice dev) {
        ValueHolder vh = remoteApi.getCameraShareList(dev.deviceCId);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                boolean isShared = json.optInt("isShare") == 1;
                boolean isPublic = json.optInt("isPublic") == 1;
                dev.isShared = isShared;
                dev.isPublic = isPublic;
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * On success stores the online viewer count and work status on the device and returns the
     * request code.
     */
    public int fetchWatchingInfo(User user, VodDevice dev) {
        ValueHolder vh = remoteApi.bindCamera(user, dev.deviceCId);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                dev.shareInfo.watchingNum = json.optInt("onlinePerson");
                dev.status = json.optInt("workStatus");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Same parsing as `fetchWatchingInfo`, updating viewer count and work status from this
     * request's response.
     */
    public int fetchWatcherCount(User user, VodDevice dev) {
        ValueHolder vh = remoteApi.unbindCamera(user, dev.deviceCId);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                dev.shareInfo.watchingNum = json.optInt("onlinePerson");
                dev.status = json.optInt("workStatus");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Refreshes device details and then the share user list, ignoring both result codes, and
     * returns the device's share info whether or not the refresh worked.
     */
    public VodDevShareInfo getShareInfo(VodDevice dev) {
        fetchDeviceInfo(dev);
        fetchShareUsers(dev);
        return dev.shareInfo;
    }

    /**
     * Parses the user array and merges it into the existing share list, then posts the
     * share-info-changed notification. A parse error skips both the merge and the notification.
     */
    private int fetchShareUsers(VodDevice dev) {
        ValueHolder vh = remoteApi.getDeviceStatus(dev.deviceCId);
        if (vh.code == 0) {
            JSONArray users;
            try {
                users = new JSONArray((String) vh.value);
                List<User> userList = new ArrayList<User>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject userJson = users.getJSONObject(i);
                    User user = new User();
                    user.loginName = userJson.getString("name");
                    user.coverPath = userJson.getString("coverPath");
                    userList.add(user);
                }
                mergeShareUsers(dev.shareInfo.getShareUserList(), userList);
                // share info changed
                notifyMessage(1114118, dev.shareInfo);
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Updates the list in place so its holder sees the change. Existing users stay as they are,
     * fetched users not yet present are appended, and users missing from the fetch are removed.
     * Example: [A,B] merged with [B,C] becomes [A,B,C], then [B,C].
     */
    private void mergeShareUsers(List<User> organizedShareUsers,
                                 List<User> fetchedShareUsers) {
        for (User user : fetchedShareUsers) {
            if (!organizedShareUsers.contains(user)) {
                organizedShareUsers.add(user);
            }
        }
        Iterator<User> it = organizedShareUsers.iterator();
        while (it.hasNext()) {
            User user = it.next();
            if (!fetchedShareUsers.contains(user)) {
                it.remove();
            }
        }
    }

    /**
     * Returns the count itself rather than a request code; on failure the previously stored total
     * is returned unchanged.
     */
    public int fetchWatchedTotal(VodDevice dev) {
        ValueHolder vh = remoteApi.getUserInfo(dev.deviceCId);
        if (vh.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject((String) vh.value);
                dev.shareInfo.watchedTotalNum = json.optInt("totalWatcher");
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return dev.shareInfo.watchedTotalNum;
    }

    /**
     * Returns the devices the server reports inside the box from `sw` to `ne`, filtered by
     * `onlineStatus`; a failed request gives an empty list.
     */
    public List<VodDevice> searchDevices(GeoPoint sw, GeoPoint ne,
                                         int onlineStatus) {
        List<VodDevice> devList = new ArrayList<VodDevice>();
        ValueHolder vh = remoteApi.queryCamerasInArea(sw, ne, onlineStatus);
        if (vh.code == 0) {
            devList = parseDeviceList((String) vh.value);
        }
        return devList;
    }

    /**
     * Missing fields take org.json defaults, such as an empty string, 0, false or NaN for
     * coordinates. A parse error returns the devices parsed so far.
     */
    private List<VodDevice> parseDeviceList(String devInfoStr) {
        List<VodDevice> devList = new ArrayList<VodDevice>();
        try {
            JSONArray devJarray = new JSONArray(devInfoStr);
            for (int i = 0; i < devJarray.length(); i++) {
                JSONObject devJobj = devJarray.getJSONObject(i);
                VodDevice dev = new VodDevice();

                dev.deviceCId = devJobj.optString("cid");
                dev.isOnline = devJobj.optBoolean("isOnline");
                dev.rtmpUrl = devJobj.optString("liveAddress");
                dev.shareInfo.watchingNum = devJobj.optInt("onlinePerson");
                dev.speed = devJobj.optInt("speed");
                dev.latitude = devJobj.optDouble("latitude");
                dev.longitude = devJobj.optDouble("longitude");
                dev.status = devJobj.optInt("workStatus");
                dev.bindvyouUserName = devJobj.optString("name");
                dev.bindUserId = devJobj.optLong("userId");
                dev.bindUserCoverUrl = devJobj.optString("coverPath");
                devList.add(dev);
            }
        } catch (JSONException e) {
            Logger.debug(VodService.class.getSimpleName(), e);
        }
        return devList;
    }

    /**
     * Stores and returns the live address, which is an empty string when the field is missing; a
     * failed request or bad body returns null.
     */
    public String fetchLiveUrl(VodDevice dev) {
        ValueHolder vh = remoteApi.getCameraVideos(dev.deviceCId);
        if (vh.code == 0) {
            try {
                JSONObject json = new JSONObject((String) vh.value);
                dev.rtmpUrl = json.optString("liveAddress");
                return dev.rtmpUrl;
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return null;
    }

    /**
     * Copies position, speed, online flag, work status and viewer counts from the response and
     * posts the remote-device-info notification after each successful parse.
     */
    public int fetchDeviceInfo(VodDevice dev) {
        ValueHolder vh = remoteApi.getUserMessages(dev.deviceCId);
        if (vh.code == 0) {
            JSONObject json;
            if (dev == null) {
                return vh.code;
            }
            try {
                json = new JSONObject((String) vh.value);
                dev.latitude = json.optDouble("latitude");
                dev.longitude = json.optDouble("longitude");
                dev.speed = json.optInt("speed");
                dev.isOnline = json.optBoolean("isOnline");
                dev.status = json.optInt("workStatus");
                // A work status of 4 is stored as 3, so callers only have to handle 3.
                dev.status = dev.status == 4 ? 3
                        : dev.status;
                dev.shareInfo.watchingNum = json.optInt("onlinePerson");
                dev.shareInfo.watchedTotalNum = json.optInt("totalWatcher");
                // An offline device always ends with status 0, whatever the server reported.
                // Example: workStatus 4 with isOnline false becomes 3 and then 0.
                if (!dev.isOnline) {
                    dev.status = 0;
                }
                // remote device info changed
                notifyMessage(1114120, dev);
            } catch (JSONException e) {
                Logger.debug(VodService.class.getSimpleName(), e);
            }
        }
        return vh.code;
    }

    /**
     * Reports the device as still watched to the cloud heartbeat.
     */
    public int uploadKeepAlive(VodDevice dev) {
        ValueHolder vh = remoteApi.getCloudStatusById(dev.deviceCId);
        return vh.code;
    }

    /**
     * Wraps the action in a message addressed to the device's cid and returns the request code; no
     * reply is tracked.
     */
    public int sendTopvdnCommand(VodDevice dev, String action) {
        TopvdnMsg msg = new TopvdnMsg(action);
        msg.cid = dev.deviceCId;
        ValueHolder vh = remoteApi.sendCameraMessage(dev, msg.getSendMsg());
        return vh.code;
    }

    /**
     * Adds the device's `shareStatus` to the query list and sets the mode for all queried devices.
     * The timer, ticking every second from now, is created only by the first call, and its task
     * receives only that first device.
     */
    public void startRemoteStatusQuery(DeviceInfo vd, int mode) {
        statusQueryMode = mode;
        statusQueryDevices.add(vd.shareStatus);
        if (statusQueryTimer == null) {
            statusQueryTimer = new NamedTimer("startQueryRemoteDevStatus");
            statusQueryTimer.schedule(new DeviceStatusTask(this, vd),
                    0, 1 * 1000);
        }
    }

    /**
     * A null device clears every queried device, otherwise only that one is removed. The timer is
     * cancelled once the list is empty, and a later start creates a new one.
     */
    public void stopStatusQuery(VodDevice dev) {
        if (dev == null) {
            statusQueryDevices.clear();
        } else {
            statusQueryDevices.remove(dev);
        }

        if (statusQueryTimer != null && statusQueryDevices.size() == 0) {
            statusQueryTimer.cancel();
            statusQueryTimer = null;
        }
    }

    /**
     * Handles the two registered event IDs and always returns false. A connectivity event starts
     * the local-to-server sync. A device-added event, when a user is logged on, records a pending
     * operation for that device so it can be synced later.
     */
    @Override
    public boolean onEvent(int msgId, Object obj) {
        switch (msgId) {
            case 131841:
                Logger.debug(VodService.class.getSimpleName(),
                        "GlobalMsgID.PHONE_INTERNET_CONNECTED:");
                syncLocalSaveToServer();
                break;
            case 263172:
                Logger.debug(VodService.class.getSimpleName(),
                        " GlobalMsgID.DEVICE_ADD_GET_ALL_INFO:");
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                if (user == null || !user.isLogon) {
                    break;
                }
                DeviceInfo dev = (DeviceInfo) obj;
                Logger.debug(VodService.class.getSimpleName(),
                        " GlobalMsgID.DEVICE_ADD_GET_ALL_INFO:dev:"
                                + dev.toString());
                // The operation is written to the DAO as well as to memory, so it survives a
                // restart until it is deleted.
                insertLocalSaveOptBean(new LocalSaveUserOptBean(user.serverUserId, dev.uuid, 2,
                        false));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Submits one background sync of the pending local operations; a call while the flag is set
     * only logs and returns.
     */
    public void syncLocalSaveToServer() {
        if (syncingLocalToServer) {
            Logger.debug(VodService.class.getSimpleName(),
                    "isSysnLocalToServering:" + syncingLocalToServer);
            return;
        }
        // Set before submitting, so a trigger arriving while the task is being queued already sees
        // the sync as running.
        syncingLocalToServer = true;
        Logger.debug(VodService.class.getSimpleName(),
                "sysnLocalSaveToServer() localSaveUserOptBeanList:"
                        + localSaveOptBeans.toString());
        VThreadPool.submit(new LocalOptionSyncTask(this, "sync_local_to_server"));
    }

    /**
     * Submits a device sync task for the given user on the shared thread pool; there is no
     * in-progress guard like the one in `syncLocalSaveToServer`.
     */
    public void startSyncLocalToServer(User user) {
        Logger.debug(VodService.class.getSimpleName(), "syncLocalToServer");
        VThreadPool.submit(new DeviceSyncTask(this, "sync_local_to_server", user));
    }

    /**
     * 将自己的设备与用户进行绑定
     */
    public void bindDevicesToUser(User user) {
        // Links every device owned by the user to that user on the server, one request at a time
        // on the calling thread. Only successful links set `isBound` and save the device.
        List<DeviceInfo> devices = SdkManager.getInstance().settingsManager.getDevices();
        for (DeviceInfo dev : devices) {
            if (dev.isOwnedByUser()) {
                int codebinding = shareDeviceWithUser(user, dev.uuid);
                if (codebinding == 0) {
                    dev.isBound = true;
                    SdkManager.getInstance().settingsManager.deviceDao.update(dev);
                }
            }
        }
    }

    /**
     * Converts each device with `toCloudDevice`, keeping the input order; an empty input gives an
     * empty list.
     */
    List<CloudDevice> toCloudDeviceList(List<DeviceInfo> tokenInvalidDevices, User user) {
        List<CloudDevice> devlist = new ArrayList<CloudDevice>();
        for (DeviceInfo device : tokenInvalidDevices) {
            devlist.add(toCloudDevice(device, user));
        }
        return devlist;
    }

    /**
     * Copies local device fields into the upload format and adds the current push id and the open
     * flag as 1 or 0. A null device yields an empty `CloudDevice` rather than null.
     */
    CloudDevice toCloudDevice(DeviceInfo device, User user) {
        CloudDevice dev = new CloudDevice();
        if (device != null) {
            dev.bssid = device.bssid;
            dev.ssid = device.ssid;
            dev.deviceName = device.name;
            dev.devType = device.deviceType;
            dev.uuid = device.uuid;
            dev.ipAddrStr = device.ipAddr;
            dev.macAddr = device.macAddr;
            dev.model = device.model;
            dev.runTime = device.runTime;
            dev.wifiPwd = device.password;
            dev.cid = device.cloudId;
            dev.lastUseDate = device.time;
            dev.version = device.version;
            dev.testDate = device.testDate;
            dev.orderNum = device.orderNum;
            dev.pushId = SdkManager.getInstance().pushManager.getPushId();
            dev.isOpenSl = device.isOpenSl() ? 1 : 0;
            // The iccid is included only for SIM-capable devices, so uploads of other devices
            // leave it unset.
            if (device.simCardParamInfo.simSupport == 1) {
                dev.iccid = device.simCardParamInfo.simCcid;
            }
            // A location from the user profile takes priority, with each middle dot replaced by a
            // slash. Otherwise the address from the media sync location is joined with slashes,
            // and an empty result leaves the location unset.
            if (user != null && !StringUtils.isEmpty(user.location)) {
                dev.location = user.location;
                if (dev.location.indexOf("·") != -1) {
                    dev.location = dev.location.replaceAll("·", "/");
                }
            } else {
                LocationInfo locInfo = SdkManager.getInstance().mediaSyncManager.getLocation(5);
                if (locInfo != null && !StringUtils.isEmpty(locInfo.joinAddress("/"))) {
                    dev.location = locInfo.joinAddress("/");
                }
            }
        }
        return dev;
    }

    /**
     * Registers a callback with only a creation time, no explicit timeout. Putting it under the
     * map's lock together with the timer update keeps the timer running while the entry exists.
     * Reusing a msgid replaces the earlier entry.
     */
    public void addPendingCallback(String msgid, RequestCallback callback) {
        PendingRequest request = new PendingRequest(callback);
        request.createTime = System.currentTimeMillis();
        synchronized (pendingRequests) {
            pendingRequests.put(msgid, request);
            updateCallbackTimer();
        }
    }

    /**
     * Like `addPendingCallback`, but also sets the time limit and how many replies must arrive
     * before `handleMsgResponse` drops the entry. Example: with 2, the first reply is delivered
     * and the entry stays, and the second reply removes it.
     */
    public void addPendingCallbackWithRetry(String msgid, RequestCallback callback,
                                            long timeInMilis, int retryCount) {
        PendingRequest request = new PendingRequest(callback, timeInMilis);
        request.createTime = System.currentTimeMillis();
        request.expectedCount = retryCount;
        synchronized (pendingRequests) {
            pendingRequests.put(msgid, request);
            updateCallbackTimer();
        }
    }

    /**
     * Every response is counted and reaches the callback. A failure takes precedence over the
     * offline flag, and an offline device counts as one that does not answer. The entry is
     * removed once responseCount reaches expectedCount. An unknown msgId is ignored, but the timer
     * state is still updated.
     */
    public void handleMsgResponse(String msgId, String resp, boolean failed,
                                  boolean outOfConnection) {
        synchronized (pendingRequests) {
            PendingRequest request = pendingRequests.get(msgId);
            Logger.debug(VodService.class.getSimpleName(),
                    "msgid:" + msgId + " resp:" + resp + " isError:" + failed);
            if (request != null) {
                // The reply is counted before the callback runs, so the removal check below sees
                // this reply even if the callback throws nothing back.
                request.responseCount++;
                if (failed) {
                    request.callback.onError();
                } else if (outOfConnection) {
                    request.callback.onTimeOut();
                } else {
                    request.callback.onResponse(resp);
                }
                if (request.responseCount >= request.expectedCount) {
                    pendingRequests.remove(msgId);
                }
            }
            // Runs for unknown ids as well, so the timer stops as soon as the last entry has been
            // removed.
            updateCallbackTimer();
        }
    }

    /**
     * Starts the expiry timer when requests are pending and stops it when none are. Holding the
     * map's lock makes the empty check and the timer change one step.
     */
    final void updateCallbackTimer() {
        synchronized (pendingRequests) {
            if (pendingRequests.isEmpty()) {
                stopCallbackTimer();
            } else {
                startCallbackTimer();
            }
        }
    }

    /**
     * Does nothing if the timer exists; otherwise runs `ExpiredRequestChecker` at once and then
     * every second.
     */
    private void startCallbackTimer() {
        if (callbackTimer == null) {
            callbackTimer = new NamedTimer("msgCallbackHandlerTimer");
            callbackTimer
                    .schedule(new ExpiredRequestChecker(this), 0, 1 * 1000);
        }
    }

    /**
     * Takes the map's lock again, which is allowed because Java monitors are reentrant, so this
     * works both from `updateCallbackTimer` and from `destroy`.
     */
    private void stopCallbackTimer() {
        synchronized (pendingRequests) {
            if (callbackTimer != null) {
                callbackTimer.cancel();
                callbackTimer = null;
            }
        }
    }

    /**
     * In one-shot mode a device's remote status query stops once a local connection to it is made;
     * in the cycling mode the query keeps running.
     */
    @Override
    public void onDeviceConnected(DeviceInfo dev) {
        if (statusQueryMode == 0) {
            stopStatusQuery(dev.shareStatus);
        }
    }

    /**
     * Disconnection leaves status queries and pending requests as they are.
     */
    @Override
    public void onDeviceDisconnected(DeviceInfo dev) {
    }

}
