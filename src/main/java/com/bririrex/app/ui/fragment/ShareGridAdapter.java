/*
 * Backs the share grid with the fragment's shareList and opens a detail screen when an item is
 * tapped. getView reuses rows through a ShareItemHolder tag, sizes the cover to the fragment's
 * item height, and fills the icon, count, privacy marker, description and counters from each
 * Resfrag. A click stores the tapped item on the fragment and starts one of two detail activities
 * for a result.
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

class ShareGridAdapter extends BaseAdapter
										 implements AdapterView.OnItemClickListener {
	final ShareFragment fragment;
	ShareGridAdapter(ShareFragment shareFragment) {
		this.fragment = shareFragment;
	}

	@Override
	public int getCount() {
		// shareList must not be null; LoadShareListTask replaces it as a whole on each load.
		return fragment.shareList.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.shareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder;
		// The row is inflated and its views looked up once; later calls reuse the holder stored in
		// the tag.
		if (convertView == null) {
			holder = new ShareItemHolder();
			convertView = View.inflate(fragment.activity, R.layout.share_list_item, null);
			holder.coverImage = (VNetworkImageView) convertView.findViewById(R.id.image_thum);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);
			holder.descText = (EmojiconTextView) convertView.findViewById(R.id.desc_text);
			holder.viewCountText = (TextView) convertView.findViewById(R.id.view_count_text);
			holder.favCountText = (EmojiconTextView) convertView.findViewById(R.id.fav_count_text);
			holder.commentCountText = (EmojiconTextView) convertView.findViewById(R.id.comment_count_text);
			holder.privateIcon = (ImageView) convertView.findViewById(R.id.icon_privacy);
			holder.resCountText = (TextView) convertView.findViewById(R.id.res_count_text);

			holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (ShareItemHolder) convertView.getTag();
		}

		Resfrag res = fragment.shareList.get(position);

		ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
		// Set on every bind, so a recycled row always takes the fragment's current item height.
		layoutParams.height = fragment.itemImageHeight;
		holder.coverImage.setLayoutParams(layoutParams);
		// The colour fills the cover area wherever no image is drawn.
		holder.coverImage.setBackgroundColor(fragment.getAppResources().getColor(R.color.cp4));

		// Cover priority: track thumbnail first, then the web cover for content type 1, then the
		// first resource's remote path. If none applies, the cover, icon and count are cleared.
		if(res.track != null && !StringUtils.isEmpty(res.track.thumbUrl)) {
			//轨迹封面
			holder.typeIcon.setImageResource(R.drawable.scence_icon);

			String trackUrl = RemoteUtils.getThumbnailUrl(res.track.thumbUrl, fragment.itemImageWidth, fragment.itemImageHeight);
			holder.coverImage.setImageUrl(trackUrl, res.track.averageColor);

			// The count appears only for more than one resource: 3 resources shows "3", and 1
			// hides it.
			if(res.resobjs != null && res.resobjs.size() > 1) {
				holder.resCountText.setVisibility(View.VISIBLE);
				holder.resCountText.setText(String.valueOf(res.resobjs.size()));
			}else{
				holder.resCountText.setVisibility(View.GONE);
			}
		}else if(res.contentType == ResLocation.CONTENT_TYPE_VIDEO){
			// INVISIBLE, unlike GONE in the other branches, keeps the count's layout space.
			holder.resCountText .setVisibility(View.INVISIBLE);
			holder.typeIcon.setImageResource(R.drawable.web_icon);
			String coverUrl = RemoteUtils.getThumbnailUrl(res.coverPath, fragment.itemImageWidth, fragment.itemImageHeight);
			holder.coverImage.setImageUrl(coverUrl, res.averageColor);
		}else if(res.resobjs.size() > 0 && !StringUtils.isEmpty(res.resobjs.get(0).remotePath)){
			// Same rule as the track branch: the branch requires size > 0, so any size other than
			// 1 here is at least 2.
			if(res.resobjs.size() != 1){
				holder.resCountText.setVisibility(View.VISIBLE);
				holder.resCountText.setText(String.valueOf(res.resobjs.size()));
			}else {
				holder.resCountText.setVisibility(View.GONE);
			}
			holder.typeIcon.setImageResource(R.drawable.scence_icon);
			String coverUrl = RemoteUtils.getThumbnailUrl(res.resobjs.get(0).remotePath, fragment.itemImageWidth, fragment.itemImageHeight);
			holder.coverImage.setImageUrl(coverUrl);
		}else{
			// Clearing matters on recycled rows, which would otherwise keep the previous item's
			// cover and icon.
			holder.resCountText.setVisibility(View.GONE);
			holder.typeIcon.setImageDrawable(null);
			holder.coverImage.setImageDrawable(null);
		}

		// Set both ways, so a recycled row never keeps the previous item's marker.
		if (res.permissionType != ResLocation.PERMISSION_TYPE_PRIVATE) {
			holder.privateIcon.setVisibility(View.GONE);
		} else {
			holder.privateIcon.setVisibility(View.VISIBLE);
		}

		String desc;
		// A null or empty description falls back to the resource string.
		if(res.des != null && res.des.length() > 0) {
			desc = res.des;
		}else{
			desc = fragment.getString(R.string.resfrag_no_desc);
		}
		holder.descText.setString(desc);
		holder.viewCountText.setText(String.valueOf(res.showViewedCount));
		holder.commentCountText.setText(String.valueOf(res.commentCount));
		holder.favCountText.setText(String.valueOf(res.favCount));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resfrag res = fragment.shareList.get(position);
		// Recorded on the fragment before either launch; both branches use request code 5.
		fragment.clickedRes = res;
		Intent intent = null;
		// storyShowType 2 opens the travel detail screen; every other value opens the standard
		// detail screen, which also receives the cached image size.
		switch (res.storyShowType) {
			case 2:
				intent = new Intent(fragment.activity, OnroadTravelDetailActivity.class);
				// The cast requires Resfrag to implement Parcelable.
				intent.putExtra("extra_resfrag", (Parcelable) res);
				// SINGLE_TOP reuses the detail activity if it is already on top instead of
				// stacking a copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				fragment.startActivityForResult(intent, 5);
				break;
			default:
				intent = new Intent(fragment.activity, OnroadDetailActivity2New.class);
				intent.putExtra("extra_resfrag", (Parcelable) res);
				intent.putExtra("extra_image_cache_width", fragment.itemWidth);
				intent.putExtra("extra_image_cache_height", fragment.coverHeight);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				fragment.startActivityForResult(intent, 5);
				break;
		}
	}
}
