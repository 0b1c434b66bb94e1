// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): something drawn on the map;
// it stays on its map until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    boolean visible = true;
    int zIndex;
    Bundle extraInfo;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    void changed() {
        if (map != null) {
            map.redraw();
        }
    }
}
