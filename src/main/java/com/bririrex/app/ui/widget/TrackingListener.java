/*
 * Callback pair fired when the user starts and stops dragging a control, as
 * VoiceSeekBarChangeListener does.
 */
package com.bririrex.app.ui.widget;

//监听开始触动和停止触动的回调
public interface TrackingListener {
    void onStartTracking();
    void onStopTracking();
}
