// Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map): gesture and compass
// switches, kept as given.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollGestures = true;
    boolean zoomGestures = true;
    boolean rotateGestures = true;
    boolean overlookingGestures = true;
    boolean compass = true;

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
        rotateGestures = enabled;
        overlookingGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
