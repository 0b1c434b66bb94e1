package com.bririrex.app.sdk.bz.album.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.File;

/**
 * 视频文件
 */
public class VideoFile extends MediaItem {
    /** Folder, beside the video, of its low resolution copy (and the same folder on the device). */
    public static final String THUMB_DIR = "thumb/";
    /** Folder, beside the video, of its compressed copy made for sharing. */
    public static final String ZIP_DIR = "zip/";

    /** Recording start and end on the device, in seconds. */
    public long startTime;
    public long endTime;
    /** Length in milliseconds, 0 while unknown. */
    public long duration;
    /** A clip cut from a camera's recording rather than a whole file of it. */
    public boolean isCropFile;

    public VideoFile() {
    }

    public VideoFile(String name, DeviceInfo device) {
        super(name, device);
    }

    /**
     * A video on the phone, with its thumbnail (made now when there is none yet).
     */
    public VideoFile(File file) {
        super(file);
        createThumb();
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    /**
     * Whether the recording carries the place it was made.
     */
    public boolean hasGps() {
        return latitude != 0 || longitude != 0;
    }

    @Override
    protected Bitmap makeThumbnail() {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public String getTitle() {
        return FileUtils.getNameWithoutExtension(FileUtils.getFileName(filePath != null ? filePath : name));
    }

    public String getDurationText() {
        return TimeUtils.formatDuration(duration);
    }

    /**
     * True for the low resolution copy of a video.
     */
    public static boolean isThumbVideo(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent != null && (parent.getName() + "/").equals(THUMB_DIR);
    }

    /**
     * The low resolution copy of a downloaded video, or null when there is none on the phone.
     */
    public static String getThumbVideoPath(String path) {
        if (path == null) {
            return null;
        }
        String thumb = thumbVideoPathOf(path);
        return new File(thumb).exists() ? thumb : null;
    }

    /**
     * The full video of a low resolution copy, or null when it is not on the phone.
     */
    public static String getRawVideoPath(String thumbPath) {
        if (!isThumbVideo(thumbPath)) {
            return null;
        }
        File file = new File(thumbPath);
        File raw = new File(file.getParentFile().getParentFile(), file.getName());
        return raw.exists() ? raw.getAbsolutePath() : null;
    }

    /**
     * True for a compressed copy made for sharing.
     */
    public static boolean isZipVideo(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent != null && (parent.getName() + "/").equals(ZIP_DIR);
    }

    /**
     * The compressed copy of a video, or null when none was made.
     */
    public static String getZipVideoPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        File zip = new File(file.getParentFile(), ZIP_DIR + file.getName());
        return zip.exists() ? zip.getAbsolutePath() : null;
    }

    /**
     * True when a saved video is missing or empty.
     */
    public static boolean isInvalid(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.length() == 0;
    }

    /**
     * The rear camera's recording of the same moment, or null when it is not on the phone.
     */
    public static String getSecondaryPath(String path) {
        if (path == null || isSubDeviceFile(path)) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String other = dot < 0 ? name + "_A" : name.substring(0, dot) + "_A" + name.substring(dot);
        File back = new File(file.getParentFile(), other);
        return back.exists() ? back.getAbsolutePath() : null;
    }

    /**
     * The front camera's recording of the same moment, or null when it is not on the phone.
     */
    public static String getPrimaryPath(String path) {
        if (path == null || !isSubDeviceFile(path)) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String other = base.substring(0, base.length() - 2) + (dot < 0 ? "" : name.substring(dot));
        File front = new File(file.getParentFile(), other);
        return front.exists() ? front.getAbsolutePath() : null;
    }
}
