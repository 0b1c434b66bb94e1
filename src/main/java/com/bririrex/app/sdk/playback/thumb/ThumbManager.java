/*
 * Keeps an in-memory, time-sorted list of thumbnail images for one device's playback groups and
 * pushes it to registered listeners. The list is built from per-group folders, named by UTC time
 * strings, under a per-device root. updateThumbs rebuilds the list from disk, DownloadThumbTask
 * fills missing folders by fetching the tar packs chosen by findNearestFileName and passing them
 * to loadFolders, and removeTimeRange and deleteOldFolders drop data that is no longer wanted.
 * thumbInfos is guarded by lock, deferredGroups by the instance monitor, and the downloading and
 * downloadAllowed flags coordinate the single download loop; prepareFolder must run first because
 * it redirects rootPath to the device folder.
 */
package com.bririrex.app.sdk.playback.thumb;

import android.annotation.SuppressLint;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ThumbManager {
    private static final String[] noMediaFilter  = { ".nomedia" };
    /**
     * prepareFolder replaces this with thumbDir plus the uuid-derived name and a trailing slash;
     * folder names are appended to it directly.
     */
    public String               rootPath         = StoragePaths.thumbDir + "temp";
    /**
     * Stays ordered by time only because each notifyListeners call sorts it in place; getThumbPath
     * and findIndexOfTime depend on that order.
     */
    public List<ThumbInfo>      thumbInfos       = new LinkedList<ThumbInfo>();
    private ArrayList<ThumbListener> listeners   = new ArrayList<ThumbListener>();
    /**
     * Guards thumbInfos. removeTimeRange takes the instance monitor before this lock, and
     * notifyListeners takes the listeners monitor inside it.
     */
    public Object               lock             = new Object();
    /**
     * While this is true, removeTimeRange without force queues groups in deferredGroups instead of
     * removing them; the finally block in updateThumbs clears it.
     */
    public boolean              updating         = false;
    private List<PlaybackFile>  pendingGroups    = new LinkedList<PlaybackFile>();
    private List<PlaybackFile>  deferredGroups   = new LinkedList<PlaybackFile>();
    /**
     * Set by startDownload and cleared when the download loop ends normally; it stops a second
     * DownloadThumbTask from being started.
     */
    boolean                     downloading      = false;
    /**
     * True means the download loop should stop; startDownload sets it false and allowDownload sets
     * it back to true.
     */
    boolean                     downloadAllowed  = true;
    /**
     * Long.MAX_VALUE means no playback position, and findNearestFileName then starts from the last
     * group.
     */
    private long                playbackTime     = Long.MAX_VALUE;
    private Comparator<ThumbInfo> timeComparator = new ThumbTimeComparator(this);

    /**
     * Rebuilds thumbInfos from disk for the given groups. Each group contributes the folder for
     * its start time plus one folder for each entry in thumbGroupTimes. Every folder that exists
     * is scanned, and each file whose name parses as a time becomes a ThumbInfo. Listeners are
     * notified after every 51 folders and once more for the remainder; stale folders are then
     * removed by a DeleteFolderTask, and groups deferred by removeTimeRange are applied with
     * force.
     */
    @SuppressLint("SimpleDateFormat")
    public void updateThumbs(DeviceInfo deviceInfo, List<PlaybackFile> newGroups) {
        this.prepareFolder(deviceInfo);
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            this.thumbInfos.clear();
            List<String> needExistFolders = new ArrayList<String>();
            for (PlaybackFile group : newGroups) {
                needExistFolders.add(formatTimeName(group.startTime));
                if (group.thumbGroupTimes != null) {
                    for (Long e : group.thumbGroupTimes) {
                        needExistFolders.add(formatTimeName(e));
                    }
                }
            }
            // Names from formatTimeName are fixed-width digit strings, so sorting them by name
            // also sorts them by time; deleteOldFolders later treats the last entry as the latest.
            StringUtils.sortStrings(needExistFolders, true);
            try {
                long time0 = System.currentTimeMillis();
                int notify = 0;
                for (int i = needExistFolders.size() - 1; i >= 0; i--) {
                    String folder = needExistFolders.get(i);
                    File f = new File(this.rootPath + folder);
                    if (f.exists()) {
                        if (!f.isDirectory()) {
                            continue;
                        }
                        File[] children = f.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                if (child.isFile()) {
                                    long time = parseTimeFromName(child.getName());
                                    if (-1 != time) {
                                        this.thumbInfos.add(new ThumbInfo(child.getCanonicalPath(), time));
                                    }
                                }
                            }
                        }
                        // Only existing directories are counted; when the count passes 50 it
                        // resets after a partial notify, so listeners see progress on large sets.
                        notify++;
                        if (notify > 50) {
                            notify = 0;
                            this.notifyListeners(this.thumbInfos);
                        }
                    }
                }
                if (notify > 0) {
                    this.notifyListeners(this.thumbInfos);
                }
                // The full list of needed names goes to the delete task, which clears the other
                // folders under the same root.
                VThreadPool.submit(new DeleteFolderTask(this, "delete_old_thumb_folder_thread", deviceInfo, needExistFolders));
            } catch (Exception e) {
                Logger.error("PlaybackMgr", e);
            } finally {
                updating = false;
            }
        }
        // The lock has already been released; deferred removals run with force so that they are
        // not queued again.
        synchronized (this) {
            while (!this.deferredGroups.isEmpty()) {
                this.removeTimeRange(this.deferredGroups.remove(0), true);
            }
        }
        long timeCost = System.currentTimeMillis() - startTime;
        Logger.debug("PlaybackMgr", "update thumb time cost:" + timeCost);
    }

    /**
     * With clearFile, everything under the current rootPath except ".nomedia" entries is deleted;
     * in both cases the list is cleared and listeners receive the empty list.
     */
    public void reset(boolean clearFile) {
        synchronized (lock) {
            if (clearFile) {
                FileUtils.deleteFiles(rootPath, noMediaFilter);
            }
            this.thumbInfos.clear();
            this.notifyListeners(this.thumbInfos);
        }
    }

    public synchronized List<ThumbInfo> getThumbInfos() {
        return thumbInfos;
    }

    /**
     * Parses a file name without its extension as UTC yyyyMMddHHmmss and returns milliseconds
     * since the epoch, or -1 when it does not parse; callers use -1 to skip files that are not
     * thumbnails.
     */
    @SuppressLint("SimpleDateFormat")
    private long parseTimeFromName(String imageName) {
        long time = -1;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0")); //返回从 GMT 通过给定的偏移所得时区 
            Date date = sdf.parse(FileUtils.getNameWithoutExtension(imageName));
            time = date.getTime();
        }catch (Exception e){
            time = -1;
        }
        return time;
    }

    /**
     * Treats the argument as seconds since the epoch (it is multiplied by 1000) and formats it as
     * a UTC yyyyMMddHHmmss string, which is the folder naming scheme.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeName(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0")); //返回从 GMT 通过给定的偏移所得时区 
        Date date = new Date(time * 1000);
        return sdf.format(date);
    }

    /**
     * Returns the path of the thumbnail whose time is nearest to realNowTime, or null when the
     * list is empty. It finds the first entry at or after the time and the entry before it. Before
     * the first entry it returns the first, and past the last entry it returns the last. A tie
     * goes to the earlier entry: with entries at 1000 and 3000 and a request for 2000, both are
     * 1000 away, so the path at 1000 is returned.
     */
    public String getThumbPath(long realNowTime) {
        ThumbInfo preInfo = null;
        ThumbInfo curInfo = null;
        synchronized (lock) {
            if (this.thumbInfos == null || this.thumbInfos.isEmpty()) {
                return null;
            }
            for (ThumbInfo info : this.thumbInfos) {
                if (realNowTime <= info.time) {
                    curInfo = info;
                    break;
                }
                preInfo = info;
            }
        }
        if (curInfo == null) {
            return preInfo.fullPath;
        }
        if (preInfo == null) {
            return curInfo.fullPath;
        }
        long dValPre = Math.abs(preInfo.time - realNowTime);
        long dValCur = Math.abs(curInfo.time - realNowTime);
        return dValCur < dValPre ? curInfo.fullPath : preInfo.fullPath;
    }

    /**
     * Returns the index of the entry nearest to playTime, or Integer.MAX_VALUE when the list is
     * empty or every entry is earlier than playTime. The index first lands on the first entry at
     * or after playTime, then steps back one when the previous entry is at least as close. For
     * times 1000 and 3000, playTime 2500 gives 1 and playTime 2000 gives 0.
     */
    public int findIndexOfTime(long playTime) {
        ThumbInfo preInfo = null;
        ThumbInfo nextInfo = null;
        int index = -1;
        synchronized (lock) {
            for (ThumbInfo info : this.thumbInfos) {
                index++;
                if (playTime > info.time) {
                    preInfo = info;
                    continue;
                }
                nextInfo = info;
                break;
            }
            if (nextInfo == null) {
                return Integer.MAX_VALUE;
            }
        }
        if (preInfo != null) {
            long dValNext = Math.abs(nextInfo.time - playTime);
            long dValCur = Math.abs(preInfo.time - playTime);
            if (dValNext >= dValCur) {
                index--;
            }
        }
        return index;
    }

    /**
     * 移除时间内的缩略图信息
     * @param group
     * @param force true-强制移除，不等更新线程返回就开始移除，否则等更新
     */
    public synchronized void removeTimeRange(PlaybackFile group, boolean force) {
        // Removal is deferred only while an update is running and force is false; updateThumbs
        // handles the queued group when it drains deferredGroups.
        if (this.updating && !force) {
            this.deferredGroups.add(group);
            return;
        }
        // Only the folder named by the group's start time is cleared. List entries are matched by
        // range instead, with the group's bounds multiplied by 1000 and both ends inclusive.
        this.deleteThumbFolder(group.startTime);
        synchronized (lock) {
            Iterator<ThumbInfo> it = this.thumbInfos.iterator();
            while (it.hasNext()) {
                ThumbInfo info = it.next();
                if (info.time >= group.startTime * 1000L && info.time <= group.endTime * 1000L) {
                    it.remove();
                }
            }
            this.notifyListeners(this.thumbInfos);
        }
    }

    /**
     * Appends thumbnails from the named folders under rootPath without clearing the list or
     * checking for existing entries. It skips names that are not directories and files whose names
     * do not parse as times. An I/O error stops only the rest of that folder, and one notify
     * covers the whole batch.
     */
    public void loadFolders(List<String> folders) {
        synchronized (lock) {
            for (String folder : folders) {
                File parent = new File(this.rootPath + folder);
                if (!parent.exists() || !parent.isDirectory()) {
                    continue;
                }
                File[] files = parent.listFiles();
                if (files != null) {
                    try {
                        for (int i = 0; i < files.length; i++) {
                            long time = this.parseTimeFromName(files[i].getName());
                            if (-1 != time) {
                                thumbInfos.add(new ThumbInfo(files[i].getCanonicalPath(), time));
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("PlaybackMgr", e);
                    }
                }
            }
            this.notifyListeners(this.thumbInfos);
        }
    }

    /**
     * Clears the folder for a group start time given in seconds, with ".nomedia" as the filter.
     */
    public void deleteThumbFolder(long startTime) {
        FileUtils.deleteFiles(this.rootPath + formatTimeName(startTime), noMediaFilter);
    }

    /**
     * Removes thumbnail folders under the device root that are no longer needed. With a non-empty
     * list, only directories whose names sort before the list's last name and that are not in the
     * list are cleared, so folders at or after that name stay. With a null or empty list, every
     * directory except ".nomedia" is cleared with no filter.
     */
    public void deleteOldFolders(DeviceInfo deviceInfo, List<String> needExistFolders) {
        Logger.debug("PlaybackMgr",
                "delete old thumb group begin. need exist list: "
                        + (needExistFolders == null ? "null" : needExistFolders.size()));
        this.prepareFolder(deviceInfo);
        // listFiles returns null when the root is not a readable directory, and the method then
        // stops.
        File[] files = new File(this.rootPath).listFiles();
        if (files == null) {
            return;
        }
        if (needExistFolders != null && !needExistFolders.isEmpty()) {
            String latestName = needExistFolders.get(needExistFolders.size() - 1);
            for (File file : files) {
                String folderName = file.getName();
                // 作用于NoMedia的过滤文件
                if (!file.exists() || !file.isDirectory() || ".nomedia".equals(folderName)) {
                    continue;
                }
                if (folderName.compareTo(latestName) < 0) {
                    if (!needExistFolders.contains(folderName)) {
                        FileUtils.deleteFiles(file.getAbsolutePath(), noMediaFilter);
                    }
                    // short pause after each older folder
                    ThreadUtils.sleep(1L);
                }
            }
        } else {
            for (File file : files) {
                // 作用于NoMedia的过滤文件
                if (!file.exists() || !file.isDirectory() || ".nomedia".equals(file.getName())) {
                    continue;
                }
                FileUtils.deleteFiles(file.getAbsolutePath(), (String[]) null);
            }
        }
    }

    /**
     * Setting the flag true ends the running download loop at its next check and makes
     * DownloadCallback.isCancelled return true.
     */
    public void allowDownload() {
        this.downloadAllowed = true;
    }

    /**
     * Does nothing for a null device, a disconnected one, or one without thumbnail support.
     * Otherwise it starts one DownloadThumbTask unless a task is already marked as running, and
     * clears downloadAllowed so that the loop can proceed.
     */
    public void startDownload(DeviceInfo deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isConnected || !deviceInfo.capability.supportThumb) {
            return;
        }
        if (!this.downloading) {
            this.downloadAllowed = false;
            this.downloading = true;
            VThreadPool.submit(
                    new DownloadThumbTask(this, "download_thumb_thread:" + deviceInfo.name, deviceInfo));
        }
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public void setPlaybackTime(long playbackTime) {
        this.playbackTime = playbackTime;
    }

    /**
     * 获取未存在的文件名 距离顺序：前-》后
     */
    private String findMissingFileName(DeviceInfo deviceInfo, PlaybackFile group, long playTime, Set<String> obstacles) {
        // Returns the tar file name (not a path) for the group's first folder that does not exist
        // under rootPath, or null when none is missing. The search starts at the first
        // thumbGroupTimes entry after playTime, or at the last entry when none is later, then
        // moves outward and finally falls back to the start-time folder; names in obstacles are
        // skipped. For times 100, 200 and 300 with playTime 150, the order is 200, then 100, then
        // 300, then the start folder.
        String folderName = null;
        if (group.thumbGroupTimes != null && !group.thumbGroupTimes.isEmpty()) {
            int currentIndex = group.thumbGroupTimes.size() - 1;
            long currentTime = group.thumbGroupTimes.get(currentIndex);
            for (int i = 0; i < group.thumbGroupTimes.size(); i++) {
                if (playTime < group.thumbGroupTimes.get(i)) {
                    currentIndex = i;
                    break;
                }
            }
            for (int distance = 0; currentIndex - distance > -1 || currentIndex + distance < group.thumbGroupTimes.size(); distance++) {
                if (currentIndex - distance > -1) {
                    folderName = rootPath + formatTimeName(group.thumbGroupTimes.get(currentIndex - distance));
                    File folder = new File(folderName);
                    if (!folder.exists()) {
                        folderName = this.toTarName(deviceInfo, folder.getName() + ".tar");
                        if (!obstacles.contains(folderName)) {
                            return folderName;
                        }
                    }
                }
                if (currentIndex + distance < group.thumbGroupTimes.size()) {
                    folderName = rootPath + formatTimeName(group.thumbGroupTimes.get(currentIndex + distance));
                    File folder = new File(folderName);
                    if (!folder.exists()) {
                        folderName = this.toTarName(deviceInfo, folder.getName() + ".tar");
                        if (!obstacles.contains(folderName)) {
                            return folderName;
                        }
                    }
                }
            }
        }
        folderName = rootPath + formatTimeName(group.startTime);
        File folder = new File(folderName);
        if (!folder.exists()) {
            folderName = this.toTarName(deviceInfo, folder.getName() + ".tar");
            if (!obstacles.contains(folderName)) {
                return folderName;
            }
        }
        return null;
    }

    /**
     * Picks the next tar name to download from the device's playback groups, or returns null when
     * nothing is missing or an exception occurs. The current group is the one whose bounds contain
     * playbackTime, otherwise the last group, and it is searched from playbackTime first. Groups
     * are then visited outward by distance, earlier ones searched from their end time and later
     * ones from their start time. When both sides offer a name, the two compareTo results against
     * the formatted playback time decide, and a tie goes to the earlier side.
     */
    final String findNearestFileName(DeviceInfo deviceInfo, long playbackTime, Set<String> obstacles) {
        List<PlaybackFile> groups = SdkManager.getInstance().userTracker.getPlaybackList(deviceInfo);
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        try {
            int currentGroupIndex = groups.size() - 1;
            int size = groups.size();
            PlaybackFile currentGroup = groups.get(size - 1);
            if (playbackTime != Long.MAX_VALUE) {
                for (int i = 0; i < size; i++) {
                    currentGroup = groups.get(i);
                    if (playbackTime >= currentGroup.startTime && playbackTime <= currentGroup.endTime) {
                        currentGroupIndex = i;
                        break;
                    }
                    currentGroupIndex = i;
                }
            }
            String preName = findMissingFileName(deviceInfo, currentGroup, playbackTime, obstacles);
            if (preName != null) {
                return preName;
            }
            for (int distance = 0; currentGroupIndex - distance > -1 || currentGroupIndex + distance < size; distance++) {
                preName = null;
                String nextName = null;
                if (currentGroupIndex - distance > -1) {
                    PlaybackFile pre = groups.get(currentGroupIndex - distance);
                    preName = this.findMissingFileName(deviceInfo, pre, pre.endTime, obstacles);
                }
                if (currentGroupIndex + distance < size) {
                    PlaybackFile next = groups.get(currentGroupIndex + distance);
                    nextName = this.findMissingFileName(deviceInfo, next, next.startTime, obstacles);
                }
                if (preName == null && nextName == null) {
                    continue;
                }
                if (preName != null) {
                    if (nextName == null) {
                        return preName;
                    }
                    String playbackTimeName = formatTimeName(playbackTime);
                    if (playbackTimeName.compareTo(preName) <= nextName.compareTo(playbackTimeName)) {
                        return preName;
                    }
                }
                return nextName;
            }
        } catch (Exception e) {
            Logger.error("PlaybackMgr", "getNoDownThumbPackeNameByPlayTime()", e);
        }
        return null;
    }

    /**
     * For an associated device "X.tar" becomes "X_A.tar"; otherwise the name is returned
     * unchanged.
     */
    private String toTarName(DeviceInfo deviceInfo, String imageName) {
        if (deviceInfo != null && deviceInfo.isAssociated() && !StringUtils.isEmpty(imageName)) {
            String fName = FileUtils.getNameWithoutExtension(imageName);
            if (!StringUtils.isEmpty(fName)) {
                fName = fName + "_A.tar";
                Logger.debug("PlaybackMgr", "fileName:" + imageName + "--->" + fName);
                return fName;
            }
        }
        return imageName;
    }

    /**
     * Redirects rootPath for all later operations and creates the folder; deviceInfo must be
     * non-null.
     */
    public void prepareFolder(DeviceInfo deviceInfo) {
        this.rootPath = StoragePaths.thumbDir + FileUtils.toFileName(deviceInfo.uuid) + "/";
        FileUtils.createDir(rootPath);
    }

    /**
     * Null listeners and listeners already registered are ignored; with needResponse, every
     * listener is notified again after a 500 ms delay on the pool.
     */
    public void addListener(ThumbListener listener, boolean needResponse) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        if (needResponse) {
            VThreadPool.submit(new UpdateThumbTask(this, "register_responese_thread"));
        }
    }

    public void removeListener(ThumbListener listener) {
        synchronized (listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Sorts the given list in place by time under lock and passes that same list to each listener;
     * callers pass thumbInfos itself, so listeners hold the live list, not a copy.
     */
    public void notifyListeners(List<ThumbInfo> thumbs) {
        synchronized (lock) {
            Collections.sort(thumbs, this.timeComparator);
            Logger.debug("PlaybackMgr", "notify updateThumb ,size:" + thumbs.size());
            synchronized (listeners) {
                for (ThumbListener listener : listeners) {
                    listener.onThumbsUpdated(thumbs);
                }
            }
        }
    }

    /**
     * 清除设备已经不存在的文件夹的缩略图
     */
    public static void clearInexistentFolders(List<DeviceInfo> existFolders) {
        // Runs on the pool; the thumbnail root is cleared except for the folders of the listed
        // devices.
        VThreadPool.submit(new ClearFolderTask("clear_inexistent_device_folder", existFolders));
    }

    /**
     * Reads the failed archive as text and logs it line by line at debug level; read errors are
     * only printed.
     */
    void logErrorTars(String path) {
        try {
            File logTarFile = new File(path);
            BufferedReader br = new BufferedReader(new FileReader(logTarFile));
            try {
                String contentErrorTar = null;
                while ((contentErrorTar = br.readLine()) != null) {
                    Logger.debug("PlaybackMgr", "contentErrorTar = " + contentErrorTar);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
