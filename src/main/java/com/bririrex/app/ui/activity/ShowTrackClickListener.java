/*
 * Centres the map on the activity's route and zooms it to fit the map container's current width
 * and height, moving through mapAdapter. With no routeInfo the click does nothing, and any
 * exception from the lookup or the move is logged.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 描述：精准定位轨迹
 */
class ShowTrackClickListener implements View.OnClickListener {
    final OnroadTravelDetailActivity activity;

    ShowTrackClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.routeInfo != null) {
            try {
                GeoPoint center = activity.routeInfo.getCenter();
                float zoom = activity.routeInfo.getZoomLevel(activity.mapContainerView.getWidth(), activity.mapContainerView.getHeight(), activity.routeInfo);
                activity.mapAdapter.moveTo(center, zoom, 1);
            } catch (Exception e) {
                Logger.error("OnroadTravelDetailActivity", e);
            }
        }
    }
}
