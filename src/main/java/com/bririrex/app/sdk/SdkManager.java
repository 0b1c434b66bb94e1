/*
 * Process-wide SDK holder: a lazily created singleton that owns one instance of each business
 * module and brings them up in three stages. initAllModules constructs every module, runs preInit
 * on all of them and waits, then runs init on all and waits. It then marks the SDK ready and hands
 * initData to a background task. isReady gates callers such as the crash callback and locale
 * updates. reset drops the singleton, so the next getInstance builds an empty manager that is not
 * ready.
 */
package com.bririrex.app.sdk;

import android.content.Context;
import android.os.Handler;

import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bootscreen.service.AppBootScreenService;
import com.bririrex.app.sdk.bz.upload.CloudUploadService;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.live.LiveManager;
import com.bririrex.app.sdk.bz.i.bdlocation.LocationModule;
import com.bririrex.app.sdk.bz.i.bdlocation.TrackService;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.functioncount.service.FunctionCountService;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.sdk.bz.feedback.service.FeedbackService;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.sdk.bz.trackRank.service.TrackRankManager;
import com.bririrex.app.sdk.bz.goodsmgr.service.GoodsManager;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.ArrayList;

/**
 * SDK管理
 */

public class SdkManager {
    /**
     * Must be set by the caller before initAllModules or initQualityModule; isReady stays false
     * while it is null.
     */
    public Context context;
    private static volatile SdkManager instance = null;
    public StorageManager storageManager;
    public SystemManager fileManager;
    public PhoneMgr taskManager;
    public UpdateManager cloudManager;
    public DeviceManager settingsManager;
    public Handler handler;

    public RecordFileManager userTracker;
    public MediaManager configManager;
    public AccountService userManager;
    public LocationModule mediaSyncManager;
    public TrackService loginManager;
    public TrackManager paiyouqManager;
    public PushService pushManager;
    public FeedbackService feedbackManager;
    public VideoOperateService statsManager;
    public TrafficService reportManager;
    public CloudUploadService cameraManager;
    public VodService vodManager;
    public FunctionCountService messageManager;
    public LiveManager liveManager;
    public TrackRankManager trackRankManager;
    public GoodsManager goodsManager;
    public AppBootScreenService qualityManager;

    /**
     * Static, and set true by the first constructor, so after that getInstance's outer check
     * depends only on instance.
     */
    private static volatile boolean initialized = false;
    /**
     * True until stages 1 and 2 of initAllModules complete; isReady is false meanwhile.
     */
    private boolean initializing = true;
    public String tag = "";

    public SdkManager() {

        initialized = true;
        initializing = true;
    }

    /**
     * 获取当前SdkManager实例
     */
    public static SdkManager getInstance() {
        // Double-checked locking: instance is volatile, so a thread that skips the lock still sees
        // a fully constructed manager.
        if (instance == null || !initialized) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }


    public void reset() {
        // Only the reference is cleared. The next getInstance creates a manager with no context
        // and no modules, so isReady stays false until it is set up again.
        instance = null;
    }

    public void initQualityModule(){
        // Built outside initAllModules, so this module takes no part in the staged init.
        qualityManager = new AppBootScreenService(context);
    }


    public void initLogging() {
        Logger.setEnabled(false);
        LogcatUtils.cleanLogcatFiles(Logger.logPath, 5);
    }

    public void initAllModules() {
        ArrayList<BaseManager> modules = new ArrayList<BaseManager>();
        ArrayList<SdkInitStep> task = new ArrayList<SdkInitStep>();
        long time1 = System.currentTimeMillis();
        // Construction order is list order, which is also the order in which each stage's tasks
        // are started. Field names do not follow their types: fileManager holds the SystemManager
        // and taskManager the PhoneMgr, for example. TrackManager and LiveManager come from their
        // own getInstance.
        modules.add(storageManager = new StorageManager(context));
        modules.add(fileManager = new SystemManager(context));
        modules.add(taskManager = new PhoneMgr(context));
        modules.add(cloudManager = new UpdateManager(context));
        modules.add(settingsManager = new DeviceManager(context));
        modules.add(userTracker = new RecordFileManager(context));
        modules.add(configManager = new MediaManager(context));
        modules.add(userManager = new AccountService(context));
        modules.add(mediaSyncManager = new LocationModule(context));
        modules.add(loginManager = new TrackService(context));
        modules.add(paiyouqManager = TrackManager.getInstance(context));
        modules.add(pushManager = new PushService(context));
        modules.add(feedbackManager = new FeedbackService(context));
        modules.add(statsManager = new VideoOperateService(context));
        modules.add(reportManager = new TrafficService(context));
        modules.add(cameraManager = new CloudUploadService(context));
        modules.add(vodManager =new VodService(context));
        modules.add(messageManager = new FunctionCountService(context));
        modules.add(liveManager = LiveManager.getInstance(context));
        modules.add(trackRankManager = new TrackRankManager(context));
        modules.add(goodsManager = new GoodsManager(context));
        Logger.debug("firstInit", "******* step 1 --- new ******* " + (System.currentTimeMillis() - time1));

        long time2 = System.currentTimeMillis();
        // Stage 1 starts one SdkInitStepTask per module. waitForTasks is the barrier, so no
        // module's init starts before every preInit has finished.
        for (BaseManager m : modules) {
            task.add(runInitStep(new SdkInitStep(1), m));
        }
        waitForTasks(task);
        // The list is cleared so stage 2 waits only on its own steps.
        task.clear();
        Logger.debug("firstInit", "******* step 2 --- preInit ******* " + (System.currentTimeMillis() - time2));

        long time3 = System.currentTimeMillis();
        for (BaseManager m : modules) {
            task.add(runInitStep(new SdkInitStep(2), m));
        }
        waitForTasks(task);
        // isReady can turn true from this point, before any initData has run.
        initializing = false;
        Logger.debug("firstInit", "******* step 3 --- init ******* " + (System.currentTimeMillis() - time3));

        // Stage 3 is launched on its own task and not awaited, so this method returns while
        // initData may still be running.
        new SdkInitAllTask(this, "doInitOnThread_start_init_data", modules).start();
    }

    /**
     * Polls rather than waiting on a signal. Each pass scans the steps, sleeps 10 ms at the first
     * unfinished one and rescans from the start. An empty list returns at once. There is no
     * timeout, so a step whose done flag is never set keeps the caller here.
     */
    private void waitForTasks(ArrayList<SdkInitStep> task) {
        boolean done = false;
        while (!done) {
            done = true;
            for (SdkInitStep t : task) {
                if (!t.done) {
                    ThreadUtils.sleep(10);
                    done = false;
                    break;
                }
            }
        }
    }

    final SdkInitStep runInitStep(SdkInitStep step, BaseManager module) {
        // Task names encode stage and module: stage 2 for a module named "push" gives
        // "doInitOnThread_2_push". The step itself is returned so callers can poll its done flag.
        SdkInitStepTask initTask = new SdkInitStepTask(this, "doInitOnThread_" + step.stage + "_" + module.name,
                step, module);
        initTask.start();
        return step;
    }

    /**
     * SDK初始化完成
     *
     * @return true-初始完成，false-SDK初始化尚未完成
     */
    public boolean isReady() {
        // All three must hold: a manager has been constructed, context is set, and stages 1 and 2
        // have finished.
        return initialized&&context!=null && !initializing;
    }
}
