/*
 * Keeps the map's marker overlays in step with the handler view's item list. refresh clusters the
 * items for the current map scale and handles each cluster in one of two ways. An existing holder
 * under the same key is restyled on its current overlay. Otherwise a holder is obtained, styled,
 * turned into an icon for Google or Baidu maps and added as a new overlay. Clusters missing from a
 * pass lose their overlays, and their holders are kept for reuse. Click handling finds a cluster
 * again with getInfo and the key stored on each overlay as anchor_key.
 */
package com.bririrex.app.ui.handlerview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.beltetix.filecache.widget.VNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * 标记管理类
 */
class NearbyMarkerManager {
    /**
     * All maps are keyed "latitude/longitude-type". handleMap and viewHolderMap gain and lose keys
     * together. infoMap is only added to or overwritten, so it can still hold keys whose marker
     * was removed.
     */
    private HashMap<String, MarkerCluster> infoMap;
    /**
     * The overlay added to the map for each live key.
     */
    private HashMap<String, MarkerOverlay> handleMap;
    /**
     * The marker views for each live key. A key keeps the same holder across refreshes until
     * removeStale drops it.
     */
    private HashMap<String, MarkerViewHolder> viewHolderMap;
    /**
     * Holders whose overlays were removed, kept for reuse by obtainHolder.
     */
    private LinkedList<MarkerViewHolder> recycledViews;

    final OnRoadNearbyHandlerView handlerView;

    NearbyMarkerManager(OnRoadNearbyHandlerView handlerView) {
        this.handlerView = handlerView;
        infoMap = new HashMap<>();
        handleMap = new HashMap<>();
        viewHolderMap = new HashMap<>();
        recycledViews = new LinkedList<>();
    }

    /**
     * Returns the cluster last stored under the key, or null if there is none. The key must match
     * the format built in refresh exactly.
     */
    public MarkerCluster getInfo(String key) {
        return infoMap.get(key);
    }

    private MarkerViewHolder obtainHolder(int markerType) {
        MarkerViewHolder holder = pollRecycled(markerType);
        // A reused holder keeps its views and type. refresh and updateHolder restyle it
        // afterwards.
        if (holder == null) {
            holder = new MarkerViewHolder();
            if (markerType == MapMarkerItem.TYPE_SHOP || markerType == MapMarkerItem.TYPE_TRAFFIC_EVENT
                    || markerType == MapMarkerItem.TYPE_VOD_DEVICE) {
                // Shop, event and device markers use the plain layout. It sets backgroundView but
                // leaves badgeView null, so badge code must only run for the other types.
                holder.itemView = View.inflate(handlerView.activity, R.layout.map_marker_layout, null);
                holder.imageView = (ImageView) holder.itemView.findViewById(R.id.image_view);
                holder.backgroundView = holder.itemView.findViewById(R.id.marker_background);
            } else {
                // Every other type uses the image layout, with a network image and a video badge
                // whose image loads report to the handler view. Here backgroundView stays null, so
                // background code must only run for shop, event and device types.
                holder.itemView = View.inflate(handlerView.activity, R.layout.map_marker_layout_with_img, null);
                holder.imageView = (VNetworkImageView) holder.itemView.findViewById(R.id.image_view);
                holder.badgeView = holder.itemView.findViewById(R.id.video_badge);

                ((VNetworkImageView) holder.imageView).setOnLoadedListener(handlerView);
            }

            holder.type = markerType;
            holder.countView = (TextView) holder.itemView.findViewById(R.id.count_tv);
            holder.countContainer = holder.itemView.findViewById(R.id.count_container);

            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image view's tag points back to the whole marker view, so code that holds only
            // the image can reach the marker.
            holder.imageView.setTag(holder.itemView);
        }
        return holder;
    }

    /** 找一个相同类型已回收的视图 */
    private MarkerViewHolder pollRecycled(int type) {
        MarkerViewHolder vh = null;
        // Reuse starts only once more than two holders are recycled and at least three of them
        // share the requested type. Below that, null is returned and a new view is inflated.
        // Example: recycled types A, B, A, A asked for A give a count of 3 and return the first A.
        if (recycledViews.size() > 2) {
            int count = 0;
            MarkerViewHolder lastHolder = null;
            for (MarkerViewHolder holder : recycledViews) {
                if (holder.type == type) {
                    // Despite its name, lastHolder keeps the first match, because it is assigned
                    // only while it is still null.
                    lastHolder = lastHolder == null ? holder : lastHolder;
                    count++;
                }
            }
            if (count >= 3) {
                vh = lastHolder;
            }
        }

        if (vh != null) {
            // The chosen holder leaves the recycled list so it cannot be handed out twice.
            recycledViews.remove(vh);
        }
        return vh;
    }

    public void refresh() {
        // Collects every key seen in this pass so that removeStale can drop overlays that are
        // absent from it.
        HashSet<String> keySet = new HashSet<>();

        // 将标记分组，返回每组的数量和其中一个元素
        HashMap<MapMarkerItem, MarkerCluster> overlayItems = MapMarkerItem.cluster(handlerView.mapAdapter.getScale(), handlerView.overlayItems);
        // 刷新标记覆盖物
        boolean hasCenterMarker = false;
        // Holds the overlay for the current cluster at the end of each pass through the loop,
        // whether it was reused or newly created.
        MarkerOverlay selectedMarker = null;
        for (Map.Entry<MapMarkerItem, MarkerCluster> item : overlayItems.entrySet()) {
            MapMarkerItem mapMarkerItem = item.getKey();
            int count = item.getValue().count;
            GeoPoint point = mapMarkerItem.point;

            // 唯一标识关键字
            String key = point.latitude + "/" + point.longitude + "-" + mapMarkerItem.type;
            // Example key: latitude 31.2, longitude 121.5 and type 3 give "31.2/121.5-3". The same
            // point and type in later refreshes find the same holder and overlay, but any change
            // in the point makes a new key.
            keySet.add(key);
            // infoMap is overwritten for every live key, so a click reads this pass's count and
            // items.
            infoMap.put(key, item.getValue());
            // An existing holder means its overlay is still registered. Its anchor_key is set
            // again, the holder is restyled against this overlay, and the view is set on the
            // overlay again.
            if (viewHolderMap.get(key) != null) {
                selectedMarker = handleMap.get(key);
                selectedMarker.setExtra("anchor_key", key);
                // hasCenterMarker becomes true if any single shop or traffic event marker matches
                // the selected overlay.
                hasCenterMarker |= updateHolder(viewHolderMap.get(key), mapMarkerItem, count, selectedMarker);
                selectedMarker.setView(viewHolderMap.get(key).itemView);
            } else {
                // The key reaches a new overlay in one of two ways: through the extraInfo Bundle
                // in the Baidu options, or through setExtra on the overlay for Google.
                Bundle extraInfo = new Bundle();
                extraInfo.putString("anchor_key", key);

                MarkerViewHolder holder = obtainHolder(mapMarkerItem.type);
                // Styling must come before the view is turned into an icon below. Passing a null
                // overlay means a new marker is never drawn as selected.
                hasCenterMarker |= updateHolder(holder, mapMarkerItem, count, null);
                if (mapMarkerItem.type == MapMarkerItem.TYPE_SHOP || mapMarkerItem.type == MapMarkerItem.TYPE_TRAFFIC_EVENT
                        || mapMarkerItem.type == MapMarkerItem.TYPE_VOD_DEVICE) {
                    // Shop, event and device icons keep the map's default anchor. The image
                    // markers in the else branch pass zoomLevels[0] and zoomLevels[1] as the
                    // anchor.
                    if (SdkConfig.useGoogleMap) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(holder.itemView));
                        MarkerOptions markerOptions = new MarkerOptions().position(point.toGoogleLatLng())
                                .icon(bitmapDescriptor);
                        selectedMarker = new MarkerOverlay(handlerView.mapAdapter.addOverlay(markerOptions));
                        selectedMarker.setExtra("anchor_key", key);
                    } else {
                        com.baidu.mapapi.map.BitmapDescriptor bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(holder.itemView);
                        com.baidu.mapapi.map.MarkerOptions markerOptions = new com.baidu.mapapi.map.MarkerOptions().position(point.toBaiduLatLng())
                                .icon(bitmapDescriptor).extraInfo(extraInfo);
                        selectedMarker = new MarkerOverlay(handlerView.mapAdapter.addOverlay(markerOptions));
                    }
                } else {
                    if (mapMarkerItem.type == MapMarkerItem.TYPE_RES_CONTENT) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }


                    if (SdkConfig.useGoogleMap) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(holder.itemView));
                        MarkerOptions markerOptions = new MarkerOptions().position(point.toGoogleLatLng())
                                .anchor(handlerView.zoomLevels[0], handlerView.zoomLevels[1])
                                .icon(bitmapDescriptor);
                        selectedMarker = new MarkerOverlay(handlerView.mapAdapter.addOverlay(markerOptions));
                        selectedMarker.setExtra("anchor_key", key);

                    } else {
                        com.baidu.mapapi.map.BitmapDescriptor bitmapDescriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(holder.itemView);
                        com.baidu.mapapi.map.MarkerOptions markerOptions = new com.baidu.mapapi.map.MarkerOptions().position(point.toBaiduLatLng())
                                .anchor(handlerView.zoomLevels[0], handlerView.zoomLevels[1])
                                .icon(bitmapDescriptor).extraInfo(extraInfo);
                        selectedMarker = new MarkerOverlay(handlerView.mapAdapter.addOverlay(markerOptions));
                    }
                }
                // The overlay and the holder are stored under the same key, which keeps handleMap
                // and viewHolderMap in step for removeStale.
                handleMap.put(key, selectedMarker);
                viewHolderMap.put(key, holder);
                // The marker view's tag holds its overlay.
                holder.itemView.setTag(selectedMarker);
                // Only new image markers load a thumbnail here, from the cover of the cluster's
                // item, which is cast to ResLocation. The same itemPadding is passed for both size
                // arguments. A reused holder keeps the image it already has.
                if (holder.type != MapMarkerItem.TYPE_SHOP && holder.type != MapMarkerItem.TYPE_TRAFFIC_EVENT
                        && holder.type != MapMarkerItem.TYPE_VOD_DEVICE) {
                    ResLocation l = (ResLocation) item.getValue().getItem();
                    ((VNetworkImageView) holder.imageView)
                            .setImageUrl(RemoteUtils.getThumbnailUrl(l.coverPath, handlerView.itemPadding, handlerView.itemPadding));
                }
            }
        }

        // The map is released when no marker drawn in this pass is the selected one.
        if (!hasCenterMarker) {
            handlerView.releaseMap();
        }

        // 清除位置已变化的标记覆盖物
        removeStale(keySet);
    }

    /**
     * Removes the overlay and recycles the holder for each key in handleMap that is not in keySet.
     * Keys are gathered first and removed in a second loop, because removing entries from a
     * HashMap while iterating its entry set throws ConcurrentModificationException.
     */
    void removeStale(HashSet<String> keySet) {
        ArrayList<String> removeKeys = new ArrayList<String>();
        for (Map.Entry<String, MarkerOverlay> item : handleMap.entrySet()) {
            Logger.log("OnRoadNearbyHandlerView", "Key=" + item.getKey());
            if (!keySet.contains(item.getKey())) {
                Logger.log("OnRoadNearbyHandlerView", "empty Key=" + item.getKey());
                removeKeys.add(item.getKey());
            }
        }

        for (String key : removeKeys) {
            // remove() is called on each dropped overlay, and its holder moves to recycledViews.
            // infoMap is left untouched.
            handleMap.remove(key).remove();
            recycledViews.add(viewHolderMap.remove(key));
        }
    }

    /**
     * Styles a holder for its cluster size. It returns true only when a single shop or traffic
     * event marker equals the selected overlay.
     */
    boolean updateHolder(MarkerViewHolder holder, MapMarkerItem mapMarkerItem, int count, MarkerOverlay selectedMarker) {
        boolean hasCenterMarker = false;
        // Groups show their count. Example: a device cluster of 5 shows "5" over
        // map_marker_device_bg with the image hidden. Image types keep the image, and they show
        // the badge only for TYPE_RES_CONTENT.
        if (count > 1) {
            holder.countView.setText(count + "");
            holder.countContainer.setVisibility(View.VISIBLE);
            if (holder.type == MapMarkerItem.TYPE_SHOP) {
                holder.imageView.setVisibility(View.GONE);
                holder.backgroundView.setBackgroundResource(R.drawable.map_marker_shop_bg);
            } else if (holder.type == MapMarkerItem.TYPE_VOD_DEVICE) {
                holder.imageView.setVisibility(View.GONE);
                holder.backgroundView.setBackgroundResource(R.drawable.map_marker_device_bg);
            } else if (holder.type == MapMarkerItem.TYPE_TRAFFIC_EVENT) {
                holder.imageView.setVisibility(View.GONE);
                holder.backgroundView.setBackgroundResource(R.drawable.map_marker_event_bg);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                if (holder.type == MapMarkerItem.TYPE_RES_CONTENT) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Single markers hide the count. The image starts out visible, and each typed branch
            // below may hide it again.
            holder.countContainer.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The single-marker branches test mapMarkerItem.type while the group branches test
            // holder.type. The two agree because holders are obtained and recycled by type, and
            // the key includes the type.
            if (mapMarkerItem.type == MapMarkerItem.TYPE_SHOP) {
                // A shop that matches selectedDevice switches to the selected background, hides
                // its image and counts as the center marker. A null selected overlay never
                // matches.
                if (handlerView.selectedDevice != null && handlerView.selectedDevice.equals(selectedMarker)) {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_shop_bg_selected);
                    holder.imageView.setVisibility(View.GONE);
                    hasCenterMarker = true;
                } else {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_shop_bg);
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            }
            // A device is drawn gray when it is not sharing and green when it is. Its image is
            // hidden, and it is never drawn as selected.
            if (mapMarkerItem.type == MapMarkerItem.TYPE_VOD_DEVICE && mapMarkerItem.data != null
                    && mapMarkerItem.data instanceof VodDevice) {
                if (!((VodDevice) mapMarkerItem.data).isSharing()) {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_device_bg_gray);
                } else {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_device_bg_green);
                }

                holder.imageView.setVisibility(View.GONE);
            }
            if (mapMarkerItem.type == MapMarkerItem.TYPE_TRAFFIC_EVENT) {
                holder.imageView.setVisibility(View.GONE);
                // A selected event turns blue and counts as the center marker. Any other event
                // uses the normal background.
                if (handlerView.selectedDevice != null && handlerView.selectedDevice.equals(selectedMarker)) {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_event_bg_blue);
                    hasCenterMarker = true;
                } else {
                    holder.backgroundView.setBackgroundResource(R.drawable.map_marker_event_bg_normal);
                }
            }
        }
        return hasCenterMarker;
    }
}
