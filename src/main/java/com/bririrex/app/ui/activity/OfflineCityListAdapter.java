/*
 * List adapter for offline map cities, shared by the search, download and installed lists. It
 * renders CityInfo items, draws header rows for a special city ID and keeps every view holder it
 * creates. This lets SDK progress updates reach visible rows directly through updateProgress.
 * Clicks on the status icon go to one shared OfflineCityDownloadListener. bindItemView picks the
 * icon from status, ratio and edit mode.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

class OfflineCityListAdapter extends BaseAdapter {

    final MapOfflineActivity activity;
    /**
     * editMode selects the icon rules in bindItemView, and only in edit mode can the percent text
     * be shown.
     */
    boolean editMode;

    ArrayList<CityInfo> items;
    /**
     * Holders are only added, never removed, so updateProgress can reach every row view this
     * adapter has inflated.
     */
    HashSet<OfflineCityViewHolder> holders = new HashSet<>();
    /**
     * One listener instance serves all rows; it finds the row through the icon's tag.
     */
    View.OnClickListener clickListener = new OfflineCityDownloadListener(this);


    OfflineCityListAdapter(MapOfflineActivity act, ArrayList<CityInfo> data, boolean mode) {
        activity = act;
        items = data;
        editMode = mode;
    }

    private OfflineCityListAdapter(MapOfflineActivity act, ArrayList<CityInfo> data, boolean mode, AbsListView listView) {
        activity = act;
        items = data;
        editMode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Walks all holders and rebinds only those whose bound city ID matches the element. The
     * matching CityInfo is updated in place, and since it is the same object as in items, the data
     * changes too. A city with no bound holder keeps its old status and ratio.
     */
    public void updateProgress(MKOLUpdateElement element) {
        Iterator iterator = this.holders.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            OfflineCityViewHolder holder = (OfflineCityViewHolder) iterator.next();
            if (element.cityID != holder.info.record.cityID)
                continue;
            Logger.debug("MapOfflineMrgActivity", "updateDownloadProgress update = " + element.status);
            holder.info.updateFrom(element);
            bindItemView(holder);
        }
    }

    /**
     * Recycled views keep their holder in the view tag. Only new views inflate a layout, look up
     * children and register the holder in holders.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        OfflineCityViewHolder holder;
        CityInfo cityInfo;

        cityInfo = (CityInfo) getItem(position);
        if (convertView == null) {
            holder = new OfflineCityViewHolder(this);
            // Inflating with a null parent means no layout params come from the list.
            convertView = View.inflate(activity.getSafeContext(),
                    R.layout.list_item_city_info2, null);
            convertView.setTag(holder);
            holders.add(holder);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.city_name_local);
            holder.contentView = convertView
                    .findViewById(R.id.city_list_content_view);
            holder.cityNameView = (TextView) convertView
                    .findViewById(R.id.city_name_txt);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.city_size_txt);
            holder.percentView = (TextView) convertView
                    .findViewById(R.id.city_percent_txt);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.city_download_btn2);
            holder.statusIcon.setOnClickListener(clickListener);
        } else
            holder = (OfflineCityViewHolder) convertView.getTag();

        // The holder is rebound to this position's CityInfo on every call, so updateProgress
        // matches against the city now shown.
        holder.info = cityInfo;
        // -6688 marks a section header row
        if (cityInfo.record.cityID == -6688) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.nameView.setText(cityInfo.record.cityName);
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            // The holder is stored on the icon so the click listener can find the row's CityInfo.
            // Header rows skip this and bindItemView.
            holder.statusIcon.setTag(holder);

            holder.cityNameView.setText(cityInfo.record.cityName);
            holder.sizeView.setText(FileUtils.formatSize(cityInfo.record.size));

            bindItemView(holder);
        }

        return convertView;
    }

    /**
     * The percent text starts hidden on each bind. In edit mode it shows only while status is 1
     * and ratio is below 100; for example, status 1 with ratio 40 shows a downloading icon with
     * "40%". A ratio of 100 gives the delete icon in edit mode whatever the status. Outside edit
     * mode, status 0 always gets the download icon, and status 3 also gets the delete icon. A
     * combination no branch matches, such as status 3 in edit mode below 100, leaves the icon as
     * the recycled view last had it.
     */
    void bindItemView(OfflineCityViewHolder holder) {
        CityInfo cityInfo = holder.info;
        holder.percentView.setVisibility(View.INVISIBLE);
        if (editMode) {
            Logger.debug("MapOfflineMrgActivity",
                    "initItemView cityInfo = " + cityInfo.toString());
            holder.percentView.setText(cityInfo.ratio + "%");

            if (cityInfo.status == 0 && cityInfo.ratio != 100)
                holder.statusIcon.setImageResource(R.drawable.down_btn_down2);
            else if (cityInfo.status == 1 && cityInfo.ratio != 100) {
                holder.statusIcon.setImageResource(R.drawable.down_ing);
                holder.percentView.setVisibility(View.VISIBLE);
            } else if (cityInfo.status == 2 || cityInfo.ratio == 100)
                holder.statusIcon.setImageResource(R.drawable.down_btn_del2);
        } else {
            if (cityInfo.status == 0)
                holder.statusIcon.setImageResource(R.drawable.down_btn_down2);
            else if (cityInfo.status == 1 && cityInfo.ratio != 100)
                holder.statusIcon.setImageResource(R.drawable.down_ing);
            else if (cityInfo.status == 2 || cityInfo.ratio == 100 || cityInfo.status == 3)
                holder.statusIcon.setImageResource(R.drawable.down_btn_del2);
        }
    }
}
