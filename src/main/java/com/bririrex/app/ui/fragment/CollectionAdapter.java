/*
 * Shows the fragment's remoteFrags as grid cells and opens a detail screen when a cell is tapped.
 * getView sizes each cover to itemHeight and picks the cover, type icon and count badge from the
 * track thumbnail, the video cover or the first resource object. onItemClick records the tapped
 * Resfrag and starts one of two detail activities for a result, chosen by storyShowType.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class CollectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    final CollectionFragment fragment;
    CollectionAdapter(final CollectionFragment collectionFragment) {
        super();
        this.fragment = collectionFragment;
    }

    @Override
    public int getCount() {
        return fragment.remoteFrags.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.remoteFrags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionItemHolder holder;
        // Only a fresh cell inflates vlog_item and gets a CollectionItemHolder; a recycled cell
        // reuses the one in its tag.
        if(convertView == null) {
            holder = new CollectionItemHolder(this);
            convertView = View.inflate(fragment.activity, R.layout.vlog_item, null);
            holder.coverImage = (VNetworkImageView)convertView.findViewById(R.id.cover_image);
            holder.typeIcon = (ImageView)convertView.findViewById(R.id.vlog_type_icon);
            holder.countText = (TextView)convertView.findViewById(R.id.vlog_count_text);
            holder.permissionIcon = (ImageView)convertView.findViewById(R.id.vlog_permission_icon);

            holder.descText = (EmojiconTextView)convertView.findViewById(R.id.desc_text);
            holder.commentCountText = (EmojiconTextView)convertView.findViewById(R.id.vlog_comment);
            holder.favCountText = (EmojiconTextView)convertView.findViewById(R.id.vlog_praise);
            holder.viewCountText = (TextView)convertView.findViewById(R.id.vlog_view);

            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        }else
            holder = (CollectionItemHolder)convertView.getTag();

        Resfrag resfrag = fragment.remoteFrags.get(position);
        // Every bind forces the cover height to the fragment's itemHeight and sets a black
        // background.
        ViewGroup.LayoutParams coverParams = holder.coverImage.getLayoutParams();
        coverParams.height = fragment.itemHeight;
        holder.coverImage.setLayoutParams(coverParams);
        holder.coverImage.setBackgroundColor(fragment.getAppResources().getColor(R.color.black));
        // A track item uses the camera icon and the track thumbnail. The count badge appears only
        // for more than one resource object: 3 objects show "3", and 1 shows no badge.
        if(resfrag.track != null && !StringUtils.isEmpty(resfrag.track.thumbUrl)) {
            holder.typeIcon.setImageResource(R.drawable.profilepage_xiangji_icon);
            String url = RemoteUtils.getThumbnailUrl(resfrag.track.thumbUrl, fragment.itemWidth, fragment.itemHeight);
            holder.coverImage.setImageUrl(url, resfrag.track.averageColor);
            if(resfrag.resobjs!=null&&resfrag.resobjs.size()>1){
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(String.valueOf(resfrag.resobjs.size()));
            }else{
                holder.countText.setVisibility(View.GONE);
            }
        } else {
            // A video item never shows a count and takes its cover from coverPath.
            if(resfrag.contentType == ResLocation.CONTENT_TYPE_VIDEO) {
                holder.countText.setVisibility(View.GONE);
                holder.typeIcon.setImageResource(R.drawable.profilepage_shipin_icon);
                String url = RemoteUtils.getThumbnailUrl(resfrag.coverPath, fragment.itemWidth, fragment.itemHeight);
                holder.coverImage.setImageUrl(url, resfrag.averageColor);
            } else if(resfrag.resobjs != null && resfrag.resobjs.size() > 0 &&
                    !StringUtils.isEmpty(resfrag.resobjs.get(0).remotePath)) {
                // This branch needs at least one resource object, so any size other than 1 means
                // two or more and shows the count.
                if(resfrag.resobjs.size() != 1){
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(String.valueOf(resfrag.resobjs.size()));
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
                holder.typeIcon.setImageResource(R.drawable.profilepage_xiangji_icon);
                String url = RemoteUtils.getThumbnailUrl(resfrag.resobjs.get(0).remotePath, fragment.itemWidth, fragment.itemHeight);
                holder.coverImage.setImageUrl(url, resfrag.resobjs.get(0).averageColor);
            } else {
                // An item with no usable cover clears the icon and image, so a recycled cell does
                // not keep the previous picture.
                holder.countText.setVisibility(View.GONE);
                holder.typeIcon.setImageDrawable(null);
                holder.coverImage.setImageDrawable(null);
            }
        }
        // INVISIBLE keeps the icon's space in the cell for items that are not private.
        if(resfrag.permissionType != ResLocation.PERMISSION_TYPE_PRIVATE)
            holder.permissionIcon.setVisibility(View.INVISIBLE);
        else
            holder.permissionIcon.setVisibility(View.VISIBLE);

        // An empty description falls back to the emoji_default_txt string.
        if(!StringUtils.isEmpty(resfrag.des)){
            holder.descText.setString(resfrag.des);
        }else{
            holder.descText.setString(fragment.getString(R.string.emoji_default_txt));
        }
        holder.commentCountText.setText(String.valueOf(resfrag.commentCount));
        holder.favCountText.setText(String.valueOf(resfrag.favCount));
        holder.viewCountText.setText(String.valueOf(resfrag.showViewedCount));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped item is recorded on the fragment as clickedResfrag before the detail screen
        // starts.
        Resfrag resfrag = fragment.remoteFrags.get(position);
        fragment.clickedResfrag = resfrag;
        Intent intent;
        // storyShowType 2 opens OnroadTravelDetailActivity. Any other value opens
        // OnroadDetailActivity2New, which also gets screenWidth and videoHeight as image cache
        // size extras. Both use request code 5.
        switch (resfrag.storyShowType){
            case 2:
                intent = new Intent(fragment.activity, OnroadTravelDetailActivity.class);
                // The Resfrag is passed as a Parcelable under extra_resfrag in both branches.
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivityForResult(intent, 5);
                break;
            default:
                intent = new Intent(fragment.activity, OnroadDetailActivity2New.class);
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                intent.putExtra("extra_image_cache_width", fragment.screenWidth);
                intent.putExtra("extra_image_cache_height", fragment.videoHeight);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivityForResult(intent, 5);
                break;
        }

    }
}
