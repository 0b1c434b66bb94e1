/*
 * Resolves a device's coordinates to a readable address off the UI thread. The background step
 * builds a GeoPoint from the device's latitude, longitude and GPS type and reverse-geocodes it.
 * The UI step stores the full address on the device and shows it in the owner's deviceTime view.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.GeocodeService;

/**
 * 逆地址编码
 */
class AddressLookupTask extends AsyncTask<Object, Object, LocationInfo> {

    final OnRoadNearbyHandlerView owner;
    final VodDevice vodDevice;

    AddressLookupTask(OnRoadNearbyHandlerView owner, VodDevice vodDevice){
        this.owner = owner;
        this.vodDevice = vodDevice;
    }

    @Override
    protected LocationInfo doInBackground(Object... params) {
        return GeocodeService.reverseGeocode(new GeoPoint(vodDevice.latitude,vodDevice.longitude,vodDevice.gpsType));
    }

    @Override
    protected void onPostExecute(LocationInfo locationInfo) {
        // A null result leaves both the device's addrinfo and the view unchanged.
        if(locationInfo != null){
            vodDevice.addrinfo = locationInfo.getFullAddress();
            owner.deviceTime.setText(vodDevice.addrinfo);
        }
    }

}
