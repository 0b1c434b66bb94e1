/*
 * Sends the seek bar's volume to the device as the "speaker_turn" parameter on a worker thread. On
 * success it updates the cached device parameter; on failure it shows a toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 保存音量值
 */
class SaveSpeakerTurnTask extends AsyncTask<Object, Void, Integer> {
    final VoiceVolumeListener listener;
    //保存的音量值
    int voice;

    SaveSpeakerTurnTask(VoiceVolumeListener listener) {
        this.listener = listener;
        // Read at construction, on the calling thread, so the worker never touches the seek bar.
        voice = listener.fragment.voiceSeekBar.getVoice();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return saveSpeakerTurn(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSaveSpeakerResult(result);
    }


    protected Integer saveSpeakerTurn(Object... params) {
        RequestParams rp = new RequestParams();
        rp.intParams.put("speaker_turn", voice);
        // Blocking call; only the response's errorCode is returned.
        return listener.fragment.deviceSettings.setParams(listener.fragment.deviceInfo, rp).errorCode;
    }

    protected void onSaveSpeakerResult(Integer result) {

        // A hidden fragment ignores the result; on failure the cached speakerTurn keeps its old
        // value.
        if (listener.fragment.isVisible()) {
            if (result == 0) {
                // The cached config takes the captured voice that was sent to the device.
                listener.fragment.deviceInfo.params.speakerTurn = voice;
            } else {
                ToastUtils.show(R.string.set_save_failed);
            }
        }
    }
}
