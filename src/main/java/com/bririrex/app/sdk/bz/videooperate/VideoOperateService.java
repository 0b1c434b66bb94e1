/*
 * Manager that queues video jobs on VThreadPool and tracks each by a path key in two synchronized
 * maps: operateCallbacks holds the caller's UpdateCallback and operateStates holds 0 idle, 1
 * started, 2 finished or 3 canceled. The job methods register the callback and write state 0
 * before submitting a task; tasks then update the maps, and notifyOperateResult maps states to
 * callback methods. Static helpers extract frames, cut videos, build crop temp paths and read
 * duration or resolution. Static fields cache extracted bitmaps per path and one VideoMcLib
 * support answer until resetState.
 */
package com.bririrex.app.sdk.bz.videooperate;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;
import com.bririrex.app.sdk.utils.video.media.MediaHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频操作接口类，用于处理视频切割，压缩，加音乐等操作
 * 
 */
public class VideoOperateService extends BaseManager {
    /**
     * Log tag shared with the task classes in this package.
     */
    static String                          TAG             = "VideoOperateService";
    /**
     * Assigned by every constructor call, not only by getInstance; static helpers such as
     * extractImgsFromVideo read callbacks through it.
     */
    private static VideoOperateService     instance;
    /**
     * Created in init, so it stays null until then; getCachedBitmaps guards for that.
     */
    private static Map<String, List<Bitmap>> bitmapCache;
    /**
     * Meaningful only once mcChecked is true; both are set together in isMcSupported and mcChecked
     * is cleared by resetState.
     */
    private static boolean                 mcSupported;
    private static boolean                 mcChecked;
    /** VideoMcLib提取帧返回-3时置位，之后保持最高画质时不再使用VideoMcLib */
    static boolean                         mcUnavailable;

    /**
     * Keyed by output path for processing jobs and by input path for thumbnail jobs;
     * GetVideoThumbTask removes its entry after the final notification.
     */
    Map<String, UpdateCallback>            operateCallbacks;
    /* 0-空闲，1-操作中，2-操作完成，3-操作失败 */
    Map<String, Integer>                   operateStates;
    /**
     * Values written to operateStates; 0 is the idle value written before a task is queued and the
     * value getOperateState returns for unknown paths.
     */
    static final int                       STARTED         = 1;
    static final int                       FINISHED        = 2;
    static final int                       CANCELED        = 3;

    /**
     * The maps are not created here, so init must run before any job method, getOperateState or
     * registerCallback is used.
     */
    public VideoOperateService(Context context) {
        super(context);
        instance = this;
    }


    @Override
    public void init(){
        // Creates fresh maps on each call, dropping all registered callbacks, states and cached
        // bitmaps.
        operateCallbacks = Collections.synchronizedMap(new HashMap<>());
        operateStates = Collections.synchronizedMap(new HashMap<>());
        bitmapCache = Collections.synchronizedMap(new HashMap<>());
    }


    @Override
    public void onStart() {

    }


    @Override
    public void onStop() {

    }

    /**
     * Lazily constructs the service; init is not called here.
     */
    public static synchronized VideoOperateService getInstance(Context context) {
        if (instance == null) {
            instance = new VideoOperateService(context);
        }
        return instance;
    }

    /**
     * 单个视频压缩
     */
    private void zipVideo(final String inVideoPath, final String outVideoPath, final UpdateCallback callback) {
        // Null or empty paths return silently, with no state written and no callback notified; the
        // other job methods share this guard.
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        // The callback is keyed by output path, so two jobs writing the same output share one slot
        // and the later registration replaces the earlier.
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        // Reset to 0 before queueing, so a poll right after submission reads idle instead of a
        // previous job's final state for this path.
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new ZipVideoTask(this, "zipVideo:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath));
    }

    /**
     * 单个视频静音
     */
    private void muteVideo(final String inVideoPath, final String outVideoPath, String probePath, final UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new MuteVideoTask(this, "MuteVideo:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath, probePath));
    }

    /**
     * Reached from processVideo when replacing audio with none and compression is wanted;
     * registers and queues like the other job methods.
     */
    private void zipAndMuteVideo(String inVideoPath, String outVideoPath, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new ZipAndMuteVideoTask(this, "zipAndMuteVideo:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath));
    }

    /**
     * 视频添加音乐
     */
    public void mixAudio(String inVideoPath, String outVideoPath, String inAudioPath, long audioHotMs, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new MixAudioTask(this, "mixAudio:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath, inAudioPath, audioHotMs));
    }

    /**
     * 视频压缩并添加音乐
     */
    public void zipAndMixAudio(String inVideoPath, String outVideoPath, String inAudioPath, long audioHotMs, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new ZipAndMixAudioTask(this, "zipAndMixAudio:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath, inAudioPath,
                        audioHotMs));
    }

    /**
     * 替换音乐
     * @param inVideoPath 输入视频
     * @param outVideoPath 输出视频
     * @param inAudioPath 音频输入文件
     * @param audioHotMs 音频时间参数（毫秒）
     * @param probePath 探测路径
     * @param callback 回调
     */
    private void replaceAudio(String inVideoPath, String outVideoPath, String inAudioPath, long audioHotMs, String probePath, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new ReplaceAudioTask(this, "replaceAudio:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath, probePath, inAudioPath, audioHotMs));
    }

    /**
     * Unlike replaceAudio, no probePath is passed to this task.
     */
    private void zipAndReplaceAudio(String inVideoPath, String outVideoPath, String inAudioPath, long audioHotMs, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        if (callback != null)
            operateCallbacks.put(outVideoPath, callback);
        operateStates.put(outVideoPath, 0);
        VThreadPool.submit(new ZipAndReplaceAudioTask(this, "zipAndReplaceAudio:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath, inAudioPath, audioHotMs));
    }

    private void keepVideoMaxQuality(String inVideoPath, String outVideoPath, String probePath, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;

        // Identical path strings leave nothing to copy, so FINISHED is reported through onError at
        // once and no callback is registered.
        if (inVideoPath.equals(outVideoPath)) {
            setOperateState(outVideoPath, FINISHED);
            if (callback != null)
                callback.onError(outVideoPath);
            return;
        }

        // The copy runs only with VideoMcLib support, a level 4 source (at least 2560x1440) and no
        // earlier -3 from frame extraction. Otherwise no task runs. The state becomes FINISHED if
        // the output already is the input file and CANCELED if not. onError fires for FINISHED and
        // onProgress for CANCELED.
        if (!isMcSupported(inVideoPath) || getResolutionLevel(probePath) < 4 || mcUnavailable) {
            if (FileUtils.isSameFile(inVideoPath, outVideoPath)) {
                setOperateState(outVideoPath, FINISHED);
                if (callback != null)
                    callback.onError(outVideoPath);
            } else {
                setOperateState(outVideoPath, CANCELED);
                if (callback != null)
                    callback.onProgress(outVideoPath);
            }
        } else {
            // Only this branch registers the callback, since the other branches notify directly
            // and queue nothing.
            if (callback != null)
                operateCallbacks.put(outVideoPath, callback);

            operateStates.put(outVideoPath, 0);
            VThreadPool.submit(new CopyVideoTask(this, "keepVideoMaxQuality:" + FileUtils.getFileName(inVideoPath), outVideoPath, inVideoPath));
        }
    }

    /**
     * 处理视频（压缩，静音，添加或替换音乐）
     * 
     * @param isOriginal
     *            为true时不压缩视频
     */
    public void processVideo(String inVideoPath, String outVideoPath, boolean isOriginal, boolean isReplace, String inAudioPath, long audioHotMs, String probePath, UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty() || outVideoPath == null || outVideoPath.isEmpty())
            return;
        // isReplace picks replace over mix, a non-empty inAudioPath picks audio over none, and
        // isOriginal skips compression. For example isReplace false, no audio and isOriginal true
        // goes to keepVideoMaxQuality; isReplace true, no audio and isOriginal false goes to
        // zipAndMuteVideo.
        if (isReplace) {
            if (inAudioPath != null && !inAudioPath.isEmpty()) {
                if (isOriginal)
                    replaceAudio(inVideoPath, outVideoPath, inAudioPath, audioHotMs, probePath, callback);
                else
                    zipAndReplaceAudio(inVideoPath, outVideoPath, inAudioPath, audioHotMs, callback);
            } else {
                if (isOriginal)
                    muteVideo(inVideoPath, outVideoPath, probePath, callback);
                else
                    zipAndMuteVideo(inVideoPath, outVideoPath, callback);
            }
        } else {
            if (inAudioPath != null && !inAudioPath.isEmpty()) {
                if (isOriginal)
                    mixAudio(inVideoPath, outVideoPath, inAudioPath, audioHotMs, callback);
                else
                    zipAndMixAudio(inVideoPath, outVideoPath, inAudioPath, audioHotMs, callback);
            } else {
                if (isOriginal)
                    keepVideoMaxQuality(inVideoPath, outVideoPath, probePath, callback);
                else
                    zipVideo(inVideoPath, outVideoPath, callback);
            }
        }
    }

    /**
     * Keyed by the input path rather than an output path, so GetVideoThumbTask and
     * extractImgsFromVideo can find the callback from the video path alone; time becomes the step
     * between sampled frames.
     */
    public void getVideoThumbnail(float time, final String inVideoPath, String dirPath, final UpdateCallback callback) {
        if (inVideoPath == null || inVideoPath.isEmpty()) {
            return;
        }
        if (callback != null)
            operateCallbacks.put(inVideoPath, callback);
        operateStates.put(inVideoPath, 0);
        VThreadPool.submit(new GetVideoThumbTask(this, "getVideoThum:" + FileUtils.getFileName(inVideoPath), inVideoPath, time, dirPath));
    }

    /**
     * 停止视频处理操作
     */
    public void stopConvert(UpdateCallback callback) {
        // The callback goes straight to the task and is not stored in operateCallbacks.
        VThreadPool.submit(new StopConvertTask(this, "stop covert....", callback));
    }

    public int getOperateState(String videoPath) {
        try {
            // The map is read twice; if the entry is removed in between, unboxing null throws and
            // the catch returns 0.
            return (operateStates.get(videoPath) == null) ? 0 : operateStates.get(videoPath);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }

    }

    /**
     * @param state
     *            0-初始化，1-操作中，2-操作完成，3-操作失败
     */
    public void setOperateState(String videoPath, int state) {
        operateStates.put(videoPath, state);
    }

    public void deleteCropTemp(String videoPath) {
        if(videoPath == null)
            return;
        // The path is cut just after the marker, so /a/clip_vyoucrop_temp/crop_00.jpeg hands
        // /a/clip_vyoucrop_temp to FileUtils.deleteFiles; paths without the marker are ignored.
        int indx = videoPath.indexOf("_vyoucrop_temp");
        if(indx >= 0) {
            FileUtils.deleteFiles(videoPath.substring(0, indx+"_vyoucrop_temp".length()), (String[]) null);
        }
    }

    // 注册视频处理回调接口
    public void registerCallback(String videoPath, UpdateCallback callback) {
        // A null callback is ignored rather than clearing the slot; removeCallback does that. A
        // non-null one replaces any callback already stored under the path.
        if (videoPath == null || videoPath.isEmpty() || callback == null)
            return;
        operateCallbacks.put(videoPath, callback);
    }

    // 移除视频处理回调接口
    public void removeCallback(String videoPath) {
        if (videoPath == null || videoPath.isEmpty())
            return;
        operateCallbacks.remove(videoPath);
    }

    /**
     * 从视频中提取10张图片
     */
    public static String[] extractImgsFromVideo(float cropDur, String inPutVideoFile, String dirPath,
            UpdateCallback callback) throws Exception {
        // A missing input yields null, not an empty array.
        if (inPutVideoFile == null || inPutVideoFile.isEmpty() || !FileUtils.exists(inPutVideoFile))
            return null;
        File srcFile = new File(inPutVideoFile);
        if (!srcFile.exists()) {
            return null;
        }
        long start = System.currentTimeMillis();
        Logger.info(TAG, "extractImgsFromVideo:" + inPutVideoFile);
        Logger.info(TAG, "extractImgsFromVideo start: " + start);

        // Without dirPath the default crop dir from getCropTempDir is used; otherwise a subfolder
        // of dirPath named after the input without extension plus the marker, e.g. /x with
        // /v/clip.mp4 gives /x/clip_vyoucrop_temp.
        if (dirPath == null || dirPath.isEmpty()) {
            dirPath = getCropTempDir(inPutVideoFile);
        } else {
            dirPath = dirPath + "/" + FileUtils.getNameWithoutExtension(inPutVideoFile) + "_vyoucrop_temp";
        }
        FileUtils.createDir(dirPath);
        boolean isSuc = false;
        String[] outPutImgPaths = null;

        String saveImgPath = dirPath + "/" + "crop_";
        // Ten frames at 0, cropDur, up to 9 times cropDur seconds, each bounded to 96x54; with
        // cropDur 1.5 the last sample is at 13.5 s.
        for (int i = 0; i < 10; i++) {
            // Read from the service map on each pass, keyed by the input path, so a cancellation
            // is seen before the next frame is extracted.
            UpdateCallback callback2 = instance.operateCallbacks.get(inPutVideoFile);
            if (callback2 != null && callback2.isCancelled()) {
                throw new Exception("extractImgsFromVideo end failed.");
            }
            // Names run crop_00.jpeg to crop_09.jpeg; the fixed 0 keeps all ten names the same
            // length so the later string sort matches frame order.
            String saveImgPath2 = saveImgPath + "0" + i + ".jpeg";
            int code = VideoLib.getInstance().extractImgFromVideo(inPutVideoFile, saveImgPath2, "96x54",
                    i * cropDur);

            if (callback2 != null) {
                // Progress goes 10, 20 and so on to 100, and is reported before the code check, so
                // a frame returning -5 still reports its step.
                callback2.onStatusChanged(inPutVideoFile, (i + 1) * 10, saveImgPath2);
            }

            // Only -5 aborts the run; any other code continues with the next frame.
            if (code == -5) {
                throw new Exception("extractImgsFromVideo end failed.");
            }
        }
        Logger.info(TAG, "extractImgsFromVideo end:cost-" + (System.currentTimeMillis() - start));
        // The result comes from listing the directory, not from the ten names written, so any
        // other .jpeg already there is included; names containing _temp_cover.jpeg are skipped.
        File saveImgFile = new File(dirPath);
        if (saveImgFile.exists() && saveImgFile.isDirectory()) {
            outPutImgPaths = saveImgFile.list();
            List<String> framePaths = new ArrayList<>();
            if (outPutImgPaths != null) {
                for (int i = 0; i < outPutImgPaths.length; i++) {
                    if(!outPutImgPaths[i].contains("_temp_cover.jpeg") && outPutImgPaths[i].endsWith(".jpeg")) {
                        framePaths.add(dirPath + "/" + outPutImgPaths[i]);
                        isSuc = true;
                    }
                }
            }
            // null when no frame file is found.
            if (isSuc) {
                Collections.sort(framePaths);
                return framePaths.toArray(new String[0]);
            }
        }
        return null;
    }    

    public static List<Bitmap> extractBitmapsByMc(float cropDur, String inPutVideoFile, UpdateCallback callback) {
        Logger.info(TAG, "extractImgsFromVideo by VideoMcLib:");
        List<Bitmap> outBitmaps = new ArrayList<>();

        // A missing input yields an empty list, unlike the null from extractImgsFromVideo.
        if (inPutVideoFile == null || inPutVideoFile.isEmpty() || !FileUtils.exists(inPutVideoFile))
            return outBitmaps;

        File srcFile = new File(inPutVideoFile);
        if (!srcFile.exists()) {
            return outBitmaps;
        }

        // A cached list is reported once at 100 and returned as is; otherwise VideoProcessor
        // extracts the frames, each also streamed through FrameExtractCallback as it arrives.
        List<Bitmap> tempBitmaps = getCachedBitmaps(inPutVideoFile);
        if (tempBitmaps != null) {
            if (callback != null) {
                callback.onStatusChanged(inPutVideoFile, 100, tempBitmaps);
            }
            Logger.info(TAG, "VideoMcLib:temp bitmap exsit:" + inPutVideoFile);
        } else {
            tempBitmaps = new ArrayList<>();
            Logger.info(TAG, "VideoMcLib:extractImgsFromVideo:" + inPutVideoFile);
            long start = System.currentTimeMillis();
            Logger.info(TAG, "VideoMcLib:extractImgsFromVideo start: " + start);

            tempBitmaps.addAll(VideoProcessor.getInstance().getThumbnails(cropDur, inPutVideoFile, true, new FrameExtractCallback(callback, inPutVideoFile)));

            // Cached by input path until resetState, an empty result included, so later calls
            // return it without extracting again.
            bitmapCache.put(inPutVideoFile, tempBitmaps);
            Logger.info(TAG, "VideoMcLib extractImgsFromVideo end:cost-" + (System.currentTimeMillis() - start));
        }

        return tempBitmaps;
    }

    public static int extractFrameAt(String videoPath, String outputPath,
                                     int maxWidth, int maxHeight, long timeMs) {
        // Milliseconds to seconds and bounds to a WxH string: 320, 180 and 2500 ms become
        // "320x180" at 2.5 s.
        float timeSec = timeMs / 1000.0f;
        return extractImgFromVideo2(videoPath, outputPath, maxWidth + "x" + maxHeight, timeSec);
    }

    public static int extractImgFromVideo2(String inPutVideoFile, String saveImgPath,
                                            String maxWxH, float cropTime) {
        int code;
        if (isMcSupported(inPutVideoFile)) {
            // VideoProcessor takes microseconds, so 2.5 s becomes 2500000.
            code = VideoProcessor.extractThumbnail(inPutVideoFile, saveImgPath, (long)(cropTime * 1000 * 1000));
            // Success returns at once; any other code falls through to VideoLib with the size
            // bound.
            if (code == 0) {
                return code;
            }
            // 返回-3时标记VideoMcLib不可用
            if (code == -3) {
                // Read by keepVideoMaxQuality, which then skips its copy task until resetState.
                mcUnavailable = true;
            }
        }
        // Also the only route when VideoMcLib is not supported; its code is returned unchanged.
        code = VideoLib.getInstance().extractImgFromVideo(inPutVideoFile, saveImgPath, maxWxH, cropTime);
        return code;
    }

    public static Bitmap getFrameBitmap(String videoPath, float timeMs) {
        // timeMs is milliseconds despite the float type: 1500 gives 1.5 s.
        float timeSec = timeMs / 1000.0f;
        return VideoProcessor.getInstance().getThumbnail(videoPath, timeSec);
    }


    /**
     * 获取裁剪过程中产生的视频图片
     */
    public static String[] listCropImgs(String videoPath) {
        if (videoPath == null || videoPath.isEmpty() || !FileUtils.exists(videoPath))
            return null;

        File srcFile = new File(videoPath);
        if (!srcFile.exists()) {
            return null;
        }
        // Only the default crop dir is searched, so frames extracted into a caller-supplied
        // dirPath are not listed; getCropTempDir also creates the directory if absent.
        String dirPath = getCropTempDir(videoPath);
        File saveImgFile = new File(dirPath);
        String[] outPutImgPaths;
        if (saveImgFile.exists() && saveImgFile.isDirectory()) {
            outPutImgPaths = saveImgFile.list();
            boolean isSuc = false;
            List<String> framePaths = new ArrayList<>();
            if (outPutImgPaths != null) {
                for (int i = 0; i < outPutImgPaths.length; i++) {
                    if(!outPutImgPaths[i].contains("_temp_cover.jpeg") && outPutImgPaths[i].endsWith(".jpeg")) {
                        framePaths.add(dirPath + "/" + outPutImgPaths[i]);
                        isSuc = true;
                    }
                }
            }
            if (isSuc ) {
                Collections.sort(framePaths);
                return framePaths.toArray(new String[0]);
            }
        }
        return null;
    }    	

    /**
     * 
     * @param beginTime
     *            毫秒
     * @param endTime
     *            毫秒
     */
    public static int cutVideo(long beginTime, long endTime, long totalDuration, String srcPathName, String toPathName,
            boolean isInclude) {
        Logger.info(TAG, "inputFile=" + srcPathName + ",outPutFile=" + toPathName + ",isInclude=" + isInclude);
        int result = 0;

        try {
            // With isInclude the span from begin to end is kept: splitVideo gets a start and a
            // length in seconds, so 2000 to 5000 ms gives start 2.0 and length 3.0.
            if (isInclude)
                result = VideoLib.getInstance().splitVideo(beginTime / 1000.f, (endTime - beginTime) / 1000.f,
                        srcPathName, toPathName);
            else {
                // Otherwise the span is removed: a cut from 0 keeps end to total, a cut reaching
                // total keeps 0 to begin, and a middle cut goes to delVideo. With total 10000 and
                // a cut of 0 to 3000, splitVideo gets 3.0 and 7.0.
                if (beginTime == 0)
                    result = VideoLib.getInstance().splitVideo(endTime / 1000.f,
                            (totalDuration - endTime) / 1000.f, srcPathName, toPathName);
                else if (endTime == totalDuration)
                    result = VideoLib.getInstance().splitVideo(0, beginTime / 1000.f, srcPathName, toPathName);
                else
                    result = VideoLib.getInstance().delVideo(beginTime / 1000.f, endTime / 1000.f, srcPathName, toPathName);
            }
        } catch (Exception e) {
            // Any exception becomes -1; otherwise the library's code is returned.
            Logger.error(TAG, e);
            result = -1;
        }
        return result;
    }

    public void cancelExtract() {
        // Exceptions are swallowed, and if VideoLib throws, VideoProcessor.stop is not reached.
        try {
            VideoLib.getInstance().stopAsync();
            VideoProcessor.getInstance().stop();
        } catch (Exception e) {
        }

    }

    /**
     * 获取视频裁剪工具本地存储路径
     */
    public static String getCropTempDir(String videoPath) {
        if (videoPath == null)
            return null;

        // For a path already inside a crop dir the new dir sits beside the file instead, e.g.
        // /r/clip_vyoucrop_temp/12.mp4 gives /r/clip_vyoucrop_temp/12_vyoucrop_temp.
        String cropDir = StoragePaths.cropRoot + FileUtils.getNameWithoutExtension(videoPath) + "_vyoucrop_temp";
        if(videoPath.contains("_vyoucrop_temp")) {
            cropDir = FileUtils.getPathWithoutExtension(videoPath) + "_vyoucrop_temp";
        }
        // Every call creates the directory and a .nomedia file in it if missing; a failed
        // createNewFile is only logged and the path is still returned.
        FileUtils.createDir(cropDir);

        File file = new File(cropDir, ".nomedia"); // 防止系统自动扫描
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        return cropDir;
    }

    /**
     * 获取视频裁剪完输出存储路径
     * @param isSaveInSrcDir 为true时保存在源视频所在目录
     */
    public static String buildOutputPath(String inVideoPath, boolean isSaveInSrcDir) {
        // The file name is the current time in milliseconds plus the input's extension, so two
        // calls for one directory within the same millisecond produce the same path.
        return isSaveInSrcDir ?
            FileUtils.getParentPath(inVideoPath) + "/" + System.currentTimeMillis() + "." + FileUtils.getExtension(inVideoPath) :
            getCropTempDir(inVideoPath) + "/" + System.currentTimeMillis() + "." + FileUtils.getExtension(inVideoPath);
    }

    public static String getCoverPath(String videoPath) {
        if (videoPath == null)
            return null;
        // Paths inside a crop dir get the cover beside them; others get it inside their own crop
        // dir. The _temp_cover.jpeg suffix is what the frame listings skip.
        return videoPath.contains("_vyoucrop_temp")?FileUtils.getPathWithoutExtension(videoPath) + "_temp_cover.jpeg":getCropTempDir(videoPath) + "/" + FileUtils.getNameWithoutExtension(videoPath) + "_temp_cover.jpeg";
    }

    public static String getCover2Path(String videoPath) {
        if (videoPath == null)
            return null;
        // Same layout with 2 before the suffix, so this cover is also skipped by the frame
        // listings.
        return videoPath.contains("_vyoucrop_temp")?FileUtils.getPathWithoutExtension(videoPath) + "2_temp_cover.jpeg":getCropTempDir(videoPath) + "/" + FileUtils.getNameWithoutExtension(videoPath) + "2_temp_cover.jpeg";
    }

    /**
     * 获取分辨率
     */
    public static String getResolution(String videoPath, String defaultResolution) {
        // 1920x1080 is used when no default is given; the default is returned as is when the path
        // is empty.
        String resolution = "1920x1080";
        if (!StringUtils.isEmpty(defaultResolution)) {
            resolution = defaultResolution;
        }
        if (videoPath == null || videoPath.isEmpty())
            return resolution;

        // Uses the cached isMcSupported answer; any MediaHelper failure falls through to the
        // MediaStore query.
        if (isMcSupported(videoPath)) {
            try {
                Uri uri = Uri.parse("file://" + videoPath);
                resolution = MediaHelper.getWidth(uri) + "x" + MediaHelper.getHeight(uri);
                return resolution;
            } catch (Exception e) {
            }
        }
        String [] selectionArgs = new String[]{videoPath};
        // Only the newest matching row is read: the first one after sorting by date_added descending.
        Cursor cursor = SdkManager.getInstance().context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,"_data=?",selectionArgs,"date_added desc");
        if(cursor != null) {
            if (cursor.moveToNext()) {
                // Replaces the default with the row's value, which is null when the row holds
                // none.
                resolution = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RESOLUTION));
            }
            cursor.close();
        }
        Logger.info(TAG, "resolution=" + resolution);
        return resolution;
    }

    /**
     * 获取视频时长
     */
    public static long getDuration(String videoPath) {
        // -1 means unknown: an empty path or no MediaStore row with exactly this path.
        long duration = -1;
        if (videoPath == null || videoPath.isEmpty())
            return duration;

        if (isMcSupported(videoPath)) {
            try {
                Uri uri = Uri.parse("file://" + videoPath);
                duration = MediaHelper.getDuration(uri);
                return duration;
            } catch (Exception e) {
            }
        }
        Cursor cursor = SdkManager.getInstance().context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATA+"=?", new String[]{videoPath}, null);
        if(cursor != null) {
            // Rows are matched again by exact path string and the first match wins.
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (videoPath.equals(path)) {
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
                    break;
                }
            }
            cursor.close();
        }

        return duration;
    }

    public void notifyOperateResult(String outVideoPath, int status) {
        // Paths with no callback are ignored, and the callback stays registered afterwards.
        UpdateCallback callback = operateCallbacks.get(outVideoPath);
        if (callback == null) {
            return;
        }

        // State 1 becomes onStatusChanged at 0 with a null payload, 2 becomes onError and 3
        // becomes onProgress; 0 and other values do nothing.
        switch (status) {
            case 1:
                callback.onStatusChanged(outVideoPath, 0, null);
                break;
            case 2:
                callback.onError(outVideoPath);
                break;
            case 3:
                callback.onProgress(outVideoPath);
                break;

            default:
                break;
        }
    }

    /**
     * 获取视频帧图片缓存
     */
    public static List<Bitmap> getCachedBitmaps(String videoPath) {
        return bitmapCache != null ? bitmapCache.get(videoPath) : null;
    }

    /**
     * 重置缓存和VideoMcLib兼容性标志
     */
    public static void resetState() {
        // Clearing mcChecked makes the next isMcSupported call probe again, and clearing
        // mcUnavailable re-enables the keepVideoMaxQuality copy.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        mcChecked = false;
        mcUnavailable = false;
    }

    /**
     * 检测VideoMcLib是否支持该视频。
     * 结果缓存，重置前只检测一次。
     */
    public static boolean isMcSupported(String videoPath) {
        // The first path probed decides the answer returned for every later path until resetState.
        if (mcChecked) {
            return mcSupported;
        }
        mcSupported = MediaHelper.isMuxerSupported(videoPath);
        mcChecked = true;
        return mcSupported;
    }

    /**
     * @param relution 分辨率
     * @return [0-无效,1-低于720p,2-720p,3-1080p,4-2k]
     */
    public static int getResolutionLevel(String relution) {
        Logger.info(TAG, "relution="+relution);
        if(StringUtils.isEmpty(relution) || !relution.contains("x")) {
            return 0;
        }
        // Only the first two parts are read, so 1920x1080x2 still parses; a part that is not a
        // plain integer returns 0.
        String[] ss = relution.split("x");
        if(ss == null || ss.length < 2) {
            return 0;
        }

        int[] wh = new int[2];
        try {
            wh[0] = Integer.parseInt(ss[0]);
            wh[1] = Integer.parseInt(ss[1]);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }
        Logger.info(TAG, "wh[0]="+wh[0]+",wh[1]="+wh[1]);
        // The longer and shorter sides are compared, so 1080x1920 is level 3 like 1920x1080, and
        // 2560x1080 meets the long side of level 4 but only the short side of level 3.
        if(Math.max(wh[0], wh[1]) >= 2560 && Math.min(wh[0], wh[1]) >= 1440) {
            return 4;
        } else if(Math.max(wh[0], wh[1]) >= 1920 && Math.min(wh[0], wh[1]) >= 1080) {
            return 3;
        } else if(Math.max(wh[0], wh[1]) >= 1280 && Math.min(wh[0], wh[1]) >= 720) {
            return 2;
        } else if(Math.max(wh[0], wh[1]) > 0 && Math.min(wh[0], wh[1]) > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getResolutionLabel(int resolutionLevel) {
        // Levels 1 and 0 and any unknown value give the empty label.
        String resolution = "";
        switch (resolutionLevel) {
            case 4:
                resolution = "2 K";
                break;
            case 3:
                resolution = "1080P";
                break;
            case 2:
                resolution = "720P";
                break;
        }
        return resolution;
    }
}
