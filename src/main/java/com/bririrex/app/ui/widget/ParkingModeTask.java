package com.bririrex.app.ui.widget;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * Switches the owner's device to parking mode off the main thread. onPreExecute shows the shared
 * loading dialog at progress 80, and doInBackground waits until the device reports a usable state
 * before sending the request. onPostExecute refreshes the view on a non-zero code, while an
 * accepted request's outcome arrives later through ParkingModeCallback.
 */
class ParkingModeTask extends AsyncTask {
        final  G4DevListMoreInfoView owner;

        ParkingModeTask(G4DevListMoreInfoView owner) {
            this.owner = owner;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runParkingMode(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleParkingResult((Integer)result);
        }

        @Override
        protected void onPreExecute() {
            if(owner.optionDialog == null) {
                owner.optionDialog = LoadingDialog.create(owner.context,owner.context.getString(R.string.common_button_loading));
            }
            owner.optionDialog.show();
            owner.optionDialog.setProgress(80);
        }

        /**
         * Polls every 3 s. State 1 or 3, from the cached liveState or the remote status, sends the
         * request at once. State 2 triggers one device-info update on the first pass only, and a
         * non-zero result from it ends the task with -1.
         */
        protected Integer runParkingMode(Object... params) {
            for(int i=0;;i++){
                if ( 1 == owner.device.liveState
                        || 3 == owner.device.liveState)
                    return requestParkingMode();

                int state = SdkManager.getInstance().vodManager.getRemoteDeviceStatus(owner.device.cloudId);
                if(state == 1||state == 3){
                    return requestParkingMode();
                }else if(state == 2){
                    if (i == 0) {
                        int ret = SdkManager.getInstance().vodManager.updateDeviceInfo(owner.device.simCardParamInfo.simCcid, owner.device.cloudId, 2);
                        if (ret != 0){
                            return -1;
                        }
                    }
                }
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    Logger.debug("G4DevListMoreInfoView", e);
                }
                //最多重试20次
                if (i + 1 >= 20) {
                    return -1;
                }
            }
        }

        private Integer requestParkingMode(){
            return SdkManager.getInstance().vodManager.requestParkMode(owner.device.shareStatus, new
                    ParkingModeCallback(this), 5000L);
        }

        protected void handleParkingResult(Integer result){
            // Zero leaves the view update to ParkingModeCallback; -1 from polling or any non-zero
            // request code refreshes now.
            if (result != 0) {
                owner.refreshView();
            }
        }
    }
