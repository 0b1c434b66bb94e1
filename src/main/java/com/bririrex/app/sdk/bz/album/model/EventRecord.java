package com.bririrex.app.sdk.bz.album.model;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 相册（一台记录仪的文件夹）记录；其 id 即该设备的文件列表 key
 */
public class EventRecord {
    /** Album id: the device key of the device it holds the files of. */
    public int    id;
    public String name;
    /** Row id of the device in the device store. */
    public long   deviceId;
    public String bssid;

    public EventRecord() {
    }

    public EventRecord(DeviceInfo device) {
        this.id = getDeviceKey(device);
        this.name = device.name;
        this.deviceId = device.localId;
        this.bssid = device.bssid;
    }

    /**
     * Key of the device's files and album, from its BSSID; 0 (local files) for no device.
     */
    public static int getDeviceKey(DeviceInfo device) {
        return device == null ? 0 : getDeviceKey(device.bssid);
    }

    public static int getDeviceKey(String bssid) {
        if (!isValidBssid(bssid)) {
            return 0;
        }
        int key = bssid.replace(":", "").replace("-", "").toLowerCase().hashCode() & 0x7fffffff;
        return key == 0 ? 1 : key;
    }

    /**
     * A BSSID a device can have: not empty and not all zeros (an empty scan result).
     */
    public static boolean isValidBssid(String bssid) {
        return !StringUtils.isEmpty(bssid) && !bssid.replace(":", "").replace("0", "").isEmpty();
    }

    /**
     * True when the album key is that of a saved device associated with another one (a rear
     * camera), and, with linked set, that is now linked to it.
     */
    public static boolean isAssociated(int key, boolean linked) {
        if (key <= 0) {
            return false;
        }
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            if (getDeviceKey(device) == key) {
                return device.isAssociated() && (!linked || device.isConnected);
            }
        }
        return false;
    }

    /**
     * Creation time for a file made now.
     */
    public static long create() {
        return System.currentTimeMillis();
    }

    public static String getMimeType(String path) {
        String ext = FileUtils.getExtension(path).toLowerCase();
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals("png")) {
            return "image/png";
        }
        if (ext.equals("mp4") || ext.equals("mov")) {
            return "video/mp4";
        }
        if (ext.equals("flv")) {
            return "video/x-flv";
        }
        if (ext.equals("ts")) {
            return "video/mp2t";
        }
        return "application/octet-stream";
    }
}
