/*
 * Applies a device-info change to the player screen. It updates the GPS icon and refreshes the
 * vertical view. When the device reports a position, it converts the coordinates and passes the
 * result, with the latitude direction, to updateLocation.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 更新设备信息的Runnable，负责刷新设备信息和地理位置显示
 */
class UpdateDeviceInfoRunnable implements Runnable {
    final RemoteLivePlayerActivity activity;

    UpdateDeviceInfoRunnable(RemoteLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both the cloud and the device must be online; otherwise only the remote-error toast is
        // shown.
        if (!activity.vodManager.isCloudOnline() || !activity.vodDevice.isOnline) {
            ToastUtils.show(R.string.remote_error);
            return;
        }
        activity.updateGpsIcon();
        Logger.debug("RemoteLivePlayerActivity", " GlobalMsgID.VOD_DEV_INFO_CHANGE:");
        activity.verticalFrameView.refresh();
        Logger.debug("RemoteLivePlayerActivity", "vodDevice.latitude: " + activity.vodDevice.latitude + "vodDevice.longitude: " + activity.vodDevice.longitude);
        // A latitude and longitude that are both 0.0 count as no position, so updateLocation is
        // skipped.
        if (activity.vodDevice.latitude != 0.0 || activity.vodDevice.longitude != 0.0) {
            // The two numbers are turned into strings and parsed by parseDms. The resulting pair
            // is then wrapped with the device's gpsType and converted by toBaiduLatLng.
            double[] latLon = PositionUtil.parseDms(new String[]{String.valueOf(activity.vodDevice.latitude), String.valueOf(activity.vodDevice.longitude)}, null);
            activity.updateLocation(new GeoPoint(latLon[0], latLon[1], activity.vodDevice.gpsType).toBaiduLatLng(), activity.vodDevice.latDirection);
        }
    }
}
