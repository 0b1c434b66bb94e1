/*
 * Holds one timed stretch of a trip: start and end times and points, the track points, and the
 * photo or video resources taken along it. drawRoute adds markers for those resources to the
 * activity's markerInfos, draws connecting lines for resources mapped to track points, and adds
 * the track as a polyline overlay. Segments order by startTime alone through compareTo.
 */
package com.bririrex.app.ui.activity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 路段
 */
public class RouteSegment implements Comparable {
    long startTime;
    long endTime;
    GeoPoint startPoint;
    GeoPoint endPoint;
    List<GeoPoint> points;
    boolean hasTrack;
    /**
     * Maps a point to a resource; each entry gets its own marker and a line from the key point to
     * the resource's location.
     */
    HashMap<GeoPoint, ResObj> resByPoint;
    /**
     * Resources listed in order; they always receive markers when the segment has a track.
     */
    ArrayList<ResObj> resources;
    final OnroadTravelDetailActivity activity;

    public RouteSegment(OnroadTravelDetailActivity activity) {
        this.activity = activity;
        this.resByPoint = new HashMap<>();
        this.resources = new ArrayList<>();
    }

    @Override
    public int compareTo(Object another) {
        return compareByTime((RouteSegment) another);
    }

    /**
     * Returns endPoint after drawing the line. If not hasTrack and resources is non-empty, it
     * returns startPoint early and draws no line. With no resources, the full route is drawn even
     * when not hasTrack.
     */
    GeoPoint drawRoute() {
        // When not hasTrack, only the first resource gets a marker and the start point is returned
        Iterator<ResObj> iterator = resources.iterator();
        while (iterator.hasNext()) {
            ResObj ro = iterator.next();
            GeoPoint pt = ro.getLatLng();
            // isRemote chooses between each resource's remote and local path for the marker image.
            String url = activity.isRemote() ? ro.remotePath : ro.localPath;
            OnroadTravelDetailActivity owner = activity;
            owner.markerInfos.add((new MapMarkerItem(pt, owner.markerWidth, owner.markerHeight)).setPath(url));
            if (!hasTrack) {
                return this.startPoint;
            }
        }
        for (Map.Entry<GeoPoint, ResObj> entry : resByPoint.entrySet()) {
            ResObj ro = entry.getValue();
            GeoPoint pt = ro.getLatLng();
            String url = activity.isRemote() ? ro.remotePath : ro.localPath;
            OnroadTravelDetailActivity owner = activity;
            owner.markerInfos.add((new MapMarkerItem(ro.getLatLng(), owner.markerWidth, owner.markerHeight)).setPath(url));
            activity.drawRoute(entry.getKey(), pt);
        }
        Object options;
        // Both map providers get the same style: width 6, the shared track color and z-index 1000.
        // The points are first converted to each provider's own LatLng type.
        if (SdkConfig.useGoogleMap) {
            List<LatLng> list = MapUtils.toGoogleLatLngs(points);
            options = new PolylineOptions().width(6)
                                                 .color(MapStyles.getTrackColor())
                                                 .addAll(list)
                                                 .zIndex(1000);
        } else {
            List<com.baidu.mapapi.model.LatLng> list = MapUtils.toBaiduLatLngs(points);
            options = new com.baidu.mapapi.map.PolylineOptions().width(6)
                                                                .color(MapStyles.getTrackColor())
                                                                .points(list)
                                                                .zIndex(1000);
        }
        // options is typed as Object because the two PolylineOptions classes are unrelated;
        // addOverlay receives whichever was built.
        activity.mapAdapter.addOverlay(options);
        return this.endPoint;
    }

    public int compareByTime(RouteSegment another) {
        // A null argument returns 1. Otherwise start times 5 and 9 give -1, equal times give 0,
        // and 9 against 5 gives 1. endTime plays no part.
        if (another != null && startTime <= another.startTime) {
            if (startTime < another.startTime) {
                return -1;
            }
            return 0;
        }
        return 1;
    }
}
