package com.bririrex.app.ui.widget;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * Asks the device to enter standby off the main thread. onPreExecute shows the shared loading
 * dialog at progress 10, and the request is sent with a 10000 ms value. A non-zero return code
 * refreshes the owner's view at once, while zero leaves the outcome to StandbyCallback.
 */
class StandbyTask extends AsyncTask {
    final G4DevListMoreInfoView owner;

    StandbyTask(G4DevListMoreInfoView owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runStandby(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleStandbyResult((Integer)result);
    }

    @Override
    protected void onPreExecute() {
        if(owner.optionDialog == null) {
            // The dialog is created on the application's current activity, not on the owner's
            // context as ParkingModeTask does.
            owner.optionDialog = LoadingDialog.create(VApplication.getInstance().currentActivity,owner.context.getString(R.string.common_button_loading));
        }
        owner.optionDialog.show();
        owner.optionDialog.setProgress(10);
    }

    protected Integer runStandby(Object... params) {
        return SdkManager.getInstance().vodManager.requestStandBy(owner.device.shareStatus, new
                StandbyCallback(this), 10000L);
    }
    protected void handleStandbyResult(Integer result) {
        if (result != 0) {
            owner.refreshView();
        }
    }
}
