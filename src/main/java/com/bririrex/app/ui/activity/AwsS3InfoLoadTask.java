/*
 * Loads the device's S3 upload settings and shows them in AwsS3Activity. fetchInfo runs on
 * AsyncTask's worker thread and asks settingsManager.queryAwsS3Info for activity.deviceInfo.
 * showInfo then runs on the UI thread and copies the access key, endpoint, bucket, time zone and
 * upload start time into the form.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.CloudStorageConfig;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.Logger;

class AwsS3InfoLoadTask extends AsyncTask<Object, Object, BaseResponse> {
    final AwsS3Activity activity;
    
    AwsS3InfoLoadTask(AwsS3Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected BaseResponse doInBackground(Object... params) {
        return fetchInfo(params);
    }
    
    @Override
    protected void onPostExecute(BaseResponse result) {
        showInfo(result);
    }
    
    protected BaseResponse fetchInfo(Object... params) {
        BaseResponse response = SdkManager.getInstance().settingsManager.queryAwsS3Info(activity.deviceInfo);
        
        return response;
    }
    
    protected void showInfo(BaseResponse response) {
        // Only errorCode 0 fills the form; any other code leaves every field as it was.
        if (response.errorCode == 0) {
            // On success the response data is expected to be a CloudStorageConfig.
            CloudStorageConfig item = (CloudStorageConfig) response.data;
            activity.accessKeyField.setText(item.accessKey);
            activity.serverField.setText(item.endpoint);
            activity.bucketField.setText(item.bucket);
            // The spinner position comes from activity.findTimeZoneIndex for the stored time zone
            // id.
            activity.timeZoneSpinner.setSelection(activity.findTimeZoneIndex(item.timeZoneId));
            try {
                // The start time is in minutes after midnight and is split into hours and minutes,
                // so 125 becomes 2 and 5. A non-numeric time is logged and leaves both fields
                // unchanged.
                int seconds = Integer.parseInt(item.uploadStartTime);
                int minutes = seconds/60;
                seconds = seconds%60;
                activity.hourField.setText(String.valueOf(minutes));
                activity.minuteField.setText(String.valueOf(seconds));
            } catch (Exception e) {
                Logger.logException("AwsS3Activity", e);
            }
        }
    }
}
