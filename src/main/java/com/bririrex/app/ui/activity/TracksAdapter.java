/*
 * Binds activity.traces to listitem_track rows for TracksActivity, following the same pattern as
 * TracesAdapter but with fewer fields and only whole-row clicks. Each bind refreshes the holder's
 * position and track and fills the text views. It then picks a thumbnail task or a map overlay
 * task depending on whether the thumbnail file exists.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.VMapView;

import java.io.File;

public class TracksAdapter extends BaseAdapter {
    final TracksActivity activity;
    
    public TracksAdapter(TracksActivity activity, Bundle savedInstanceState) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Count and items come straight from activity.traces, and item ids are positions, so an id
        // names a slot rather than a particular item.
        return activity.traces.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.traces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder = null;
        if (convertView == null) {
            holder = new TrackViewHolder();
            convertView = View.inflate(activity.getBaseContext(), R.layout.listitem_track, null);
            // Holder field names do not match what they display: nameView shows the average speed,
            // dateView the duration, distanceView the mileage, timeView the commit date and
            // speedView the location.
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon_view);
            holder.nameView = (TextView)convertView.findViewById(R.id.total_speed_view);
            holder.dateView = (TextView)convertView.findViewById(R.id.total_time_view);
            holder.distanceView = (TextView)convertView.findViewById(R.id.total_mileage_view);
            holder.timeView = (TextView)convertView.findViewById(R.id.commit_date_view);
            holder.speedView = (TextView)convertView.findViewById(R.id.location_view);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.track_map_thumb);
            VMapView mapView = (VMapView)convertView.findViewById(R.id.trace_map_view);
            // The map is made static and given the style overlay once per inflated row, and its
            // adapter is appended to activity.mapAdapters.
            holder.mapHelper = mapView.getAdapter();
            holder.mapView = holder.mapHelper.getMapView();
            holder.mapHelper.showZoomControls(false);
            holder.mapHelper.setRotateEnabled(false);
            holder.mapHelper.setScrollEnabled(false);
            holder.mapHelper.addOverlay(MapStyles.getOverlay(1));
            activity.mapAdapters.add(holder.mapHelper);

            // Only the whole row is clickable; TrackClickListener reads this holder back from the
            // row's tag to find the clicked position.
            convertView.setOnClickListener(activity.trackClickListener);
            holder.mapHelper.onResume();
            holder.mapHelper.onLowMemory();
            convertView.setTag(holder);
        }
        else {
            holder = (TrackViewHolder)convertView.getTag();
        }
        // The map size is copied from the list's parent only on the first bind where either stored
        // dimension is still zero.
        if (activity.mapWidth == 0 || activity.mapHeight == 0) {
            activity.mapWidth = parent.getWidth();
            activity.mapHeight = parent.getHeight();
        }
        holder.position = position;
        
        Resfrag resfrag = (Resfrag)getItem(position);
        MotionTrack track = resfrag.track;
        holder.track = track;
        holder.nameView.setText(MapUtils.formatSpeed(track.avgSpeed));
        // totalTime is scaled by 1000 in long arithmetic, so 3600 becomes 3,600,000 without int
        // overflow.
        holder.dateView.setText(TimeUtils.formatDuration(track.totalTime * 1000L));
        holder.distanceView.setText(MapUtils.formatMileage(track.totalMileage));
        holder.timeView.setText(TimeUtils.formatDate(activity.getBaseContext(), resfrag.commitDate));
        // GONE collapses the location line, so rows without a location are shorter.
        if (StringUtils.isEmpty(resfrag.location)) {
            holder.speedView.setVisibility(View.GONE); 
        }
        else {
            holder.speedView.setVisibility(View.VISIBLE); 
            holder.speedView.setText(resfrag.location);
        }
        
        // The icon is shown only for items that report isEnshrine; otherwise it takes no space.
        if (resfrag.isEnshrine()) {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            holder.iconView.setVisibility(View.GONE);
        }
        
        // The thumbnail path is used only when it is non-empty and the file exists. Otherwise the
        // map view is shown and TrackOverlayTask is run for this holder.
        if (!StringUtils.isEmpty(track.thumbUrl) && new File(track.thumbUrl).exists()) {
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.mapView.setVisibility(View.GONE);
            TaskExecutor.execute(new TrackThumbnailLoadTask(this, track, holder));
        }
        else {
            holder.thumbView.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);
            TaskExecutor.execute(new TrackOverlayTask(this, holder));
        }
        return convertView;
    }
}
