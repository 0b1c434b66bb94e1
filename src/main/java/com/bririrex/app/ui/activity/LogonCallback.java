/*
 * Level holder that re-runs the login screen's click handler for the stored view when updateState
 * reports the user exists, and shows a failure toast otherwise. Either way the current loading
 * dialog is dismissed. isActive is true only while the login screen is not resumed.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class LogonCallback extends LevelHolder {
    final LogonActivity activity;
    final View view;

    LogonCallback(LogonActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean checkState(boolean userExists, boolean isLoggedIn) {
        return false;
    }

    @Override
    public void updateState(boolean userExists, boolean isLoggedIn) {
        if (userExists) {
            activity.onClick(view);
        } else {
            ToastUtils.show(R.string.request_failed);
        }
        LoadingDialog.dismissCurrent();
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public boolean isActive() {
        return !activity.isPageResumed();
    }
}
