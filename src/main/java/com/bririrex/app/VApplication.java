/*
 * Application subclass that publishes itself as a static singleton. At startup it pins the font
 * scale, initializes SdkConfig, creates the main-thread Handler and installs the crash handler.
 * Other setup runs only through its public methods, not from onCreate: the call-request helper,
 * dev-mode debugging tools, ANR log collection, payments and the child-process receiver. The
 * helper classes in this package share its state: MainThreadWatchdog posts through mainHandler,
 * and UncaughtExceptionCallback clears appAlive.
 */
package com.bririrex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import cn.beecloud.BCPay;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.ui.CallRequestManager;
import com.bririrex.app.ui.helper.BeecloudHelper;
import com.bririrex.app.ui.launchstats.ActivityOpenTracker;
import com.bririrex.app.ui.launchstats.CrashHandler;

public class VApplication extends MultiDexApplication {
    /**
     * Set in onCreate; getInstance and getAppContext return null before that.
     */
    private static VApplication instance;
    private NamedTimer fluencyChecker;
    public Handler mainHandler;
    public CallRequestManager uiHelper;
    /**
     * Cleared by the constructor and by UncaughtExceptionCallback.onFinished before the process
     * exits.
     */
    public boolean appAlive;
    //是否是debug模式
    public static boolean debugEnabled = false;
    /**
     * Set only by initDebugTools in dev mode; while it is null, watchLeak does nothing.
     */
    private RefWatcher refWatcher;
    public Activity currentActivity;
    private BroadcastReceiver childProcessReceiver;

    public VApplication() {
        mainHandler = null;
        appAlive=false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned before initApp so that anything reached during initialization can
        // already use getInstance or getAppContext.
        instance = this;
        initApp();
    }

    private void initApp() {
        //禁用系统字体大小，使用默认字体大小
        fixFontScale();
        SdkConfig.init(this);
        //创建主线程handler
        mainHandler = new Handler();
        installUncaughtHandler();

        Logger.debug("VApplication","init application.");
    }

    /**
     * 禁用系统字体大小
     */
    private void fixFontScale(){
        // Example: a user font scale of 1.3 fails the check, so the resources get a freshly
        // defaulted Configuration whose fontScale is 1. setToDefaults resets the other fields as
        // well. A scale of exactly 1 leaves everything untouched.
        Resources res = getResources();
        float fontScale = res.getConfiguration().fontScale;
        if(fontScale != 1){
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    //创建callRequest管理类
    public void initUiHelper(){
        // Uses the static context, so it must run after onCreate has set instance.
        uiHelper = new CallRequestManager(getAppContext());

    }
    public void initDebugTools() {
        // All of this runs only in dev mode. LeakCanary's RefWatcher is kept for watchLeak, the
        // main-thread watchdog is started, and a StrictMode VM policy logs leaked SQLite objects
        // and then kills the process. ActivityOpenTracker receives activity lifecycle callbacks.
        if (SdkConfig.isDevMode) {
            refWatcher = LeakCanary.install(getInstance());
            startFluencyChecker();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
            this.registerActivityLifecycleCallbacks(new ActivityOpenTracker());
        }
    }
    public void collectAnrLog(){
        if (SdkConfig.isDebug||SdkConfig.isDevMode){
            new CollectAnrLogTask(this,"collectAnrLog").start();
        }
    }

    public void initBeecloud2(){
        // The helper's inner-test mode follows ServerApiConfig.debugFlag. After the helper is
        // initialised, WeChat Pay is set up with the app id from string resources.
        BeecloudHelper.setDebug(false);
        Logger.info("VApplication","initBeecloud() ServerApiPre.SERVER_4G_INNER_TEST:"+ ServerApiConfig.debugFlag);
        BeecloudHelper.setInnerTest(ServerApiConfig.debugFlag);
        BeecloudHelper.init();
        BCPay.initWechatPay(VApplication.this, getString(R.string.wxpay_app_id));
    }

    public void installUncaughtHandler() {
        UncaughtExceptionCallback callback = new UncaughtExceptionCallback(this);
        // The CrashHandler-built handler becomes the default for threads without their own
        // handler, and it ends in UncaughtExceptionCallback.
        Thread.UncaughtExceptionHandler handler = CrashHandler.create(this,callback);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }




    public static VApplication getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Locale is refreshed only once the SDK reports ready and its SystemManager exists.
        if(SdkManager.getInstance().isReady() && SdkManager.getInstance().fileManager!=null) {
            Logger.debug("VApplication", "app onConfigurationChanged, update app locale.");
            SdkManager.getInstance().fileManager.updateLocale();
        }
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
    }

    public static Context getAppContext(){
        return instance;
    }
    public String getCurrentProcessName() {
        String currentProcessName;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes and returns null when no entry
        // matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                return currentProcessName;
            }
        }
        currentProcessName = null;
        return currentProcessName;
    }

    public void watchLeak(Object object) {
        if (refWatcher != null && object != null) {
            refWatcher.watch(object);
        }
    }

    public String getAppPackage() {
        return this.getPackageName();
    }
    /**
     * 是否是主进程
     * @return 只有主进程返回true
     */
    public boolean isMainProcess() {
        // The main process is the one whose name equals the package name; a null process name
        // gives false.
        return getAppPackage().equals(getCurrentProcessName());
    }

    public void registerChildProcessReceiver() {
        // Registers at most once, and only from the main process. Called from another process, it
        // leaves the field null and registers nothing.
        if (childProcessReceiver == null) {
            if (isMainProcess()) {
                childProcessReceiver = new ChildProcessReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("BELTETIX_ACTION_NAME_CHILD_PROCESS_EXCEPTION");
                // From API 33 the export flag is passed. Not exported means only broadcasts from
                // this app reach the receiver. Below API 33 the receiver asks for a signature
                // permission that only this app holds, which keeps it to this app's broadcasts too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getAppContext().registerReceiver(childProcessReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getAppContext().registerReceiver(childProcessReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            }
        }
    }
    /**
     * 启动流畅监测器
     */
    private void startFluencyChecker() {
        // The null check keeps repeated initDebugTools calls from starting a second timer.
        if (fluencyChecker == null) {
            fluencyChecker = new NamedTimer("VApplication_Fluency_Checker");
            // The 30 ms delay and period match MainThreadWatchdog.checkIntervalMs. The timer name
            // is the one the watchdog compares against to tell the timer thread from the main
            // thread.
            fluencyChecker.schedule(new MainThreadWatchdog(this, "VApplication_Fluency_Checker"), 30, 30);
        }
    }
}
