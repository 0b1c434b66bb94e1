package com.bririrex.app.sdk.playback.thumb;

import android.content.Context;

import com.bririrex.app.sdk.business.playback.livemsg.LiveMsgHandler;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.playback.service.PlaybackListener;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 记录仪的录像时间轴：每台设备的录像文件、合并后的时间段、缩略图，以及直播与回放的切换
 */
public class RecordFileManager extends BaseManager {
    static final String TAG = "RecordFileManager";

    /** Merged spans of each device, by uuid, sorted by start time. */
    private final Map<String, List<PlaybackFile>>     playbackLists = new HashMap<String, List<PlaybackFile>>();
    /** Every recording file of each device, by uuid, sorted by start time. */
    private final Map<String, List<PlaybackFileInfo>> fileLists     = new HashMap<String, List<PlaybackFileInfo>>();
    private final Map<String, ThumbManager>           thumbManagers = new HashMap<String, ThumbManager>();
    private final Map<String, PlaybackListener>       listeners     = new HashMap<String, PlaybackListener>();
    /** The recorder mode (video style) set last, an index of the camera's mode list. */
    public int recordMode;
    /** The image quality set last: 0 high, 1 middle, 2 low. */
    public int recordQuality;

    private final Comparator<PlaybackFile> spanOrder = new Comparator<PlaybackFile>() {
        @Override
        public int compare(PlaybackFile a, PlaybackFile b) {
            return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
        }
    };

    private final Comparator<PlaybackFileInfo> fileOrder = new Comparator<PlaybackFileInfo>() {
        @Override
        public int compare(PlaybackFileInfo a, PlaybackFileInfo b) {
            return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
        }
    };

    public RecordFileManager(Context context) {
        super(context);
    }

    @Override
    public void init() {
        CommandSender.addHandler(new LiveMsgHandler());
    }

    private static String keyOf(DeviceInfo dev) {
        return dev == null ? "" : String.valueOf(dev.uuid);
    }

    public synchronized ThumbManager getThumbManager(DeviceInfo dev) {
        ThumbManager manager = thumbManagers.get(keyOf(dev));
        if (manager == null) {
            manager = new ThumbManager();
            thumbManagers.put(keyOf(dev), manager);
        }
        return manager;
    }

    /**
     * The device's recordings as continuous spans (a copy), empty before the device sent its list.
     */
    public synchronized List<PlaybackFile> getPlaybackList(DeviceInfo dev) {
        List<PlaybackFile> list = playbackLists.get(keyOf(dev));
        return list == null ? new ArrayList<PlaybackFile>() : new ArrayList<PlaybackFile>(list);
    }

    /**
     * The device's recording files (a copy), empty before the device sent its list.
     */
    public synchronized List<PlaybackFileInfo> getPlaybackFiles(DeviceInfo dev) {
        List<PlaybackFileInfo> list = fileLists.get(keyOf(dev));
        return list == null ? new ArrayList<PlaybackFileInfo>() : new ArrayList<PlaybackFileInfo>(list);
    }

    public synchronized void updatePlaybackList(DeviceInfo dev, List<PlaybackFile> files) {
        List<PlaybackFile> list = new ArrayList<PlaybackFile>(files);
        for (PlaybackFile file : list) {
            file.device = dev;
        }
        Collections.sort(list, spanOrder);
        playbackLists.put(keyOf(dev), list);
    }

    public synchronized void updateAllFileList(DeviceInfo dev, List<PlaybackFileInfo> files) {
        List<PlaybackFileInfo> list = new ArrayList<PlaybackFileInfo>(files);
        Collections.sort(list, fileOrder);
        fileLists.put(keyOf(dev), list);
    }

    /**
     * A recording the device added or deleted: a deleted one is cut out of the spans, an added
     * one joins the span it continues or becomes a span of its own. Listeners get the new list.
     */
    public void updatePlaybackFile(DeviceInfo dev, PlaybackFile file) {
        List<PlaybackFile> list;
        synchronized (this) {
            list = playbackLists.get(keyOf(dev));
            if (list == null) {
                list = new ArrayList<PlaybackFile>();
                playbackLists.put(keyOf(dev), list);
            }
            file.device = dev;
            if (file.deleted) {
                ListIterator<PlaybackFile> it = list.listIterator();
                while (it.hasNext()) {
                    PlaybackFile span = it.next();
                    if (file.endTime <= span.startTime || file.startTime >= span.endTime) {
                        continue;
                    }
                    if (file.startTime <= span.startTime) {
                        span.startTime = Math.min(file.endTime, span.endTime);
                    } else {
                        // what follows the deleted file stays, as a span of its own
                        PlaybackFile tail = new PlaybackFile(file.endTime, span.endTime, span.endTime - file.endTime, span.type);
                        tail.device = dev;
                        Iterator<Long> times = span.thumbGroupTimes.iterator();
                        while (times.hasNext()) {
                            long time = times.next();
                            if (time >= file.startTime) {
                                times.remove();
                                if (time > file.endTime) {
                                    tail.thumbGroupTimes.add(time);
                                }
                            }
                        }
                        if (tail.duration > 0) {
                            it.add(tail);
                        }
                        span.endTime = file.startTime;
                    }
                    span.duration = span.endTime - span.startTime;
                    if (span.duration <= 0) {
                        it.remove();
                    }
                }
            } else {
                boolean joined = false;
                for (PlaybackFile span : list) {
                    if (span.endTime == file.startTime && span.type == file.type) {
                        span.thumbGroupTimes.add(file.startTime);
                        span.endTime = file.endTime;
                        span.duration = span.endTime - span.startTime;
                        joined = true;
                        break;
                    }
                }
                if (!joined) {
                    list.add(file);
                    Collections.sort(list, spanOrder);
                }
            }
            list = new ArrayList<PlaybackFile>(list);
        }
        notifyPlaybackEvent(0, list);
    }

    /**
     * A recording file the device added, or with deleted removed.
     */
    public synchronized void updateFileInfo(DeviceInfo dev, PlaybackFileInfo info, boolean deleted) {
        List<PlaybackFileInfo> list = fileLists.get(keyOf(dev));
        if (list == null) {
            list = new ArrayList<PlaybackFileInfo>();
            fileLists.put(keyOf(dev), list);
        }
        list.remove(info);
        if (!deleted) {
            list.add(info);
            Collections.sort(list, fileOrder);
        }
    }

    /**
     * Asks the device to stream live (mode 1) or to play back from playTime, in seconds (mode 2).
     */
    public boolean connect(DeviceInfo dev, int mode, String playTime) {
        JSONObject request = new JSONObject();
        try {
            request.put("switch", mode == 2 ? "playback" : "live");
            request.put("playtime", playTime);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return CommandSender.send(dev, CommandType.PLAYBACK_LIVE_SWITCH, request).errorCode == 0;
    }

    /**
     * Starts (1) or stops (0) the camera's recording; on success the device's record state
     * follows.
     */
    public BaseResponse setRecordState(DeviceInfo dev, int state) {
        BaseResponse rsp = CommandSender.send(dev, CommandType.VIDEO_RECORD_OPT, String.valueOf(state));
        if (rsp.errorCode == 0) {
            dev.recordState.recording = state != 0;
        }
        return rsp;
    }

    /**
     * The recorder mode (video style) the camera now records in.
     */
    public synchronized void setMode(int mode) {
        recordMode = mode;
    }

    /**
     * The image quality the camera now records in.
     */
    public synchronized void setQuality(int quality) {
        recordQuality = quality;
    }

    /**
     * A camera the phone reached: its recording list is asked for in the background.
     */
    public void onDeviceConnected(DeviceInfo dev) {
        if (dev != null) {
            TaskExecutor.execute(new PlaybackListTask(this, dev));
        }
    }

    /**
     * The phone lost the link to a camera (null: to every camera): its recordings are not known
     * any more until it is reached again.
     */
    public synchronized void onNetworkLost(DeviceInfo dev) {
        if (dev == null) {
            playbackLists.clear();
            fileLists.clear();
        } else {
            playbackLists.remove(keyOf(dev));
            fileLists.remove(keyOf(dev));
        }
    }

    /**
     * Asks the device for its recording list; the reply reaches the lists through LiveMsgHandler.
     */
    public boolean queryPlaybackList(DeviceInfo dev) {
        CommandType type = dev.isSubDevice() ? CommandType.PLAYBACK_FILE_LIST_QUERY_POST_CAM
                : CommandType.PLAYBACK_FILE_LIST_QUERY;
        return CommandSender.send(dev, type, null).errorCode == 0;
    }

    /**
     * The camera takes a photo; once it answers with the photo's name, callback gets a response
     * whose content is the photo's URL on the camera and whose param is the device.
     */
    public BaseResponse takeSnapshot(DeviceInfo dev, ResultCallback callback) {
        BaseResponse rsp = CommandSender.send(dev, CommandType.CAMERA_CAPTURE, null);
        if (rsp.errorCode == 0 && rsp instanceof JsonResponse) {
            String imgname = ((JsonResponse) rsp).json.optString("imgname");
            if (!imgname.isEmpty() && callback != null) {
                BaseResponse photo = new BaseResponse();
                photo.content = "http://" + dev.ipAddr + ":" + dev.port + "/" + imgname;
                photo.param = dev;
                callback.onResult(photo);
            }
        }
        return rsp;
    }

    /**
     * Switches the camera's on-screen display on (1) or off (0); on success the device follows.
     */
    public BaseResponse switchOsd(DeviceInfo dev, int on) {
        RequestParams params = new RequestParams();
        params.intParams.put("osd_switch", on);
        BaseResponse rsp = SdkManager.getInstance().settingsManager.setParams(dev, params);
        if (rsp.errorCode == 0) {
            dev.osdShown = on == 1;
            dev.params.osdSwitch = on;
        }
        return rsp;
    }

    public void postSwitchEvent(PlaybackSwitchEvent event) {
        notifyPlaybackEvent(2, event);
        notifyMessage(851970, event);
    }

    /**
     * The playback listener of a device; one per device, a new one replaces the old.
     */
    public synchronized void addListener(String uuid, PlaybackListener listener) {
        listeners.put(uuid, listener);
    }

    public synchronized void removeListener(String uuid) {
        listeners.remove(uuid);
    }

    public void notifyPlaybackEvent(int eventType, Object obj) {
        List<PlaybackListener> targets;
        synchronized (this) {
            targets = new ArrayList<PlaybackListener>(listeners.values());
        }
        for (PlaybackListener listener : targets) {
            try {
                listener.onEvent(eventType, obj);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
}
