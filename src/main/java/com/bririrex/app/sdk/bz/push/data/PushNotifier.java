package com.bririrex.app.sdk.bz.push.data;

import android.content.Context;
import android.net.Uri;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 互动通知表 "interact" of the app's provider, where push notifications are kept for the push
 * service.
 */
public class PushNotifier {

    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon().appendPath("interact").build();

    private final Context context;

    public PushNotifier(Context context) {
        this.context = context;
    }
}
