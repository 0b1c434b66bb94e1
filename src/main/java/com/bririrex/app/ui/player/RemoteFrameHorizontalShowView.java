/*
 * Overlays the landscape remote stream with a watching-time text and a playback-switch icon.
 * setDevice stores the device's share status, cancels any earlier timer and starts a named timer
 * running ScanTimeTimerTask. refresh writes the share info's local scan duration into timeView, so
 * it needs setDevice to have run first. updateSwitch only swaps the icon, and release stops the
 * timer.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.NamedTimer;

/**
 * 远程直播横屏时叠在视频上的信息：本次观看时长和回放开关
 */
public class RemoteFrameHorizontalShowView extends RelativeLayout {
    VodDevice vodDevice;
    RemoteMediaController mediaCtrl;
    public TextView timeView;
    private ImageView switchImage;
    private NamedTimer scanTimer;

    public RemoteFrameHorizontalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.remote_frame_horizontal_view, this);
        timeView = (TextView) findViewById(R.id.remote_frame_time);
        switchImage = (ImageView) findViewById(R.id.remote_frame_switch);
    }

    /**
     * The watching time of the device's stream is shown every second from now on.
     */
    public void setDevice(DeviceInfo device) {
        this.vodDevice = device.shareStatus;
        // Cancelling first means repeated setDevice calls never leave two timers feeding the same
        // text.
        release();
        scanTimer = new NamedTimer("scan_time_timer");
        // A delay of 0 runs the first tick at once, then every 1000 ms.
        scanTimer.schedule(new ScanTimeTimerTask(this), 0, 1000);
    }

    public void setVyRemoteMediaCtrller(RemoteMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    public void refresh() {
        // vodDevice is only set by setDevice, so this must not run before it.
        timeView.setText(vodDevice.shareInfo.getLocalScanTimeDura());
    }

    /**
     * Whether the camera's playback switch is on.
     */
    public void updateSwitch(boolean on) {
        switchImage.setImageResource(on ? R.drawable.camera_share_normal : R.drawable.camera_share_cancel_normal);
    }

    /**
     * After the first call the field is null, so later calls do nothing. The next setDevice
     * creates a fresh timer.
     */
    public void release() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }
}
