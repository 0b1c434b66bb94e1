/*
 * Backs the collected on-road list. refreshData rebuilds visibleResfrags from the fragment's
 * resfrags followed by cachedResfrags, and getView binds each Resfrag to a recycled
 * OnroadViewHolder. Local items show a placeholder that an OnroadThumbnailLoadTask fills from a
 * decoded file. Remote items load a network cover whose URL comes from the track, the first
 * resource object or the cover path.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * 收藏列表适配器
 */
class CollectOnroadAdapter extends BaseAdapter{
    final CollectOnroadFragment fragment;

    CollectOnroadAdapter(CollectOnroadFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public int getCount() {
        return fragment.visibleResfrags.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.visibleResfrags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears and refills the shared visibleResfrags between the invalidated and changed
     * notifications. For example, 3 resfrags and 2 cached ones give 5 rows, the resfrags first.
     */
    public void refreshData(boolean pullToRefresh) {
        notifyDataSetInvalidated();
        fragment.visibleResfrags.clear();
        fragment.visibleResfrags.addAll(fragment.resfrags);
        fragment.visibleResfrags.addAll(fragment.cachedResfrags);
        // The refresh spinner starts only for a pull-to-refresh request, with nothing cached,
        // while the user is logged on.
        if(pullToRefresh && fragment.cachedResfrags.isEmpty() && fragment.userManager.isLogon()){
            fragment.refreshView.setRefreshing();
        }
        // An empty list shows emptyView with the onroad_empty text; any rows hide it again.
        if(fragment.visibleResfrags.isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyView.setText(R.string.onroad_empty);
        }
        else
            fragment.emptyView.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnroadViewHolder holder = null;
        // A fresh row inflates item_blog_entry and stores its holder in the tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            holder = new OnroadViewHolder(this);
            convertView = View.inflate(fragment.getActivity(), R.layout.item_blog_entry, null);
            holder.coverImage = (VNetworkImageView) convertView.findViewById(R.id.blog_image);
            holder.videoIcon = convertView.findViewById(R.id.blog_video_icon);
            holder.placeholderImage = (ImageView) convertView.findViewById(R.id.blog_placeholder);
            holder.titleText = (EmojiconTextView) convertView.findViewById(R.id.blog_title);
            holder.locationText = (TextView) convertView.findViewById(R.id.blog_location_text);
            holder.permissionBadge = convertView.findViewById(R.id.blog_private_badge);
            holder.speedContainer = convertView.findViewById(R.id.blog_speed_container);
            holder.speedText = (TextView) convertView.findViewById(R.id.blog_speed_text);
            holder.dateText = (TextView) convertView.findViewById(R.id.blog_share_date);
            holder.locationContainer = convertView.findViewById(R.id.blog_location_container);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        }
        else
            holder = (OnroadViewHolder) convertView.getTag();
        
        Resfrag resfrag = fragment.visibleResfrags.get(position);
        // Each visibility is set both ways because a recycled row still carries the previous
        // item's state.
        holder.videoIcon.setVisibility(resfrag.contentType == ResLocation.CONTENT_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        holder.permissionBadge.setVisibility(resfrag.permissionType == ResLocation.PERMISSION_TYPE_PRIVATE ? View.VISIBLE : View.GONE);
        boolean isThumb = resfrag.isLocalResFrag();
        holder.coverImage.setVisibility(isThumb ? View.GONE : View.VISIBLE);
        holder.placeholderImage.setVisibility(isThumb ? View.VISIBLE : View.GONE);
        if(isThumb) {
            // A new decode task starts on every bind of a local item. The task tags the
            // placeholder, so only the latest task for this row paints it.
            TaskExecutor.execute(new OnroadThumbnailLoadTask(this, resfrag, holder));
        } else {
            String resUrl = null;
            String averageColor = null;
            // The cover source is chosen in this order: track.thumbUrl; then, if the first
            // resource object has a remotePath, its thumbPath or else that remotePath; then
            // coverPath. An item with a thumbPath but no remotePath falls through to coverPath.
            if(resfrag.track != null && !StringUtils.isEmpty(resfrag.track.thumbUrl)) {
                resUrl = resfrag.track.thumbUrl;
                averageColor = resfrag.track.averageColor;
            }else if(resfrag.resobjs.size() > 0 && !StringUtils.isEmpty(resfrag.resobjs.get(0).remotePath)){
                if(!StringUtils.isEmpty(resfrag.resobjs.get(0).thumbPath)){
                    resUrl = resfrag.resobjs.get(0).thumbPath;
                    averageColor = resfrag.resobjs.get(0).averageColor;
                }else{
                    resUrl = resfrag.resobjs.get(0).remotePath;
                    averageColor = resfrag.resobjs.get(0).averageColor;
                }
            }else if(!StringUtils.isEmpty(resfrag.coverPath)){
                resUrl = resfrag.coverPath;
                averageColor = resfrag.averageColor;
            }
            if(resUrl != null){
                // The thumbnail is requested square, menuWidth by menuWidth, and the average color
                // is passed along with the URL.
                String url = RemoteUtils.getThumbnailUrl(resUrl, fragment.menuWidth, fragment.menuWidth);
                holder.coverImage.setImageUrl(url, averageColor);
            }
        }
        
        String title=resfrag.title;
        // A local item whose title is empty, or equals the track's start position, gets a title
        // derived from that start position.
        if(isThumb && (StringUtils.isEmpty(resfrag.title) || (resfrag.track != null && resfrag.title.equals(resfrag.track.startPos)))){
            try {
                // Any exception here leaves title at its last assigned value. That is the raw
                // title if startPos could not be read, or the raw startPos string if parsing it
                // failed.
                title="" + resfrag.track.startPos;
                // A value containing the "////" separator is split into two parts for
                // MapUtils.formatPosition. Anything else is parsed as a LocationInfo and
                // shortened.
                if(title.contains("////")){
                    String[] str=title.split("////");
                    title=MapUtils.formatPosition(str[0], str[1]);
                }else{
                    LocationInfo loc=new LocationInfo(title);
                    title=loc.getShortAddress();
                }
            }catch (Exception e){
                
            }
        }
        // A null title is shown as an empty string.
        holder.titleText.setString((title == null) ? "" : title);
        
        // INVISIBLE rather than GONE keeps the space for the location and speed fields in the row
        // when they are hidden.
        if(!StringUtils.isEmpty(resfrag.location)) {
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.locationText.setText(resfrag.location);
        }else
            holder.locationContainer.setVisibility(View.INVISIBLE);
        
        if(resfrag.track != null) {
            holder.speedContainer.setVisibility(View.VISIBLE);
            // The speed text is the formatted average speed followed by the unit the fragment
            // returns for DeviceUtils.getUnitType().
            holder.speedText.setText(MapUtils.formatSpeed(resfrag.track.avgSpeed) + fragment.getSpeedUnit(DeviceUtils.getUnitType()));
        }else
            holder.speedContainer.setVisibility(View.INVISIBLE);
        // A commitDate of zero or less shows no date.
        holder.dateText.setText((resfrag.commitDate > 0) ? TimeUtils.formatDate(resfrag.commitDate, true) : "");
        return convertView;
    }
}
