/*
 * Runs the landscape driving overlay: a GPS track and marker map, compass and speed widgets,
 * landscape dials, share and flow info, and a play/pause button. initViews reads the current
 * device into session once, inflates frame_horizontal_view, binds the widgets and registers this
 * view as an EventListener for four event ids with the SDK settings and login managers. Setters
 * such as setGpsInfoVisibility, setSpeedHidden, onPlayStateChanged, setMediaCtrl and
 * onDriveDataChanged store state in fields and send message 6688 to uiHandler. onEvent and
 * onSpeedData hand work to uiHandler as posted tasks, except sensor data, which updates the sensor
 * dial directly while mediaCtrl reports live. release must be called to unregister from both
 * managers and drop pending messages.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.gps.location.SecondFileSelectCallback;
import com.bririrex.app.sdk.bz.gps.location.SensorData;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.player.GestureUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.VCompassView;
import com.bririrex.app.ui.widget.VMarkerView;
import com.bririrex.app.ui.widget.VSpeedDialView;
import com.bririrex.app.ui.widget.VTrackView;
import com.bririrex.app.ui.widget.dial.LandscapeAverageSpeedCircleView;
import com.bririrex.app.ui.widget.dial.LandscapeCompassDialView;
import com.bririrex.app.ui.widget.dial.LandscapeDriveSpeedDialView;
import com.bririrex.app.ui.widget.dial.LandscapeMaxSpeedCircleView;
import com.bririrex.app.ui.widget.dial.LandscapeSensorDialView;

public class FrameHorizontalShowView extends RelativeLayout implements View.OnClickListener, EventListener {
    private Context context;
    
    private ImageView statusIcon;
    VTrackView trackView;
    VMarkerView markerView;

    VCompassView compassView;
    VSpeedDialView speedDialView;
    
    View mapContainer;
    
    LandscapeDriveSpeedDialView driveSpeedDial;
    private LandscapeAverageSpeedCircleView averageSpeedCircle;
    private LandscapeMaxSpeedCircleView maxSpeedCircle;
    LandscapeCompassDialView compassDial;
    LandscapeSensorDialView sensorDial;
    LinearLayout dialLayout;
    /** 共享流量信息布局 */
    private LinearLayout vodLayout;
    private RelativeLayout shareLayout;
    private TextView shareDurationText, flowUsedText;
    private ImageView shareButton;
    ImageView playButton;
    /**
     * Read once in initViews; every later share and control check uses this same reference.
     */
    DeviceInfo session;
    MediaController mediaCtrl;
    /**
     * Display flags that the setters change before posting a refresh to uiHandler.
     */
    boolean gpsVisible = false, landscape = true, speedVisible = true, alarmShown = true;
    /**
     * Built with this view passed twice, once as the handler's owner and once as a further
     * argument.
     */
    public WeakHandler<FrameHorizontalShowView> uiHandler = new HorizontalViewHandler(this, this);
    
    /**
     * Latest segment from onDriveDataChanged; refreshSpeedCircles feeds it to the average and max
     * speed circles.
     */
    TrackSegment driveData;

    public FrameHorizontalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    
    private void initViews(Context context){
        this.context = context;
        session = SdkManager.getInstance().settingsManager.getCurrentDevice();
        Configuration configuration = context.getResources().getConfiguration();
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    
        inflate(this.context, R.layout.frame_horizontal_view, this);
        
        mapContainer = findViewById(R.id.horizontal_mapview_container);
        trackView = (VTrackView)findViewById(R.id.gps_track_view);
        markerView = (VMarkerView)findViewById(R.id.gps_marker_view);
        // The marker view is linked to the track view before any location is set through
        // onTrackReset.
        markerView.setTrackView(trackView);
        compassView = (VCompassView)findViewById(R.id.compass_view);
        speedDialView = (VSpeedDialView)findViewById(R.id.speed_dial_view);
        driveSpeedDial = (LandscapeDriveSpeedDialView)findViewById(R.id.drive_speed_dial_view);
        compassDial = (LandscapeCompassDialView)findViewById(R.id.landscape_compass_dial_view);
        sensorDial = (LandscapeSensorDialView)findViewById(R.id.landscape_sensor_dial_view);
        averageSpeedCircle = (LandscapeAverageSpeedCircleView)findViewById(R.id.landscape_average_speed_circle_view);
        maxSpeedCircle = (LandscapeMaxSpeedCircleView)findViewById(R.id.landscape_max_speed_circle_view);
        dialLayout = (LinearLayout)findViewById(R.id.landscape_dial_layout);
        statusIcon = (ImageView)findViewById(R.id.landscape_status_icon);
        vodLayout = (LinearLayout)findViewById(R.id.preview_vod_layout);
        shareLayout = (RelativeLayout)findViewById(R.id.landscape_share_layout);
        shareDurationText = (TextView)findViewById(R.id.landscape_share_time);
        flowUsedText = (TextView)findViewById(R.id.landscape_flow_used);
        
        shareButton = (ImageView)findViewById(R.id.vod_share_bn);
        shareButton.setOnClickListener(this);
        // Runs during construction, so the share views start in the state matching the device read
        // above.
        updateShareVisibility();
        
        playButton = (ImageView)findViewById(R.id.play_pause_bn);
        playButton.setOnClickListener(this);
        updatePlayButton();
        
        // Each id registered here has a matching case in onEvent; release unregisters this view
        // from both managers.
        SdkManager.getInstance().settingsManager.register(265220, this);
        SdkManager.getInstance().loginManager.register(721156, this);
        SdkManager.getInstance().settingsManager.register(
                1114114, this);
        SdkManager.getInstance().settingsManager.register(1114115, this);
    }
    
    final void updateShareVisibility(){
        // The share area appears only when the device can share and is sharing; every other case,
        // including a null session, hides all three share views.
        if(session!=null && session.canShare()){
            if(session.shareStatus.isSharing()){
                shareLayout.setVisibility(View.VISIBLE);
                vodLayout.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                refreshShareDuration();
                refreshFlowUsed();
            }else{
                shareLayout.setVisibility(View.GONE);
                vodLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        }else{
            shareLayout.setVisibility(View.GONE);
            vodLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }
    
    public void setVodLayoutVisibility(boolean visible){
        if(visible){
            vodLayout.setVisibility(View.VISIBLE);
        }else{
            vodLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 刷新共享时长显示
     */
    public void refreshShareDuration(){
        // When not sharing this returns without clearing, so the text keeps its last value.
        if(session != null && session.shareStatus.isSharing()){
            String timeStr= session.shareStatus.shareInfo.getShareDurationStr();
            shareDurationText.setText(timeStr);
        }
    }
    /**
     * 刷新使用流量显示
     */
    public void refreshFlowUsed(){
        if(session != null && session.shareStatus.isSharing()){
            String flowUse= session.shareStatus.shareInfo.getFlowUsedStr();
            flowUsedText.setText(flowUse);
        }
    }
    
    final void updatePlayButton() {
        if (session != null && session.isControlAvailable())
            playButton.setImageResource(R.drawable.vsdk_hotspot_play_bn);
        else playButton.setImageResource(R.drawable.vsdk_hotspot_pause_bn);
    }
    /**
     * Lets a caller that intercepts touches route them to the play button; a hit inside a visible
     * button triggers its normal click handling in onClick.
     */
    public void handlePlayTouch(MotionEvent ev) {
        if (playButton == null || playButton.getVisibility() != View.VISIBLE)
            return;
        boolean ret = GestureUtils.isTouchInView(playButton, ev);
        if (ret) playButton.performClick();
    }
    
    public void setGpsInfoVisibility(boolean visible){
        gpsVisible = visible;
        postRefresh();
    }
    
    public void setSpeedHidden(boolean hidden){
        speedVisible = !hidden;
        postRefresh();
    }

    public void onPlayStateChanged(SecondFileSelectCallback entity, boolean start) {
        // The landscape flag is overwritten with the start argument, not with the device
        // orientation read in initViews.
        landscape = start;
        // Null, type 0 and type 3 clear alarmShown, and types 1 and 2 set it; any other type
        // leaves it unchanged.
        if (entity == null || entity.type == 0 || entity.type == 3){
            alarmShown = false;
        } else if (entity.type == 1 || entity.type == 2){
            alarmShown = true;
        }
        postRefresh();
    }
    
    private void postRefresh(){
        // Every state setter ends here, so the refresh runs later through uiHandler rather than
        // inside the setter.
        uiHandler.sendEmptyMessage(6688);
    }
    
    public void setMediaCtrl(MediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
        postRefresh();
    }


    public void onDriveDataChanged(TrackSegment seg) {
        driveData = seg;
        if (driveData != null)
            Logger.debug("FrameHorizontalShowView", driveData.toString());
        postRefresh();
    }
    
    final void refreshSpeedCircles() {
        // Skipped when there is no drive data yet or when the dial layout is not visible, so
        // hidden circles are not updated.
        if (driveData == null || dialLayout == null
                || dialLayout.getVisibility() != View.VISIBLE)
            return;
        
        averageSpeedCircle.updateSpeed(driveData);
        maxSpeedCircle.updateSpeed(driveData);
    }
    
    final void updateDriveSpeed(LocationSnapshot locationInfo) {
        if (locationInfo == null || driveSpeedDial == null)
            return;
            
        // An invalid snapshot leaves the drive speed dial and compass dial at their previous
        // values.
        if (locationInfo.isValid) driveSpeedDial.setSpeed(locationInfo.getSpeed());
        if (locationInfo.isValid) compassDial.setRotate(locationInfo.bearing);
    }
    
    private void updateSensorDial(SensorData data) {
        // Sensor data that is null or marked invalid is ignored, keeping the last reading on the
        // dial.
        if (data == null || !data.valid || sensorDial == null)
            return;
        
        sensorDial.setCurrentSensorData(data.x, data.y, data.z);
    }
    
    public void setPlayTime(long time){
    
    }

    public void onSpeedData(final LocationSnapshot locationInfo){
        // The snapshot is wrapped in a PlayInfoUpdater and posted, so the widgets change when
        // uiHandler runs it, not during this call.
        uiHandler.post(new PlayInfoUpdater(this, locationInfo));
    }


    /**
     * The compass and speed dial follow the location; with none they show 0.
     */
    final void updateLocationInfo(LocationSnapshot locationInfo) {
        compassView.setDirection(locationInfo == null ? 0f : locationInfo.bearing);
        speedDialView.setSpeed(locationInfo == null ? 0f : locationInfo.getSpeed());
    }

    public void onTrackReset(GeoPoint pos) {
        // Moves the marker to the new start point and zeroes both widgets, unlike
        // updateLocationInfo, which only touches the compass and speed dial.
        markerView.setLocation(pos);
        compassView.setDirection(0f);
        speedDialView.setSpeed(0f);
    }

    public void release(){
        // Drops queued refreshes and posted tasks before unregistering, so no pending task runs
        // after release.
        uiHandler.removeAllMessages();
        SdkManager.getInstance().settingsManager.unregister(this);
        SdkManager.getInstance().loginManager.unregister(this);
    }


    public void updateStatusIcon(SecondFileSelectCallback entity) {
        // Type 1 shows the emergency icon and type 2 the parking icon; other type values leave the
        // icon as it was.
        if (entity == null || entity.type == 0 || entity.type == 3) {
            statusIcon.setVisibility(View.GONE);
        } else if (entity.type == 1 ) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.vsdk_emer_video_icon);
        } else if  (entity.type == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.vsdk_park_video_icon);
        }
    }

    @Override
    public boolean onEvent(int eventid, Object obj) {
        switch (eventid) {
            case 265220:
                uiHandler.post(new PlayButtonUpdater(this));
                break;
            case 721156: {
                // 直播状态才更新
                if (mediaCtrl != null && mediaCtrl.isLive()) {
                    SensorData data = (SensorData)obj;
                    updateSensorDial(data);
                }
                break;
            }
            case 1114114:
                uiHandler.post(new HorizontalRefreshTask(this));
                break;
            case 1114115:
                uiHandler.post(new HorizontalHideTask(this));
                break;
        }
        // Returns false for every event id, handled or not.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vod_share_bn:
                // The share button is forwarded to mediaCtrl only while the device is sharing;
                // otherwise the click does nothing.
                if (session != null && session.shareStatus.isSharing())
                    mediaCtrl.performFullscreenClick(v, null);
                break;
            case R.id.play_pause_bn:
                // Without control available, the click shows a failure toast instead of reaching
                // mediaCtrl.
                if (session != null && session.isControlAvailable())
                    mediaCtrl.performFullscreenClick(v, null);
                else ToastUtils.show(
                        R.string.cmd_failed_not_available);
                break;
            default:
        }
    }
}
