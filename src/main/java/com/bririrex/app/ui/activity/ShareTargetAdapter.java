/*
 * Lists candidate share locations for ShareEditActivity, using activity.locations as its backing
 * store. Each notifyDataSetChanged rebuilds that list from resManager, removes duplicates and
 * fixes the list height. Tapping a row makes that location the activity's choice, dismisses
 * shareTargetDialog and updates the target label. The row whose LocationInfo equals
 * activity.location shows a check mark.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;

class ShareTargetAdapter extends BaseAdapter implements View.OnClickListener {

    final ShareEditActivity activity;
    
    /**
     * Height of one row, measured once in the constructor from a row inflated with unspecified
     * size; notifyDataSetChanged uses it to size the list.
     */
    int itemHeight;

    public ShareTargetAdapter(ShareEditActivity activity) {
        this.activity = activity;
        View item = View.inflate(activity.context, R.layout.share_target_row, null);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemHeight = item.getMeasuredHeight();
    }

    @Override
    public int getCount() {
        // A null or empty locations list counts as zero rows.
        return activity.locations != null && !activity.locations.isEmpty() ? activity.locations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return activity.locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Invalidation comes first because the backing list is cleared and refilled in place
        // below.
        notifyDataSetInvalidated();
        activity.locations.clear();
        activity.resManager.collectLocations(activity.locations, true);
        activity.removeDuplicateLocations(activity.locations);
        ViewGroup.LayoutParams params = activity.shareTargetList.getLayoutParams();
        // The list is always sized to five rows of itemHeight plus one pixel each, whatever the
        // count; e.g. a 40 px row gives 205 px.
        params.height = (itemHeight + 1) * 5;
        activity.shareTargetList.setLayoutParams(params);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareTargetHolder holder = null;
        if (convertView == null) {
            holder = new ShareTargetHolder(this);
            convertView = View.inflate(activity.context, R.layout.share_target_row, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.share_target_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.share_target_check);
            // The whole row is clickable; onClick recovers the bound location from the holder tag.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ShareTargetHolder) convertView.getTag();
        }

        holder.target = (LocationInfo) getItem(position);
        holder.position = position;
        holder.nameView.setText(holder.target.getShortAddress());
        // The check mark follows LocationInfo.equals with the selected location, so an equal but
        // distinct object is also marked.
        if (holder.target.equals(activity.location)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        selectTarget(((ShareTargetHolder) view.getTag()).target);
    }

    /**
     * Adds a location found for the media; notifyDataSetChanged then rebuilds the list in order.
     */
    public void addItem(LocationInfo location) {
        activity.locations.add(location);
    }

    public void selectTarget(LocationInfo location) {
        // The choice is stored first so that the label text set below reads the new location.
        activity.location = location;
        activity.shareTargetDialog.dismiss();
        activity.shareTargetIcon.setImageResource(R.drawable.share_target_location_icon);
        activity.shareTargetLabel.setTextColor(activity.getResources().getColor(R.color.text_common));
        activity.shareTargetLabel.setText(activity.location.getShortAddress());
    }

}
