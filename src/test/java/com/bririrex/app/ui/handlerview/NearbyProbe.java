package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the nearby map holds for the tests in other packages.
 */
public final class NearbyProbe {
    private NearbyProbe() {
    }

    public static List<MapMarkerItem> items(OnRoadNearbyHandlerView view) {
        synchronized (view.refreshWorker) {
            return new ArrayList<MapMarkerItem>(view.overlayItems);
        }
    }

    /** The ids of the stories the map marks. */
    public static List<Long> storyIds(OnRoadNearbyHandlerView view) {
        List<Long> ids = new ArrayList<Long>();
        for (MapMarkerItem item : items(view)) {
            if (item.data instanceof ResLocation) {
                ids.add(((ResLocation) item.data).id);
            }
        }
        return ids;
    }
}
