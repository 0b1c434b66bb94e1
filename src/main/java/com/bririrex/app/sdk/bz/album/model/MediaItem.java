package com.bririrex.app.sdk.bz.album.model;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 相册中的一个媒体文件（照片或视频），本地的或记录仪上的
 */
public abstract class MediaItem implements Comparable<MediaItem> {
    /** Row id in the album store, 0 before the item is stored. */
    public long    id;
    /** Name of the file on the device (or of the local file). */
    public String  name;
    /** Where the file is (or will be) kept on the phone. */
    public String  filePath;
    /** Path of the file on the device, as the device reports it. */
    public String  remotePath;
    public String  thumbPath;
    /** 0 local file, 1 normal recording, 2 event, 3 locked (urgent) recording. */
    public int     fileType;
    /** Kind of file on the device: 0 main video, 2 small video, 3 direct download. */
    public int     type;
    /** EventRecord.getDeviceKey of the device the file comes from, 0 for local files. */
    public int     deviceKey;
    /** Event (folder) the file belongs to. */
    public int     eventId;
    public long    createTime;
    /** Where the file was made, 0 and 0 without a GPS fix. */
    public double  latitude;
    public double  longitude;
    /** Address of that place, "////" or null while there is none. */
    public String  location;
    /** The user's words about the file. */
    public String  description;
    public long    fileSize;
    public boolean needDownload;
    public int     retryCount;
    public boolean downloaded;
    public boolean downloading;
    public boolean deleted;
    public boolean favorite;
    public boolean locked;
    public boolean isCustom;
    /** Section (day) the item is grouped under in album lists. */
    public long    headerId;
    /** Text of that section's header. */
    public String  headerLabel;

    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{4})[_-]?(\\d{2})(\\d{2})[_-]?(\\d{2})(\\d{2})(\\d{2})");

    public MediaItem() {
    }

    /**
     * A file on the phone, with the thumbnail createThumb made for it when there is one.
     */
    public MediaItem(File file) {
        this.name = file.getName();
        this.filePath = file.getAbsolutePath();
        this.fileType = 0;
        this.createTime = file.lastModified();
        this.fileSize = file.length();
        this.downloaded = file.exists();
        File thumb = new File(file.getParentFile(), ".thumb/" + file.getName() + ".jpg");
        if (thumb.exists()) {
            this.thumbPath = thumb.getAbsolutePath();
        }
    }

    /**
     * A file on the device: it is kept in the device's album folder under its own name.
     */
    public MediaItem(String name, DeviceInfo device) {
        this.name = name;
        this.remotePath = name;
        this.deviceKey = EventRecord.getDeviceKey(device);
        this.eventId = deviceKey;
        this.fileType = 1;
        this.filePath = StoragePaths.getDeviceDir(device, 0) + FileUtils.getFileName(name.replace("\\", "/"));
        this.createTime = parseTime(name);
    }

    public abstract boolean isVideo();

    /**
     * A file of the phone's own, not from a device.
     */
    public boolean isLocal() {
        return fileType == 0;
    }

    /**
     * Name the device serves the file under.
     */
    public String getRemoteName() {
        if (!StringUtils.isEmpty(remotePath)) {
            return remotePath.replace("\\", "/");
        }
        return name;
    }

    /**
     * Name of the low resolution copy of a video on the device.
     */
    public String getThumbVideoName() {
        return VideoFile.THUMB_DIR + FileUtils.getFileName(getRemoteName());
    }

    /**
     * Where the low resolution copy of the video is kept on the phone.
     */
    public String getThumbVideoPath() {
        return thumbVideoPathOf(filePath);
    }

    static String thumbVideoPathOf(String path) {
        File file = new File(path);
        return new File(file.getParentFile(), VideoFile.THUMB_DIR + file.getName()).getAbsolutePath();
    }

    /**
     * The URI a player or a share intent takes for a local file.
     */
    public static String toUriString(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    public boolean hasThumb() {
        return !StringUtils.isEmpty(thumbPath) && new File(thumbPath).exists();
    }

    /**
     * Makes the thumbnail file of a downloaded item when there is none yet and sets thumbPath.
     */
    public void createThumb() {
        if (hasThumb() || filePath == null || !new File(filePath).exists()) {
            return;
        }
        Bitmap bitmap = makeThumbnail();
        if (bitmap == null) {
            return;
        }
        String path = new File(new File(filePath).getParentFile(), ".thumb/" + FileUtils.getFileName(filePath) + ".jpg").getAbsolutePath();
        new File(path).getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            thumbPath = path;
        } catch (Exception e) {
            Logger.error("MediaItem", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.error("MediaItem", e);
                }
            }
            bitmap.recycle();
        }
    }

    protected abstract Bitmap makeThumbnail();

    /**
     * Deletes the files the item left on the phone: the file itself, its thumbnail and its thumb
     * video.
     */
    public void clearCache() {
        if (filePath != null) {
            new File(filePath).delete();
            new File(getThumbVideoPath()).delete();
        }
        if (thumbPath != null) {
            new File(thumbPath).delete();
        }
    }

    /**
     * Files recorded by a second (rear) camera carry "_A" at the end of their name.
     */
    public static boolean isSubDeviceFile(String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        return FileUtils.getNameWithoutExtension(FileUtils.getFileName(name.replace("\\", "/"))).toUpperCase().endsWith("_A");
    }

    /**
     * Recording time from the date and time in a device file name (yyyyMMddHHmmss, with or without
     * separators), 0 if the name has none.
     */
    public static long parseTime(String name) {
        if (name == null) {
            return 0;
        }
        Matcher m = TIME_PATTERN.matcher(FileUtils.getFileName(name.replace("\\", "/")));
        if (!m.find()) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
        return c.getTimeInMillis();
    }

    /**
     * Newest first; items of the same time by name.
     */
    @Override
    public int compareTo(MediaItem another) {
        if (createTime != another.createTime) {
            return createTime > another.createTime ? -1 : 1;
        }
        if (name == null || another.name == null) {
            return name == null ? (another.name == null ? 0 : 1) : -1;
        }
        return name.compareTo(another.name);
    }

    /**
     * The same file of the same device: equal device key, kind and name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        if (isVideo() != other.isVideo() || deviceKey != other.deviceKey) {
            return false;
        }
        if (name != null || other.name != null) {
            return name != null && name.equals(other.name);
        }
        return filePath != null && filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() {
        return 31 * deviceKey + (name != null ? name.hashCode() : (filePath != null ? filePath.hashCode() : 0));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", " + filePath + "]";
    }
}
