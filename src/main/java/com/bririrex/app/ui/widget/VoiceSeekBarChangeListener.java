package com.bririrex.app.ui.widget;

import android.widget.SeekBar;

/**
 * Relays seek bar events to the VoiceSeekBar: every progress change updates the volume text, and
 * user drags also set the sound state on. Starting a drag notifies the tracking callback, and
 * releasing it reports the current voice value.
 */
class VoiceSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VoiceSeekBar voiceSeekBar;

    VoiceSeekBarChangeListener(VoiceSeekBar voiceSeekBar) {
        this.voiceSeekBar = voiceSeekBar;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stop-tracking callback fires only when a value listener is also set.
        if (null != voiceSeekBar.voiceChangeListener) {
            voiceSeekBar.voiceChangeListener.onValueChanged(voiceSeekBar.getVoice());
            if (voiceSeekBar.seekBarCallback!=null) {
                voiceSeekBar.seekBarCallback.onStopTracking();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (voiceSeekBar.seekBarCallback!=null) {
            voiceSeekBar.seekBarCallback.onStartTracking();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        voiceSeekBar.showVolumeText(i);
        if(b) {
            voiceSeekBar.setSoundState(true);
        }
    }
}
