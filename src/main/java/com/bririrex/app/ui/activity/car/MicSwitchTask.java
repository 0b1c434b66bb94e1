/*
 * Toggles the live camera microphone: the owner's checkDefaultUser runs in the background, then on
 * the UI thread the device state decides between a hint toast and sending command 9 with a
 * mic_switch parameter.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

class MicSwitchTask extends AsyncTask<Object, Object, Integer> {

    final CarLivePlayerControl owner;

    MicSwitchTask(CarLivePlayerControl owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return checkConditions(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleCheckResult(result);
    }

    protected Integer checkConditions(Object... params) {
        // Runs owner.checkDefaultUser on the background thread; its value is passed to
        // handleCheckResult.
        return owner.checkDefaultUser();
    }

    protected void handleCheckResult(Integer result) {
        // There are three cases. Neither connected nor online shows the admin hint. Online but not
        // connected shows the open-mic hint. Connected falls through and sends the command.
        if (owner.item.isConnected() || owner.item.online) {
            if (!owner.item.isConnected() && owner.item.online) {
                ToastUtils.show(R.string.car_set_admin_open_mic_hint);
                return;
            }
        } else {// 如果不是管理员或体验者
            ToastUtils.show(R.string.car_set_admin_hint);
            return;
        }

        RequestParams params = new RequestParams();
        // The request asks for the opposite of the current state: micEnabled true sends "off",
        // false sends "on".
        params.intParams.put("mic_switch", owner.currentFile.micEnabled ? "off" : "on");
        owner.sendCommand(9, 0, params);
    }
}
