/*
 * Message handler for the nearby view: the owner goes to WeakHandler, and nearbyView is also kept
 * in a final field.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * 简述: 附近视图的消息处理
 */
class NearbyViewHandler extends WeakHandler<OnRoadNearbyHandlerView>{
  final OnRoadNearbyHandlerView nearbyView;

  NearbyViewHandler(OnRoadNearbyHandlerView nearbyView, OnRoadNearbyHandlerView owner) {
    super(owner);
    this.nearbyView = nearbyView;
  }
  
}
