/*
 * Sends micOpen or micClose for the controller's VOD device in the background. On success it flips
 * the mute state on both the frame view and the controller; on failure it shows a toast.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class RemoteMicTask extends AsyncTask<Object, Void, Integer> {
    final RemoteMediaController owner;

    RemoteMicTask(RemoteMediaController controller) {
        this.owner = controller;
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return toggleMic(vars);
    }

    @Override
    protected void onPostExecute(Integer code) {
        onMicToggled(code);
    }

    protected Integer toggleMic(Object... vars) {
        // The muted state picks the command. For example, muted true sends micOpen and, on code 0,
        // both the frame view and the button switch to unmuted.
        return owner.vodManager.sendTopvdnCommand(owner.vodDevice, owner.muted ? "micOpen" : "micClose");
    }

    protected void onMicToggled(Integer code) {
        if (code == 0) {
            owner.frameView.setMicMuted(!owner.muted);
            owner.updateMuteState(!owner.muted);
        }
        else {
            ToastUtils.show(R.string.device_operation_failed);
        }
    }
}
