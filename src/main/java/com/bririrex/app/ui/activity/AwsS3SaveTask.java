/*
 * Saves a CloudStorageConfig to the device behind a loading dialog. onPreExecute shows the dialog,
 * and requestSave runs on the worker thread and returns the errorCode from
 * settingsManager.saveAwsS3Info. onSaveResult then closes the dialog, shows a toast and finishes
 * the activity when the code is 0.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.CloudStorageConfig;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class AwsS3SaveTask extends AsyncTask<Object, Object, Integer> {
    final AwsS3Activity activity;
    final CloudStorageConfig item;
    /**
     * Set in onPreExecute and cleared in onSaveResult.
     */
    LoadingDialog progressDialog = null;
    
    AwsS3SaveTask(AwsS3Activity activity, CloudStorageConfig item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    protected Integer doInBackground(Object... params) {
        return requestSave(params);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        onSaveResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        progressDialog = LoadingDialog.create(activity, activity.getResources().getString(R.string.saving));
        progressDialog.setDuration(10);
    }
    
    protected Integer requestSave(Object... params) {
        BaseResponse response = SdkManager.getInstance().settingsManager.saveAwsS3Info(activity.deviceInfo, item);
        
        return response.errorCode;
    }
    
    protected void onSaveResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field after dismiss keeps a second call from dismissing the same dialog
            // again.
            progressDialog = null;
        }
        // A non-zero code only shows the failure toast, and the activity stays open.
        if (result == 0) {
            ToastUtils.show(R.string.save_settings_success);
            activity.finish();
        } else {
            ToastUtils.show(R.string.save_settings_failed);
        }
    }
}
