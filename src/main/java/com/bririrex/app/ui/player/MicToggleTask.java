/*
 * Flips the on-screen display flag of the selected camera. The panel shows the new state at once,
 * the switch is sent in the background, and afterwards the panel shows whatever target.osdShown
 * holds.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

class MicToggleTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;
    /**
     * Camera being switched: the panel item for an associated camera, otherwise the current
     * operated device.
     */
    DeviceInfo target;

    MicToggleTask(PlaybackControlPanel panel) {
        this.owner = panel;
        target = owner.item.getCurOprDev().isAssociated() ? owner.item : owner.item.getCurOprDev();
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return doToggle(vars);
    }

    @Override
    protected void onPostExecute(Integer code) {
        onToggled(code);
    }

    @Override
    protected void onPreExecute() {
        owner.setOsdShown(!target.osdShown);
    }

    protected Integer doToggle(Object... vars) {
        // Sends 0 when the display is shown and 1 when it is hidden, so the request asks for the
        // opposite state.
        return owner.mediaManager.switchOsd(target, target.osdShown ? 0 : 1).errorCode;
    }

    protected void onToggled(Integer code) {
        owner.setOsdShown(target.osdShown);
    }
}
