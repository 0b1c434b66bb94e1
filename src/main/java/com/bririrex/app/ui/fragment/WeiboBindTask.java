/*
 * Binds a Weibo account in the background using the uid from the authorization Bundle.
 * onPreExecute creates the fragment's loading dialog on the main thread. doInBackground calls
 * thirdSupport.bindThirdAccount with type 2, the same code ThirdBindAdapter shows as Weibo.
 * onPostExecute shows a toast and, on success, adds type 2 to the fragment's bound types.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class WeiboBindTask extends AsyncTask<Object, Boolean, Boolean> {
     final Bundle bundle;
     final WeiboAuthCallback listener;

     WeiboBindTask(WeiboAuthCallback listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

     protected Boolean bindWeibo(Object... params) {
        // Reads the "uid" entry from the Bundle that WeiboAuthCallback passed in. If the key is
        // absent, the value is null.
        String uid = this.bundle.getString("uid");
        Logger.debug(this.listener.fragment.logTag, "uid:" + uid);
        return this.listener.fragment.thirdSupport.bindThirdAccount(uid, 2);
    }

     protected void onBindResult(Boolean success) {
        if(success.booleanValue()) {
            Logger.debug(this.listener.fragment.logTag, "bind weibo success");
            ToastUtils.show(R.string.bind_success);
            // Uses the same type 2 as the bind call, so the adapter then shows this row as bound.
            this.listener.fragment.addBoundType(2);
        } else {
            ToastUtils.show(R.string.bind_failed);
        }

    }

    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog exists while the bind runs.
        this.listener.fragment.loadingDialog = LoadingDialog.create(this.listener.fragment.getContext(), this.listener.fragment.getString(R.string.binding_account));
        this.listener.fragment.loadingDialog.setDuration(10);
    }

    protected Boolean doInBackground(Object[] params) {
        return this.bindWeibo(params);
    }

    protected void onPostExecute(Boolean success) {
        this.onBindResult(success);
    }
}
