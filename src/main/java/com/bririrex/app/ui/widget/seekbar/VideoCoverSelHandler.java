/*
 * Message handler for the cover selection bar. The owner goes to the WeakHandler superclass,
 * seekBar is kept in a final field, and no message code has a case.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * 封面选择
 */
class VideoCoverSelHandler extends WeakHandler<VideoCoverSelSeekBar>{
    VideoCoverSelHandler(VideoCoverSelSeekBar seekBar, VideoCoverSelSeekBar owner) {
        super(owner);
        this.seekBar = seekBar;
    }
    final VideoCoverSelSeekBar seekBar;
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }
}
