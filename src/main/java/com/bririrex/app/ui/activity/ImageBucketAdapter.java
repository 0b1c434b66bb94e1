/*
 * Feeds the folder list of the image picker from a list of ImageBucket. Each bind reuses or
 * creates a BucketViewHolder kept in the row's tag, fills the name, count and tick, and starts a
 * BucketCoverLoadTask for the cover. The holder field is shared with that task, which reads it in
 * its constructor.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.util.List;

class ImageBucketAdapter extends BaseAdapter {
    final SharingImageSelectActivity activity;
    private List<ImageBucket> buckets;
    BucketViewHolder holder;

    ImageBucketAdapter(SharingImageSelectActivity activity, List buckets) {
        this.activity = activity;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets != null ? buckets.size() : 0;
    }

    public ImageBucket getBucket(int position) {
        // Returns null when there is no list; an out-of-range position still throws.
        return buckets != null ? buckets.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getBucket(position);
    }

    @Override
    public long getItemId(int position) {
        // No null check here, so it relies on buckets being set whenever rows exist.
        return buckets.get(position).bucketId;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        
        if (v == null) {
            // The holder field keeps the holder of the row bound last. BucketCoverLoadTask reads it
            // when constructed, so the task must be created after the line below sets it.
            holder = new BucketViewHolder(this);
            v = View.inflate(activity, R.layout.activity_pictures_folder_item, null);
            holder.thumbnail = (ImageView) v.findViewById(R.id.folder_item_photo);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.checkMark = (ImageView) v.findViewById(R.id.folder_item_check_mark);
            holder.nameView = (TextView) v.findViewById(R.id.folder_item_name);
            holder.countView = (TextView) v.findViewById(R.id.folder_item_count);
            v.setTag(holder);
        } 
        // Read back from the tag so recycled rows rebind their own holder.
        holder = (BucketViewHolder) v.getTag();

        holder.nameView.setText(getBucket(position).bucketName);
        holder.countView.setText(""+getBucket(position).count);
        // The all-photos entry made by ImageBucketLoader has id -1, so it gets the orange tick
        // when currentPosition is -1.
        if(getBucket(position).bucketId==activity.currentPosition)
            holder.checkMark.setBackgroundResource(R.drawable.icon_tick_orange);
        else
            holder.checkMark.setBackgroundResource(R.drawable.icon_tick);
        BucketCoverLoadTask loadTask = new BucketCoverLoadTask(this, position);
        TaskExecutor.execute(loadTask);
        
        return v;
    }

}
