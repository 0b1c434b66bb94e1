/*
 * Abstract LinearLayout base for panels driven by a hosting activity or fragment: subclasses
 * implement onShow, onHide, onDestroy and restoreState and may override setContainer, onPause and
 * onResume, whose bodies here are empty. The constructors keep the context and, except the XML one
 * in edit mode, take the device manager from the SDK singleton; postTask hands work to the
 * application's main handler.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.fragment.AbsFragment;

/**
 * UI的handler view基类
 * 
 */
public abstract class AbsHandlerView extends LinearLayout {
    protected Context               context;
    protected DeviceManager deviceManager;

    public AbsHandlerView(Context context) {
        super(context);
        this.context = context;
        this.deviceManager = SdkManager.getInstance().settingsManager;
    }

    public AbsHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor skips the SDK lookup in the layout editor, so deviceManager stays
        // null in edit mode.
        if (!isInEditMode())
            this.deviceManager = SdkManager.getInstance().settingsManager;
    }

    public AbsHandlerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.deviceManager = SdkManager.getInstance().settingsManager;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * 初始化设置父亲activity和fragment
     * 
     * @param activity
     * @param fragment
     */
    public void setContainer(AbsActionbarActivity activity, AbsFragment fragment, Bundle savedInstanceState) {

    }

    /**
     * 在主线程中执行任务
     * 
     * @param task
     */
    public void postTask(Runnable task) {
        // A null task is dropped; any other runs later on the main thread, not inside this call.
        if (task != null)
            VApplication.getInstance().mainHandler.post(task);
    }

    public abstract void onDestroy();

    public abstract void onShow();

    public abstract void onHide();

    public void onPause() {

    }

    public void onResume() {
    }

    public abstract void restoreState(Bundle savedInstanceState);
}
