package com.bririrex.app.sdk.bz.media.share;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;

/**
 * One chosen medium that has a place: the file and where it was taken.
 */
public class ShareItem {
    public final String path;
    public final GeoPoint point;

    public ShareItem(String path, GeoPoint point) {
        this.path = path;
        this.point = point;
    }
}
