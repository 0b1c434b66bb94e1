/*
 * Shows the launch splash screen, with an optional ad image, skip and ad taps, a countdown and a
 * progress ring, while startup work runs on helper threads and main-thread runnables, then sends
 * the user to a push message, the intro screen or the main home. A static flag lets only one
 * splash instance do the startup work; any later instance finishes at once. onCreate builds the
 * views and ad timers and starts InitThread. The first onResume sizes the thread pool, loads
 * config strings, posts AfterInitRunnable and starts WaitInitThread. checkLaunchTarget then picks
 * the next screen, and finishCalled stops it from navigating twice.
 */
package com.bririrex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.bririrex.app.R;
import com.fennera.kpt_860.getui.VPushReceiver;
import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.GlobalMsgId;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.map.coord.DefaultLocation;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.player.RtspMediaPlayer;
import com.bririrex.app.sdk.sync.BgProcessService;
import com.bririrex.app.sdk.sync.SyncConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.activity.car.MainActivity4Car;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.helper.UiInitHelper;
import com.bririrex.app.ui.service.LiveBroadcastTimer;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.CircleProgressView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * APP启动引导屏幕主页
 *
 */
public class SplashActivity extends AbsDftActivity {
    private static final String TAG = "SplashActivity";

    /**
     * fromPush selects the push branch in checkLaunchTarget; firstResume limits onResume's startup
     * work to the first resume.
     */
    boolean fromPush = false, firstResume = true;
    /**
     * Every runnable this class posts (init, progress and the three preload tasks) goes through
     * this handler, taken from the application when the activity is built.
     */
    Handler mainHandler = VApplication.getInstance().mainHandler;
    // 闪屏持续时间(秒)
    long splashDurationSec = 3;
    /**
     * Filled by fillPreloadTasks in the order sync, cache, location. Each FlagHolder is returned
     * before its runnable has run on the main handler.
     */
    List<FlagHolder> preloadTasks;
    VPushMsg pushMsg;
    Uri launchUri;
    boolean permissionChecked = false, adShown = false;
    boolean progressFinished = false, preloadFinished = false;
    long startTime;
    // InitThread waits while this is set
    volatile boolean isPreparing = false;
    // set by WaitInitThread once every preload task has finished
    volatile boolean isInitOk = false;
    volatile boolean adClicked = false;
    // 广告剩余秒数
    int countdown = 0;
    volatile boolean countdownDone = false;
    // 进度条每步的进度
    float progressStep = 1;
    boolean progressStarted = false;
    View progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash instance is already alive. This one clears firstLaunch so that its onResume
        // does no startup work and its onDestroy leaves splashRunning set, then it closes.
        if(splashRunning) {
            firstLaunch = false;
            finish();
            return;
        }
        // Set before any startup work. Only the instance that keeps firstLaunch true resets it, in
        // onDestroy.
        splashRunning = true;
        VApplication.getInstance().currentActivity = this;
        SdkManager.getInstance().context = VApplication.getAppContext();
        startTime = System.currentTimeMillis();
        // 初始化一些资源，保证在程序运行时这个方法只被调用一次,放在操作之前
        SdkManager.getInstance().initQualityModule();
        // The views must be looked up before initAdViews, which reads and changes them.
        setContentView(R.layout.activity_splash);
        rootView = findViewById(R.id.rl_root);
        adImageView = (ImageView) findViewById(R.id.splash_ad_img);
        adLayout = (RelativeLayout) findViewById(R.id.splash_ad_layout);
        adClickLayout = (RelativeLayout) findViewById(R.id.rl_click);
        progressView = (CircleProgressView) findViewById(R.id.progressView);
        progressLayout = findViewById(R.id.splash_progress_layout);

        initAdViews();
        Logger.info(TAG, "APP 启动耗时---onCreate ："+(System.currentTimeMillis()-startTime));
        startInitThread();
    }

    /**
     * With a showable ad, the ad image is shown over a transparent root and the countdown and
     * splash length come from the ad's showTime. Otherwise the ad layout is removed and the splash
     * background drawable is set. Example: showTime 3 gives countdown 3 and splashDurationSec 5.
     */
    private void initAdViews() {
        if (SdkManager.getInstance().qualityManager.isShowable()) {
            // 广告背景，广告展示期间背景为透明色
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            Bitmap bmp = SdkManager.getInstance().qualityManager.getBitmap();
            adImageView.setImageBitmap(bmp);
            adLayout.setVisibility(View.VISIBLE);
            splashDurationSec = SdkManager.getInstance().qualityManager.screen.showTime + 2;
            countdown = SdkManager.getInstance().qualityManager.screen.showTime;
            // 广告点击事件
            setAdClickListeners();

            startAdTimer();
            adShown = true;
        } else {
            adLayout.setVisibility(View.GONE);
            try {
                rootView.setBackgroundResource(R.drawable.bg_splash);
            }catch (OutOfMemoryError e){
                Logger.error(TAG, e.getStackTrace().toString());
            }

        }
    }

    /**
     * A tap on the click layout uses SkipClickListener, a tap on the image uses AdClickListener;
     * both hold this activity.
     */
    private void setAdClickListeners() {
        adClickLayout.setOnClickListener(new SkipClickListener(this));
        adImageView.setOnClickListener(new AdClickListener(this));
    }

    /**
     * Static, so it is shared by every splash instance in the process; see onCreate and onDestroy.
     */
    static boolean splashRunning = false;
    private ImageView adImageView;
    private RelativeLayout adLayout;
    RelativeLayout adClickLayout;
    // 闪屏根布局
    private View rootView;
    CircleProgressView progressView;

    private NamedTimer adShowTimer;
    private CountdownHandler adTimerTask;
    private void startInitThread() {
        new InitThread(this).start();
    }

    final void postInitTask() {
        mainHandler.post(new PostInitRunnable(this));
    }

    final void showProgressLayout() {
        mainHandler.post(new ShowProgressRunnable(this));
    }

    private ProgressHandler progressTask;
    // 转动百分比
    float progress = 0;
    int stepCount = 0;
    private NamedTimer progressTimer;
    /**
     * Any running progress timer is cancelled first, so only one ever ticks. The period is the
     * splash length divided by 100, one tick per percent, with progress starting at 1. Example:
     * splashDurationSec 5 gives 5000 ms and a 50 ms period; a length of 0 falls back to 1000 ms, a
     * 10 ms period, so the period is never zero.
     */
    final void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new NamedTimer("step_pro_time");
        long pro_step_time = splashDurationSec * 1000;
        if (pro_step_time == 0)
            pro_step_time = 1000;
        progress = 1;
        progressTask = new ProgressHandler(this);
        // 进度条转动速度，每次前进1%
        progressTimer.schedule(progressTask, 0, pro_step_time / 100);
    }

    /**
     * Clears the field after cancelling, so a second call does nothing.
     */
    final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Ticks every second, starting at once; an earlier ad timer is cancelled first.
     */
    private void startAdTimer(){
        cancelAdTimer();
        adShowTimer = new NamedTimer("ad_show_time");
        adTimerTask = new CountdownHandler(this);
        // 广告倒计时
        adShowTimer.schedule(adTimerTask, 0, 1000);
    }

    final void cancelAdTimer() {
        if (adShowTimer != null) {
            adShowTimer.cancel();
            adShowTimer.purge();
            adShowTimer = null;
            // a countdown stopped early (the splash left by skip or ad tap) is over too
            countdownDone = true;
        }
    }

    final void fillPreloadTasks() {
        preloadTasks = new ArrayList<>();
        preloadTasks.add(createSyncTask());
        preloadTasks.add(createCacheTask());
        preloadTasks.add(createLocationTask());
    }

    /**
     * Posts ParseIntentRunnable with the holder it returns.
     */
    private FlagHolder createCacheTask() {
        final FlagHolder task = new FlagHolder();
        mainHandler.post(new ParseIntentRunnable(this, task));
        return task;
    }

    /**
     * Module settings are read from string resources. Flags compared with "true".equals are false
     * for any other text, including "True".
     */
    private void initConfigStrings() {
        // 从资源读取各模块配置
        Constants.add(getString(R.string.IS_USE_AC),getString(R.string.AC_TAG)
                , getString(R.string.AC_TYPE));
        Constants.add(getString(R.string.IS_USE_AC_SERVICE),getString(R.string.AC_CP_NAME)
                , getString(R.string.AC_SERVICE_NAME), getString(R.string.AC_APPID));
        Constants.add(getString(R.string.PAIYOUQ_USE_AC));
        Constants.put(getString(R.string.PAIYOUQ_TAG),getString(R.string.PAIYOUQ_TYPE));
        Constants.add(getString(R.string.USE_USER_AC), getString(R.string.USER_TAG));
        Constants.add(getString(R.string.CAR_SUPPORT_AC),getString(R.string.CAR_TAG)
                ,getString(R.string.CAR_TYPE_NAME),getString(R.string.CAR_ID)
                ,"true".equals(getString(R.string.CAR_AD_USE_NETEASE))
                ,getString(R.string.DMW_APP)
                ,getString(R.string.DMW_TOKEN)
                ,"true".equals(getString(R.string.DMW_USE_TAG)));
    }

    private FlagHolder createSyncTask() {
        final FlagHolder task = new FlagHolder();
        mainHandler.post(new InitRunnable(this, task));
        return task;
    }

    private FlagHolder createLocationTask() {
        final FlagHolder task = new FlagHolder();
        mainHandler.post(new StartupRunnable(this, task));
        return task;
    }

    /**
     * 初始化地图SDK
     */
    final void initMapSdk() {
        try {
            SDKInitializer.initialize(VApplication.getAppContext());
            if (SdkConfig.isDebug) {
                // 注册监听授权广播
                errorReceiver = new KeyVerifyReceiver(this);
                IntentFilter iFilter = new IntentFilter();
                iFilter.addAction("permission check error");
                iFilter.addAction("network error");
                registerReceiver(errorReceiver, iFilter);
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }
    }

    private BroadcastReceiver errorReceiver;
    /**
     * Mob's crash handler and its log are switched off before ShareSDK is initialized.
     */
    final void initThirdPartySdks() {
        // 关闭MOB崩溃日志收集及打印
        MobUncaughtExceptionHandler.disable();
        MobUncaughtExceptionHandler.closeLog();
        ShareSDK.initSDK(VApplication.getAppContext());
        ShareUtils.getInstance().init(VApplication.getAppContext());
    }

    /** 初始化远程SDK */
    private void initDeviceManager() {
        // The roadeyes product skips device manager setup entirely.
        if(SdkConfig.productType == ProductType.Custom_roadeyes) {
            return;
        }
        if(SdkConfig.isPushSdkEnabled()) {
            // 推送信息
            SdkManager.getInstance().pushManager.initSdk(getApplicationContext());
            SdkManager.getInstance().pushManager.turnOnPush2(getApplicationContext());
        }
    }

    /**
     * Reads each public field of GlobalMsgId as an int and adds it to a set; a false return from
     * add means that value has been seen before. For example, if two fields both hold 0x1001, the
     * second one is toasted and logged and the result becomes false. Any reflection error ends the
     * scan and returns the result reached so far.
     */
    final boolean checkGlobalMsgIds(){
        HashSet<Integer> msgIds = null;
        boolean valid = true;
        try {
            Field[] declaredFields = GlobalMsgId.class.getFields();
            msgIds = new HashSet<>();
            for (Field field : declaredFields) {
                if (!msgIds.add(field.getInt(null))) {
                    valid = false;
                    // 重复的Id
                    String msg = "GlobalMsgID."+field.getName()+" = " + Integer.toHexString(field.getInt(null))
                        +" 重复定义，请修改";
                    ToastUtils.show(msg);
                    Logger.error(TAG, msg);
                }
            }
        }catch (Exception e){
            Logger.logException(TAG,e);
        }
        return valid;
    }

    /**
     * Core size is three threads per CPU, clamped to 12..20. The queue holds cpu/3 rounded,
     * clamped to 1..4. The maximum is fixed at 45. Example: 8 CPUs give 24, clamped to core 20,
     * and round(2.67) gives queue 3; 2 CPUs give core 12 and queue 1. Debug builds check that the
     * pool actually took these sizes.
     */
    private void initThreadPool() {
        int cpuNum = PhoneMgr.getCpuCount();
        int corePoolSize = cpuNum*3;
        int maximumPoolSize = 45;
        int waitQueueSize = Math.round(cpuNum/3f);
        if(corePoolSize < 12){
            corePoolSize = 12;
        }else if(corePoolSize > 20){
            corePoolSize = 20;
        }
        if(waitQueueSize < 1){
            waitQueueSize = 1;
        }else if(waitQueueSize > 4){
            waitQueueSize = 4;
        }
        VThreadPool.configure(corePoolSize, maximumPoolSize, waitQueueSize);
        Logger.logPool(VThreadPool.getInstance().getPool());
        if(SdkConfig.isDebug){
            Logger.error(TAG, "cpuNum:"+cpuNum+" corePoolSize:"+corePoolSize
                    +" maximumPoolSize:"+maximumPoolSize
                    +" waitQueueSize:"+waitQueueSize);
            if(VThreadPool.getInstance().getPool().getCorePoolSize() != corePoolSize
                    || VThreadPool.getInstance().getPool().getMaximumPoolSize() != maximumPoolSize){
                ToastUtils.show("VThreadPool init failed.");
            }
        }
    }

    /**
     * The thread pool and config strings are set up here, before AfterInitRunnable is posted and
     * WaitInitThread is started.
     */
    private void initAfterResume() {
        initThreadPool();
        initConfigStrings();
        mainHandler.post(new AfterInitRunnable(this));
        new WaitInitThread(this, "splash_initInner").start();
    }

    AccountService userManager;
    boolean finishCalled = false;
    final void checkLaunchTarget() {
        Logger.info(TAG, "splash onresume init done...isCallFinish:" + finishCalled);
        String lastVersion = (String) Prefs.get("app_last_version_tagstring", "v1.0.0.1");
        if (!finishCalled) {
            if(fromPush) {
                VPushReceiver.showPushMsg(this, pushMsg, true, true);
                finish();
                finishCalled = true;
            }else {
                User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
                if(SdkConfig.isLoginRequired() && (currentUser==null || currentUser.isManualLogout)) {
                    Intent intent = new Intent(this, IntroActivity.class);
                    intent.putExtra("form_splash", 1);
                    startActivity(intent);
                    finish();
                    finishCalled = true;
                } else if (UpdateManager.isVersionLower(lastVersion, SdkManager.getInstance().tag) && CapabilityChecker.isSupported(null)) {
                    // 更新版本号存储
                    Prefs.put("app_last_version_tagstring", SdkManager.getInstance().tag);
                    Intent intent = new Intent(this, IntroActivity.class);
                    intent.putExtra("form_splash", 1);
                    intent.putExtra("is_need_query_ad", true);
                    startActivity(intent);
                    finish();
                    finishCalled = true;
                }else {
                    jumpIntoMainHome();
                }
            }
            if(SyncConfig.enabled) {
                LiveBroadcastTimer.start();
                // 启动后台定时任务
                Intent service = new Intent(this, BgProcessService.class);
                startService(service);
            }
        }
    }

    /**
     * False only for a duplicate instance closed in onCreate.
     */
    private boolean firstLaunch = true;
    @Override
    protected void onResume() {
        super.onResume();
        
        if (firstLaunch && firstResume) {
            Logger.info(TAG, "APP 启动耗时---onResume ："+(System.currentTimeMillis()-startTime));
            initAfterResume();
            // 仅首次onResume时初始化
            firstResume = false;
        }
    }

    /**
     * Car mode opens MainActivity4Car. CLEAR_TOP plus the ad flag pass on to whichever home screen
     * is opened.
     */
    private void jumpIntoMainHome() {
        Intent intent = new Intent(this, SdkConfig.isCarMode() ? MainActivity4Car.class : MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 传递广告标志位
        intent.putExtra("is_need_query_ad", true);
        startActivity(intent);
        finish();
        finishCalled = true;
        Logger.info(TAG, "APP 启动耗时---jumpIntoMainHome ："+(System.currentTimeMillis()-startTime));
    }

    /**
     * Posts VerifyPhoneTask with an empty string to SdkManager's handler, which initAppInfo points
     * at the main handler.
     */
    final void notifyOnMainThread() {
        SdkManager.getInstance().handler.post(new VerifyPhoneTask(this, ""));
    }

    /**
     * Synchronized, so two threads never run the module setup at once. The version starts as the
     * git revision string and is replaced by the package versionName; a failed package lookup is
     * ignored and keeps the git value. The handler and tag are set before initAllModules runs.
     */
    final synchronized void initAppInfo() {
        String gitVersion = getResources().getString(R.string.git_revision_number);
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            gitVersion = info.versionName;
        }catch (PackageManager.NameNotFoundException e){
        }
        SdkManager.getInstance().handler = VApplication.getInstance().mainHandler;
        SdkManager.getInstance().tag = gitVersion;
        // 初始化所有模块管理接口
        SdkManager.getInstance().initAllModules();
        // 初始化文件存储路径
        SdkManager.getInstance().fileManager.setStoragePath(SdkManager.getInstance().fileManager.getDefaultStoragePath());
        VideoOperateMgr.initController();
        UiInitHelper.init();
        VApplication.getInstance().appAlive = true;
        userManager = SdkManager.getInstance().userManager;
        if(userManager != null && !SdkConfig.forceBindDisabled) {
            Logger.info(TAG, "Register SVR_USER_FORCE_BIND_PHONE");
            // SVR_USER_FORCE_BIND_PHONE
            userManager.register(655620, forceBindListener);
        }
    }

    /**
     * Created with the activity; the same instance is registered in initAppInfo and unregistered
     * in onDestroy.
     */
    private EventListener forceBindListener = new ForceBindPhoneHandler(this);

    /**
     * Device manager setup runs only when DevModelRules.isNotBelteTixCar() is true.
     */
    final void initModules() {
        VApplication.getInstance().initUiHelper();
        // 注册子进程消息处理接收器
        VApplication.getInstance().registerChildProcessReceiver();
        VApplication.getInstance().collectAnrLog();;
        //错误码工具
        ErrorCodes.loadErrorStrings(this);
        RtspMediaPlayer.initLibVlc(this);
        DefaultLocation.init(SdkManager.getInstance().context);
        // 初始化日志系统
        SdkManager.getInstance().initLogging();
        // VSDK管控初始化
        if(DevModelRules.isNotBelteTixCar()) {
            initDeviceManager();
        }
    }

    /**
     * 禁用系统返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        if(errorReceiver != null) {
            unregisterReceiver(errorReceiver);
        }
        cancelAdTimer();
        cancelProgressTimer();
        if(userManager != null) {
            userManager.unregister(forceBindListener);
        }

        super.onDestroy();
        if (firstLaunch) {
            splashRunning = false;
        }
    }

    /**
     * Zoom in and out when opening, fade out when closing, and 0 for the closing enter animation.
     */
    @Override
    public int getOpenEnterAnim() {
        return R.anim.anim_zoom_in;
    }

    @Override
    public int getOpenExitAnim() {
        return R.anim.anim_zoom_out;
    }

    @Override
    public int getCloseEnterAnim() {
        return 0;
    }

    @Override
    public int getCloseExitAnim() {
        return R.anim.alpha_out;
    }
}
