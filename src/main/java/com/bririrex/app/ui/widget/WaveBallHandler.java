package com.bririrex.app.ui.widget;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Advances the wave ball's phase by 10 for every message, whatever its what value, and redraws.
 * Past 10000 the phase wraps to 0, which keeps the float from growing without bound.
 */
class WaveBallHandler extends WeakHandler<WaveBallView> {
    final WaveBallView waveBall;

    WaveBallHandler(WaveBallView waveBall, WaveBallView owner) {
        super(owner);
        this.waveBall = waveBall;
    }

    @Override
    public void handleMessage(Message msg) {
        waveBall.wavePhase = waveBall.wavePhase + 10.0F;
        if(waveBall.wavePhase > 10000) {
            waveBall.wavePhase = 0;
        }
        waveBall.invalidate();
    }
}
