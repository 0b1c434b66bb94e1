/*
 * Runs panel.checkDefaultUser off the UI thread, then either shows a toast saying why the device
 * can't be reached or asks the device to flip its microphone.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

class MicSwitchTask extends AsyncTask {
    final PlaybackControlPanel panel;

    MicSwitchTask(PlaybackControlPanel panel2) {
        panel = panel2;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return doCheck(objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onCheckResult((Integer) obj);
    }

    protected Integer doCheck(Object... params) {
        return panel.checkDefaultUser();
    }

    /**
     * Uses the same connection checks as ConnectivityCheckTask; only a connected device gets the
     * command.
     */
    protected void onCheckResult(Integer result) {
        if (!panel.item.isConnected() && !panel.item.online) {
            ToastUtils.show(R.string.video_pic_err_login);
        } else if (!panel.item.isConnected() && panel.item.online) {
            ToastUtils.show(R.string.video_pic_err_online);
        } else {
            RequestParams params = new RequestParams();
            // The request asks for the opposite of currentFile.micEnabled, so enabled sends "off"
            // and disabled sends "on"; command 9 carries it to the device.
            params.intParams.put("mic_switch", panel.currentFile.micEnabled ? "off" : "on");
            panel.sendCommand(9, 0, params);
        }
    }
}
