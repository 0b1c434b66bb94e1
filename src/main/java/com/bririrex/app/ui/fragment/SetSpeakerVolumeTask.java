/*
 * Sends the speaker volume under speaker_turn in the background. On success it stores the volume
 * in deviceInfo.params.speakerTurn; on failure it shows a toast while the fragment is visible.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

class SetSpeakerVolumeTask extends AsyncTask<Object, Void, Integer> {
    final VoiceChangeListener outer;
    int volume;

    SetSpeakerVolumeTask(VoiceChangeListener outer) {
        this.outer = outer;
        // The volume is read in the constructor, on the thread creating the task. The background
        // step therefore sends the seek bar value from that moment, not a later one.
        this.volume = this.outer.fragment.voiceSeekBar.getVoice();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return sendVolume(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    protected Integer sendVolume(Object... params) {
        RequestParams requestParams = new RequestParams();
        requestParams.intParams.put("speaker_turn", Integer.valueOf(this.volume));
        return Integer.valueOf(this.outer.fragment.deviceSettings.setParams(this.outer.fragment.deviceInfo, requestParams).errorCode);
    }

    /**
     * Once the fragment is hidden, nothing happens, even on success.
     */
    protected void applyResult(Integer result) {
        if (this.outer.fragment.isVisible()) {
            if (result.intValue() == 0) {
                // On success the volume that was sent is stored.
                this.outer.fragment.deviceInfo.params.speakerTurn = this.volume;
                return;
            }
            ToastUtils.show(R.string.set_failed_label);
        }
    }
}
