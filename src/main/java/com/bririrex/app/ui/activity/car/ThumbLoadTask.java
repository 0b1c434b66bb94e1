/*
 * Builds the album's date-grouped item lists on a background thread and hands them to the activity
 * on the UI thread. loadThumbGroups reads the device's files, turns each into an item, files it
 * under the label from getDateLabel, then sorts each group; onThumbsLoaded swaps the result into
 * the activity's groupedItems and refreshes the adapter. Thumb info and the record and media
 * managers are used from the background thread, while groupedItems and the adapter change only in
 * onPostExecute.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 加载缩略图的异步任务
 */
class ThumbLoadTask extends AsyncTask<Object, Void, HashMap<String, List<MediaItem>>> {
    final AlbumThumbForCarActivity activity;

    ThumbLoadTask(AlbumThumbForCarActivity act) {
        activity = act;
    }

    @Override
    protected HashMap<String, List<MediaItem>> doInBackground(Object... params) {
        return loadThumbGroups(params);
    }

    @Override
    protected void onPostExecute(HashMap<String, List<MediaItem>> result) {
        onThumbsLoaded(result);
    }

    protected HashMap<String, List<MediaItem>> loadThumbGroups(Object... params) {
        HashMap<String, List<MediaItem>> groups = new HashMap<String, List<MediaItem>>();
        // Page type 1 builds groups from device playback files. Every other type groups the file
        // manager's items of the activity's file type.
        switch (activity.fileType) {
            case 1: {
                try {
                    // A failure while updating thumbnails is only logged; the playback files are
                    // still listed below.
                    activity.thumbManager.updateThumbs(activity.deviceInfo, activity.recordFileManager.getPlaybackList(activity.deviceInfo));
                    activity.thumbInfos.addAll(activity.thumbManager.getThumbInfos());
                } catch (Exception e) {
                    Logger.error("AlbumThumbForCarActivity", "get thumb faild");
                }

                List<PlaybackFileInfo> unsortedFiles = new ArrayList<PlaybackFileInfo>();
                unsortedFiles.addAll(activity.recordFileManager.getPlaybackFiles(activity.deviceInfo));
                // The whole list is sorted before grouping, and each group is sorted again at the
                // end, both by the items' natural order.
                Collections.sort(unsortedFiles);
                for (PlaybackFileInfo fileInfo : unsortedFiles) {
                    VideoFile fileItem = new VideoFile(fileInfo.fileName, activity.deviceInfo);
                    fileItem.startTime = fileInfo.startTime;
                    fileItem.endTime = fileInfo.endTime;
                    // Start and end are multiplied by 1000 for createTime and duration: start 100
                    // and end 160 give createTime 100000 and duration 60000, while a zero or
                    // negative span leaves duration as it was.
                    fileItem.createTime = fileInfo.startTime * 1000l;
                    long duration = fileItem.endTime - fileItem.startTime;
                    if (duration > 0) {
                        fileItem.duration = duration * 1000l;
                    }
                    List<MediaItem> group = null;
                    // Groups are keyed by the label string, so items with equal labels share one
                    // list, created by the first item with that label.
                    String key = activity.getDateLabel(fileItem);
                    if (groups.containsKey(key)) {
                        group = groups.get(key);
                    } else {
                        group = new ArrayList<MediaItem>();
                        groups.put(key, group);
                    }
                    group.add(fileItem);
                }
            }
            break;
            default: {
                List<MediaItem> unsortedItems = new ArrayList<MediaItem>();
                unsortedItems.addAll(activity.mediaManager.getMediaItems(activity.deviceInfo));
                Collections.sort(unsortedItems);

                for (MediaItem mediaItem : unsortedItems) {
                    // Items whose type differs from the page's file type are skipped.
                    if (mediaItem.type == activity.fileType) {
                        List<MediaItem> group = null;
                        String key = activity.getDateLabel(mediaItem);
                        if (groups.containsKey(key)) {
                            group = groups.get(key);
                        } else {
                            group = new ArrayList<MediaItem>();
                            groups.put(key, group);
                        }
                        group.add(mediaItem);
                    }
                }
            }
            break;
        }

        for (List<MediaItem> group : groups.values()) {
            Collections.sort(group);
        }
        return groups;
    }

    protected void onThumbsLoaded(HashMap<String, List<MediaItem>> result) {
        // The adapter is invalidated before groupedItems is cleared and refilled, and
        // refreshGroups rebuilds it from the new map.
        activity.adapter.notifyDataSetInvalidated(); // must call in UI thread
        activity.groupedItems.clear();
        activity.groupedItems.putAll(result);
        activity.adapter.refreshGroups();
    }
}
