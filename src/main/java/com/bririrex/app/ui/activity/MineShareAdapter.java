/*
 * Binds the activity's shared resfrags list to the rows of the share screen. A row is inflated
 * once, its views are kept in a MineShareViewHolder set as the view's tag, and it is rebound on
 * each getView from activity.resfrags at that position. Every notifyDataSetChanged call sorts the
 * shared list first, so row order follows Resfrag's own ordering and callers only need to add or
 * remove items.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.Collections;

class MineShareAdapter extends BaseAdapter {
    final MineShareActivity activity;
    MineShareAdapter(MineShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.resfrags.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.resfrags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever the list is re-sorted or shrinks.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts in place the same list that the load, cache and delete tasks read and change. It
        // must run before the super call so the list view redraws in sorted order.
        Collections.sort(activity.resfrags);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineShareViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new MineShareViewHolder(this);
            convertView = View.inflate(activity, R.layout.mine_share_item_layout, null);
            holder.coverImage = (VNetworkImageView) convertView.findViewById(R.id.cover);
            holder.videoBadge = convertView.findViewById(R.id.video_badge);
            holder.titleView = (EmojiconTextView) convertView.findViewById(R.id.title);
            holder.locationView = (TextView) convertView.findViewById(R.id.location);
            holder.privateBadge = convertView.findViewById(R.id.private_badge);
            holder.speedContainer = convertView.findViewById(R.id.speed_container);
            holder.speedView = (TextView) convertView.findViewById(R.id.speed);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.locationContainer = convertView.findViewById(R.id.location_container);
            // Set once per inflated row because the scale type does not depend on the item.
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (MineShareViewHolder) convertView.getTag();
        }
        Resfrag resfrag = activity.resfrags.get(position);
        // Both badges are set on every bind, so a recycled row never keeps the previous item's
        // visibility.
        holder.videoBadge.setVisibility(resfrag.contentType == ResLocation.CONTENT_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        holder.privateBadge.setVisibility(resfrag.permissionType == ResLocation.PERMISSION_TYPE_PRIVATE ? View.VISIBLE : View.GONE);
        // Cover priority is the track thumbnail, then the first resobj when its remotePath is set
        // (its thumbPath if present, else remotePath), then coverPath. If none applies,
        // the cover is cleared.
        String coverUrl = null;
        String coverAvgColor = null;
        if(resfrag.track != null && !StringUtils.isEmpty(resfrag.track.thumbUrl)){
            coverUrl = resfrag.track.thumbUrl;
            coverAvgColor = resfrag.track.averageColor;
        }else if (resfrag.resobjs.size() > 0 && !StringUtils.isEmpty(resfrag.resobjs.get(0).remotePath)) {
            if(!StringUtils.isEmpty(resfrag.resobjs.get(0).thumbPath)){
                coverUrl = resfrag.resobjs.get(0).thumbPath;
                coverAvgColor = resfrag.resobjs.get(0).averageColor;
            }
            else{
                coverUrl = resfrag.resobjs.get(0).remotePath;
                coverAvgColor = resfrag.resobjs.get(0).averageColor;
            }
        } else if(!StringUtils.isEmpty(resfrag.coverPath)){
            coverUrl = resfrag.coverPath;
            coverAvgColor = resfrag.averageColor;
        }
        if (coverUrl != null) {
            // The chosen URL becomes a thumbnail URL sized menuWidth by menuWidth and is passed to
            // the image view together with its average color.
            coverUrl = RemoteUtils.getThumbnailUrl(coverUrl, activity.menuWidth, activity.menuWidth);
            holder.coverImage.setImageUrl(coverUrl, coverAvgColor);
        } else {
            // Clearing the bitmap keeps a recycled row from showing the previous item's cover.
            holder.coverImage.setImageBitmap(null);
        }
        // A null title is shown as empty text.
        holder.titleView.setString(resfrag.title == null ? "" : resfrag.title);
        if(!StringUtils.isEmpty(resfrag.location)){
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.locationView.setText(resfrag.location);
        }else{
            // INVISIBLE rather than GONE keeps the location area's space in the row layout when
            // there is no location.
            holder.locationContainer.setVisibility(View.INVISIBLE);
        }
        // Speed is shown only for items that have a track, using track.avgSpeed formatted by
        // MapUtils. Otherwise its area stays in place but hidden.
        if(resfrag.track != null){
            holder.speedContainer.setVisibility(View.VISIBLE);
            holder.speedView.setText(MapUtils.formatSpeed(resfrag.track.avgSpeed));
        }else{
            holder.speedContainer.setVisibility(View.INVISIBLE);
        }
        // A commitDate of 0 or below leaves the date empty.
        holder.dateView.setText(resfrag.commitDate > 0 ? TimeUtils.formatDate(resfrag.commitDate, true) : "");
        return convertView;
    }
}
