/*
 * Accessors and lifecycle callbacks that a map wrapper exposes for its underlying map.
 */
package com.bririrex.app.sdk.cluster;

import android.view.View;

public interface MapAdapterHost {
    Object getMapObject();

    View getMapView();

    Object getMapController();

    void onResume();

    void onPause();

    void onDestroy();
}
