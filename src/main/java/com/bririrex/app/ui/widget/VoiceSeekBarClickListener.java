package com.bririrex.app.ui.widget;

import android.view.View;

import com.bririrex.app.R;

/**
 * Shared click handler for the VoiceSeekBar's minus, plus, mic and sound buttons. setStep gets
 * false for minus and true for plus, while mic and sound refresh their own icons.
 */
class VoiceSeekBarClickListener implements View.OnClickListener {
    final VoiceSeekBar voiceSeekBar;

    VoiceSeekBarClickListener(VoiceSeekBar voiceSeekBar) {
        this.voiceSeekBar = voiceSeekBar;
    }

    @Override
    public void onClick(View v) {
        // Each button id triggers its own update. Afterwards the current voice is reported for every
        // click, including unknown ids.
        switch (v.getId()) {
            case R.id.voice_seek_minus:
                voiceSeekBar.setStep(false);
                break;
            case R.id.voice_seek_plus:
                voiceSeekBar.setStep(true);
                break;
            case R.id.voice_seek_mic:
                voiceSeekBar.updateMicIcon();
                break;
            case R.id.voice_seek_sound:
                voiceSeekBar.updateSoundIcon();
                break;
            default:
                break;
        }
        if (null != voiceSeekBar.voiceChangeListener) {
            voiceSeekBar.voiceChangeListener.onValueChanged(voiceSeekBar.getVoice());
        }
    }
}
