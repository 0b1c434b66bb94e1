/*
 * Runs checkForwardBackside, checkMasterSlave and clearFaults on a worker thread, then reports the
 * combined outcome as a toast on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CameraSaveTask extends AsyncTask<Object, Object, Boolean> {
    final CurrentCarmeraSettingActivity activity;
    CameraSaveTask(CurrentCarmeraSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    protected Boolean doInBackground(Object... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showSaveResult(result);
    }
    
    protected Boolean saveInBackground(Object... params){
        // Stops at the first false. checkMasterSlave runs only after checkForwardBackside passes,
        // and clearFaults only after both pass. The result of clearFaults becomes the task result.
        return activity.checkForwardBackside() ? activity.checkMasterSlave() 
                  ? activity.clearFaults() : false : false;
    }
    
    protected void showSaveResult(Boolean result){
        // Uses the same ok and bad strings as the check task.
        if(result){
            ToastUtils.show(R.string.device_master_slave_ok);
        }else{
            ToastUtils.show(R.string.device_master_slave_bad);
        }
    }

}
