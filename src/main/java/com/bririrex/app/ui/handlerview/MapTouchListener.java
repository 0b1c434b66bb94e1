/*
 * Returns true for every touch event, so the view it is attached to consumes all touches and its
 * own touch handling never runs.
 */
package com.bririrex.app.ui.handlerview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 地图触摸监听，消费所有触摸事件
 */
class MapTouchListener implements View.OnTouchListener {
    final OnRoadNearbyHandlerView owner;


    MapTouchListener(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
