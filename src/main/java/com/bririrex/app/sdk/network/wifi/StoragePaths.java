/*
 * Builds the fixed directory paths the app uses under the phone's external storage, all derived
 * from rootDir when the class loads, and creates per-device directories on demand. It also
 * collects the thumbnail files in the per-device folders and reports RAM, read from /proc/meminfo,
 * and internal storage, read through StatFs, as formatted "total/available" strings.
 */
package com.bririrex.app.sdk.network.wifi;

import android.os.Environment;
import android.os.StatFs;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用在手机存储上的目录，都以'/'结尾。日志目录是 Logger.logPath。
 */
public class StoragePaths {
    /**
     * Computed once at class load; every other path constant is built from it, so each one ends
     * with '/'.
     */
    public static final String rootDir = getStorageRoot() + "/Bririrex/";
    /** 按设备分的目录：照片、截图、缩略图在其下，视频在 video/，轨迹包在 track/ */
    static final String deviceRoot = rootDir + "device/";
    public static final String dataDir = rootDir + "data/";
    public static final String cacheDir = rootDir + "cache/";
    public static final String tempDir = rootDir + "temp/";
    public static final String thumbDir = rootDir + "thumb/";
    public static final String coverDir = rootDir + "cover/";
    public static final String updateDir = rootDir + "update/";
    public static final String trackRoot = rootDir + "track/";
    public static final String cropRoot = rootDir + "crop/";
    public static final String musicPath = rootDir + "music/";
    public static final String UPLOAD_DIR = rootDir + "upload/";
    public static final String LOG_PACK_DIR = rootDir + "logpack/";
    /**
     * Indexed by the type argument of getDeviceDir: 0 is the device folder itself, 1 is video/ and
     * 2 is track/.
     */
    private static final String[] DEVICE_SUB_DIRS = {"", "video/", "track/"};

    /**
     * 手机外部存储的根目录，不带结尾的'/'
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 设备的目录，不存在时创建
     * @param bssid 设备的bssid，null 为未指定设备的公共目录
     * @param type 0 照片、截图与缩略图，1 视频，2 轨迹
     */
    public static String getDeviceDir(String bssid, int type) {
        // Devices with a null bssid share the "default" folder; any other bssid goes through
        // FileUtils.toFileName before it becomes a path segment.
        String name = bssid == null ? "default" : FileUtils.toFileName(bssid);
        // type must be 0, 1 or 2, or this throws ArrayIndexOutOfBoundsException. Example: bssid
        // null with type 1 gives rootDir + "device/default/video/".
        String dir = deviceRoot + name + "/" + DEVICE_SUB_DIRS[type];
        FileUtils.createDir(dir);
        return dir;
    }

    public static String getDeviceDir(DeviceInfo device, int type) {
        // A null device uses the shared default folder, the same as a null bssid.
        return getDeviceDir(device == null ? null : device.bssid, type);
    }

    /**
     * 文件所在目录，带结尾的'/'
     */
    public static String getDirPath(String filePath) {
        // Appends '/' so the result has the same form as the other directory paths here.
        return FileUtils.getParentPath(filePath) + "/";
    }

    /**
     * 各设备目录中的缩略图文件（名称以 _thumb.JPG 结尾）
     * @param skipNoMedia 跳过 .nomedia
     */
    public static List<File> getThumbFiles(boolean skipNoMedia) {
        List<File> result = new ArrayList<File>();
        // Only one level under each device folder is scanned; its video/ and track/ subfolders
        // appear in the listing but fail the isFile check.
        File[] dirs = new File(deviceRoot).listFiles();
        // listFiles gives null when deviceRoot is missing or unreadable, and the result is then an
        // empty list.
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            File[] files = skipNoMedia ? dir.listFiles(new NoMediaFilter()) : dir.listFiles();
            // Null when an entry is a plain file rather than a folder, or when it cannot be read.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                // The suffix match is case-sensitive, so a name ending in "_thumb.jpg" is not
                // included.
                if (f.isFile() && f.getName().endsWith("_thumb.JPG")) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    /**
     * 内存：总量/可用，例如 "3.50GB/1.20GB"
     */
    public static String getRamInfo() {
        // Each value stays -1 when its line is absent or reading fails.
        long total = -1;
        long available = -1;
        BufferedReader reader = null;
        try {
            // Lines have the form "MemTotal: 3670016 kB"; both values are picked up in a single
            // pass.
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    total = parseKb(line);
                } else if (line.startsWith("MemAvailable:")) {
                    available = parseKb(line);
                }
            }
        } catch (IOException e) {
            Logger.error("StoragePaths", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return FileUtils.formatSize(total) + "/" + FileUtils.formatSize(available);
    }

    private static long parseKb(String line) {
        String[] parts = line.trim().split("\\s+");
        // The second whitespace-separated token is in kilobytes: "MemTotal:  2048 kB" gives 2048 *
        // 1024 = 2097152 bytes. A line without a second token gives -1.
        return parts.length > 1 ? Long.parseLong(parts[1]) * 1024 : -1;
    }

    /**
     * 手机存储：总量/可用
     */
    public static String getRomInfo() {
        // Measures the partition holding the data directory, which is not the external storage
        // that rootDir lives on.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return FileUtils.formatSize(stat.getTotalBytes()) + "/" + FileUtils.formatSize(stat.getAvailableBytes());
    }
}
