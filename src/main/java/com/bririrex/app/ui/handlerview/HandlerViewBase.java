/*
 * Base class for screen helpers that wrap one root view. It keeps the context, the view and the
 * device network manager taken from the SDK task manager, and forwards view lookups and string and
 * color lookups to them.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;

public abstract class HandlerViewBase {
    protected Context context;
    protected View view;
    protected NetworkMgr networkMgr;

    public HandlerViewBase(Context context, View view) {
        this.context = context;
        networkMgr = SdkManager.getInstance().taskManager.deviceCtrl;
        // setView can be overridden and runs inside this constructor, so a subclass override runs
        // before the subclass's own fields are initialized.
        setView(view);
    }

    protected void setView(View view) {
        this.view = view;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public View getView() {
        return view;
    }

    public void setVisibility(int visibility) {
        // A null view turns this into a no-op, while findViewById dereferences the view directly.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
