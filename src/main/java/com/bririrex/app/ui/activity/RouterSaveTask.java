/*
 * Saves a router configuration for the activity's device6 off the UI thread. Before the save
 * starts, it builds a cancelable loading dialog with a duration of 40 and a dismiss listener that
 * reports -1. The save's result code goes to updateConfigState on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

class RouterSaveTask extends AsyncTask<Object, Void, Integer> {
    final RouterCfgActivity activity;
    final CloudFile config;

    RouterSaveTask(RouterCfgActivity activity, CloudFile config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return saveRouterConfig(params);
    }

    @Override
    protected void onPostExecute(Integer rst) {
        onRouterSaved(rst);
    }

    @Override
    protected void onPreExecute() {
        // Stored on the activity, which replaces any dialog reference kept there before.
        this.activity.loadingDialog = new CancelableLoadingDialog(this.activity, this.activity.getString(R.string.routercfg_config));
        this.activity.loadingDialog.setDuration(40);
        // Dismissing this dialog, cancelling included, reports -1 whether or not the save has
        // finished, and the save's own result is reported later as well.
        this.activity.loadingDialog.setOnDismissListener(new RouterDismissListener(this));
    }

    protected Integer saveRouterConfig(Object... params) {
        return SdkManager.getInstance().settingsManager.saveRouterConfig(this.activity.device6, this.config);
    }

    protected void onRouterSaved(Integer rst) {
        this.activity.updateConfigState(rst);
    }
}
