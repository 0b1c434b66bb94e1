/*
 * Adapter that shows the fragment's list of top items (topCategory.topResFrag) as cover images,
 * and acts as the click handler for those images. getView binds each item's title and picks a
 * thumbnail source by content type. onClick opens a web page, a travel detail screen or a general
 * detail screen, based on storyShowType. A holder is attached both to the row and to its image,
 * and its position is refreshed on every bind so that onClick finds the item the image currently
 * shows.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class TopResfragAdapter extends BaseAdapter implements View.OnClickListener {
    final OnRoadFramgent fragment;

    public TopResfragAdapter(OnRoadFramgent framgent) {
        fragment = framgent;
    }

    @Override
    public int getCount() {
        // The list is read from the fragment on every call, so it must be non-null. If it is
        // replaced or changed, the adapter must be told through notifyDataSetChanged.
        return fragment.topCategory.topResFrag.size();
    }

    @Override
    public Object getItem(int pos) {
        return fragment.topCategory.topResFrag.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parentView) {
        TopResfragHolder holder = null;
        if (v == null) {
            // The listener and image tag are set only when a view is first created, since they
            // stay valid when the view is recycled. Only position and content change per bind.
            holder = new TopResfragHolder(this);
            v = View.inflate(fragment.activity,
                    R.layout.top_resfrag_item_layout, null);
            holder.image = (VNetworkImageView) v.findViewById(R.id.imageView);
            holder.title = (EmojiconTextView) v.findViewById(R.id.title);
            holder.image.setOnClickListener(this);
            holder.image.setTag(holder);
            // The title is hidden when the view is created, so the text set below is not shown
            // unless something else makes it visible.
            holder.title.setVisibility(View.GONE);
            v.setTag(holder);
        } else {
            holder = (TopResfragHolder) v.getTag();
        }
        // Updating position here keeps clicks on a recycled view pointing at the item it now
        // displays.
        holder.position = pos;
        Resfrag ressnapshot = fragment.topCategory.topResFrag.get(pos);
        if (ressnapshot.user != null) {
            // For example, the title "Lake" and nickname "rider1" give "Lake @rider1".
            holder.title.setString(ressnapshot.title + " @" + ressnapshot.user.getShowNickName());
        } else {
            holder.title.setString(ressnapshot.title);
        }

        // Video items use the cover path sized to itemWidth by itemHeight. All other items use the
        // first resource object, then the track thumbnail, each sized to screenWidth by
        // bannerHeight.
        if (ressnapshot.contentType == ResLocation.CONTENT_TYPE_VIDEO) {
            holder.image.setImageUrl(RemoteUtils.getThumbnailUrl(ressnapshot.coverPath, fragment.itemWidth, fragment.itemHeight), ressnapshot.averageColor);
        } else {
            // If neither has a path, the image is cleared so a recycled view does not keep its
            // previous image.
            if (ressnapshot.resobjs.size() > 0
                    && !StringUtils.isEmpty(ressnapshot.resobjs.get(0).remotePath)) {
                holder.image.setImageUrl(RemoteUtils.getThumbnailUrl(ressnapshot.resobjs.get(0).remotePath, fragment.screenWidth, fragment.bannerHeight), ressnapshot.resobjs.get(0).averageColor);
            } else if (ressnapshot.track != null && !StringUtils.isEmpty(ressnapshot.track.thumbUrl)) {
                holder.image.setImageUrl(RemoteUtils.getThumbnailUrl(ressnapshot.track.thumbUrl, fragment.screenWidth, fragment.bannerHeight), ressnapshot.track.averageColor);
            } else {
                holder.image.setImageDrawable(null);
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:

                TopResfragHolder holder = (TopResfragHolder) v.getTag();
                // Guards against an empty list. holder.position must still be below the current
                // size, or get throws.
                if (fragment.topCategory.topResFrag.size() == 0)
                    return;
                Resfrag ressnapshot = fragment.topCategory.topResFrag
                        .get(holder.position);
                // Java matches case labels by value, not by their order. So 2 reaches the travel
                // screen even though default is written before it, and every value other than 2
                // and 4 goes to the general detail screen.
                switch (ressnapshot.storyShowType) {
                    case 4:
                        // It is called with no LevelHolder, and the web screen starts as soon as
                        // this call returns.
                        fragment.accountUser.checkNetworkState((LevelHolder) null);
                        Intent it = new Intent(fragment.activity,
                                WebActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("web_url", ressnapshot.adLink);
                        it.putExtra("title", "");
                        fragment.startActivity(it);
                        break;
                    default:
                        Intent it2 = new Intent(fragment.activity,
                                OnroadDetailActivity2New.class);
                        // Resfrag must implement Parcelable, or this cast throws
                        // ClassCastException.
                        it2.putExtra(
                                "extra_resfrag",
                                (Parcelable) ressnapshot);
                        it2.putExtra(
                                "extra_image_cache_width",
                                fragment.screenWidth);
                        it2.putExtra(
                                "extra_image_cache_height",
                                fragment.bannerHeight);
                        it2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Both detail screens use request code 5, so their results cannot be told
                        // apart by request code alone.
                        fragment.startActivityForResult(it2, 5);
                        break;
                    case 2:
                        Intent it1 = new Intent(fragment.activity,
                                OnroadTravelDetailActivity.class);
                        it1.putExtra("extra_resfrag", (Parcelable) ressnapshot);
                        it1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        fragment.startActivityForResult(it1, 5);
                        break;
                }
                break;
            default:
                break;
        }

    }

}
