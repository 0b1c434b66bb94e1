/*
 * Builds JSON request bodies for playback and live commands and parses device replies into device
 * state for LiveMsgHandler. Parsers write straight into the DeviceInfo carried in the response's
 * param, so fields such as videoCapParams and playbackInfo are shared, mutated state. The playback
 * list parser sorts files by start time, drops overlaps, merges back-to-back files of equal type,
 * then hands the merged list to a background ThumbDownloadTask. Push-message handlers turn device
 * events into PlaybackFile or PlaybackFileInfo objects and forward them to the user tracker,
 * several of them only for the currently operated device.
 */
package com.bririrex.app.sdk.business.playback.livemsg;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.DeviceUtils;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.VideoCapParams;
import com.bririrex.app.sdk.bz.live.LiveManager;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMsgHandlerHelper {
    // 获取码流信息
    protected VideoCapParams parseVideoCapInfo(BaseResponse res) {
        // Writes into the device's own videoCapParams and returns that same object; missing keys
        // become 0 or an empty string, and a non-JSON response leaves the object untouched.
        VideoCapParams videoCap = ((DeviceInfo) res.param).videoCapParams;
        if (res instanceof JsonResponse) {
            JSONObject resInfo = ((JsonResponse) res).json;
            videoCap.audioType = resInfo.optString("aud_pt");
            videoCap.bitrate = resInfo.optInt("bs_bitrat");
            videoCap.frameRate = resInfo.optInt("bs_frmrate");
            videoCap.pixel = resInfo.optString("bs_pixel");
            videoCap.audioSampleRate = resInfo.optInt("aud_samplerate");
        }
        return videoCap;
    }

    // 获取到当前码流模式
    public void parseLiveMode(BaseResponse res) {
        if (res instanceof JsonResponse) {
            JSONObject resInfo = ((JsonResponse) res).json;
            DeviceInfo dev = (DeviceInfo) res.param;
            String modeInfo = resInfo.optString("playmode");
            // Any playmode other than "playback", including a missing key, is stored as live mode.
            if (modeInfo.equals("playback"))
                dev.videoCapParams.playMode = LiveManager.MODE_PLAYBACK;
            else
                dev.videoCapParams.playMode = LiveManager.MODE_LIVE;
            // Missing stream_type or frmrate keys store 0, overwriting any earlier value.
            dev.videoCapParams.streamType = resInfo.optInt("stream_type");
            dev.videoCapParams.streamFrameRate = resInfo.optInt("frmrate");
        }
    }

    // 构建码流质量请求信息
    public String buildVideoCapSetRequest(DeviceRequest req) {
        // req.param must be a VideoCapParams; with streamType 1 and streamFrameRate 30 the body is
        // {"stream_type":1,"frmrate":30}.
        VideoCapParams cap = (VideoCapParams) req.param;
        JSONObject jsonstring = new JSONObject();
        try {
            jsonstring.put("stream_type", cap.streamType);
            jsonstring.put("frmrate", cap.streamFrameRate);
        } catch (JSONException e) {
            Logger.error("LiveMsgHandlerHelper", "", e);
        }
        return jsonstring.toString();
    }

    // 构建直播切换的请求信息
    public String buildLiveSwitchRequest(DeviceRequest req) {
        // req.param must already be a JSONObject; it is sent as is.
        JSONObject jsonArg = (JSONObject) req.param;
        return jsonArg.toString();
    }

    // 构建锁定文件请求的请求信息
    public String buildVideoLockRequest(DeviceRequest req) {
        VideoFile file = (VideoFile) req.param;
        // The request asks for the opposite of the file's current state: a locked file yields
        // {"switch":"unlock","filename":name}, an unlocked one asks for "lock".
        String switchType = "lock";
        if (file.locked) {
            switchType = "unlock";
        }
        JSONObject jsonArg = new JSONObject();
        try {
            jsonArg.put("switch", switchType);
            jsonArg.put("filename", file.name);
        } catch (JSONException e) {
            Logger.error("LiveMsgHandlerHelper", "", e);
        }
        return jsonArg.toString();
    }

    // 构建录制状态请求的请求信息
    public String buildRecordStatusRequest(DeviceRequest req) {
        JSONObject jsonArg = new JSONObject();
        try {
            // Only a param equal to the string "0" means off; any other value, including "1" or an
            // Integer 0, sends "on".
            jsonArg.put("record_status", req.param.equals("0") ? "off" : "on");
        } catch (JSONException e) {
            Logger.error("LiveMsgHandlerHelper", "", e);
        }
        return jsonArg.toString();
    }

    // 构建录制区域的请求信息
    public String buildClipRegionRequest(DeviceRequest req) {
        // The param's own toString output is the whole body.
        return req.param.toString();
    }

    // 获取到锁定文件列表信息
    public Object parseVideoLockList(BaseResponse res) {
        List<VideoFile> fileList = new ArrayList<>();
        // Casts without an instanceof check, so the response must be a JsonResponse.
        JSONObject resInfo = ((JsonResponse) res).json;
        JSONArray fArray = resInfo.optJSONArray("file");
        // A missing or empty file array yields an empty list, not null.
        if (fArray == null || fArray.length() == 0) return fileList;

        for (int i = 0; i < fArray.length(); i++) {
            JSONObject obj = fArray.optJSONObject(i);
            String fileName = obj.optString("filename");
            VideoFile file = new VideoFile(fileName, (DeviceInfo) res.param);
            // Each returned file is marked locked.
            file.locked = true;
            fileList.add(file);
        }
        return fileList;
    }

    // 获取到回放列表
    public List<PlaybackFile> parsePlaybackFileList(BaseResponse res) {
        if (res instanceof JsonResponse) {
            JSONObject resInfo = ((JsonResponse) res).json;
            DeviceInfo dev = (DeviceInfo) res.param;
            List<PlaybackFile> targetFileList = new ArrayList<PlaybackFile>();
            List<PlaybackFileInfo> pbFileList = new ArrayList<PlaybackFileInfo>();
            // 更新回放文件数量
            if (!resInfo.isNull("num")) {
                dev.playbackInfo.fileCount = resInfo.optInt("num");
            }
            JSONArray fArray = resInfo.optJSONArray("file");
            // An empty reply returns null before allFiles is cleared, so the previous full list
            // survives.
            if (fArray == null || fArray.length() <= 0)
                return null;
            ArrayList<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < fArray.length(); i++) {
                list.add(fArray.optJSONObject(i));
            }
            // Sorting by starttime lets the single pass below find overlaps and adjacency by
            // comparing each file only with the current run.
            Collections.sort(list, new PlaybackFileComparator(this));

            // leadStartTime, leadEndTime and leadType describe the run being built; mergeStartList
            // collects the start times of files folded into it.
            long leadStartTime = 0, leadEndTime = 0, endTime = 0;
            float leadType = 1.0f, curType = 1.0f;
            boolean first = true;
            List<Long> mergeStartList = new ArrayList<>();

            boolean hasUnknowType = false;

            if (!DeviceUtils.isFullListDisabled(dev)) {
                // The full list is rebuilt from every entry, including ones later dropped from the
                // merged list as overlaps.
                dev.playbackInfo.allFiles.clear();
            }
            for (JSONObject jsonFile : list) {
                String fname = jsonFile.optString("name");
                // optString gives an empty string for a missing starttime or endtime, and parsing
                // that throws NumberFormatException out of the whole method.
                long curStartTime = Long.parseLong(jsonFile.optString("starttime"));
                endTime = Long.valueOf(jsonFile.optString("endtime"));
                curType = PlaybackFile.parseType(fname);
                int matchVal = jsonFile.optInt("matchval");

                PlaybackFileInfo pbFile = new PlaybackFileInfo();
                pbFile.startTime = curStartTime;
                pbFile.endTime = endTime;
                pbFile.fileName = fname;
                pbFile.timeScale = curType;
                pbFile.matchVal = matchVal;
                pbFileList.add(pbFile);

                // One unknown matchval among the files is enough to set the device flag after the
                // loop.
                if (pbFile.matchVal == PlaybackFileInfo.MATCH_UNKNOWN)
                    hasUnknowType = true;

                if (!DeviceUtils.isFullListDisabled(dev)) {
                    //更新全部回放文件列表
                    dev.playbackInfo.allFiles.add(
                            new PlaybackFile(curStartTime, endTime, endTime - curStartTime, curType, new ArrayList<Long>()));
                }
                // The first file only seeds the run; nothing is emitted yet.
                if (first) {
                    first = false;
                    leadStartTime = curStartTime;
                    leadEndTime = endTime;
                    leadType = curType;
                    continue;
                }
                // 过滤重复的视频
                if (curStartTime < leadEndTime)
                    continue;
                // 合并视频
                if (curStartTime == leadEndTime && curType == leadType) {
                    // Example: sorted files 100-200, 150-250, 200-300 and 300-400 with types 1, 1,
                    // 1 and 2 give runs 100-300 with merge list [200] and 300-400 with an empty
                    // list, the 150-250 file being skipped as an overlap.
                    mergeStartList.add(curStartTime);
                    leadEndTime = endTime;
                    continue;
                } else {
                    // A gap after the run or a change of type closes the current run and starts a
                    // new one from this file.
                    targetFileList.add(
                            new PlaybackFile(leadStartTime, leadEndTime, leadEndTime - leadStartTime, leadType, mergeStartList));
                    // A fresh list is needed because the old one now belongs to the PlaybackFile
                    // just added.
                    mergeStartList = new ArrayList<>();
                    leadStartTime = curStartTime;
                    leadType = curType;
                    leadEndTime = endTime;
                }
            }
            // 直到最后一个
            targetFileList.add(
                    new PlaybackFile(leadStartTime, leadEndTime, leadEndTime - leadStartTime, leadType, mergeStartList));
            //更新到全部回放文件列表
            SdkManager.getInstance().userTracker.updateAllFileList(dev, pbFileList);
            // The flag is set and the device saved only when an unknown matchval was seen and the
            // device does not ignore it; it is never cleared here.
            if (hasUnknowType && !dev.ignoresUnknownType()) {
                dev.videoCapParams.hasUnknownType = true;
                SdkManager.getInstance().settingsManager.deviceDao.update(dev);
            }
            // 请求缩略图
            if (dev.capability.supportThumb) {
                // Thumbnails for the merged runs are refreshed on a pool thread, while
                // startDownload is called right away on the current thread.
                VThreadPool.submit(new ThumbDownloadTask(this, "down_playback_thumb", dev, targetFileList));
                SdkManager.getInstance().userTracker.getThumbManager(dev).startDownload(dev);
            }
            return targetFileList;
        }
        return null;
    }

    // 处理文件切换事件
    public void onPlaybackFileSwitched(DeviceInfo dev, JSONObject jsonObj) {
        // Without a device the message is dropped with a warning.
        if (dev == null) {
            Logger.warn("LiveMsgHandlerHelper", "mailHandlePlaybakFileSwitch dev=NULL");
            return;
        }
        String fname = jsonObj.optString("name");
        // starttime and endtime must be numeric strings; a missing value throws
        // NumberFormatException.
        long startTimeStr = Long.parseLong(jsonObj.optString("starttime"));
        long endTimeStr = Long.valueOf(jsonObj.optString("endtime"));
        float fType = PlaybackFile.parseType(fname);
        // Duration is end minus start, e.g. 1000 to 1600 gives 600.
        PlaybackFile pFile = new PlaybackFile(startTimeStr, endTimeStr, endTimeStr - startTimeStr, fType);
        pFile.name = fname;
        pFile.device = dev;
        // The switch event (code 1) reaches listeners only for the currently operated device; for
        // others the built file is discarded.
        if (dev.getCurOprDev().equals(dev)) {
            SdkManager.getInstance().userTracker.notifyPlaybackEvent(1, pFile);
        }
    }

    // 处理拍摄完成事件
    public void onCameraCaptureDone(DeviceInfo dev, JSONObject jsonObj) {
        String imgname = jsonObj.optString("imgname");
        if (!StringUtils.isEmpty(imgname)) {
            String imgurl = "http://" + dev.ipAddr + ":" + dev.port + "/" + imgname;
            BaseResponse response = new BaseResponse();
            response.content = imgurl;
            response.param = dev;
            // The response carries the URL in content and the device in param.
            SdkManager.getInstance().userTracker.notifyMessage(264450, response);
        }
    }

    // 处理回放列表变化事件
    public void onPlaybackListUpdate(DeviceInfo dev, JSONObject jsonObj) {
        if (dev == null) {
            Logger.warn("LiveMsgHandlerHelper", "mailHandlePlaybackListUpdate dev=NULL");
            return;
        }
        // Any action other than delete or add leaves both caches untouched but still reaches
        // updateFileInfo below as a non-delete.
        boolean isDel = jsonObj.optString("action").equals("delete");
        boolean isAdd = jsonObj.optString("action").equals("add");
        long startTimeStr = Long.parseLong(jsonObj.optString("starttime"));
        long endTimeStr = Long.valueOf(jsonObj.optString("endtime"));
        String fname = jsonObj.optString("name");
        float fType = PlaybackFile.parseType(fname);
        int matchVal = jsonObj.optInt("matchval");

        // Sub-camera files on an associated device are booked to its first sub device; with no sub
        // devices the event stays on dev.
        if (dev.isAssociated() && MediaItem.isSubDeviceFile(fname)) {
            Logger.info("LiveMsgHandlerHelper", "this is rear cam file:" + fname);
            if (dev.subDevices != null && !dev.subDevices.isEmpty()) {
                Logger.info("LiveMsgHandlerHelper", "reset target dev");
                dev = dev.subDevices.get(0);
            }
        }

        // The unknown-type check and save apply to the possibly redirected device.
        if (matchVal == PlaybackFileInfo.MATCH_UNKNOWN && !dev.ignoresUnknownType()) {
            dev.videoCapParams.hasUnknownType = true;
            SdkManager.getInstance().settingsManager.deviceDao.update(dev);
        }
        PlaybackFile pFile = new PlaybackFile(startTimeStr, endTimeStr, endTimeStr - startTimeStr, fType);
        if (isDel) {
            // Deletion marks the file deleted in the cached list and removes its time range from
            // the thumbnail cache.
            pFile.deleted = true;
            //更新到回放列表缓存
            SdkManager.getInstance().userTracker.updatePlaybackFile(dev, pFile);
            //更新缩略图列表缓存
            SdkManager.getInstance().userTracker.getThumbManager(dev).removeTimeRange(pFile, false);
        } else if (isAdd) {
            // An added file goes into the cached list and thumbnail downloading is started for the
            // device.
            pFile.deleted = false;
            //更新到回放列表缓存
            SdkManager.getInstance().userTracker.updatePlaybackFile(dev, pFile);
            //更新缩略图列表缓存
            SdkManager.getInstance().userTracker.getThumbManager(dev).startDownload(dev);
        }

        // The detailed file record is built separately and passed with isDel for every action.
        PlaybackFileInfo pbFile = new PlaybackFileInfo();
        pbFile.startTime = startTimeStr;
        pbFile.endTime = endTimeStr;
        pbFile.fileName = jsonObj.optString("name");
        pbFile.timeScale = fType;
        pbFile.matchVal = matchVal;
        SdkManager.getInstance().userTracker.updateFileInfo(dev, pbFile, isDel);
    }

    // 处理直播切换事件
    public void onPlaybackLiveSwitch(DeviceInfo dev, JSONObject jsonObj) {
        String acType = jsonObj.optString("switch");
        String playTime = jsonObj.optString("playtime");
        // Switch events are posted only for the currently operated device; switch and playtime are
        // passed as raw strings, empty if missing.
        if (dev.getCurOprDev().equals(dev)) {
            SdkManager.getInstance().userTracker.postSwitchEvent(PlaybackSwitchEvent.create(acType, playTime, dev));
        }
    }

    // 处理分辨率切换的消息
    public void onPbResolutionChanged(DeviceInfo dev, JSONObject jsonObj) {
        // Event code 3 carries the playtime string, empty when the key is absent.
        if (dev.getCurOprDev().equals(dev))
            SdkManager.getInstance().userTracker.notifyPlaybackEvent(3,
                    jsonObj.optString("playtime"));
    }
}
