package com.bririrex.app.ui.handlerview;

/**
 * Wraps setMapActive(true) so the map's resume and refresh can be posted to run later.
 */
class DelayedRefreshRunnable implements Runnable {
  final OnRoadNearbyHandlerView nearbyView;
  DelayedRefreshRunnable(OnRoadNearbyHandlerView nearbyView) {
    super();
    this.nearbyView = nearbyView;
  }
  @Override
  public void run() {
      nearbyView.setMapActive(true);
  }
}
