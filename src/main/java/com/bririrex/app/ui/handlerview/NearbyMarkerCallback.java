/*
 * Handles taps on map marker overlays for the nearby handler view. It finds the cluster behind the
 * tapped overlay through the overlay's anchor_key extra. It then branches on the type of the
 * cluster's item and on its count: a single item is selected and shown as a card or a detail,
 * while a group zooms the map or fills the location strip. Any tap that finds a cluster returns
 * true.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;

/**
 * 标点覆盖物点击事件
 */
class NearbyMarkerCallback implements OverlayClickListener {

    final OnRoadNearbyHandlerView view;

    NearbyMarkerCallback(OnRoadNearbyHandlerView view) {
        this.view = view;
    }

    @Override
    public boolean onOverlayClick(MarkerOverlay overlay) {
        if (view.isShown() && overlay.isValid()) {
            MarkerCluster info;
            // The lookup holds the refresh worker's lock, so it cannot run at the same time as
            // other code that synchronizes on that worker.
            synchronized (view.refreshWorker) {
                info = view.refreshWorker.getInfo(overlay.getExtra("anchor_key"));
            }
            // An invalid overlay, or a key with no cluster, falls through to return false.
            if (info != null) {
                if (info.getItem() instanceof ResLocation) {
                    // A location opens its detail directly when the count is exactly 1 or when
                    // isMeizu() is true. Otherwise only a count above 1 acts: a cluster of 4 fills
                    // the strip with its 4 items, while a count of 0 does nothing but still
                    // returns true.
                    if (!view.isMeizu() && info.count != 1) {
                        if (info.count > 1) {
                            // Invalidation is signalled before allItems is swapped and a change is
                            // signalled after, so the adapter is told about the replacement on
                            // both sides.
                            view.nearbyAdapter.notifyDataSetInvalidated();
                            view.overlayView.setVisibility(View.VISIBLE);
                            view.allItems = info.items;
                            view.nearbyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ResLocation location = (ResLocation) info.getItem();
                        view.openDetail(location);
                    }
                } else if (info.getItem() instanceof VShopLocation) {
                    if (info.count == 1) {
                        // selectedDevice is set before the refresh, so the manager draws this shop
                        // overlay with the selected background.
                        view.selectedDevice = overlay;
                        view.runPendingRefresh();
                        view.showShopCardView(overlay, (VShopLocation) info.getItem());
                    } else if (info.count > 1) {
                        view.mapAdapter.zoomIn(300);
                    }
                } else if (info.getItem() instanceof VodDevice) {
                    if (info.count == 1) {
                        view.selectedDevice = overlay;
                        view.runPendingRefresh();
                        VodDevice device = (VodDevice) info.getItem();
                        view.showDeviceCard(overlay, device);
                    } else if (info.count > 1) {
                        view.mapAdapter.zoomIn(300);
                    }
                } else if (info.getItem() instanceof VTraEventLocation) {
                    if (info.count == 1) {
                        view.selectedDevice = overlay;
                        view.runPendingRefresh();
                        VTraEventLocation traEvt = (VTraEventLocation) info.getItem();
                        view.showEventCard(true, traEvt);
                    } else if (info.count > 1) {
                        // 设置中心以及缩放比例
                        if (view.mapAdapter.canZoomIn()) {
                            view.mapAdapter.zoomIn(300);
                            return true;
                        }
                        VTraEventLocation traEvt = (VTraEventLocation) info.getItem();
                        view.showEventCard(true, traEvt);
                    }
                }
                // Any cluster that is found reports the tap as handled, even when its count
                // matches no branch.
                return true;
            }
        }
        return false;
    }
}
