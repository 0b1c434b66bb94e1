// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): what an overlay is made
// from.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    boolean visible = true;
    int zIndex;
    Bundle extraInfo;

    abstract Overlay createOverlay();

    void fill(Overlay overlay) {
        overlay.visible = visible;
        overlay.zIndex = zIndex;
        overlay.extraInfo = extraInfo;
    }
}
