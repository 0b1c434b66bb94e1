/*
 * Queries the SIM life state of the row's camera via checkSimLifeState on a background thread. On
 * the UI thread it then either shows a failure toast or passes the user and holder on to the
 * fragment's checkSimAndLogin.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Runs queryDevice off the UI thread. checkSimAndLogin runs only when the result is 0.
 */
class CameraOperationTask extends AsyncTask<Object, Object, Object> {
    final CameraItemClickListener parent;
    final CameraViewHolder item;
    final User user;

    CameraOperationTask(CameraItemClickListener outer, CameraViewHolder holder, User currentUser) {
    	this.parent=outer;
        this.item = holder;
        this.user = currentUser;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.checkDeleteAllowed(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground always returns a Boolean, so this cast holds.
        this.onOperationResult((Boolean)result);
    }

    protected Boolean checkDeleteAllowed(Object... params) {
        // True only when checkSimLifeState returns 0; params are not read.
        return SdkManager.getInstance().vodManager.checkSimLifeState(this.item.currentCamera)==0;
    }

    protected void onOperationResult(Boolean success) {
        if(!success) {
            ToastUtils.show(R.string.camera_operation_failed);
        } else {
        	// Runs on the UI thread with the user captured when the task was built.
        	parent.fragment.checkSimAndLogin(this.user, this.item);
        }

    }
}
