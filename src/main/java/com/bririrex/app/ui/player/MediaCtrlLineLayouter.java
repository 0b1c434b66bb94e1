/*
 * Keeps the playback controls awake while the user touches the control line and forwards taps to
 * the landscape info frame. The controllers and frames are handed in through the setters, and any
 * that are still null are skipped. On a press, the local controller's refreshCount goes back to 0
 * and the remote controller shows its controls. On a release, the event goes to the info frame's
 * handlePlayTouch.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 播放控制条的容器：在控制条上操作时保持控制条显示，并把点击转给横屏信息帧的播放按钮
 */
public class MediaCtrlLineLayouter extends LinearLayout {
    /**
     * Stays null until setMediaCtrl is called. A press writes its refreshCount field directly.
     */
    MediaController mediaCtrl;
    RemoteMediaController remoteMediaCtrl;
    FrameMapView mapFrame;
    FrameVerticalShowView dataFrame;
    FrameHorizontalShowView infoFrame;

    public MediaCtrlLineLayouter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaCtrl(MediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    public void setRemtoteMediaCtr(RemoteMediaController mediaCtrl) {
        this.remoteMediaCtrl = mediaCtrl;
    }

    public void setmFrameSurfaceView(FrameMapView mapFrame, FrameVerticalShowView dataFrame,
            FrameHorizontalShowView infoFrame) {
        this.mapFrame = mapFrame;
        this.dataFrame = dataFrame;
        this.infoFrame = infoFrame;
    }

    /**
     * Touches still reach the controls: this only restarts the controller's auto-hide count, shows
     * the remote controller again, and passes a tap to the landscape play button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the press and the release trigger extra work. Moves and cancels go straight to the
        // ViewGroup's default handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mediaCtrl != null) {
                mediaCtrl.refreshCount = 0;
            }
            if (remoteMediaCtrl != null) {
                remoteMediaCtrl.showControls();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && infoFrame != null) {
            infoFrame.handlePlayTouch(ev);
        }
        // The decision to intercept is left to LinearLayout, so this method only watches the
        // events and never takes them from the children itself.
        return super.onInterceptTouchEvent(ev);
    }
}
