/*
 * Callbacks for map load completion and for a snapshot bitmap.
 */
package com.bririrex.app.sdk.cluster;

import android.graphics.Bitmap;

public interface MapLoadListener {
    void onSnapshotReady(Bitmap snapshot);

    void onMapLoaded();
}
