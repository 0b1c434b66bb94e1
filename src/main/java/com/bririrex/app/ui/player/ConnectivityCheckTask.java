/*
 * Runs panel.checkDefaultUser off the UI thread, then back on the UI thread either shows a toast
 * saying why the device can't be reached or toggles the panel to or from fullscreen.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ConnectivityCheckTask extends AsyncTask {
    final PlaybackControlPanel panel;

    ConnectivityCheckTask(PlaybackControlPanel panel2) {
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
     * Only a connected device reaches toggleFullscreen; a disconnected one gets the login message
     * when offline and the online message when online.
     */
    protected void onCheckResult(Integer result) {
        if (!panel.item.isConnected() && !panel.item.online) {
            ToastUtils.show(R.string.video_pic_err_login);
        } else if (!panel.item.isConnected() && panel.item.online) {
            ToastUtils.show(R.string.video_pic_err_online);
        } else {
            panel.toggleFullscreen();
        }
    }
}
