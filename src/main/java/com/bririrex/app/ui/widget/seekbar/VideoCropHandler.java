/*
 * Message handler for the video crop bar. The owner goes to the WeakHandler superclass, seekBar is
 * kept in a final field, and no message code has a case.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * 视频裁剪控件的消息处理
 */
class VideoCropHandler extends WeakHandler<VideoCropSeekBar> {

    VideoCropHandler(VideoCropSeekBar seekBar, VideoCropSeekBar owner) {
        super(owner);
        this.seekBar = seekBar;
    }

    final VideoCropSeekBar seekBar;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }

}
