/*
 * A WeakHandler on one map view that also keeps a final, strong field to a map view passed in
 * separately.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.handler.WeakHandler;

class AlbumMapModeHolder extends WeakHandler<AlbumMapModeView> {
    final AlbumMapModeView mapView;
    AlbumMapModeHolder(AlbumMapModeView mapView, AlbumMapModeView mRef) {
        super(mRef);
        this.mapView = mapView;
    }
}
