/*
 * Describes a marker to draw: its point, a type code, a size in pixels, and optional data, image
 * path and icons. cluster groups items greedily in list order for one map scale, comparing each
 * item only with existing group heads. It uses each point's map-projected lat and lng together
 * with the per-pixel spans from MapScale.
 */
package com.bririrex.app.sdk.bz.map.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图标记项：位置、类型、标记大小（像素）、关联数据和图片路径。
 * cluster 把屏幕上相互重叠的同类标记合并。
 */
public class MapMarkerItem {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_MOTION = 2;
    public static final int TYPE_PARKING = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_IMAGE = 5;
    public static final int TYPE_SHOP = 6;
    public static final int TYPE_VOD_DEVICE = 7;
    public static final int TYPE_TRAFFIC_EVENT = 8;
    public static final int TYPE_RES_CONTENT = 9;
    public static final int TYPE_RES_LOCATION = 10;

    public int type;
    public GeoPoint point;
    public int width;
    public int height;
    public Object data;
    public String path;
    public Object icon;
    public Object selectedIcon;

    public MapMarkerItem(GeoPoint point, int width, int height) {
        this(TYPE_IMAGE, point, width, height);
    }

    public MapMarkerItem(int type, GeoPoint point, int width, int height) {
        this.type = type;
        this.point = point;
        this.width = width;
        this.height = height;
    }

    /**
     * 使用图标的标记，icon 和 selectedIcon 为地图的 BitmapDescriptor
     */
    public MapMarkerItem(GeoPoint point, Object icon, Object selectedIcon) {
        // With width and height both 0, the size limit in overlaps is 0 and dx < 0 never holds, so
        // two icon-only items never merge with each other.
        this(TYPE_IMAGE, point, 0, 0);
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public MapMarkerItem setData(Object data) {
        this.data = data;
        return this;
    }

    public MapMarkerItem setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * 按列表顺序合并：与已有合并项类型相同且屏幕距离小于标记大小的项并入该合并项，
     * 否则成为新的合并项。返回每组的代表项（第一项）及该组的合并信息。
     */
    public static HashMap<MapMarkerItem, MarkerCluster> cluster(MapScale scale, List<MapMarkerItem> items) {
        HashMap<MapMarkerItem, MarkerCluster> result = new HashMap<MapMarkerItem, MarkerCluster>();
        if (items == null) {
            return result;
        }
        List<MapMarkerItem> heads = new ArrayList<MapMarkerItem>();
        for (MapMarkerItem item : new ArrayList<MapMarkerItem>(items)) {
            // Null items, and items without a point, are dropped and belong to no group.
            if (item == null || item.point == null) {
                continue;
            }
            MapMarkerItem head = null;
            // With a null scale nothing is merged, and every item heads its own group.
            if (scale != null) {
                for (MapMarkerItem h : heads) {
                    // The first matching head in creation order wins. Distance is measured only to
                    // the head, so two members of one group can be up to twice the marker size
                    // apart.
                    if (h.type == item.type && overlaps(scale, h, item)) {
                        head = h;
                        break;
                    }
                }
            }
            if (head == null) {
                heads.add(item);
                head = item;
                // MapMarkerItem does not override equals or hashCode, so the map keys each group
                // by the head object's identity.
                result.put(head, new MarkerCluster());
            }
            result.get(head).add(item);
        }
        return result;
    }

    private static boolean overlaps(MapScale scale, MapMarkerItem a, MapMarkerItem b) {
        // Converts degrees to pixels. At zoom 10, lngPerPixel is about 0.001373, so a longitude
        // gap of 0.01 is about 7.3 px; 40 px wide markers then overlap if the vertical gap is also
        // under their height.
        double dx = Math.abs(a.point.lng - b.point.lng) / scale.lngPerPixel;
        double dy = Math.abs(a.point.lat - b.point.lat) / scale.latPerPixel;
        // Both axes must be strictly below the larger of the two items' sizes.
        return dx < Math.max(a.width, b.width) && dy < Math.max(a.height, b.height);
    }

    @Override
    public String toString() {
        return "MapMarkerItem [type=" + type + ", point=" + point + ", path=" + path + "]";
    }
}
