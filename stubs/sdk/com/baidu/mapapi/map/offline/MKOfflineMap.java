// Stand-in for the Baidu map SDK's MKOfflineMap (com.baidu.mapapi.map.offline): keeps the city
// packs the app downloads. There is no map server here, so a started pack is complete at once;
// the listener hears of it as the real SDK reports progress (type 0, the city id).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private MKOfflineMapListener listener;
    private final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<>();

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return elements.isEmpty() ? null : new ArrayList<>(elements.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return elements.get(cityID);
    }

    public boolean start(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = cityID;
            e.cityName = String.valueOf(cityID);
            elements.put(cityID, e);
        }
        e.status = MKOLUpdateElement.FINISHED;
        e.ratio = 100;
        e.update = false;
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
        return true;
    }

    public boolean remove(int cityID) {
        return elements.remove(cityID) != null;
    }
}
