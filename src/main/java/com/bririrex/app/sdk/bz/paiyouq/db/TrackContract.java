package com.bririrex.app.sdk.bz.paiyouq.db;

import android.net.Uri;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 轨迹表 "track" of the app's provider.
 */
public class TrackContract {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("track").build();
}
