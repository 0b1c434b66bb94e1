/*
 * Lists the offline map cities in activity.elements. Each row shows the name, the formatted server
 * size, the percentage, and a download and a delete button. reload refills the list from the
 * offline manager. refreshItem rebinds only the rows showing a given city, so one city's update
 * does not need a full list reload. Every row's two buttons share one OfflineMapClickListener,
 * which reads the row's element from the button tag.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 离线下载地图适配器
 * 
 */
class OfflineMapAdapter extends BaseAdapter {

    final MapOfflineActivity activity;
    // 用于缓存ViewHolder
    HashSet<OfflineMapViewHolder> holders = new HashSet<OfflineMapViewHolder>();
    View.OnClickListener clickListener = new OfflineMapClickListener(this);

    OfflineMapAdapter(MapOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.elements.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The empty view is shown or hidden on each data change, visible only when no cities are
        // listed.
        activity.emptyView.setVisibility(activity.elements.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }

    public void reload() {
        // The view is invalidated before elements is cleared and refilled, and notified after, so
        // it does not draw the list while it is being replaced.
        notifyDataSetInvalidated();
        ArrayList<MKOLUpdateElement> elements = activity.offlineManager.getAllUpdateInfo();
        activity.elements.clear();
        // A null result from getAllUpdateInfo leaves the list empty.
        if (elements != null) {
            activity.elements.addAll(elements);
        }
        notifyDataSetChanged();
    }

    public void refreshItem(MKOLUpdateElement element) {
        for (OfflineMapViewHolder holder : holders) {
            // Matching uses cityID against the element each holder was last bound to, so recycled
            // rows now showing other cities are skipped.
            if (holder.element.cityID == element.cityID) {
                bindView(holder, element);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MKOLUpdateElement e = (MKOLUpdateElement) getItem(position);
        OfflineMapViewHolder holder;
        if (convertView == null) {
            holder = new OfflineMapViewHolder(this);
            convertView = View.inflate(activity.getSafeContext(), R.layout.offline_item_layout, null);
            convertView.setTag(holder);
            holders.add(holder);

            holder.nameView = (TextView) convertView.findViewById(R.id.cityname);
            holder.sizeView = (TextView) convertView.findViewById(R.id.filesize);
            holder.ratioView = (TextView) convertView.findViewById(R.id.ratio);
            holder.downloadButton = (ImageView) convertView.findViewById(R.id.downloadbtn);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.deletebtn);
            holder.downloadButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
        } else {
            holder = (OfflineMapViewHolder) convertView.getTag();
        }
        // The tags and holder.element are reset on every bind, so clicks and refreshItem act on
        // the row's current city.
        holder.downloadButton.setTag(e);
        holder.deleteButton.setTag(e);
        holder.element = e;
        bindView(holder, e);        
        return convertView;
    }
    
    private void bindView(OfflineMapViewHolder holder, MKOLUpdateElement element) {
        holder.nameView.setText(element.cityName);
        holder.sizeView.setText(FileUtils.formatSize(element.serversize));
        holder.ratioView.setText(element.ratio + "%");
        // The download button is disabled only when no update is flagged and the status is 4 or 1.
        // In every other case it is enabled.
        if (!element.update && (element.status == 4 || element.status == 1)) {
            holder.downloadButton.setEnabled(false);
            holder.downloadButton.setImageResource(R.drawable.ic_download_disabled);
        } else {
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setImageResource(R.drawable.ic_download);
        }
    }
}
