/*
 * Runs the activity's checkForwardBackside on a worker thread, reaching the activity through the
 * listener that started the task. It then shows the ok toast on the UI thread when the result is
 * true and the bad toast when it is false.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CameraCheckTask extends AsyncTask<Object, Object, Boolean> {
    final CameraSettingClickListener listener;
    CameraCheckTask(CameraSettingClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected Boolean doInBackground(Object... params) {
        return checkInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showCheckResult(result);
    }
    
    protected Boolean checkInBackground(Object... params){
        // Runs on the worker thread, so the check must not touch views.
        return listener.activity.checkForwardBackside();
    }
    
    protected void showCheckResult(Boolean result){
        if(result){
            ToastUtils.show(R.string.device_master_slave_ok);
        }else{
            ToastUtils.show(R.string.device_master_slave_bad);
        }
    }

}
