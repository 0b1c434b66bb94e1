/*
 * Posted when a share request is accepted and the device already has an RTMP URL; it plays the
 * device directly.
 */
package com.bririrex.app.ui.handlerview;

/**
 * 继续播放
 */
class ResumePlayRunnable implements Runnable {

    final ShareRequestCallback parent;

    ResumePlayRunnable(ShareRequestCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        // 已有rtmpUrl，直接播放
        parent.parent.parent.parent.owner.playDevice(parent.parent.parent.parent.vodDevice);
    }

}
