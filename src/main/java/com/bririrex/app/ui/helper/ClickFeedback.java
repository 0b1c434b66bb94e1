/*
 * Plays the system key-click sound through the application context's AudioManager; nothing happens
 * when the audio service is unavailable.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;
import android.media.AudioManager;

import com.bririrex.app.VApplication;

/**
 * 点击反馈：播放系统的按键音
 */
public class ClickFeedback {

    public static void perform() {
        AudioManager audioManager = (AudioManager) VApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
