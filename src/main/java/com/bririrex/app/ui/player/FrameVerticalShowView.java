/*
 * Info bar under the video in portrait. It keeps the last DeviceInfo in device and redraws the
 * record button, mic icon, speed, position, segment start, played time and share duration from the
 * values callers pass in. updateDevice hands its icon work to a WeakHandler instead of drawing at
 * once. A mic tap builds a RequestParams with mic_switch and sends it with a ModeSwitchTask.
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
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 竖屏时视频下方的信息栏：麦克风、录像状态、速度与位置、播放时间、共享时长
 */
public class FrameVerticalShowView extends LinearLayout implements View.OnClickListener {
    DeviceInfo device;
    ImageView micImage;
    ImageView recordButton;
    private TextView speedText;
    private TextView locationText;
    private TextView timeText;
    private TextView shareTimeText;
    private TextView segmentText;
    MediaController mediaCtrl;
    WeakHandler<FrameVerticalShowView> handler = new ShowViewHolder(this, this);

    public FrameVerticalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.frame_vertical_view, this);
        micImage = (ImageView) findViewById(R.id.btn_mic);
        recordButton = (ImageView) findViewById(R.id.recordButton);
        speedText = (TextView) findViewById(R.id.vertical_speed_text);
        locationText = (TextView) findViewById(R.id.vertical_location_text);
        timeText = (TextView) findViewById(R.id.vertical_time_text);
        shareTimeText = (TextView) findViewById(R.id.vertical_share_time);
        segmentText = (TextView) findViewById(R.id.vertical_segment_text);
        micImage.setOnClickListener(this);
    }

    public void setMediaCtrl(MediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    /**
     * The record button and the mic icon follow the device's state.
     */
    public void updateDevice(DeviceInfo dev) {
        device = dev;
        if (dev != null) {
            // The two runnables are handed to the handler rather than run here, so they read
            // device when they run; a null device leaves the icons as they were.
            handler.post(new ControlVisibilityRunnable(this));
            handler.post(new ToggleIconRunnable(this));
        }
    }

    /**
     * A device whose storage was reset shows no drive data until new data comes.
     */
    public void resetDevice(DeviceInfo dev) {
        device = dev;
        // Only speed, position and segment text are cleared; played time and share time keep their
        // text.
        speedText.setText("");
        locationText.setText("");
        segmentText.setText("");
        updateDevice(dev);
    }

    final void updateRecordImage() {
        // A null device shows the normal button; otherwise recordState.recording picks the on
        // icon.
        boolean recording = device != null && device.recordState.recording;
        recordButton.setImageResource(recording ? R.drawable.live_record_on : R.drawable.btn_record_normal);
    }

    public void updateLocation(LocationSnapshot location) {
        if (location == null) {
            return;
        }
        // The speed is shown as the bare number from getSpeed, with no unit or formatting.
        speedText.setText(String.valueOf(location.getSpeed()));
        locationText.setText(location.getPosition());
    }

    public void showSegment(TrackSegment segment) {
        if (segment == null) {
            segmentText.setText("");
        } else {
            segmentText.setText(TimeUtils.formatTime(segment.startTime, true));
        }
    }

    public void setPlayTime(long time) {
        timeText.setText(TimeUtils.formatTime(time, true));
    }

    public void refreshShareTime() {
        // When the device is not sharing, or has no shareStatus, the previous duration text stays
        // on screen.
        if (device != null && device.shareStatus != null && device.shareStatus.isSharing()) {
            shareTimeText.setText(device.shareStatus.shareInfo.getShareDurationStr());
        }
    }

    /**
     * The mic can be switched only while the device streams its audio.
     */
    public void setAudioEnabled(boolean enabled) {
        micImage.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mic && device != null) {
            // For a device that is not independent, the switch is aimed at its main device, and
            // the current state is read from that device's params; for example, micEnabled true
            // sends "off".
            DeviceInfo item = device.getMainDevice().isIndependent() ? device : device.getMainDevice();
            RequestParams params = new RequestParams();
            params.intParams.put("mic_switch", item.params.micEnabled ? "off" : "on");
            new ModeSwitchTask(this, 9, params).execute();
        }
    }
}
