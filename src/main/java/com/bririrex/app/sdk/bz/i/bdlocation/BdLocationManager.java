/*
 * Turns the Baidu LocationClient's stream of callbacks into blocking requests with timeouts.
 * start() posts StartClientTask to create the client and launches one initial request.
 * getLocationWithin queues a LocationRequest, starts the client and polls until the request
 * finishes. Meanwhile onReceiveLocation fills waiting requests, drops finished ones and stops the
 * client when none remain. pendingRequests is the lock both sides share.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class BdLocationManager implements BDLocationListener {
    Context context;

    LocationClient client;
    boolean started = false;
    private final BDLocation lastLocation = new BDLocation();
    private ArrayList<LocationRequest> pendingRequests = new ArrayList<>();

    public BdLocationManager(Context context) {
        this.context = context;
    }

    /**
     * Scratch set for onReceiveLocation; LocationRequest keeps Object equality, so membership is
     * by identity.
     */
    private HashSet<LocationRequest> finishedRequests = new HashSet<>();

    public void start() {
        // client is created later on the handler, so it may still be null right after this
        // returns.
        SdkManager.getInstance().handler.post(new StartClientTask(this));

        new LocationWaitTask(this, "text_location").start();
    }

    /**
     * Discarded while client is null; StartClientTask calls this again once the client exists.
     */
    public void applyOption() {
        //init client options
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setScanSpan(1000); //set scan span interval millisecond.
        option.setNeedDeviceDirect(true);

        option.setTimeOut(2000);
        option.setCoorType("gcj02"); //get location in gcj02 coordinates.
        if (SdkConfig.skipAddress)
            option.setIsNeedAddress(false); // false: no need address; true: need address
        else
            option.setIsNeedAddress(true);

        //apply client option
        if (client != null)
            client.setLocOption(option);
    }

    /**
     * Blocks the caller. A non-positive second returns the cached fix. Otherwise, for example,
     * second = 3 gives 3000 ms, which is at most 30 sleeps of 100 ms, and the result is null if no
     * fix arrived by then.
     */
    public LocationInfo getLocationWithin(int second) {
        if (second <= 0) {
            Logger.debug("BdLocationMgr", "getLocation getLastLocation() = " + getLastLocation2());
            return getLastLocation2();
        }

        LocationRequest locationRequest = new LocationRequest(second);
        synchronized (pendingRequests) {
            // If client is still null, nothing starts and the request just times out.
            pendingRequests.add(locationRequest);
            //start location
            if (client != null && !client.isStarted())
                client.start();
        }
        // elapsedMillis counts sleeps, not wall time, so the real wait can run longer than the
        // timeout.
        while (!locationRequest.isFinished()) {
            ThreadUtils.sleep(100L);
            locationRequest.elapsedMillis += 100;
        }
        synchronized (pendingRequests) {
            pendingRequests.remove(locationRequest);
        }
        Logger.debug("BdLocationMgr", "getLocation second = " + second + ", status.location = " + locationRequest.result);
        return locationRequest.result;
    }

    public LocationInfo getLastLocation2() {
        LocationInfo locationInfo = null;
        if (client != null) {
            BDLocation lastKnownLocation = client.getLastKnownLocation();
            if (lastKnownLocation != null) {
                locationInfo = new LocationInfo(lastKnownLocation);
                // gpsType becomes 2 only when the point is not out of China; otherwise it stays 0
                // from the constructor.
                if (!locationInfo.toGeoPoint().isOutOfChina()) {
                    locationInfo.gpsType = 2;
                }
                Logger.debug("BdLocationMgr", "getLastLocation() = " + locationInfo.toString());
            }
        }
        return locationInfo;
    }

    private boolean isAcceptable(BDLocation loc) {
        // Rejects null, and any fix whose latitude or longitude equals that of lastLocation; after
        // that only GPS and network fixes pass.
        if (loc == null || (lastLocation.getLatitude() == loc.getLatitude()) || (lastLocation.getLongitude() == loc.getLongitude())) {
            return false;
        }

        switch (loc.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeNetWorkLocation:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation loc) {
        synchronized (pendingRequests) {
            finishedRequests.clear();
            for (LocationRequest locReq : pendingRequests) {
                // One fix can complete several requests, each with its own LocationInfo; requests
                // that timed out are swept here too.
                if (locReq.result == null && isAcceptable(loc)) {
                    locReq.result = new LocationInfo(loc);
                    locReq.result.gpsType = 2; // baidu default selected GCJ02
                }

                if (locReq.isFinished()) {
                    finishedRequests.add(locReq);
                }
            }
            pendingRequests.removeAll(finishedRequests);
            // The next getLocationWithin restarts a stopped client.
            if (pendingRequests.isEmpty() && client != null) {
                client.stop();
            }
        }
    }
}
