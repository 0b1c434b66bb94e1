/*
 * Base for the app's action-bar screens that ties each lifecycle step to shared SDK objects.
 * onCreate checks that the application and SDK are initialised, fetches the task manager, device
 * controller and account service, and onDestroy releases listeners, dialogs and registered
 * cancellers. Between onResume and onPause it turns the system auto-rotate setting on when the
 * device had it off and the orientation is locked to sensor or landscape; on Android M and later
 * it first asks for the write-settings grant through the reusable wait dialog. It also adds each
 * onStart-to-onStop span to a persisted total, forces the app locale onto the resource
 * configuration, and can route touches through an optional swipe gesture detector.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bririrex.app.R;
import com.umeng.analytics.MobclickAgent;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.launchstats.ReinitException;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.task.Cancelable;
import com.bririrex.app.ui.task.Observable;
import com.bririrex.app.ui.task.ObservableRegistry;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * Subclasses must implement requiresDevice; when it returns true, onResume asks the device
 * controller to reconnect.
 */
public abstract class AbsActionbarActivity extends AppCompatActivity implements EventListener, Observable {
    protected abstract boolean requiresDevice();

    /**
     * Replaced with the concrete subclass's simple name in onCreate, so log lines name the real
     * screen.
     */
    private String logTag = "AbsActionbarActivity";
    private String runningTimeTag = "RunningTime";// 应用运行时间统计的tag
    /**
     * startTime is stamped in onStart; runningTime holds the last onStart-to-onStop span, computed
     * by logRunningTime.
     */
    private long startTime, runningTime;// 毫秒

    public PhoneMgr engine;
    protected NetworkMgr device;
    // 用户信息管理
    protected AccountService userInfo;
    /**
     * Mirrors the system ACCELEROMETER_ROTATION setting as read once in onCreate: false when it
     * was 0, true otherwise.
     */
    private boolean autoRotate = true;
    /**
     * Set true by applyOrientation when it requests a sensor or forced-landscape orientation;
     * together with autoRotate being false, it makes onResume and onPause change the system
     * auto-rotate setting.
     */
    protected boolean orientationLocked = false;
    protected boolean allowRotation = true; // 允许旋转标志
    private boolean resumed = false;
    private boolean destroyed = false; // 销毁标志
    /**
     * Holds a color resource id, not a color value; setBackgroundColor resolves it through
     * getResources().getColor.
     */
    private int backgroundColor = R.color.theme_primary;
    /**
     * Built in onCreate with a please-wait message and no cancel button, then reused by
     * showPermissionDialog as the write-settings prompt, so while it is showing no second prompt
     * is opened.
     */
    ConfirmCancelDialog waitDialog;

    /**
     * 是否已有修改屏幕旋转冻结的系统设置请求排队待返回
     */
    private boolean settingsRequestPending = false;

    /**
     * 手势监听器
     */
    private SwipeGestureListener gestureListener;
    /**
     * 手势识别
     */
    private GestureDetector gestureDetector;
    private View backgroundView;

    /**
     * Registered with the account service in onCreate and unregistered in onDestroy.
     */
    private EventListener networkListener = new UserInfoEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        logTag = getClass().getSimpleName();
        // Assigned before anything calls getSafeContext, so the wait dialog below is built on this
        // activity rather than on the application context.
        context = this;
        Logger.debug(logTag, "onCreate");

        // Throws ReinitException before super.onCreate when the application or SDK is not ready,
        // so no screen is built on uninitialised SDK state.
        checkAppInitialized();
        // The opening transition is set before super.onCreate; subclasses change it through the
        // getOpen*Anim methods.
        overridePendingTransition(getOpenEnterAnim(), getOpenExitAnim());
        super.onCreate(savedInstanceState);
        if (SdkConfig.activityMonitorEnabled) {
            com.android.a.a.a_2.a((Context) this).a(this);
        }

        engine = SdkManager.getInstance().taskManager;

        // engine is used without a null check; checkAppInitialized above has already required the
        // SDK to report ready.
        device = engine.deviceCtrl;
        userInfo = SdkManager.getInstance().userManager;

        // The account listener is registered only when the account service exists, user events are
        // enabled in SdkConfig, and this is not a VerfyPhoneActivity.
        if (userInfo != null && !SdkConfig.userEventsDisabled) {
            if(!(this instanceof VerfyPhoneActivity))
                userInfo.register(655620, networkListener);
        }
        // A missing setting reads as 0, which leaves autoRotate false.
        int rotate = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotate == 0) {
            autoRotate = false;
        } else {
            autoRotate = true;
        }

        VideoOperateMgr.getInstance().trackActivity(this);
        // Forced-landscape builds lock the screen to landscape, which also sets orientationLocked,
        // and make the window full screen.
        if (SdkConfig.isForceLandscape()) {
            applyOrientation(true, false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        waitDialog = DialogFactory.createWaitingDialog(getSafeContext(), getString(R.string.please_wait));

        waitDialog.setCancelVisible(false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        // If the resource configuration's locale differs from SdkConfig.curLocale, it is
        // overwritten and pushed back with updateConfiguration, so strings resolve in the
        // app-selected locale rather than the system one.
        Configuration newConfig = getSafeContext().getResources().getConfiguration();
        if (newConfig != null && !newConfig.locale.equals(SdkConfig.curLocale)) {
            Logger.debug(logTag,
                    "onConfigurationChanged newConfig.locale = " + newConfig.locale + ", GlobalConfig.curLocale = " + SdkConfig.curLocale);
            newConfig.locale = SdkConfig.curLocale;
            getSafeContext().getResources().updateConfiguration(newConfig, null);
        }

    }

    /**
     * Stores the resource id and applies it at once, but only when backgroundView exists.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (backgroundView != null)
            backgroundView.setBackgroundColor(getResources().getColor(backgroundColor));
    }


    @Override
    protected void onStart() {
        Logger.debug(logTag, "onStart");
        super.onStart();
        startTime = System.currentTimeMillis();// 记录本次应用的启动时间
    }

    @Override
    protected void onRestart() {
        Logger.debug(logTag, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.debug(logTag, "onResume");

        if (SdkConfig.activityMonitorEnabled) {
            com.android.a.a.a_2.a((Context) this).c(this);
        }

        resumed = true;
        super.onResume();

        // Rechecked on each resume; an unready application or SDK makes onResume throw
        // ReinitException.
        checkAppInitialized();
        VApplication.getInstance().currentActivity = this;
        // Analytics session tracking is paired with onPause and skipped for the Custom_roadeyes
        // product or when analytics is disabled.
        if (SdkConfig.productType != ProductType.Custom_roadeyes) {
            if (SdkConfig.isAnalyticsEnabled()) {
                MobclickAgent.onResume(this);
            }
        }
        // The device reconnect, the run-scene update and the rotation change happen only while the
        // app is not judged to be in the background.
        if (!TaskExecutor.isInBackground(this)) {
            if (requiresDevice() && device != null) {
                device.reconnectDevice();
            }
            if (engine != null) {
                engine.sysInfo.updateRunScene();
            }
            // Worked case: the system setting was 0, so autoRotate is false, and applyOrientation
            // requested SENSOR, so orientationLocked is true; the setting is switched to 1 here
            // and back to 0 in onPause.
            if (!autoRotate && orientationLocked) {// 如果当前是禁止系统自动旋转，则要变回自动旋转
                // From Android M, writing system settings needs the WRITE_SETTINGS grant; without
                // it the prompt with request code 27 is shown, unless the wait dialog is already
                // up or a request is pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWriteSettings = Settings.System.canWrite(this);
                    if (!canWriteSettings) {
                        if (!waitDialog.isShowing() && !settingsRequestPending)
                            showPermissionDialog(27);
                    } else
                        Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                } else
                    Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
        }

    }

    @Override
    protected void onPause() {
        Logger.debug(logTag, "onPause");
        super.onPause();
        if (SdkConfig.productType != ProductType.Custom_roadeyes) {
            if (SdkConfig.isAnalyticsEnabled()) {
                MobclickAgent.onPause(this);
            }
        }
        // Undoes onResume under the same conditions, restoring the setting to 0, or prompting with
        // request code 28 if the write grant is missing.
        if (!autoRotate && orientationLocked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWriteSettings = Settings.System.canWrite(this);
                if (!canWriteSettings) {
                    if (!waitDialog.isShowing() && !settingsRequestPending)
                        showPermissionDialog(28);
                } else
                    Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } else
                Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
    }

    /**
     * 弹窗申请权限
     */
    private void showPermissionDialog(int requestCode) {
        // Set before showing so onResume and onPause do not open a second prompt; onActivityResult
        // clears it.
        settingsRequestPending = true;
        // requestCode is handed to the click listener; onActivityResult maps 27 to turning
        // auto-rotate on and 28 to turning it off.
        waitDialog.setConfirmListener(new WriteSettingsClickListener(this, requestCode));
        waitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for any request code, including unrelated ones, so a later resume or pause can
        // prompt again.
        settingsRequestPending = false;
        switch (requestCode) {
            // The setting is written only if the grant is now present; a refusal leaves it
            // unchanged.
            case 27:
                // 允许自动旋转
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this))
                    Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                break;
            case 28:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this))
                    Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        Logger.debug(logTag, "onStop");
        // Cleared before super.onStop, so isPageResumed is already false for the rest of the stop
        // sequence.
        resumed = false;
        super.onStop();

        checkAppInitialized();

        // Auto-connect is started on each stop when SdkConfig allows it.
        if(device != null && SdkConfig.shouldAutoConnect()) {
            device.autoConnect();
        }

        if (engine != null) {
            engine.sysInfo.updateRunScene();
        }
        logRunningTime();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "onDestroy");

        if (SdkConfig.activityMonitorEnabled) {
            com.android.a.a.a_2.a((Context) this).b(this);
        }
        // Marked destroyed before dialogs are dismissed and listeners released, so isPageDestroyed
        // already reports true during cleanup.
        destroyed = true;
        BaseDialog.dismissAll(this);
        // An unready application or SDK makes onDestroy throw here, before the cleanup below and
        // super.onDestroy run.
        checkAppInitialized();
        VideoOperateMgr.getInstance().onActivityDestroyed(this);

        LoginRedirect.clearCallback(this);
        if (userInfo != null) {
            userInfo.unregister(networkListener);
        }
        // Cancels every canceller added through addCanceller; the registry exists only if one was
        // ever added.
        if (listeners != null) {
            listeners.cancelAll(true);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        Logger.debug(logTag, "finish");
        super.finish();

        // Applied after super.finish so the closing transition replaces the default one.
        overridePendingTransition(getCloseEnterAnim(), getCloseExitAnim());
    }
    
    @Override
    public void onBackPressed() { 
        Logger.debug(logTag, "onBackPressed");
        // Any exception from the default back handling is logged instead of propagating.
        try {
            super.onBackPressed();
        }
        catch ( Exception e ) {
           Logger.error(logTag, e);
        }
    }

    /**
     * 默认为空实现
     */
    public void onReady() {
    }

    /**
     * 输出应用运行时间日志
     */
    private void logRunningTime() {
        // Worked example: onStart at 10,000 ms and onStop at 25,000 ms give 15,000, and a stored
        // total of 40,000 becomes 55,000.
        runningTime = System.currentTimeMillis() - startTime;
        // Reads the stored total as a Long, defaulting to 0 on first use.
        long totalRunTime = (Long) Prefs.get("app_last_running_time_taglong", Long.valueOf(0L));
        totalRunTime = totalRunTime + runningTime;
        Prefs.put("app_last_running_time_taglong", totalRunTime);

        Logger.debug(runningTimeTag, logTag + " running time: " + runningTime);
        Logger.debug(runningTimeTag, "app total running time: " + totalRunTime);
    }

    public void onHidden() {
    }

    public boolean isPageResumed() {
        return resumed;
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }

    Context context;

    public final Context getSafeContext() {
        // Falls back to the application context when called before onCreate has assigned context.
        return context == null ? VApplication.getAppContext() : context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so its default handling never runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The autoRotate parameter shadows the field, so the value read from system settings is not
     * changed here. Forced landscape overrides both arguments; otherwise autoRotate selects the
     * sensor, and active chooses landscape over portrait for a fixed orientation. Only the first
     * two branches set orientationLocked, which is what lets onResume and onPause change the
     * system setting.
     */
    public void applyOrientation(boolean autoRotate, boolean active) {
        if (SdkConfig.isForceLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationLocked = true;
        } else if (autoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            orientationLocked = true;
        } else {
            if (active) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            orientationLocked = false;
        }
    }

    /**
     * Null runnables are ignored; others go to the application's main-thread handler and are not
     * removed when this activity is destroyed.
     */
    public void postOnMain(Runnable runnable) {
        if (runnable != null) {
            VApplication.getInstance().mainHandler.post(runnable);
        }
    }

    public void postOnMainDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            VApplication.getInstance().mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void onUiEvent(int eventType, Object obj) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first; once the swipe listener reports swiped, the event
        // is swallowed and never reaches the views.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
            if (gestureListener != null && gestureListener.swiped)
                return true;
        }

        // Exceptions during normal dispatch are logged, and the event is then reported as handled.
        try {
            return super.dispatchTouchEvent(ev);
        }
        catch ( Exception e ) {
            Logger.debug(logTag, e.toString());
        }
        return true;
    }

    /**
     * 使能手势操作
     */
    public void enableGesture(boolean enable) {
        // The listener and detector are created lazily; disabling drops only the detector, and
        // re-enabling builds a new detector around the kept listener.
        if (enable) {
            if (gestureListener == null)
                gestureListener = new SwipeGestureListener(this);
            if (gestureDetector == null)
                gestureDetector = new GestureDetector(this, gestureListener);
        } else
            gestureDetector = null;
    }

    /**
     * Finishes and returns true only for isLeft; otherwise it returns false. Subclasses can
     * override it to change which swipe closes the page.
     */
    public boolean finishIfNeeded(boolean isLeft, int sweepDirection) {
        boolean ret = false;
        if (isLeft) {
            ret = true;
            finish();
        }

        return ret;
    }

    public boolean shouldIntercept(boolean isLeft, int sweepDirection) {
        return false;
    }

    private void checkAppInitialized() {
        // Both the application liveness flag and SDK readiness must hold; otherwise a
        // ReinitException carrying the liveness flag is thrown.
        if (!VApplication.getInstance().appAlive || !SdkManager.getInstance().isReady()) {
            throw new ReinitException("******** VApplication reinit out of SplashActivity. ******** " + VApplication.getInstance().appAlive);
        }
    }

    void onContactMissing() {
        // Starts phone verification through a task posted on the SDK's handler instead of running
        // it in the caller.
        SdkManager.getInstance().handler.post(new StartVerifyPhoneTask(this, ""));
    }

    private ObservableRegistry listeners;

    @Override
    public void addCanceller(Cancelable canceller) {
        // Created on first use, so screens that never add a canceller allocate no registry.
        if (listeners == null) {
            listeners = new ObservableRegistry();
        }
        listeners.addCanceller(canceller);
    }

    @Override
    public void removeCanceller(Cancelable canceller) {
        if (listeners != null) {
            listeners.removeCanceller(canceller);
        }
    }

    @Override
    public boolean onEvent(int eventType, Object obj) {
        return false;
    }

    /**
     * Subclasses override these four getters to change the transitions used in onCreate and
     * finish.
     */
    public int getOpenEnterAnim() {
        return R.anim.page_open_enter;
    }

    public int getOpenExitAnim() {
        return R.anim.page_open_exit;
    }

    public int getCloseEnterAnim() {
        return R.anim.page_close_enter;
    }

    public int getCloseExitAnim() {
        return R.anim.page_close_exit;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike onCreate, this only rewrites the locale of the configuration handed to super and
        // does not call updateConfiguration.
        if (newConfig != null && !newConfig.locale.equals(SdkConfig.curLocale)) {
            Logger.debug(logTag,
                    "onConfigurationChanged newConfig.locale = " + newConfig.locale + ", GlobalConfig.curLocale = " + SdkConfig.curLocale);
            newConfig.locale = SdkConfig.curLocale;
        }
        super.onConfigurationChanged(newConfig);
    }

}
