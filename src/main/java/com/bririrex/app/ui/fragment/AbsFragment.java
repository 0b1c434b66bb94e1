/*
 * Base for the app's fragments: it binds the activity once, caches the input method manager and
 * the support action bar, and fetches the SDK managers when the view is created. onResume, onStop,
 * onDestroy and the first activity binding each check that the application and the SDK are ready,
 * and throw ReinitException if not. Background work registers through addCanceller into an
 * ObservableRegistry made on first use, and onDestroy cancels it with interruption. Subclasses
 * supply getTitle and needsLiveData, which onResume uses for the action bar title and for
 * reconnecting the device.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.launchstats.ReinitException;
import com.bririrex.app.ui.task.Cancelable;
import com.bririrex.app.ui.task.Observable;
import com.bririrex.app.ui.task.ObservableRegistry;

/**
 * fragment基类
 */
public abstract class AbsFragment extends Fragment implements Observable {
    /**
     * Replaced by the concrete class's simple name on every attachActivity call, so log lines name
     * the subclass.
     */
    private String tag = "AbsFragment";
    public Activity activity;
    public PhoneMgr accountInfo;
    public NetworkMgr accountUser;

    protected ActionBar actionBar;
    protected InputMethodManager inputMethodManager;
    /**
     * Made on the first addCanceller; it stays null for fragments that never register work, and
     * onDestroy and removeCanceller check for that.
     */
    private ObservableRegistry cancellers;

    public String title = "";//toolbar 标题
    public int tabIndex = -1;//fragment tab 索引
    private boolean showTitle = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This repeats the binding done in onAttach and does nothing if an activity is already
        // held.
        attachActivity(getActivity());
        accountInfo = SdkManager.getInstance().taskManager;
        accountUser = accountInfo.deviceCtrl;
        this.setHasOptionsMenu(true);
        // Returns no view; subclasses call this first for its side effects and then inflate their
        // own layout.
        return null;
    }


    public abstract String getTitle();
    protected abstract boolean needsLiveData();
    private void attachActivity(Activity activity) {
        tag = this.getClass().getSimpleName();
        // Only the first non-null activity is kept, and later calls only refresh the tag. The
        // readiness check runs before the lookups, so a failed check leaves inputMethodManager and
        // actionBar null.
        if(activity != null && this.activity == null) {
            this.activity = activity;
            checkAppState();
            inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理器
            if(this.activity instanceof AbsActionbarActivity) {
                // Other activity types leave actionBar null, and then updateTitle does nothing.
                actionBar = ((AbsActionbarActivity)this.activity).getSupportActionBar();
            }
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachActivity(activity);
    }
    @Override
    public void onResume() {
        checkAppState();
        Logger.debug(tag,"onResume()");
        updateTitle();
        super.onResume();
        // accountUser stays null until onCreateView has run, so the reconnect is skipped before
        // then.
        if(this.needsLiveData() && accountUser != null) {
            accountUser.reconnectDevice();
        }

        // Both onResume and onPause end by calling onHidden on an AbsActionbarActivity;
        // showActionBar is the counterpart that calls onReady.
        updateActionBar();
    }

    @Override
    public void onStop() {
        checkAppState();
        Logger.debug(tag,"onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        checkAppState();
        Logger.debug(tag,"onDestroy()");
        // Registered tasks are cancelled before the framework teardown. After that the registry
        // ignores additions, so tasks registered later are not tracked.
        if(cancellers != null)
            cancellers.cancelAll(true);
        super.onDestroy();
        VApplication.getInstance().watchLeak(this);
    }

    @Override
    public void addCanceller(Cancelable cancelable) {
        if(cancellers == null)
            cancellers = new ObservableRegistry();

        cancellers.addCanceller(cancelable);
    }

    @Override
    public void removeCanceller(Cancelable cancelable) {
        if(cancellers == null) return;

        cancellers.removeCanceller(cancelable);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateActionBar();
    }

    public void updateActionBar() {
        if(activity instanceof AbsActionbarActivity){
            ((AbsActionbarActivity)activity).onHidden();
        }
    }

    private void updateTitle() {

        if (actionBar != null) {
            // A null title hides the title rather than showing an empty one.
            if (this.getTitle() != null && showTitle) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(this.getTitle());
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }


    public void showActionBar() {
        if(activity instanceof AbsActionbarActivity) {
            ((AbsActionbarActivity)activity).onReady();
        }
    }

    /**
     * 子类实现此方法以处理数据
     */
    public void handleData(Object data) {

    }

    /**
     * 子类实现此方法以处理错误
     */
    public void handleError(Object data) {

    }

    public boolean isBackHandled() {
        return false;
    }

    /**
     * A null runnable is ignored; any other runs on the thread of the application's mainHandler,
     * even when posted from background work.
     */
    public void postToUi(Runnable r) {
        if(r != null) {
            VApplication.getInstance().mainHandler.post(r);
        }
    }

    public void postToUiDelayed(Runnable r, long delayMillis) {
        if(r != null) {
            VApplication.getInstance().mainHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * @return The attached activity, or the application context if
     *         there is no activity.
     */
    @Override
    public final Context getContext() {
        return activity == null ? VApplication.getAppContext() : activity;
    }

    /**
     * Works before attach as well, because getContext falls back to the application context.
     */
    public final Resources getAppResources(){
        return getContext().getResources();
    }

    public String getStringRes(int resId) {
        return getContext().getString(resId);
    }

    //应用未初始化完成时抛出异常
    private void checkAppState(){
        // Thrown when the application is no longer marked alive or the SDK is not ready; the
        // message carries the appAlive flag.
        if (!VApplication.getInstance().appAlive || !SdkManager.getInstance().isReady()) {
            throw new ReinitException("******** VApplication reinit out of SplashActivity. ******** "
                    + VApplication.getInstance().appAlive);
        }
    }
}
