package com.bririrex.app.ui.widget;

import android.view.View;

import com.bririrex.app.R;

class VoiceSeekBarClickListener implements View.OnClickListener {
    final VoiceSeekBar voiceSeekBar;

    VoiceSeekBarClickListener(VoiceSeekBar voiceSeekBar) {
        this.voiceSeekBar = voiceSeekBar;
    }

    @Override
    public void onClick(View v) {
        // Each icon id triggers its own update. Afterwards the current voice is reported for every
        // click, including unknown ids.
        switch (v.getId()) {
            case R.id.icon_reduce:
                voiceSeekBar.setStep(false);
                break;
            case R.id.icon_add:
                voiceSeekBar.setStep(true);
                break;
            case R.id.icon_mic:
                voiceSeekBar.updateMicIcon();
                break;
            case R.id.icon_sound:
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
