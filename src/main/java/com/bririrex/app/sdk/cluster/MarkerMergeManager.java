/*
 * Clusters a list of points into cells sized from the current zoom and keeps one map marker per
 * cluster. setPoints and zoom changes build a new GridCell and queue it through postMerge;
 * MergeTask clusters it with mergePoints and posts scheduleMerge to the handler, which starts an
 * AdapterTask that adds or removes markers through updateMarker and removeMarker. Pans beyond half
 * the span reuse the current grid and only re-place markers. Marker views are cached per point and
 * recycled when their marker is removed, and clicks reach the MarkerViewAdapter through the
 * anchor_key extra.
 */
package com.bririrex.app.sdk.cluster;

import android.graphics.Point;
import android.view.View;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarkerMergeManager {
    /**
     * Zoom levels 3 to 5 get wider cells; for zoom 4 and a 1080-pixel-wide view the cell width is
     * 712 × 1.2 = 854.4 pixels, while other levels keep 712.
     */
    private static final HashMap<Integer, Float> scaleFactors = new HashMap<Integer, Float>();

    static {
        scaleFactors.put(3, 1.4f);
        scaleFactors.put(4, 1.2f);
        scaleFactors.put(5, 1.1f);
    }

    /**
     * Fraction of the size given to the constructor that becomes the base cell size in pixels.
     */
    private float mergeRatio = 0.66f;
    /**
     * Marker anchor as fractions of the icon, (0.5, 1) being bottom centre; setAnchor clamps both
     * to 0..1.
     */
    private float[] anchorOffset = new float[]{0.5f, 1.0f};

    BaseMapAdapter mapAdapter;
    AdapterTask adapterTask;
    private MarkerViewAdapter adapter;

    private int gridWidth;
    private int gridHeight;
    private GridCell currentGrid;
    /**
     * Shared with MergeTask and guarded by its own monitor; right after postMerge it holds exactly
     * the newest grid.
     */
    LinkedList<GridCell> pendingGrids = new LinkedList<GridCell>();
    /**
     * Set before a MergeTask starts and cleared in its onCleanup, so postMerge starts a new task
     * only after the previous one has cleaned up.
     */
    boolean mergeRunning = false;
    /**
     * lastStatus is the status of the last full re-cluster and is compared by zoom; currentStatus
     * is the latest status seen and is compared by center.
     */
    private CameraStatus lastStatus;
    private CameraStatus currentStatus;

    private List<GeoPoint> points = new ArrayList<GeoPoint>();
    /**
     * Views of removed markers, handed to createView for reuse.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();
    private HashMap<GeoPoint, View> pointViews = new HashMap<GeoPoint, View>();
    /**
     * Keyed by the cluster's key point; AdapterTask uses its keys to find markers of clusters that
     * no longer exist.
     */
    HashMap<GeoPoint, MarkerOverlay> overlayByPoint = new HashMap<GeoPoint, MarkerOverlay>();
    /**
     * Maps a key point's key string to its cluster so a clicked overlay's anchor_key can be
     * resolved.
     */
    private HashMap<String, ClusterItem> itemByKey = new HashMap<String, ClusterItem>();

    /**
     * Points whose marker has been set up in the current clustering; it is replaced with each new
     * grid so every cluster is set up once again.
     */
    private HashSet<GeoPoint> addedPoints = new HashSet<GeoPoint>();

    /**
     * The base cell is mergeRatio of the given size: 1080 × 1920 gives 712 × 1267 pixels. Both
     * statuses start as copies of the map status when one exists, so the first change has
     * something to compare against.
     */
    public MarkerMergeManager(BaseMapAdapter adapter, int width, int height) {
        this.mapAdapter = adapter;
        this.gridWidth = (int) (width * mergeRatio);
        this.gridHeight = (int) (height * mergeRatio);
        if (adapter.getMapStatus() != null) {
            lastStatus = adapter.getMapStatus().copy();
            currentStatus = adapter.getMapStatus().copy();
        }
    }

    public void setAnchor(float x, float y) {
        anchorOffset[0] = x > 1f ? 1f : x < 0f ? 0f : x;
        anchorOffset[1] = y > 1f ? 1f : y < 0f ? 0f : y;
    }

    private String keyOf(GeoPoint p) {
        return p.key;
    }

    /**
     * Runs on the handler through MergeRunnable, or directly after a large pan. Without a view
     * adapter, a map controller, a still-valid grid and computed clusters nothing changes;
     * otherwise the previous task is marked finished, stopping its worker and flushes, before the
     * new one starts.
     */
    void scheduleMerge(GridCell grid) {
        if (adapter == null || !isReady() || !grid.valid || grid.clusters == null) return;

        if (adapterTask != null) adapterTask.finished = true;
        adapterTask = new AdapterTask(this, grid);
        adapterTask.doTask();
    }

    /**
     * A cluster is set up only once per clustering: its cached or a recycled view goes through
     * createView, then an existing overlay receives the new view or a new marker is built from the
     * view and anchor. A hidden cluster is removed entirely, returning its view to the recycle
     * list.
     */
    void updateMarker(boolean visible, ClusterItem item) {
        MarkerOverlay po = overlayByPoint.get(item.position);
        View v = pointViews.get(item.position);
        if (visible) {
            if (!addedPoints.contains(item.position)) {
                addedPoints.add(item.position);
                // reuse a recycled marker view when there is none for this point yet
                if (v == null && !recycledViews.isEmpty()) {
                    v = recycledViews.removeFirst();
                }
                v = adapter.createView(v, item, item.position);
                itemByKey.put(keyOf(item.position), item);
                pointViews.put(item.position, v);
                if (po != null) {
                    po.setExtra("anchor_key", keyOf(item.position));
                    po.setView(v);
                } else {
                    Object markerOptions;
                    if (SdkConfig.useGoogleMap) {
                        // The Google Maps path renders the view to a bitmap through MapUtils,
                        // while the Baidu path builds the descriptor from the view itself.
                        com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(v));
                        markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(item.position.toGoogleLatLng())
                                .anchor(anchorOffset[0], anchorOffset[1]).icon(bitmapDescriptor);
                    } else {
                        com.baidu.mapapi.map.BitmapDescriptor bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(v);
                        markerOptions = new com.baidu.mapapi.map.MarkerOptions().position(item.position.toBaiduLatLng())
                                .anchor(anchorOffset[0], anchorOffset[1]).icon(bitmapDescriptor);
                    }
                    po = new MarkerOverlay(mapAdapter.addOverlay(markerOptions));
                    // anchor_key links the overlay back to itemByKey for handleOverlayClick.
                    po.setExtra("anchor_key", keyOf(item.position));
                    overlayByPoint.put(item.position, po);
                }
            }
        } else {
            removeMarker(item.position);
        }
    }

    /**
     * Keys without an overlay or view are tolerated; an existing view goes to the recycle list
     * rather than being dropped.
     */
    void removeMarker(GeoPoint key) {
        addedPoints.remove(key);
        itemByKey.remove(keyOf(key));
        if (overlayByPoint.containsKey(key)) {
            MarkerOverlay po = overlayByPoint.remove(key);
            po.remove();
        }
        if (pointViews.containsKey(key)) {
            recycledViews.add(pointViews.remove(key));
        }
    }

    /**
     * Pushes the cached view to its overlay again after its content changed; does nothing unless
     * both view and overlay exist.
     */
    void refreshMarker(GeoPoint key) {
        View v = pointViews.get(key);
        if (v != null) {
            MarkerOverlay po = overlayByPoint.get(key);
            if (po != null) {
                po.setView(v);
            }
        }
    }

    /**
     * A null grid, returned when the map is not ready, leaves the queue untouched; otherwise grids
     * still waiting are cancelled by clearing valid and replaced by this one.
     */
    private void postMerge(GridCell grid) {
        if (grid == null) return;

        // only the newest grid is kept; older pending ones are cancelled
        synchronized (pendingGrids) {
            for (GridCell c : pendingGrids) {
                c.valid = false;
            }
            pendingGrids.clear();
            pendingGrids.add(grid);
        }

        // A running task picks up the new grid in its loop, so only an idle manager starts
        // another.
        if (!mergeRunning) {
            mergeRunning = true;
            new MergeTask(this, "VMarkerMergeMgr.startMergeTask").start();
        }
    }

    /**
     * Greedy single pass: each point joins the first cluster whose key point is near it, else
     * starts a cluster keyed by itself, and HashMap order decides which of several near clusters
     * wins. With a 0.01 cell and equal longitudes, latitudes 0, 0.008 and 0.015 give {0, 0.008}
     * and {0.015}, because 0.015 is compared with key 0, not with 0.008. A grid invalidated midway
     * still stores its partial result.
     */
    HashMap<GeoPoint, ClusterItem> mergePoints(GridCell grid) {
        HashMap<GeoPoint, ClusterItem> set = new HashMap<GeoPoint, ClusterItem>();
        for (GeoPoint point : points) {
            if (!grid.valid) break;

            boolean allotted = false;
            for (Map.Entry<GeoPoint, ClusterItem> entry : set.entrySet()) {
                if (grid.isNear(point, entry.getKey())) {
                    entry.getValue().addPoint(point);
                    allotted = true;
                    break;
                }
            }
            if (!allotted) {
                ClusterItem item = new ClusterItem(point);
                set.put(point, item);
            }
        }
        Logger.debug("VMarkerMergeMgr", points.size() + " " + set.size() + " " + grid.latCellSize + " " + grid.lngCellSize);
        grid.clusters = set;
        return set;
    }

    private boolean isReady() {
        return mapAdapter != null && mapAdapter.getMapController() != null;
    }

    /**
     * Returns null when the map has no controller, status or projection. The zoom is truncated, so
     * 4.9 uses the factor for 4.
     */
    private GridCell createGrid() {
        if (!isReady()) return null;
        float w = gridWidth, h = gridHeight;
        if (mapAdapter.getMapStatus() == null) return null;
        int zoom = (int) mapAdapter.getMapStatus().getZoom();
        if (scaleFactors.containsKey(zoom)) {
            w = gridWidth * scaleFactors.get(zoom);
            h = gridHeight * scaleFactors.get(zoom);
        }

        GridCell grid = new GridCell();
        int tw = mapAdapter.getMapView().getWidth();
        int th = mapAdapter.getMapView().getHeight();
        GeoPoint p1 = mapAdapter.pointToLatLng(new Point(tw, 0));
        GeoPoint p2 = mapAdapter.pointToLatLng(new Point(0, th));
        if (p1 == null || p2 == null) return null;
        // Converts the pixel cell to degrees with the visible extent: a 0.2° tall view 1920 pixels
        // high and a 1267-pixel cell give 0.2 × 1267 / 1920 ≈ 0.132°.
        grid.latCellSize = (p1.lat - p2.lat) * h / th;
        grid.lngCellSize = (p1.lng - p2.lng) * w / tw;
        grid.center = mapAdapter.getMapStatus().getCenter();
        grid.latSpan = p1.lat - p2.lat;
        grid.lngSpan = p1.lng - p2.lng;
        return grid;
    }

    /**
     * The list is copied so later changes by the caller do not affect clustering, and null means
     * no points. The zoom baseline and addedPoints are reset and a fresh grid is queued; if the
     * map is not ready the grid is null and nothing is queued.
     */
    public void setPoints(List<GeoPoint> points) {
        List<GeoPoint> ps = new ArrayList<GeoPoint>();
        if (points != null) {
            ps.addAll(points);
        }
        this.points = ps;
        currentGrid = createGrid();
        addedPoints = new HashSet<GeoPoint>();
        if (mapAdapter.getMapStatus() != null) {
            lastStatus = mapAdapter.getMapStatus().copy();
        }
        postMerge(currentGrid);
    }

    /**
     * Null is ignored; the back link lets onMarkerChanged reach refreshMarker.
     */
    public void setAdapter(MarkerViewAdapter adapter) {
        if (adapter == null) return;

        this.adapter = adapter;
        adapter.merger = this;
    }

    /**
     * Returns false for overlays without a known anchor_key, such as those this manager did not
     * create or whose cluster was removed, and when no view adapter is set.
     */
    public boolean handleOverlayClick(MarkerOverlay po) {
        ClusterItem item = itemByKey.get(po.getExtra("anchor_key"));
        if (adapter != null && item != null) {
            adapter.bindView(pointViews.get(item.position), item, item.position);
            return true;
        }
        return false;
    }

    public void onMapStatusChanged(CameraStatus status) {
        // Statuses that MapUtils.isSameStatus deems equal are ignored, so repeated callbacks do no
        // work.
        if (MapUtils.isSameStatus(currentStatus, status)) return;

        CameraStatus previous = currentStatus;
        currentStatus = status.copy();
        // a zoom change rebuilds the clusters, otherwise the existing ones are re-placed
        if (lastStatus == null || Math.abs(lastStatus.getZoom() - status.getZoom()) > 0.3f) {
            currentGrid = createGrid();
            addedPoints = new HashSet<GeoPoint>();
            lastStatus = status.copy();
            postMerge(currentGrid);
        } else {
            if (currentGrid == null || previous == null) return;

            // With a 0.2° latitude span a pan of 0.11° re-places markers and 0.09° does not; the
            // comparison is with the previous status only, so slow small pans never add up.
            if (Math.abs(previous.getCenter().lat - status.getCenter().lat) > currentGrid.latSpan / 2) {
                scheduleMerge(currentGrid);
            } else if (Math.abs(previous.getCenter().lng - status.getCenter().lng) > currentGrid.lngSpan / 2) {
                scheduleMerge(currentGrid);
            }
        }
    }
}
