/*
 * Map camera listener that redraws the activity's map overlays only when the zoom level changes.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;

class ResourceStateListener implements MapStatusListener
{
    final OnroadDetailActivity2New activity;

    ResourceStateListener(OnroadDetailActivity2New activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStatusChangeStart(CameraStatus status)
    {
    }

    @Override
    public void onStatusChange(CameraStatus status)
    {
        // lastMapLevel is stored after the refresh, so panning at the same zoom does nothing and
        // each new zoom level causes one refresh.
        if (activity.lastMapLevel != status.getZoom())
        {
            activity.refreshMapOverlays();
            activity.lastMapLevel = status.getZoom();
        }
    }

    @Override
    public void onStatusChangeFinish(CameraStatus status)
    {
    }

}
