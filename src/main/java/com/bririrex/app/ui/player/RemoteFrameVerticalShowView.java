/*
 * Builds the portrait bar under the remote stream, with the device name, a playback-state text, a
 * camera icon and a mic icon. The order is setDevice, then init, then the other methods. init
 * inflates the layout and fills the view fields, and refresh reads the device. refresh shows the
 * name and starts a ShareStatusTask for the share state. Taps on the camera icon go to the
 * RemoteMediaController through triggerClick.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;

/**
 * 远程直播竖屏时视频下方的设备栏：设备名、共享状态图标和回放状态
 */
public class RemoteFrameVerticalShowView extends LinearLayout implements View.OnClickListener {
    DeviceInfo device;
    VodDevice vodDevice;
    RemoteMediaController mediaCtrl;
    ImageView cameraImage;
    private ImageView micImage;
    private TextView nameText;
    private TextView stateText;

    public RemoteFrameVerticalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * device must not be null, because its shareStatus is read at once.
     */
    public void setDevice(DeviceInfo device) {
        this.device = device;
        this.vodDevice = device.shareStatus;
    }

    /**
     * Builds the bar for the device set before.
     */
    public void init() {
        // Until this runs every view field is null, so refresh, updateState, setMicMuted and clear
        // all depend on init.
        inflate(getContext(), R.layout.remote_frame_vertical_view, this);
        nameText = (TextView) findViewById(R.id.remote_frame_name);
        stateText = (TextView) findViewById(R.id.remote_frame_state);
        cameraImage = (ImageView) findViewById(R.id.deviceButton);
        cameraImage.setOnClickListener(this);
        micImage = (ImageView) findViewById(R.id.remote_frame_mic);
        refresh();
    }

    public void setVyRemoteMediaCtrller(RemoteMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    /**
     * The name shows again and the share state is queried; the icon follows the answer.
     */
    public void refresh() {
        nameText.setText(device.getDisplayName());
        // A new task is started on every refresh, and it is given this view.
        new ShareStatusTask(this).execute();
    }

    /**
     * Whether the camera's playback is switched off.
     */
    public void updateState(boolean playbackOff) {
        // The flag is inverted: true shows the "off" text and false shows the "on" text.
        stateText.setText(playbackOff ? R.string.remote_playback_off : R.string.remote_playback_on);
    }

    public void setMicMuted(boolean muted) {
        micImage.setImageResource(muted ? R.drawable.mic_off : R.drawable.mic_on);
    }

    /**
     * Only the state text is emptied. The name and both icons keep what they show.
     */
    public void clear() {
        stateText.setText("");
    }

    @Override
    public void onClick(View v) {
        // The icon opens the camera's share info, as the controller's device button does.
        if (mediaCtrl != null) {
            // The clicked icon is passed as the view, and the second argument is null.
            mediaCtrl.triggerClick(v, null);
        }
    }
}
