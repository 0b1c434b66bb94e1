/*
 * Turns device event JSON into PhotoItem and VideoFile objects and hands them to the store's
 * download manager, and builds the JSON body for deletions. A query reply or event message can
 * describe one image and two kinds of video per entry. The photo is linked to the last video found
 * in the entry. An empty query reply removes the device's stored event files, reloads the event
 * cache and resets the device's new-event count.
 */
package com.bririrex.app.sdk.bz.event.cache;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResMsgHandlerHelper
{
    private MediaManager store;

    public ResMsgHandlerHelper(ResMsgHandler moc, MediaManager store)
    {
        this.store = store;
    }

    /**
     * action.param must be a List of MediaItem. The result is an object whose "file" array holds
     * each item's remotePath in list order.
     */
    public String toJsonFile(DeviceRequest action)
    {
        JSONObject json = new JSONObject();
        try
        {
            @SuppressWarnings("unchecked")
            List<MediaItem> fileSet = (List<MediaItem>) action.param;
            JSONArray files = new JSONArray();
            json.put("file", files);

            for (MediaItem f : fileSet)
            {
                files.put(f.remotePath);
            }
        }
        catch (JSONException e)
        {
            Logger.debug("ResMsgHandlerHelper", "", e);
        }

        return json.toString();
    }

    /**
     * Replies that are not JsonResponse are ignored. baseOut.param must be the DeviceInfo the
     * query was sent for, since every file is tied to it.
     */
    public void handleQueryResponse(BaseResponse baseOut)
    {
        if (!(baseOut instanceof JsonResponse)) return;
        JsonResponse jresp = (JsonResponse) baseOut;
        JSONArray eventFiles = jresp.json.optJSONArray("event");
        if (eventFiles != null && eventFiles.length() > 0)
        {
            List<MediaItem> allFiles = new ArrayList<MediaItem>();
            int size = eventFiles.length();
            JSONObject json;
            for (int x = 0; x < size; x++)
            {
                // Entries that are not JSON objects are skipped; an entry lacking all three names
                // adds nothing.
                json = eventFiles.optJSONObject(x);
                if (json == null) continue;
                String imgName = json.optString("imgname");
                PhotoItem f = null;
                if (!StringUtils.isEmpty(imgName))
                {
                    f = new PhotoItem(imgName, (DeviceInfo) baseOut.param);
                    f.fileSize = json.optLong("imgsize");
                    allFiles.add(f);
                }
                String svideoName = json.optString("svideoname");
                VideoFile vf = null;
                if (!StringUtils.isEmpty(svideoName))
                {
                    vf = new VideoFile(svideoName, (DeviceInfo) baseOut.param);
                    vf.startTime = json.optLong("sstarttime");
                    vf.endTime = json.optLong("sendtime");
                    // Duration is the time difference times 1000, for example start 100 and end
                    // 130 give 30000. It is left unset when end is not after start.
                    long d = vf.endTime - vf.startTime;
                    if (d > 0) vf.duration = d * 1000;
                    vf.fileSize = json.optLong("svideosize");
                    vf.type = 2;
                    allFiles.add(vf);
                    // When both videos exist, the bvideo assignment below runs last, so the photo
                    // ends up linked to the bvideo name.
                    if (f != null) f.videoName = vf.name;
                    vf = null;
                }
                String bvideoName = json.optString("bvideoname");
                if (!StringUtils.isEmpty(bvideoName))
                {
                    vf = new VideoFile(bvideoName, (DeviceInfo) baseOut.param);
                    vf.startTime = json.optLong("bstarttime");
                    vf.endTime = json.optLong("bendtime");
                    long d = vf.endTime - vf.startTime;
                    if (d > 0) vf.duration = d * 1000;
                    vf.fileSize = json.optLong("bvideosize");
                    vf.type = 0;
                    allFiles.add(vf);
                    if (f != null) f.videoName = vf.name;
                }
            }
            // The first flag is true in both callers; the second is false here and true for live
            // event messages.
            store.downloadManager.syncDeviceFiles((DeviceInfo) baseOut.param, allFiles, true, false);
        }
        else
        {
            // An empty or missing "event" array means the device has no events. Its files are
            // deleted by the device's event key before the cache reload, so the reload sees the
            // removal.
            int evtId = EventRecord.getDeviceKey((DeviceInfo) baseOut.param);
            store.photoDao.deleteByEvent(evtId);
            store.videoDao.deleteByEvent(evtId);
            store.eventCache.reload();
            ((DeviceInfo) baseOut.param).newEventCount = 0;
            // Listeners get message code 197892 with the device as payload after the count is
            // reset.
            store.notifyMessage(197892, baseOut.param);
        }
    }

    public void handleEventMessage(DeviceInfo deviceInfo, JSONObject more)
    {
        List<MediaItem> files = new ArrayList<MediaItem>();
        DeviceInfo srcDev = null;
        // For an associated device with sub-devices, files whose names mark them as sub-device
        // files are assigned to the first sub-device instead.
        if (deviceInfo.isAssociated() && deviceInfo.subDevices != null && !deviceInfo.subDevices.isEmpty())
        {
            List<DeviceInfo> fatherDevs = deviceInfo.subDevices;
            srcDev = fatherDevs.get(0);
        }

        String imgName = more.optString("imgname");
        PhotoItem f = null;
        if (MediaItem.isSubDeviceFile(imgName) && srcDev != null)
        {
            // This switch persists: once made, every later file in this message and the final sync
            // call use the sub-device too.
            deviceInfo = srcDev;
        }
        

        if (!StringUtils.isEmpty(imgName))
        {
            f = new PhotoItem(imgName, deviceInfo);
            f.fileSize = more.optLong("imgsize");
            files.add(f);
        }
        String svideoName = more.optString("svideoname");
        VideoFile vf = null;
        if (MediaItem.isSubDeviceFile(svideoName) && srcDev != null)
        {
            deviceInfo = srcDev;
        }
        
        if (!StringUtils.isEmpty(svideoName))
        {
            vf = new VideoFile(svideoName, deviceInfo);
            vf.startTime = more.optLong("sstarttime");
            vf.endTime = more.optLong("sendtime");
            long d = vf.endTime - vf.startTime;
            if (d > 0) vf.duration = d * 1000;
            vf.fileSize = more.optLong("svideosize");
            vf.type = 2;
            files.add(vf);
            if (f != null) f.videoName = vf.name;
            vf = null;
        }
        String bvideoName = more.optString("bvideoname");
        if (MediaItem.isSubDeviceFile(bvideoName) && srcDev != null)
        {
            deviceInfo = srcDev;
        }
        if (!StringUtils.isEmpty(bvideoName))
        {
            vf = new VideoFile(bvideoName, deviceInfo);
            vf.startTime = more.optLong("bstarttime");
            vf.endTime = more.optLong("bendtime");
            long d = vf.endTime - vf.startTime;
            if (d > 0) vf.duration = d * 1000;
            vf.fileSize = more.optLong("bvideosize");
            vf.type = 0;
            files.add(vf);
            if (f != null) f.videoName = vf.name;
        }
        // Files are synced against whichever device deviceInfo points to last, which may be the
        // sub-device chosen above.
        store.downloadManager.syncDeviceFiles(deviceInfo, files, true, true);
    }

    public void handleDeleteMessage(DeviceInfo deviceInfo, JSONObject more)
    {
        try
        {
            DeviceInfo srcDev = null;
            if (deviceInfo.isAssociated() && deviceInfo.subDevices != null && !deviceInfo.subDevices.isEmpty())
            {
                List<DeviceInfo> fatherDevs = deviceInfo.subDevices;
                srcDev = fatherDevs.get(0);
            }
            ArrayList<MediaItem> deletedList = new ArrayList<MediaItem>();
            JSONArray filelist = more.optJSONArray("file");
            // A missing "file" array gives an empty deleted list, which is still passed to
            // onItemsDeleted.
            for (int index = 0; filelist != null && index < filelist.length(); index++)
            {
                String fileName = filelist.getString(index);
                DeviceInfo fileDev = deviceInfo;
                if(MediaItem.isSubDeviceFile(fileName) && srcDev!=null){
                    fileDev = srcDev;
                }
                // Names ending in .JPG, in any letter case, become photos; every other name is
                // treated as a video.
                if (fileName.toUpperCase().endsWith(".JPG"))
                    deletedList.add(new PhotoItem(fileName, fileDev));
                else deletedList.add(new VideoFile(fileName, fileDev));
            }
            store.downloadManager.onItemsDeleted(deletedList);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Logger.error("ResMsgHandlerHelper", "mailHandleEventOverdue exception: " + more.toString(), e);
        }
        // Message code 197893 is sent whether or not parsing succeeded.
        store.notifyMessage(197893, null);
    }
}
