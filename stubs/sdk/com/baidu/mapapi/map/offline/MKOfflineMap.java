// Stand-in for the Baidu map SDK's MKOfflineMap (com.baidu.mapapi.map.offline): offers the packs
// of a few cities and keeps those the app downloads. There is no map server here, so a started
// pack is complete at once; the listener hears of it as the real SDK reports progress (type 0,
// the city id).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    /** The city packs on offer: Baidu city id, name, size in bytes. */
    private static final Object[][] CITIES = {
            {131, "Beijing", 98304000L}, {289, "Shanghai", 86507520L}, {257, "Guangzhou", 61865984L},
            {340, "Shenzhen", 52428800L}, {179, "Hangzhou", 47185920L}};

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

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] city : CITIES) {
            list.add(record(city));
        }
        return list;
    }

    /** The cities whose name holds the text (any case); null when none does. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] city : CITIES) {
            if (name != null && ((String) city[1]).toLowerCase().contains(name.toLowerCase())) {
                list.add(record(city));
            }
        }
        return list.isEmpty() ? null : list;
    }

    public boolean start(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = cityID;
            e.cityName = String.valueOf(cityID);
            for (Object[] city : CITIES) {
                if ((Integer) city[0] == cityID) {
                    e.cityName = (String) city[1];
                    e.serversize = (Long) city[2];
                }
            }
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

    /** A pack still loading is suspended; a complete one stays as it is. */
    public boolean pause(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null || e.status == MKOLUpdateElement.FINISHED) {
            return false;
        }
        e.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityID) {
        return elements.remove(cityID) != null;
    }

    private static MKOLSearchRecord record(Object[] city) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = (Integer) city[0];
        r.cityName = (String) city[1];
        r.size = (Long) city[2];
        r.cityType = 2;
        return r;
    }
}
