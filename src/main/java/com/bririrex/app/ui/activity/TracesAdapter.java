/*
 * Binds activity.traces, a list of Resfrag items, to listitem_trace rows for TracesActivity.
 * getView creates or reuses a TraceViewHolder and fills its text from the item and its
 * MotionTrack. It then shows either a stored thumbnail through ThumbnailLoadTask or a live map
 * drawn by TrackDrawTask. The adapter shares state with its activity: it reads the traces list and
 * click listener, appends every new map adapter to mapAdapters, and fills in mapWidth and
 * mapHeight.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.VMapView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.io.File;

public class TracesAdapter extends BaseAdapter {
    final TracesActivity activity;
    public TracesAdapter(TracesActivity activity, Bundle savedInstanceState) {
        super();
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        // Count and items come straight from activity.traces, and item ids are just positions, so
        // an id names a slot rather than a particular Resfrag.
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
        TraceViewHolder holder = null;
        // A new row inflates the layout and sets up its map only once. Recycled rows reuse the
        // holder stored as their tag and skip all of this setup.
        if (convertView == null) {
            holder = new TraceViewHolder();
            convertView = View.inflate(activity.getBaseContext(), R.layout.listitem_trace, null);
            holder.speedView = (TextView)convertView.findViewById(R.id.total_speed_view);
            holder.labelView = (TextView)convertView.findViewById(R.id.total_speed_label);
            holder.durationView = (TextView)convertView.findViewById(R.id.total_time_view);
            holder.mileageView = (TextView)convertView.findViewById(R.id.total_mileage_view);
            holder.dateLabelView = (TextView)convertView.findViewById(R.id.date_label);
            holder.titleView = (EmojiconTextView)convertView.findViewById(R.id.title_view);
            holder.commitDateView = (TextView)convertView.findViewById(R.id.commit_date_view);
            holder.locationLayout = convertView.findViewById(R.id.location_layout);
            holder.locationView = (TextView)convertView.findViewById(R.id.location_view);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.trace_map_thumb);
            // The embedded map is made static, with no zoom controls, rotation or scrolling, and
            // given the style overlay. Its adapter is appended to activity.mapAdapters, which
            // grows by one entry for every inflated row.
            VMapView mapView = (VMapView)convertView.findViewById(R.id.trace_map_view);
            holder.mapAdapter = mapView.getAdapter();
            holder.mapView = holder.mapAdapter.getMapView();
            holder.mapAdapter.showZoomControls(false);
            holder.mapAdapter.setRotateEnabled(false);
            holder.mapAdapter.setScrollEnabled(false);
            holder.mapAdapter.addOverlay(MapStyles.getOverlay(1));
            activity.mapAdapters.add(holder.mapAdapter);
            
            holder.enshrineIcon = (ImageView)convertView.findViewById(R.id.enshrine_icon);
            // The like, menu and media areas share the activity's click listener and each carries
            // the holder as its tag, so the listener can tell from the clicked view alone which
            // row and track it belongs to.
            View view = convertView.findViewById(R.id.trace_like_layout);
            view.setOnClickListener(activity.clickListener);
            view.setTag(holder);
            view = convertView.findViewById(R.id.trace_menu_layout);
            view.setOnClickListener(activity.clickListener);
            view.setTag(holder);
            
            view = convertView.findViewById(R.id.trace_media_layout);
            view.setOnClickListener(activity.clickListener);
            view.setTag(holder);
            
            convertView.setOnClickListener(activity.clickListener);
            
            holder.mapAdapter.onResume();
            holder.mapAdapter.onLowMemory();
            convertView.setTag(holder);
            
            // When CapabilityChecker reports no support, the menu and like areas are hidden. This
            // runs only at inflation, so recycled rows keep whatever state they were created with.
            if (!CapabilityChecker.isSupported(null)) {
                convertView.findViewById(R.id.trace_menu_layout).setVisibility(View.GONE);
                convertView.findViewById(R.id.trace_like_area).setVisibility(View.GONE);
            }
        }
        else {
            holder = (TraceViewHolder)convertView.getTag();
        }
        // The map size is taken from the list's parent only once, on the first bind where either
        // stored dimension is still zero.
        if (activity.mapWidth == 0 || activity.mapHeight == 0) {
            activity.mapWidth = parent.getWidth();
            activity.mapHeight = parent.getHeight();
        }
        holder.position = position;
        
        Resfrag resfrag = (Resfrag)getItem(position);
        final MotionTrack track = resfrag.track;
        holder.track = track;
        holder.speedView.setText(MapUtils.formatSpeed(track.avgSpeed));
        holder.labelView.setText(DeviceUtils.getUnitString(R.string.unit_speed_km_h, R.string.unit_speed_mph_e));
        // totalTime is multiplied by 1000 in long arithmetic. For example, 3600 becomes 3,600,000
        // without int overflow.
        holder.durationView.setText(TimeUtils.formatDuration(track.totalTime * 1000L));
        holder.mileageView.setText(MapUtils.formatMileage(track.totalMileage));
        holder.dateLabelView.setText(DeviceUtils.getUnitString(R.string.unit_km, R.string.unit_mile));
        String title = resfrag.title;
        // When the title is empty or equals the start position, the title is derived from the
        // start position instead. A value such as "a////b" splits into two parts for
        // formatPosition; any other value is parsed as a LocationInfo address.
        if (StringUtils.isEmpty(resfrag.title) || resfrag.title.equals(resfrag.track.startPos)) {
            try {
                title = resfrag.track.startPos+"";
                if (title.contains("////")) {
                    String[] name = title.split("////");
                    title = MapUtils.formatPosition(name[0], name[1]);
                }
                else {
                    LocationInfo locInfo= new LocationInfo(title);
                    title = locInfo.getFullAddress();
                }
            }catch (Exception e) {}
        }
        holder.titleView.setString(title);
        holder.commitDateView.setText(TimeUtils.formatDate(activity.getBaseContext(), resfrag.commitDate));
        // INVISIBLE rather than GONE keeps the row height the same whether or not a location is
        // present.
        if (StringUtils.isEmpty(resfrag.location)) {
            holder.locationLayout.setVisibility(View.INVISIBLE);
        }
        else {
            holder.locationView.setText(resfrag.location);
            holder.locationLayout.setVisibility(View.VISIBLE);
        }
        
        // The filled icon is shown only for a positive enshrineCount; zero or a negative count
        // shows the empty icon.
        if (resfrag.enshrineCount > 0) {
            holder.enshrineIcon.setImageResource(R.drawable.ic_enshrine);
        }
        else {
            holder.enshrineIcon.setImageResource(R.drawable.ic_enshrine_no);
        }
        // A thumbnail is used only when its path is non-empty and the file exists on disk.
        // Otherwise the map view is shown and the track is drawn from its GPS data.
        if (!StringUtils.isEmpty(track.thumbUrl) && new File(track.thumbUrl).exists()) {
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.mapView.setVisibility(View.GONE);
            TaskExecutor.execute(new ThumbnailLoadTask(this, track, holder));
        }
        else {
            holder.thumbView.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);
            TaskExecutor.execute(new TrackDrawTask(this, holder));
        }
        return convertView;
    }
}
