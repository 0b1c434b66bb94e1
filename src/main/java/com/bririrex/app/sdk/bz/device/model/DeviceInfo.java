package com.bririrex.app.sdk.bz.device.model;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceCloudInfo;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.download.Downloader;
import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.player.PlayerPortConfig;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashcam the app knows: how to reach it (hotspot, address), what it is (model, firmware),
 * its state while connected, and the cameras associated with it (a rear or second camera is a
 * sub device whose parent is the main device).
 */
public class DeviceInfo implements Cloneable {

    public static final int ASSOCIATION_NONE = 0;

    public static final int AUTO_REPORT_OFF = 0;
    public static final int AUTO_REPORT_ON = 1;

    /** Work modes: the camera's own hotspot, or reached over a network through another camera. */
    public static final int defaultMode = 0;
    public static final int NET_MODE = 1;

    /** Transports a device offers for file downloads. */
    public static final int MAIN = 0;
    public static final int DEFAULT_DOWNLOADER = 0;
    public static final int TRANSPORT_FILE = 1;
    public static final int THUMB_DOWNLOADER = 2;

    /** Local database row of the device, -1 until saved. */
    public int localId = -1;
    public String uuid;
    public String cloudId;
    public String bssid;
    public String macAddr;

    public String ssid;
    public String password;
    public int securityType = 3;
    public String ipAddr;
    public int port = Constants.cameraPort;
    /** Port of the camera's live stream at its address, which the TCP players open. */
    public int streamPort = PlayerPortConfig.port;
    /** 0 the camera's hotspot, 1 reached through the cloud, 2 any network link. */
    public int connectType;
    public int connectMode;
    public int connectResult;
    public int connectState;
    public boolean useFullTimeout;
    /** 0 mail box polling, 1 the NVT message socket. */
    public int protocolType;
    /** 2 a camera that joins the home router. */
    public int deviceType;
    public int mode = defaultMode;
    public int wifiMode;

    public boolean isConnected;
    public boolean isConnecting;
    public boolean online;
    public boolean remote;
    public boolean selected;
    public boolean busy;
    public boolean limited;
    public boolean available = true;
    public boolean confirmShown;
    public boolean roamingPending;
    public int chargeState;
    public boolean canPlay = true;
    public boolean autoPlay;
    public int playState;
    public int liveState;
    public boolean liveEnabled;
    public boolean osdShown;
    public int signalLevel;
    public int state;
    public int noticeState;
    public int selectedTab;
    public int updateState;
    public boolean updateConfirmed;
    public int loginState;
    public int startMode;
    public boolean isLastDevice;
    public boolean lastConnected;

    /** Main device of an association, null for a main or single device. */
    DeviceInfo parent;
    /** The device of this group that commands and transfers go to, null for this one. */
    DeviceInfo oprDevice;
    public List<DeviceInfo> subDevices = new ArrayList<DeviceInfo>();
    public int associationMode = ASSOCIATION_NONE;
    public int associateState;

    public String model;
    public String customModel;
    public String version;
    public String edogModel = "";
    public String edogVersion;
    public int eDogStatus;
    public int eDogUpdateState;
    public int edogForceUpdate;
    public String namePrefix = "";
    public int upgradeType;
    public int productType;
    public int customType;
    public int camMode;
    public int carType;

    public String name;
    public String description;
    public String serial;
    public String tag;
    public String token;

    public DeviceParams params = new DeviceParams();
    public StorageInfo storage = new StorageInfo();
    public RecordState recordState = new RecordState();
    public RecordInfo recordInfo = new RecordInfo();
    public DeviceApInfo apInfo = new DeviceApInfo();
    /** The about line the app holds as the camera's first; the about screen notes when the camera lists another first. */
    public DeviceInfoItem currentInfo = new DeviceInfoItem("model", "model", null);
    public DeviceCapability capability = new DeviceCapability();
    public VideoCapParams videoCapParams = new VideoCapParams();
    public PlaybackInfo playbackInfo = new PlaybackInfo();
    /** The camera's share state in the cloud; no channel id while the cloud has not told it. */
    public VodDevice shareStatus = new VodDevice();
    public SimCardParamInfo simCardParamInfo = new SimCardParamInfo();
    public DeviceCloudInfo cloudInfo = new DeviceCloudInfo();
    public int cloudStatus;
    /** 1 while the camera is reached through the cloud, as the car edition's camera list last saw it. */
    public int cloudState;

    public String defaultUser = "null";
    public boolean supportDefaultUser;
    public String recordTag = "null";
    public int waitTime;
    public boolean isDvr;
    public boolean isAutoDown = true;
    public boolean isBound;
    public boolean isValid = true;
    public boolean isAuthorized;
    public int accountSetType;
    public int buttonMatch;
    public int hasVideoRegion;
    public boolean supported = true;
    public boolean supportStorageInfo;
    public boolean transferEnabled = true;
    public boolean routerConfigured;
    public boolean configurable = true;
    public boolean accessGranted;
    public boolean needsSetup;
    public boolean needAutoReconnect;
    public boolean needLoginCheck;
    public boolean newlyAdded;
    public int autoReportMode = AUTO_REPORT_OFF;

    public String coverPath;
    public String coverUrl;
    public boolean hasCloudCover;
    public int totalFileCount;
    public int unreadCount;
    public int newEventCount;
    public boolean recordUpdated;
    public boolean inUse;
    public boolean locked;
    public boolean missing;
    public int rank;
    public int retryCount;
    public long time;
    public long deactivatedCheckTime;
    public String orderNum;
    public long testDate;
    public int runTime;

    public int speed;
    public long totalDistance;
    public long totalTime;
    public String location;
    public String position;

    public int decodeMode;
    public int streamType;

    /** Name and path when a DeviceInfo carries a media file of the phone. */
    public String path;

    public DeviceInfo() {
    }

    public DeviceInfo(String ip) {
        this.ipAddr = ip;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public String getDisplayName() {
        return StringUtils.isEmpty(name) ? DevModelRules.stripCustomPrefix(ssid, this) : name;
    }

    /** Main device of the group this device belongs to: its parent, or itself. */
    public DeviceInfo getMainDevice() {
        return parent != null ? parent : this;
    }

    public DeviceInfo getParentDevice() {
        return parent;
    }

    public void setParentDevice(DeviceInfo parent) {
        this.parent = parent;
    }

    /** The other camera of the pair: the first sub device of a main device, the parent of a sub device. */
    public DeviceInfo getAssociatedDevice() {
        if (!subDevices.isEmpty()) {
            return subDevices.get(0);
        }
        return parent;
    }

    public boolean hasAssociatedDevice() {
        return getAssociatedDevice() != null;
    }

    public boolean isSubDevice() {
        return parent != null;
    }

    public boolean isAssociated() {
        return parent != null || !subDevices.isEmpty();
    }

    public boolean isAssociaParentSelf() {
        return parent == null && !subDevices.isEmpty();
    }

    /** The device of this group commands go to: the bound one, or this device. */
    public DeviceInfo getCurOprDev() {
        return oprDevice != null ? oprDevice : this;
    }

    public void bindDevice(DeviceInfo device) {
        this.oprDevice = device == this ? null : device;
    }

    public void resetActiveDevice() {
        oprDevice = null;
    }

    /** Makes this device the one its group operates on. */
    public void select() {
        DeviceInfo main = getMainDevice();
        for (DeviceInfo d : main.subDevices) {
            d.selected = false;
        }
        main.selected = false;
        selected = true;
        main.bindDevice(this);
    }

    public void deselect() {
        selected = false;
        DeviceInfo main = getMainDevice();
        if (main.oprDevice == this) {
            main.oprDevice = null;
        }
    }

    /** Switches live play between the main device and its associated camera. */
    public void switchPlayDevice() {
        DeviceInfo other = getAssociatedDevice();
        if (other == null) {
            return;
        }
        if (getMainDevice().getCurOprDev() == this) {
            other.select();
        } else {
            select();
        }
    }

    public void disconnect() {
        isConnected = false;
        isConnecting = false;
        available = false;
        resetStatus();
    }

    /** Clears what is only valid while connected. */
    public void resetStatus() {
        recordState.reset();
        playState = 0;
        busy = false;
        limited = false;
        connectState = 0;
    }

    /** Drops the links to the other devices of the group. */
    public void release() {
        oprDevice = null;
        for (DeviceInfo d : subDevices) {
            d.parent = null;
        }
    }

    public DeviceInfo copy() {
        try {
            DeviceInfo d = (DeviceInfo) super.clone();
            d.subDevices = new ArrayList<DeviceInfo>(subDevices);
            return d;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Switches how the camera is reached; NET_MODE needs the address it is reached at. */
    public void setMode(int mode) throws DownloadException {
        if (mode == NET_MODE && StringUtils.isEmpty(ipAddr)) {
            throw new DownloadException(-1);
        }
        this.mode = mode;
    }

    /** URL of a file on the camera's SD card. */
    public String getFileUrl(String fileName) {
        return "http://" + ipAddr + ":" + port + "/" + fileName;
    }

    public String getRtspUrl() {
        return "rtsp://" + ipAddr + "/live";
    }

    public String getShareUrl(int shareType) {
        return shareStatus == null ? null : shareStatus.creatShareUrl(0, shareType);
    }

    public boolean hasShareStatus() {
        return shareStatus != null && !StringUtils.isEmpty(shareStatus.deviceCId);
    }

    public boolean isSupportCloud() {
        return !StringUtils.isEmpty(cloudId);
    }

    public boolean canShare() {
        return isSupportCloud() && isOwnedByUser();
    }

    /** A device whose default user is another phone. */
    public boolean isGuest() {
        return !StringUtils.isEmpty(defaultUser) && !"null".equals(defaultUser)
                && !defaultUser.equals(SdkManager.getInstance().taskManager.getDeviceId());
    }

    public boolean isOwnedByUser() {
        return !isGuest();
    }

    public boolean isAutoReportEnabled() {
        return autoReportMode == AUTO_REPORT_ON;
    }

    public boolean isDevice() {
        return !remote;
    }

    public boolean isRouter() {
        return deviceType == 2;
    }

    public boolean isCamera() {
        return deviceType != 2;
    }

    public boolean hasNotice() {
        return noticeState != 0;
    }

    public boolean isUpdating() {
        return updateState == 1;
    }

    public boolean isRebooting() {
        return state == 10;
    }

    public boolean supportsUpdate() {
        return upgradeType >= 0 && !remote;
    }

    public boolean isForceUpdatable() {
        return edogForceUpdate == 1;
    }

    public boolean hasPendingUpdate() {
        return updateState != 0 && !updateConfirmed;
    }

    public boolean isFullHdModel() {
        return DevModelRules.support1296P(model);
    }

    public boolean isFullModel() {
        return DevModelRules.support2K(model);
    }

    public boolean isFiveDurationModel() {
        return DevModelRules.support2K(model);
    }

    public boolean isFourDurationModel() {
        return DevModelRules.support1296P(model);
    }

    public boolean isCustomModel() {
        return !StringUtils.isEmpty(customModel);
    }

    public boolean isMp4Supported() {
        return DevModelRules.supportsMp4(this);
    }

    public boolean supportsPlayback() {
        return capability.playbackSupported;
    }

    public boolean hasGps() {
        return capability.gps;
    }

    public boolean hasThumbVideo() {
        return capability.supportThumb;
    }

    /** A downloader of the camera's files of a kind; the names it takes are paths on the SD card. */
    public Downloader getDownloader(int kind) throws DownloadException {
        if (StringUtils.isEmpty(ipAddr)) {
            throw new DownloadException(-1);
        }
        String base = "http://" + ipAddr + ":" + port + "/";
        return new Downloader(kind == TRANSPORT_FILE ? base + "gps/" : base);
    }

    /** Partial downloads are resumed over the camera's own WiFi, not through the cloud. */
    public boolean getDownloadOption() {
        return connectType != 1;
    }

    public boolean isUseTcp() {
        return protocolType == 1;
    }

    /** Marks the device for live play on its card. */
    public void play() {
        canPlay = true;
        playState = 2;
    }

    public boolean isCameraOpened() {
        return playState == 2;
    }

    /** Asks for the camera's files to be listed again for the album. */
    public void handleAlbumAction() {
        SdkManager.getInstance().settingsManager.notifyMessage(263169, this);
    }

    public boolean isControlAvailable() {
        return isConnected && isOwnedByUser();
    }

    public boolean isIndependent() {
        return associationMode == ASSOCIATION_NONE;
    }

    public boolean isAutoAssociate() {
        return associationMode != ASSOCIATION_NONE;
    }

    public boolean isStandalone() {
        return !isAssociated();
    }

    public boolean isHidden() {
        return !isValid;
    }

    /** A device no longer among the saved ones. */
    public boolean isRemoved() {
        return SdkManager.getInstance().settingsManager.getDevice(uuid, bssid) == null;
    }

    /** Whether audio goes through OpenSL on this phone. */
    public boolean isOpenSl() {
        return PlayerConfig.audioTrack == 1;
    }

    public boolean supportsRemoteLive() {
        return isSupportCloud() && liveEnabled;
    }

    public boolean supportsRemoteLocation() {
        return isSupportCloud() && hasGps();
    }

    public boolean isCropCheckEnabled() {
        return !remote;
    }

    /** Ranked devices are the user's favourites. */
    public boolean isFavorite() {
        return rank > 0;
    }

    /** Once the camera is known to send unknown file types, the flag is not set again. */
    public boolean ignoresUnknownType() {
        return videoCapParams.hasUnknownType;
    }

    /** Changing the hotspot of a recording camera stops the recording: the user confirms first. */
    public boolean needsConfirm() {
        return recordState.recording;
    }

    public boolean isInternetConnected() {
        return deviceType == 2 || simCardParamInfo.simNetworkState == 1;
    }

    public boolean isWifiOn() {
        return deviceType != 2 && !StringUtils.isEmpty(ssid);
    }

    /** Only a router camera has a home network to set. */
    public boolean isWifiConfigHidden() {
        return deviceType != 2;
    }

    public boolean isDdpCamera() {
        return name != null && name.endsWith("_ddp_rear");
    }

    public boolean isEncrypted() {
        return securityType != 0;
    }

    /** Known device ids name a saved device. */
    public static boolean isKnownDevice(String id) {
        return SdkManager.getInstance().settingsManager.getDevice(id, null) != null;
    }

    /** The identity of a device is its uuid, or its hotspot's BSSID before it has one. */
    private String key() {
        return uuid != null ? uuid : bssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        String k = key();
        return k != null && k.equals(((DeviceInfo) o).key());
    }

    @Override
    public int hashCode() {
        String k = key();
        return k == null ? 0 : k.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfo{uuid=" + uuid + ", ssid=" + ssid + ", bssid=" + bssid + ", ip=" + ipAddr
                + ", model=" + model + ", version=" + version + ", connected=" + isConnected + "}";
    }
}
