package com.bririrex.app.sdk.bz.network.helper;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The phone's mobile data link; NetworkMgr holds one beside its WifiHelper.
 */
public class MobileHelper {
    final Context context;
    final ConnectivityManager connectivityManager;

    public MobileHelper(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }
}
