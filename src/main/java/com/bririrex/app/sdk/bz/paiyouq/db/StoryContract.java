package com.bririrex.app.sdk.bz.paiyouq.db;

import android.net.Uri;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 分享故事表 "story" of the app's provider.
 */
public class StoryContract {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("story").build();
}
