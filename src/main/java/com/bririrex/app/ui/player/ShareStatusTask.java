/*
 * Background task that asks the vod manager for a device's share status off the UI thread, then
 * sets the camera icon. doInBackground maps a fetchShareStatus return of 0 to true. onPostExecute
 * then picks the image from the device's isPublic and isShared flags, checked in that order, so
 * public takes precedence over shared and the cancel icon shows when neither is set.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;

class ShareStatusTask extends AsyncTask<Object, Object, Object> {
    final RemoteFrameVerticalShowView view;

    ShareStatusTask(RemoteFrameVerticalShowView view) {
        this.view = view;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryShareStatus(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyShareIcon((Boolean) result);
    }

    protected Boolean queryShareStatus(Object... params) {
        int r = SdkManager.getInstance().vodManager.fetchShareStatus(view.vodDevice);
        return 0 == r ? true : false;
    }

    protected void applyShareIcon(Boolean isShared) {
        if (view.vodDevice.isPublic) {
            view.cameraImage.setImageResource(R.drawable.camera_share_public_normal);
        } else if (view.vodDevice.isShared) {
            view.cameraImage.setImageResource(R.drawable.camera_share_normal);
        } else {
            view.cameraImage.setImageResource(R.drawable.camera_share_cancel_normal);
        }
    }
}
