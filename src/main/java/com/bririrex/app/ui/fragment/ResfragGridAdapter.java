/*
 * Grid adapter for one category row's top Resfrag items, which also serves as the grid's item
 * click listener. Each cell shows a cover thumbnail sized to the fragment's item width and height,
 * a type icon, an attachment count, the description and a view count. A tap opens the travel
 * detail screen or the default detail screen depending on the item's story show type, started with
 * request code 5.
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

import java.util.ArrayList;

public class ResfragGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	final OnRoadFramgent fragment;
	/**
	 * Starts empty and is replaced, not copied, by setResfrags, so later changes to the given list
	 * show after the next notify.
	 */
	ArrayList<Resfrag> resfrags = new ArrayList<Resfrag>();
	public ResfragGridAdapter(OnRoadFramgent fragment1) {
		fragment = fragment1;
	}

    /**
     * Invalidates, swaps in the new list, passes it to the fragment's cacheThumbnails with flag
     * false, then notifies a change so the grid redraws from the new items.
     */
    public void setResfrags(ArrayList<Resfrag> _resfrags) {
    	super.notifyDataSetInvalidated();
    	resfrags = _resfrags;
    	fragment.cacheThumbnails(resfrags, false);
    	super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return resfrags.size();
	}

	@Override
	public Object getItem(int arg0) {
		return resfrags.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResfragGridHolder holder = null;
		// The title view is hidden once when a cell is created, so item titles are set but never
		// shown.
		if (convertView == null) {
			holder = new ResfragGridHolder(this);
			convertView = View.inflate(fragment.activity,
					R.layout.layout_category_grid_item, null);
			convertView.setTag(holder);

			holder.coverImage = (VNetworkImageView) convertView
					.findViewById(R.id.vniv_resfrag_attach_icon);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.img_resfrag_attach_flag_icon);
			holder.countView = (TextView) convertView
					.findViewById(R.id.img_resfrag_attach_count);
			
			holder.titleView = (EmojiconTextView) convertView
					.findViewById(R.id.entv_resfrag_title); // 精灵取消标题
			holder.desView = (EmojiconTextView) convertView
					.findViewById(R.id.entv_resfrag_description); 
			
			holder.viewedView = (TextView)convertView.findViewById(R.id.img_resfrag_view_text);
			holder.titleView.setVisibility(View.GONE); // 精灵取消标题
			holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			holder = (ResfragGridHolder) convertView.getTag();
		}
		// The cover height is reapplied on each bind from the fragment's item height, so recycled
		// cells follow a changed size.
		ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
		layoutParams.height = fragment.itemHeight;
		holder.coverImage.setLayoutParams(layoutParams);
		holder.position = position;
		Resfrag resfrag = resfrags.get(position);
		holder.titleView.setString(resfrag.title);
		holder.desView.setString(resfrag.des);
		holder.viewedView.setText(String.valueOf(resfrag.showViewedCount));
		holder.coverImage.setBackgroundColor(fragment.getAppResources().getColor(R.color.on_road_category_cell_bg));
		// The cover source is chosen in this order: the video cover path, then the first attached
		// object's remote path, then the track thumbnail, else no image. Each branch also sets the
		// type icon and the count, so recycled cells keep no stale values.
		if (resfrag.contentType == ResLocation.CONTENT_TYPE_VIDEO) {
			holder.countView.setText("");
			holder.typeIcon.setImageResource(R.drawable.ic_category_grid_video);
			holder.coverImage.setImageUrl(
						RemoteUtils.getThumbnailUrl(resfrag.coverPath,fragment.itemWidth, fragment.itemHeight),
						resfrag.averageColor);
				
		} else if (resfrag.resobjs.size() > 0 && !StringUtils.isEmpty(resfrag.resobjs.get(0).remotePath)) {
			holder.typeIcon.setImageResource(R.drawable.ic_category_grid_image);
			// The count shows only for more than one attached object; e.g. 3 objects show "3" and
			// 1 object shows nothing.
			holder.countView.setText(resfrag.resobjs.size() > 1 ? String.valueOf(resfrag.resobjs.size()) : "");
			holder.coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(resfrag.resobjs.get(0).remotePath, fragment.itemWidth, fragment.itemHeight),resfrag.resobjs.get(0).averageColor);
			
		}else if (resfrag.track != null && !StringUtils.isEmpty(resfrag.track.thumbUrl)) {
			holder.countView.setText("");
			holder.typeIcon.setImageDrawable(null);
			holder.coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(resfrag.track.thumbUrl,fragment.itemWidth, fragment.itemHeight)
					,resfrag.track.averageColor);
		}else{
			holder.countView.setText("");
			holder.typeIcon.setImageDrawable(null);
			holder.coverImage.setImageDrawable(null);
		}

		return convertView;
	}


	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Resfrag resfrag = resfrags.get(position);
		// Story show type 2 opens the travel detail. Any other value opens the default detail,
		// passing the screen width and banner height as image cache size extras.
		switch (resfrag.storyShowType) {
		case 2:
			Intent intent = new Intent(fragment.activity, OnroadTravelDetailActivity.class);
			intent.putExtra("extra_resfrag", (Parcelable)resfrag);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fragment.startActivityForResult(intent, 5);
			break;
		default:
			Intent intent1 = new Intent(fragment.activity, OnroadDetailActivity2New.class);
			intent1.putExtra("extra_resfrag", (Parcelable)resfrag);
			intent1.putExtra("extra_image_cache_width",fragment.screenWidth);
			intent1.putExtra("extra_image_cache_height",fragment.bannerHeight);
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fragment.startActivityForResult(intent1, 5);
			break;
		}
	}
}
