package com.bririrex.app.sdk.bz.uuid.db;

import android.net.Uri;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 设备UUID表 "devuuid" of the app's provider (table uuid).
 */
public class UuidContract {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("devuuid").build();
}
