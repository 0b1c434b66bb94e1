package com.bririrex.app.sdk.provider;

import android.net.Uri;

/**
 * The app's content provider (VYProvider): the authority its tables are reached under.
 */
public class ProviderContract {
    public static final String CONTENT_AUTHORITY = "com.kpt_860.apps.camera.c05";
    /** content://&lt;authority&gt;; each table's URI appends its path. */
    public static final Uri BASE_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
}
