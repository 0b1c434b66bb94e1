/*
 * Manages a small live-preview SurfaceView layered over FrameSurfaceView. startPlay takes a new
 * sequence number and hides the preview for a null or non-live device. Otherwise it shows the
 * preview, creates one TcpDirectMediaPlayer, sizes it from controlsLayout and hands the device and
 * number to a SurfaceOpenTask. onPreviewChanged chooses between showing and refreshing, or hiding
 * and pausing. releasePlayer drops the player so that the next startPlay builds a new one.
 */
package com.bririrex.app.ui.player;

import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.TcpDirectMediaPlayer;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 播放视图叠加层
 */
public class PlayerOverlay {
    final FrameSurfaceView surface;

    View rootView;
    LinearLayout controlsLayout;
    FrameLayout overlayFrame;

    SurfaceView previewView;
    TextView switchTip;
    boolean prepared;
    boolean enabled;
    TcpDirectMediaPlayer player;
    /**
     * Incremented on every startPlay, even one that returns early, and passed to SurfaceOpenTask
     * along with the device.
     */
    long sequence;
    /** 当前正在显示的直播设备 */
    DeviceInfo currentInfo;

    public PlayerOverlay(FrameSurfaceView view, View root) {
        surface = view;
        sequence = 0;
        prepared = false;
        enabled = true;
        rootView = root;
        overlayFrame = (FrameLayout) root.findViewById(R.id.player_overlay);
        controlsLayout = (LinearLayout) root.findViewById(R.id.player_controls);
        previewView = (SurfaceView) root.findViewById(R.id.mini_player);
        switchTip = (TextView) root.findViewById(R.id.switch_tip);

        // A media-overlay Z order places the mini player's surface above a regular SurfaceView in
        // the same window, and the transparent format lets the area around its video show through.
        previewView.setZOrderMediaOverlay(true);
        previewView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The switch tip is shown unless the stored preference turns it off; it defaults to true.
        view.showSwitchTip = (Boolean) Prefs.get("app_show_switch_tip_tagboolean",
                true);
        switchTip.setVisibility(view.showSwitchTip ? View.VISIBLE : View.GONE);
        overlayFrame.setOnClickListener(new OverlayClickListener(this,view));
        view.setupOverlayFrame(overlayFrame);
    }

    void updateVisibility(boolean visible, boolean release) {
        try {
            if (surface.mediaControl != null) {
                Logger.debug("FrameSurfaceView", "mediaCtrl.isLive() = " + surface.mediaControl.isLive());
            }
            else {
                Logger.debug("FrameSurfaceView", "mediaCtrl == null");
            }
            // All four conditions must hold; a null or non-live media controller hides both the
            // preview and its root view.
            if (visible && surface.previewEnabled && surface.mediaControl != null
                    && surface.mediaControl.isLive()) {
                previewView.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
            }
            else {
                previewView.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logException(FrameSurfaceView.class.getSimpleName(), e);
        }
        // Pausing runs even if the visibility update threw, so a release request still pauses an
        // existing player.
        if (release && player != null) {
            player.pause();
        }
    }

    /**
     * 预览状态发生变化时,需要更新预览,释放预览
     */
    public void onPreviewChanged(boolean isPreview) {
        if (surface.mediaControl != null) {
            Logger.debug("FrameSurfaceView", "mediaCtrl.playType = " + surface.mediaControl.isLive() + ", mediaCtrl.isLive()"
                    + surface.mediaControl.isLive());
            // Example: with a live controller, a live-enabled currentInfo, isPreview true and
            // previewEnabled true, the overlay is shown and currentInfo is replayed through
            // startPlay; every other combination hides and pauses it, and a null controller
            // changes nothing.
            if (surface.mediaControl.isLive() && currentInfo != null && currentInfo.liveEnabled) {
                if (!isPreview) {
                    updateVisibility(false, true);
                } else {
                    if (surface.previewEnabled) {
                        updateVisibility(true, false);
                        refreshCurrent();
                    } else {
                        updateVisibility(false, true);
                    }
                }
            } else
                updateVisibility(false, true);
        }
    }

    public void refreshCurrent() {
        startPlay(currentInfo);
    }

    public void startPlay(DeviceInfo camera) {
        long seq = ++sequence;
        if (camera == null || !camera.liveEnabled) {
            updateVisibility(false, true);
            return;
        }

        // When enabled is false, a valid camera leaves visibility and currentInfo unchanged.
        if (enabled) {
            updateVisibility(true, false);
            currentInfo = camera;
            if (player == null) {
                player = (TcpDirectMediaPlayer) PlayerFactory.createPlayer(null,
                        surface.getContext(), 3, false);
            }
            player.setWidth(controlsLayout.getMeasuredWidth());
            player.setHeight(controlsLayout.getMeasuredHeight());
            // A zero width or height means controlsLayout is not measured yet, so the preview is
            // hidden until LayoutReadyListener sees a layout pass.
            if (player.getWidth() == 0 || player.getHeight() == 0) {
                hideUntilLayout();
            }
            new SurfaceOpenTask(this,currentInfo,seq);
        }
    }

    void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    protected void hideUntilLayout() {
        previewView.setVisibility(View.GONE);
        controlsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }
}
