/*
 * Keeps one DeviceDownloadManager per device, keyed by EventRecord.getDeviceKey, and sends
 * queries, syncs, pauses and media events to the right one. Adding a device creates its manager
 * and at once sends the device an event query; removing a device destroys its manager. Event lists
 * are split by the device key on each item, and each group goes to its device's manager, where the
 * kind of event picks the queue operation. Every device manager gets the same
 * TaskListenerDispatcher built around this object, and listeners registered here are kept in a
 * set.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 下载媒体文件，管理每台设备的下载队列
 */
public class MediaDownloadManager {
    /**
     * Registered listeners; addListener checks membership first, so each listener is held once.
     */
    HashSet<DownloadStateListener> listeners = new HashSet<>();
    /**
     * Maps a device key to that device's manager; adding and removing devices change it under its
     * own lock, and snapshotTasks copies it under the same lock.
     */
    HashMap<Integer, DeviceDownloadManager> tasks = new HashMap<>();
    /**
     * One dispatcher passed to every device manager, also used by onItemFinished.
     */
    protected DownloadStateListener defaultListener = new TaskListenerDispatcher(this);
    private MediaManager appManager;

    public MediaDownloadManager() {
        appManager = SdkManager.getInstance().configManager;
    }

    /**
     * Only the first add for a key creates a manager; a later device with the same key keeps the
     * existing manager and sends no query.
     */
    public void addDevice(DeviceInfo device) {
        synchronized (tasks) {
            int deviceType = EventRecord.getDeviceKey(device);
            if (!tasks.containsKey(deviceType)) {
                DeviceDownloadManager task = new DeviceDownloadManager(appManager, device, deviceType, defaultListener);
                tasks.put(deviceType, task);
                // The query goes out as soon as the manager is registered.
                sendQuery(task.device);
            }
        }
    }

    public void removeDevice(DeviceInfo device) {
        synchronized (tasks) {
            int deviceType = EventRecord.getDeviceKey(device);
            // Unknown devices are ignored; a known device's manager is taken out of the map and
            // destroyed in the same locked step.
            if (tasks.containsKey(deviceType))
                tasks.remove(EventRecord.getDeviceKey(device)).destroy();
        }
    }

    /**
     * A device with no manager counts as finished; otherwise it is finished when no download round
     * is running.
     */
    public boolean isTaskFinished(DeviceInfo device) {
        DeviceDownloadManager task = tasks.get(EventRecord.getDeviceKey(device));
        if (task != null) {
            return !task.roundRunning;
        }
        return true;
    }

    /**
     * Uses the device key stored on the item to find its manager; items of unregistered devices
     * are never reported as downloading.
     */
    public boolean isDownloading(MediaItem item) {
        if (item == null)
            return false;
        DeviceDownloadManager task = tasks.get(item.deviceKey);
        if (task != null) {
            return task.isQueued(item);
        }
        return false;
    }

    /**
     * Returns the live transfer record only while it belongs to this item. Video and photo records
     * are compared by local path, so any item other than the current or last transfer of its kind
     * gets null.
     */
    public FileTransfer getDownloadedInfo(MediaItem item) {
        if (item == null)
            return null;
        DeviceDownloadManager task = tasks.get(item.deviceKey);
        if (task != null) {
            if (item.isVideo()) {
                if (item.filePath.equals(task.downloadScheduler.videoInfo.filePath))
                    return task.downloadScheduler.videoInfo;
            } else {
                if (item.filePath.equals(task.downloadScheduler.photoInfo.filePath))
                    return task.downloadScheduler.photoInfo;
            }
        }
        return null;
    }

    /**
     * A null device queries every registered device; otherwise only that device, if registered.
     * Sub-devices get the rear query command and others get the main one.
     */
    public void sendQuery(DeviceInfo device) {
        if (device == null) {
            for (DeviceDownloadManager task : snapshotTasks()) {
                if (task.device.isSubDevice()) {
                    CommandSender.send(task.device, CommandType.RES_EVENT_QUERY_REAR, null);
                } else {
                    CommandSender.send(task.device, CommandType.RES_EVENT_QUERY, null);
                }
            }
        } else {
            DeviceDownloadManager task = tasks.get(EventRecord.getDeviceKey(device));
            if (task != null) {
                if (task.device.isSubDevice()) {
                    CommandSender.send(task.device, CommandType.RES_EVENT_QUERY_REAR, null);
                } else {
                    CommandSender.send(task.device, CommandType.RES_EVENT_QUERY, null);
                }
            }
        }
    }

    /**
     * Unless the sync is delayed, the missing items are loaded into the queues first; then the
     * manager syncs with the same list and flags. Unregistered devices are ignored.
     */
    public void syncDeviceFiles(DeviceInfo device, List<MediaItem> missing, boolean force, boolean delaySync) {
        DeviceDownloadManager task = tasks.get(EventRecord.getDeviceKey(device));
        if (task != null) {
            if (!delaySync)
                task.loadTasks(missing);
            task.syncDeviceFiles(missing, force, delaySync);
        }
    }

    /**
     * Rebuilds the queues of one device, or of all devices when null, then reads the running flag.
     * For all devices the flags are ORed: false, true, false gives true. The rebuild comes first
     * in each pass, so every device is rebuilt even after a true flag.
     */
    public boolean checkTaskRunning(DeviceInfo device) {
        boolean isRunning = false;
        if (device == null) {
            for (DeviceDownloadManager task : snapshotTasks()) {
                task.rebuildQueues();
                isRunning = isRunning || task.roundRunning;
            }
        } else {
            DeviceDownloadManager task = tasks.get(EventRecord.getDeviceKey(device));
            if (task != null) {
                task.rebuildQueues();
                isRunning = task.roundRunning;
            }
        }
        return isRunning;
    }

    /**
     * Pauses one device's downloads, or every device's when null; an unregistered device is
     * ignored.
     */
    public void pauseTask(DeviceInfo device) {
        if (device == null) {
            for (DeviceDownloadManager task : snapshotTasks()) {
                task.pauseDownload();
            }
        } else {
            DeviceDownloadManager task = tasks.get(EventRecord.getDeviceKey(device));
            if (task != null) {
                task.pauseDownload();
            }
        }
    }

    public DeviceDownloadManager getTask(DeviceInfo item) {
        return tasks.get(EventRecord.getDeviceKey(item));
    }

    /**
     * A copy made under the map lock, so callers can loop over it without holding the lock while
     * devices are added or removed.
     */
    private List<DeviceDownloadManager> snapshotTasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }

    public void addListener(DownloadStateListener listener) {
        if (listener == null)
            return;
        Logger.debug("DownloadMgr", "registerListener:" + listener);
        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * A file that came to the phone outside the queues, such as a cut clip, reports its end to the
     * listeners as a finished download.
     */
    public void onItemFinished(FileTransfer event) {
        defaultListener.onFinish(event);
    }

    public void removeListener(DownloadStateListener listener) {
        Logger.debug("DownloadMgr", "unRegisterListener:" + listener);
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Each of the four event methods ignores null, groups the items by device key and dispatches
     * them with its own code: 0 added, 1 removed, 2 updated, 3 deleted.
     */
    public void onItemsAdded(List<MediaItem> events) {
        if (events == null)
            return;
        dispatchByType(0, groupByType(events));
    }

    public void onItemsRemoved(List<MediaItem> removedList) {
        if (removedList == null)
            return;
        dispatchByType(1, groupByType(removedList));
    }

    public void onItemsUpdated(List<MediaItem> updatedList) {
        if (updatedList == null)
            return;
        dispatchByType(2, groupByType(updatedList));
    }

    public void onItemsDeleted(List<MediaItem> deletedies) {
        if (deletedies == null)
            return;
        dispatchByType(3, groupByType(deletedies));
    }

    private void dispatchByType(int type, HashMap<Integer, List<MediaItem>> typeList) {
        for (Map.Entry<Integer, List<MediaItem>> entry : typeList.entrySet()) {
            // Groups whose key has no registered manager are dropped.
            DeviceDownloadManager task = tasks.get(entry.getKey());
            if (task != null) {
                switch (type) {
                    case 0:
                        //添加事件需要强制继续下载
                        task.setPaused(false, entry.getValue());
                        task.startDownloadThread2(entry.getValue(), 0L);
                        break;
                    case 1:
                        //删除事件需要强制暂停下载
                        task.setPaused(true, entry.getValue());
                        // Removed items are paused before they leave the queues.
                        task.removeTasks(entry.getValue());
                        break;
                    case 2:
                        task.addTasks(entry.getValue());
                        break;
                    case 3:
                        // Deleted items are only taken off the queues, with the flag set to true,
                        // and are not paused first.
                        task.removeFromQueues(entry.getValue(), true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Groups items by the device key on each item and keeps input order within each group: keys 5,
     * 5, 7 give {5: [first, second], 7: [third]}. Null or empty input returns an empty map.
     */
    private HashMap<Integer, List<MediaItem>> groupByType(List<MediaItem> items) {
        HashMap<Integer, List<MediaItem>> typeList = new HashMap<>();
        if (items == null || items.isEmpty())
            return typeList;
        for (MediaItem event : items) {
            if (typeList.containsKey(event.deviceKey)) {
                typeList.get(event.deviceKey).add(event);
            } else {
                List<MediaItem> list = new ArrayList<>();
                list.add(event);
                typeList.put(event.deviceKey, list);
            }
        }
        return typeList;
    }
}
