/*
 * Keeps the clustered markers on the trace detail map in step with activity.markers. Each refresh
 * clusters the markers at the current map scale and keys every cluster by its point's latitude,
 * longitude and type. It rebinds the overlay already shown for a known key and creates an overlay
 * and view for a new key. It then removes overlays whose keys did not come back, and their view
 * holders go to a recycle list for reuse.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

class TraceAnchorManager {

    final TraceDetailActivity activity;
    /**
     * Latest cluster for each key. Entries are overwritten on every pass but are not dropped with
     * stale overlays, so getAnchorInfo can still answer for a key no longer drawn.
     */
    private HashMap<String, MarkerCluster> anchorInfos;
    /**
     * Overlay on the map for each key. Its key set is what removeStaleAnchors checks against the
     * latest pass.
     */
    private HashMap<String, MarkerOverlay> anchorMarkers;
    /**
     * Holder drawn into each key's overlay. Entries are added and removed together with
     * anchorMarkers.
     */
    private HashMap<String, TraceItemViewHolder> markerViews;
    /**
     * Holders whose overlays were removed, in drop order. They are reused before a new layout is
     * inflated.
     */
    private LinkedList<TraceItemViewHolder> recycledViews;

    TraceAnchorManager(TraceDetailActivity activity) {
        this.activity = activity;
        anchorInfos = new HashMap<>();
        anchorMarkers = new HashMap<>();
        markerViews = new HashMap<>();
        recycledViews = new LinkedList<>();
    }

    public MarkerCluster getAnchorInfo(String anchorKey) {
        return anchorInfos.get(anchorKey);
    }

    /**
     * Prefers a recycled holder of the same type, and otherwise inflates item_nearby_car and
     * caches its child views. A reused holder shows its old binding until bindMarkerView runs.
     */
    private TraceItemViewHolder obtainMarkerView(int res) {
        TraceItemViewHolder holder = pollRecycledView(res);
        if (holder == null) {
            holder = new TraceItemViewHolder();
            holder.rootView = View.inflate(activity, R.layout.item_nearby_car, null);
            holder.thumbImage = (ImageView) holder.rootView.findViewById(R.id.map_thumb_img);
            holder.markerLayout = holder.rootView.findViewById(R.id.lmap_marker_rel);
            holder.markerType = res;

            holder.numText = (TextView) holder.rootView.findViewById(R.id.nearby_car_num_tx);
            holder.numLayout = holder.rootView.findViewById(R.id.num_lmap_marker_rel);
            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbImage.setTag(holder.rootView);
        }

        return holder;
    }

    // reuse the first cached view of this type only when at least three of that type are cached
    private TraceItemViewHolder pollRecycledView(int res) {
        TraceItemViewHolder holder = null;

        // Worked case: with recycled types [A, B, A, A] and res A, the size passes, count reaches
        // 3, and the holder at index 0 is removed and returned. With [A, A, B] the count is 2, so
        // null comes back and a fresh view is inflated.
        if (recycledViews.size() > 2) {
            int count = 0;
            TraceItemViewHolder target = null;

            for (TraceItemViewHolder holder1 : recycledViews) {
                if (holder1.markerType == res) {
                    if (target != null) {
                        holder1 = target;
                    }

                    target = holder1;
                    ++count;
                }
            }

            if (count >= 3) {
                holder = target;
            }
        }

        if (holder != null) {
            recycledViews.remove(holder);
        }

        return holder;
    }

    /**
     * Re-clusters activity.markers for the current map status. Markers for keys already shown are
     * rebound, new keys get new markers, and keys that did not come back are removed after the
     * loop.
     */
    public void refreshAnchors() {
        // Clustering is redone from activity.markers on every call. Each representative item maps
        // to a MarkerCluster, whose count becomes the badge number.
        HashMap anchors = MapMarkerItem.cluster(activity.mapAdapter.getScale(), activity.markers);
        HashSet anchorKeys = new HashSet();
        boolean bindRlt = false;
        MarkerOverlay selectedOverlay = null;
        Iterator iterator = anchors.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry anchorEntry = (Map.Entry) iterator.next();
            MapMarkerItem anchor = (MapMarkerItem) anchorEntry.getKey();
            int anchorNum = ((MarkerCluster) anchorEntry.getValue()).count;
            GeoPoint pt;

            pt = anchor.point;
            // Example: a cluster at 31.2, 121.5 of type t gets the key "31.2/121.5-t". Any shift
            // of the representative point yields a new key and a new marker.
            String anchorKey = pt.latitude + "/" + pt.longitude + "-" + anchor.type;

            Logger.verbose("TraceDetailActivity", "anchorKey=" + anchorKey + ",num=" + anchorNum);
            anchorKeys.add(anchorKey);
            this.anchorInfos.put(anchorKey, (MarkerCluster) anchorEntry.getValue());

            TraceItemViewHolder holder = this.markerViews.get(anchorKey);
            // Known key: the same overlay is kept and only its view is rebound and set again, so
            // the marker updates in place.
            if (holder != null) {
                selectedOverlay = this.anchorMarkers.get(anchorKey);
                selectedOverlay.setExtra("anchor_key", anchorKey);

                bindRlt = bindMarkerView(holder, anchor, anchorNum, selectedOverlay);
                selectedOverlay.setView(holder.rootView);
            } else {
                Bundle icon = new Bundle();
                icon.putString("anchor_key", anchorKey);
                holder = this.obtainMarkerView(anchor.type);
                bindRlt = this.bindMarkerView(holder, anchor, anchorNum, selectedOverlay);
                // Both branches turn the freshly bound view into the marker icon. The Google path
                // stores the key with setExtra, while the Baidu path carries it in the marker's
                // extraInfo Bundle.
                if (SdkConfig.useGoogleMap) {
                    BitmapDescriptor options = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(holder.rootView));
                    MarkerOptions options2 = new MarkerOptions().position(pt.toGoogleLatLng()).icon(options);
                    selectedOverlay = new MarkerOverlay(activity.mapAdapter.addOverlay(options2));
                    selectedOverlay.setExtra("anchor_key", anchorKey);
                } else {
                    com.baidu.mapapi.map.BitmapDescriptor options =
                            com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(holder.rootView);
                    Logger.debug("TraceDetailActivity", "anchor.getBaidu()" + pt.toBaiduLatLng());
                    com.baidu.mapapi.map.MarkerOptions options1 = new com.baidu.mapapi.map.MarkerOptions().position(pt.toBaiduLatLng())
                            .icon(options).extraInfo(icon);
                    selectedOverlay = new MarkerOverlay(activity.mapAdapter.addOverlay(options1));
                }

                this.anchorMarkers.put(anchorKey, selectedOverlay);
                this.markerViews.put(anchorKey, holder);
                holder.rootView.setTag(selectedOverlay);
            }
        }

        // This must run after the loop has put every live key into anchorKeys, or markers still in
        // use would be taken off the map.
        this.removeStaleAnchors(anchorKeys);
    }

    /**
     * Works in two passes, gathering keys missing from markerKeys and then removing them, so
     * anchorMarkers is not changed while its entry set is iterated. Each dropped overlay is
     * removed from the map, its holder joins recycledViews, and its anchorInfos entry stays.
     */
    void removeStaleAnchors(HashSet<String> markerKeys) {
        ArrayList<String> emptyMarkerKeys = new ArrayList<>();

        Iterator iterator = anchorMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry marker = (Map.Entry) iterator.next();
            Logger.verbose("TraceDetailActivity", "Key=" + (String) marker.getKey());
            if (!markerKeys.contains(marker.getKey())) {
                Logger.verbose("TraceDetailActivity", "empty Key=" + (String) marker.getKey());
                emptyMarkerKeys.add((String) marker.getKey());
            }
        }

        iterator = emptyMarkerKeys.iterator();

        while (iterator.hasNext()) {
            String anchorKey = (String) iterator.next();
            MarkerOverlay marker = anchorMarkers.remove(anchorKey);
            marker.remove();
            TraceItemViewHolder holder = markerViews.remove(anchorKey);
            recycledViews.add(holder);
        }
    }

    /**
     * Prepares a holder for one cluster. A count above 1 shows the number badge and hides the
     * thumbnail. Otherwise the badge is hidden and a type-specific background is set, and the
     * thumbnail stays visible only for a type outside the five constants. Returns true only for a
     * single marker equal to activity.selectedMarker. Selected and unselected branches set the
     * same drawable, so selection changes only the return value.
     */
    boolean bindMarkerView(TraceItemViewHolder holder, MapMarkerItem anchor,
            int anchorNum, MarkerOverlay marker) {
        boolean bindRlt = false;
        // Counts of 1 or less take the single-marker branch. For example, a count of 4 shows "4"
        // in numText, while a count of 1 shows no number.
        if (anchorNum > 1) {
            holder.numText.setText(anchorNum + "");
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.thumbImage.setVisibility(View.GONE);
            if (holder.markerType == MapMarkerItem.TYPE_EVENT) {
                holder.markerLayout.setBackgroundResource(R.drawable.map_p_z_01);
            } else if (holder.markerType == MapMarkerItem.TYPE_MOTION) {
                holder.markerLayout.setBackgroundResource(R.drawable.map_p_z_01);
            } else if (holder.markerType == MapMarkerItem.TYPE_PARKING) {
                holder.markerLayout.setBackgroundResource(R.drawable.map_p_z_01);
            } else if (holder.markerType == MapMarkerItem.TYPE_OTHER) {
                holder.markerLayout.setBackgroundResource(R.drawable.map_p_z_01);
            } else if (holder.markerType == MapMarkerItem.TYPE_VIDEO) {
                holder.markerLayout.setBackgroundResource(R.drawable.map_p_z_01);
            }
        } else {
            holder.numLayout.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.VISIBLE);
            if (holder.markerType == MapMarkerItem.TYPE_EVENT) {
                holder.thumbImage.setVisibility(View.GONE);
                if (activity.selectedMarker != null && activity.selectedMarker.equals(marker)) {
                    bindRlt = true;
                    holder.markerLayout.setBackgroundResource(R.drawable.map_e_z_01);
                } else {
                    holder.markerLayout.setBackgroundResource(R.drawable.map_e_z_01);
                }
            } else if (holder.markerType == MapMarkerItem.TYPE_MOTION) {
                holder.thumbImage.setVisibility(View.GONE);
                if (activity.selectedMarker != null && activity.selectedMarker.equals(marker)) {
                    bindRlt = true;
                    holder.markerLayout.setBackgroundResource(R.drawable.map_m_z_01);
                } else {
                    holder.markerLayout.setBackgroundResource(R.drawable.map_m_z_01);
                }
            } else if (holder.markerType == MapMarkerItem.TYPE_PARKING) {
                holder.thumbImage.setVisibility(View.GONE);
                if (activity.selectedMarker != null && activity.selectedMarker.equals(marker)) {
                    bindRlt = true;
                    holder.markerLayout.setBackgroundResource(R.drawable.map_pk_z_01);
                } else {
                    holder.markerLayout.setBackgroundResource(R.drawable.map_pk_z_01);
                }
            } else if (holder.markerType == MapMarkerItem.TYPE_OTHER) {
                holder.thumbImage.setVisibility(View.GONE);
                if (activity.selectedMarker != null && activity.selectedMarker.equals(marker)) {
                    bindRlt = true;
                    holder.markerLayout.setBackgroundResource(R.drawable.map_ot_z_01);
                } else {
                    holder.markerLayout.setBackgroundResource(R.drawable.map_ot_z_01);
                }
            } else if (holder.markerType == MapMarkerItem.TYPE_VIDEO) {
                holder.thumbImage.setVisibility(View.GONE);
                if (activity.selectedMarker != null && activity.selectedMarker.equals(marker)) {
                    bindRlt = true;
                    holder.markerLayout.setBackgroundResource(R.drawable.map_v_z_01);
                } else {
                    holder.markerLayout.setBackgroundResource(R.drawable.map_v_z_01);
                }
            }
        }

        return bindRlt;
    }
}
