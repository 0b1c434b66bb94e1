/*
 * Exposes location lookup to the rest of the SDK. init creates the BdLocationManager and
 * subscribes to event 65537, and start begins locating. getLocation waits up to 20 s, then fills
 * in a missing address by reverse geocoding.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import android.content.Context;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.utils.GeocodeService;

public class LocationModule extends BaseManager implements EventListener {
    public BdLocationManager locationManager;

    public LocationModule(Context context) {
        super(context);
    }

    @Override
    public void init() {
        locationManager = new BdLocationManager(context);
        MessageCenter.getInstance().register(65537, this);
    }

    @Override
    public void start() {
        locationManager.start();
    }

    @Override
    public void destroy() {

    }

    /**
     * 获取定位信息API
     *
     * @param second 超时时间, 为0或小于0时,获取最后缓存的定位信息
     */
    public LocationInfo getLocation(int second) {
        // For example, 30 becomes 20 here, matching the cap in LocationRequest.
        int timeout = second > 20 ? 20 : second;
        LocationInfo loc = locationManager.getLocationWithin(timeout);
        // 如果坐标有效并没有地址,需要获取地址
        if (loc != null && loc.toGeoPoint().isValid() && !loc.hasAddress()) {
            LocationInfo locTmp = GeocodeService.reverseGeocode(loc.toGeoPoint());
            // A failed lookup keeps the original fix without an address.
            if (locTmp != null) {
                loc = locTmp;
            }
        }
        return loc;
    }

    @Override
    public boolean onEvent(int what, Object obj) {
        switch (what) {
            case 65537:
                // Reapplies the client options; onEvent returns false in every case.
                locationManager.applyOption();
                break;
            default:
                break;
        }

        return false;
    }
}
