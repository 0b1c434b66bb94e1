// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps): the stand-in map needs
// no set-up beyond Play services being available.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }
}
