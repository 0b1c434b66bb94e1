/*
 * Carries one numbered message and its payload to the live player screen and, when run, applies it
 * to the activity. A message can show tips and toasts, close the screen, set rate and control bar
 * state, update the frame overlay, the map track and the live location, or drive the share user
 * list and timer. The switch picks a branch by msgId and casts payload to the type that branch
 * expects, so each sender must pair an id with the matching payload type; any other id does
 * nothing. Because it touches views, it must run on the thread that owns them.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.gps.model.GpsStatus;
import com.bririrex.app.sdk.bz.track.location.PointStore;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.LiveMediaController;
import com.bririrex.app.ui.player.PlaybackControlPanel;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

class LivePlayerMessageRunnable implements Runnable {
    final LivePlayerActivity activity;
    final int msgId;
    final Object payload;

    /**
     * The message id and payload are fixed at construction and read once in run.
     */
    LivePlayerMessageRunnable(LivePlayerActivity livePlayerActivity, int i, Object obj) {
        activity = livePlayerActivity;
        msgId = i;
        payload = obj;
    }

    @Override
    public void run() {
        switch (msgId) {
            case 198145:
                // payload is the path of a photo just downloaded from the camera; the tip names it.
                activity.showTip(MessageFormat.format(activity.getString(R.string.photo_save_album),
                        new File((String) payload).getName()));
                break;
            // The toast always shows; only a device that is not a sub device closes the screen,
            // while a sub device only logs.
            case 262145:
                ToastUtils.show(MessageFormat.format(activity.getString(R.string.device_connect_lose), ((DeviceInfo) payload)
                        .getDisplayName()));
                if (!((DeviceInfo) payload).isSubDevice()) {
                    activity.finish();
                } else {
                    Logger.debug("LivePlayerActivity", "PostCamDev don't finish");
                }
                break;
            case 262148:
                activity.finish();
                break;
            case 262152:
                if (activity.dataView != null) {
                    activity.dataView.updateDevice(activity.currentDevice);
                }
                break;
            // Rate shows only when the current device supports it and payload is Boolean true; a
            // null payload or no support gives false.
            case 264449:
                ((LiveMediaController) activity.mediaController).showRate(
                        (DeviceFeatures.supportsRate(activity.currentDevice))
                                ? ((payload != null) ? ((Boolean) payload)
                                        .booleanValue()
                                        : false)
                                : false);
                break;
            case 264452:// 连接已被占用
                activity.showTip(activity.getString(R.string.connect_is_occupy));
                break;
            case 265221:
                activity.mediaController.refresh();
                break;
            case 327936:
                if (activity.dataView != null) {
                    activity.dataView.resetDevice(activity.currentDevice);
                }
                break;

            case 720897:// GPS信号更改
                // The frame overlay changes only during live play: mode 2 when the device supports
                // the ext frame, otherwise mode 1, and then update with the GPS status, which may
                // be null.
                if (activity.mediaController != null
                        && activity.mediaController.isLive()) {
                    if(DeviceFeatures.supportsExtFrame(activity.currentDevice)){
                        activity.playerFrame.setFrameMode(2);
                    }else{
                        activity.playerFrame.setFrameMode(1);
                    }
                    Logger.debug("LivePlayerActivity","GlobalMsgID.GPS_STATE_CHANGE updateFrameView ");
                    activity.playerFrame.update(payload == null ? null
                            : (GpsStatus) payload);
                }
                break;

            case 720898:// 实时地图轨迹处理
                // Needs a non-null snapshot during live play; the same snapshot goes to the map,
                // the info view and the data view.
                if (activity.mediaController != null
                        && payload != null && activity.mediaController.isLive()) {
                    activity.mapView.setLocationSnapshot((LocationSnapshot) payload);
                    activity.infoView.onSpeedData((LocationSnapshot) payload);
                    activity.dataView.updateLocation((LocationSnapshot) payload);
                }
                break;

            case 721153:
                // With a current segment, only a payload equal to it redraws the map and refreshes
                // the info, sport and data views from it, and any other payload is ignored; with
                // no segment, a live session calls postMapUpdate instead.
                if (activity.currentSegment != null) {
                    if (activity.currentSegment.equals(payload)) {
                        PolylineOverlayOptions polylineOp = MapStyles.createOverlay(activity.currentSegment);
                        List<TrackPointData> bdPointList = activity.currentSegment.getTrackPoints(activity.currentDevice);
                        activity.mapView.setTrackByFile(polylineOp, bdPointList, false);
                        activity.infoView.onDriveDataChanged(activity.currentSegment);
                        activity.mapView.setSportData(activity.currentSegment);
                        activity.dataView.showSegment(activity.currentSegment);
                    }
                } else {
                    if (activity.mediaController.isLive()) {
                        activity.postMapUpdate();
                    }
                }
                break;
            case 721154:
                PointStore locationConvertEvent = (PointStore) payload;
                // When appendLivePoints returns false for the new snapshots, the map falls back to
                // postMapUpdate.
                if (!activity.mapView.appendLivePoints(locationConvertEvent.getSnapshots(), activity.isIdle())) {
                    activity.postMapUpdate();
                }
                break;
            case 721155:
                activity.postMapUpdate();
                break;
            case 721157:// 轨迹坐标处理
                activity.mapView.setTrackPointVisible((TrackPointData) payload,
                        activity.isIdle());
                break;

            case 851970:// 播放模式更改
                PlaybackSwitchEvent event = (PlaybackSwitchEvent) payload;
                // Only the playback type gives setMapDevice(true); any other type gives false.
                activity.setMapDevice( (event.type == PlaybackSwitchEvent.Type.playback) ? true : false);
                break;
            case 1114114:// 分享状态改变的消息
                // The share list shows and the share timer starts only when the device is both
                // sharing and online; otherwise both stop. The control bar is refreshed in either
                // case, which needs mediaController to also be a PlaybackControlPanel.
                if (activity.currentDevice.shareStatus.isSharing()
                        && activity.currentDevice.online) {
                    activity.mapView.setShareUserListVisibility( true);
                    activity.mapView.refreshShareUsers();
                    activity.startShareTimer();
                } else {
                    activity.mapView.setShareUserListVisibility(false);
                    activity.stopShareTimer();
                }
                ((PlaybackControlPanel) activity.mediaController).updateControlBar();
                break;

            case 1114118:
                activity.mapView.refreshShareUsers();
                break;
        }
    }
}
