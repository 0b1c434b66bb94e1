/*
 * Queries the camera's share status on a background thread, then sets the controller's device
 * button icon on the UI thread. The icon is picked from the vodDevice flags in the order public,
 * shared, private, so a device flagged both public and shared shows the public icon.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;

class ControllerShareStatusTask extends AsyncTask<Object, Void, Boolean> {
    final RemoteMediaController owner;

    ControllerShareStatusTask(RemoteMediaController controller) {
        this.owner = controller;
    }

    @Override
    protected Boolean doInBackground(Object... vars) {
        return queryShareState(vars);
    }

    @Override
    protected void onPostExecute(Boolean shared) {
        updateShareIcon(shared);
    }

    protected Boolean queryShareState(Object... vars) {
        int code = SdkManager.getInstance().vodManager.fetchShareStatus(owner.vodDevice);
        // An SDK code of 0 maps to true and any other code to false.
        return code == 0;
    }

    protected void updateShareIcon(Boolean shared) {
        if (owner.vodDevice.isPublic) {
            owner.deviceButton.setImageResource(R.drawable.device_button_public);
        }
        else if (owner.vodDevice.isShared) {
            owner.deviceButton.setImageResource(R.drawable.device_button_shared);
        }
        else {
            owner.deviceButton.setImageResource(R.drawable.device_button_private);
        }
    }
}
