/*
 * Cycles the map's location mode from NORMAL to FOLLOWING to COMPASS and back to NORMAL on each
 * tap, updating the toggle icon and the map adapter each time; entering FOLLOWING also animates
 * the camera.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.cluster.MapMode;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;

/**
 * 地图定位按钮监听事件
 */
class MapModeClickListener implements View.OnClickListener {
    final FrameMapView view;

    MapModeClickListener(FrameMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // hidden is true only while the mode switch runs and is reset at the end; locationMode
        // must be non-null, since switching on a null enum throws NullPointerException.
        view.hidden = true;
        switch (view.locationMode) {
            case NORMAL:
                view.locationMode = MapMode.FOLLOWING;
                view.toggleButton.setImageResource(R.drawable.map_mode_following);
                view.mapAdapter.setLocationMode(view.locationMode, true, null);
                // With Google Maps the camera animates to its own current position, skipped while
                // the map object is not yet available; otherwise CameraStatus.create(0.0F, 0.0F)
                // is used.
                if (SdkConfig.useGoogleMap) {
                    if (view.mapAdapter.getMapObject() != null) {
                        CameraPosition cameraPos = ((GoogleMap) view.mapAdapter.getMapObject()).getCameraPosition();
                        view.mapAdapter.animateTo(new CameraStatus(cameraPos), 1);
                    }
                } else {
                    view.mapAdapter.animateTo(CameraStatus.create(0.0F, 0.0F), 1);
                }
                break;
            case FOLLOWING:
                view.locationMode = MapMode.COMPASS;
                view.toggleButton.setImageResource(R.drawable.map_mode_compass);
                view.mapAdapter.setLocationMode(view.locationMode, true, null);
                break;
            case COMPASS:
                view.locationMode = MapMode.NORMAL;
                view.toggleButton.setImageResource(R.drawable.map_mode_normal);
                view.mapAdapter.setLocationMode(view.locationMode, true, null);
                break;
        }
        view.hidden = false;
    }
}
