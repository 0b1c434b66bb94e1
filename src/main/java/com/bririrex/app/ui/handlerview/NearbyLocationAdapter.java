/*
 * Feeds the horizontal strip of nearby locations from the owner's allItems list, which the marker
 * click callback replaces when a clustered location marker is tapped. Rows are recycled through a
 * LocationItemHolder kept as the view tag. The adapter itself listens for clicks on every row, and
 * a tap opens the detail for that row's location.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.ui.widget.HorizontalBaseAdapter;
import com.beltetix.filecache.widget.VNetworkImageView;

class NearbyLocationAdapter extends HorizontalBaseAdapter implements View.OnClickListener {
    final OnRoadNearbyHandlerView owner;

    NearbyLocationAdapter(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.allItems.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list returns null instead of throwing an index error.
        return owner.allItems.isEmpty() ? null : owner.allItems.get(position);
    }

    @Override
    public View getItemView(int position, View view) {
        LocationItemHolder holder;
        // Only a new view is inflated and wired. A recycled view already carries its holder and
        // click listener in the tag.
        if (view == null) {
            view = View.inflate(owner.activity, R.layout.item_simple_image, null);
            holder = new LocationItemHolder(this);

            view.setTag(holder);
            view.setOnClickListener(this);

            holder.imageView = (VNetworkImageView) view.findViewById(R.id.image_view);
            holder.badgeView = view.findViewById(R.id.video_badge);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder = (LocationItemHolder) view.getTag();
        }

        // Position and location are bound again on every call, because a recycled view may have
        // shown another item, and onClick reads the location from the holder.
        holder.position = position;
        holder.location = (ResLocation) getItem(position);
        // The video badge shows only for video content.
        holder.badgeView.setVisibility(holder.location.contentType == ResLocation.CONTENT_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // The same itemPadding value is passed for both size arguments of the thumbnail URL.
        holder.imageView
                .setImageUrl(RemoteUtils.getThumbnailUrl(holder.location.coverPath, owner.itemPadding, owner.itemPadding));
        return view;
    }

    @Override
    public void onClick(View v) {
        LocationItemHolder holder = (LocationItemHolder) v.getTag();
        owner.openDetail(holder.location);
    }
}
