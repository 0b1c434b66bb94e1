/*
 * Builds and binds map marker views for clusters of geotagged photos. createView reuses a tagged
 * AlbumMapViewHolder, shows the count badge only when a cluster has more than one point, and
 * starts an AlbumMapThumbLoadTask to fill the thumbnail. bindView turns the cluster's points into
 * photos. For a single point it opens the image pager; otherwise it fills the map view's list
 * adapter and reveals its panel.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.cluster.MarkerViewAdapter;
import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

class AlbumMapMarkerAdapter extends MarkerViewAdapter {
    final AlbumMapModeView mapView;

    AlbumMapMarkerAdapter(AlbumMapModeView mapView) {
        this.mapView = mapView;
    }

    @Override
    public View createView(View convertView, ClusterItem item, GeoPoint point) {
        AlbumMapViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mapView.context, R.layout.map_item, null);
            holder = new AlbumMapViewHolder(this);
            holder.view = convertView;
            holder.thumb = (ImageView) convertView.findViewById(R.id.img);
            holder.countText = (TextView) convertView.findViewById(R.id.tv);
            holder.badge = convertView.findViewById(R.id.bgView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumMapViewHolder) convertView.getTag();
        }
        // The thumbnail task reads this point's data to find the media file.
        holder.item = point;
        holder.countText.setText(item.count + "");

        // A cluster of one point hides the badge; two or more show it with the count.
        if (item.count > 1) {
            holder.countText.setText(item.count + "");
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // A thumbnail task starts on every call, including when a recycled view is reused.
        TaskExecutor.execute(new AlbumMapThumbLoadTask(this, holder));
        return convertView;
    }

    @Override
    public void bindView(View view, ClusterItem item, GeoPoint overlapItem) {
        try {
            // Each clustered point carries its photo as data. Any exception is logged and the
            // click then changes nothing.
            List<PhotoItem> list = new ArrayList<PhotoItem>();
            for (GeoPoint point : item.getItems()) {
                list.add((PhotoItem) point.data);
            }
            // With count 1 the pager opens on index 0. Otherwise the panel adapter is invalidated,
            // its photos are replaced and a change is notified, the same swap order the album list
            // tasks use.
            if (item.count == 1) {
                mapView.openImagePager(list, 0);
            } else {
                mapView.adapter.notifyDataSetInvalidated();
                mapView.rootView.setVisibility(View.VISIBLE);
                mapView.adapter.photos = list;
                mapView.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error("AlbumMapModeView", e);
        }
    }
}
