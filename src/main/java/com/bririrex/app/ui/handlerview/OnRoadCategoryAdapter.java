/*
 * Builds the card rows of a list from categoryView.fragList, one Resfrag per row. getView inflates
 * a card layout only for a new view and caches its children in an ItemViewHolder stored as the
 * view's tag. Every tappable child is wired to categoryView's single clickListener, tagged with
 * the holder, or with the story for the header. Each bind then sets visibility and text from the
 * story and hands the cover, child story, images, designation and traffic-event parts to
 * categoryView's bind methods. Traffic-event stories posted by anyone other than the logged-in
 * user show a fixed safeguard header instead of the poster's.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.OnRoadDriveScoreLayout;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.HashSet;

/** 
 * 简述:线上列表适配器
 */
class OnRoadCategoryAdapter extends BaseAdapter {
	final OnRoadCategoryView categoryView;
	/**
	 * Every row view inflated by getView is added here, and nothing in this adapter removes them.
	 */
	HashSet<View> inflatedViews = new HashSet<View>();
	
	OnRoadCategoryAdapter(OnRoadCategoryView categoryView){
		super();
		this.categoryView = categoryView;
	}
	
	@Override
	public int getCount() {
		// A null fragList gives zero rows and null items, and item ids are just positions.
		return categoryView.fragList == null ? 0 : categoryView.fragList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryView.fragList == null ? null : categoryView.fragList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// New rows are inflated from home_piazza_cardview and do every child lookup once. Recycled
		// rows take their holder back from the view's tag, which is set below.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = View.inflate(categoryView.activity, R.layout.home_piazza_cardview, null);
			holder.avatarImage = (CircleNetworkImageView) convertView.findViewById(R.id.avatar_img);
			holder.avatarImage.setDefaultImageResId(R.drawable.common_user_icon_normal);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
			holder.nameText = (EmojiconTextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.sub_title_text);
			holder.favIcon = (ImageView) convertView.findViewById(R.id.fav_icon);
			holder.enshrineIcon = (ImageView) convertView.findViewById(R.id.enshrine_icon);
			
			
			holder.bottomBar = convertView.findViewById(R.id.stat_layout);
			holder.footer = convertView.findViewById(R.id.card_footer);
			holder.actionBar = (LinearLayout) convertView.findViewById(R.id.action_bar);
			holder.headerView = convertView.findViewById(R.id.broadcast_layout);
			holder.extraText = (TextView) convertView.findViewById(R.id.extra_msg_text);
			// The header shares the click listener, but its tag is set to the story on each bind
			// rather than to the holder, so the listener receives a Resfrag for this view.
			holder.headerView.setOnClickListener(categoryView.clickListener);
			
			
			holder.descText = (EmojiconTextView) convertView.findViewById(R.id.desc);
			holder.tagText = (EmojiconTextView) convertView.findViewById(R.id.tag);
			holder.viewCountText = (TextView) convertView.findViewById(R.id.view_count_text);
			holder.favCountText  = (TextView) convertView.findViewById(R.id.fav_count_text);
			holder.enshrineCountText = (TextView) convertView.findViewById(R.id.enshrine_count_text);
			holder.shareCountText = (TextView) convertView.findViewById(R.id.comment_count_text);
			
			holder.mediaLayout = (RelativeLayout) convertView.findViewById(R.id.media_layout);
			holder.commentLayout  = (RelativeLayout) convertView.findViewById(R.id.child_comment_layout);
			holder.favLayout = (RelativeLayout) convertView.findViewById(R.id.child_fav_layout);
			holder.enshrineLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.child_share_layout);
			
			//子视频
			holder.coverImage = (VNetworkImageView) convertView.findViewById(R.id.child_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.video_title);
			holder.contentText = (EmojiconTextView) convertView.findViewById(R.id.video_content);
			holder.iconView = (ImageView) convertView.findViewById(R.id.child_play_icon);
			holder.dateText = (TextView) convertView.findViewById(R.id.event_time);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.distanceText  = (TextView) convertView.findViewById(R.id.distance);
			
			//图文
			holder.container = convertView.findViewById(R.id.card_container);
			holder.driveScoreLayout = (OnRoadDriveScoreLayout) convertView.findViewById(R.id.drive_score_layout);
			holder.thumbImage = (VNetworkImageView) convertView.findViewById(R.id.photo_thumb_img);
			// The thumbnail takes its crop mode, size and placeholder colour from categoryView
			// once, at inflation.
			holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.thumbImage.setLayoutParams(categoryView.coverLayoutParams);
			holder.thumbImage.setBackgroundColor(categoryView.placeholderColor);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.locationText = (TextView) convertView.findViewById(R.id.location);
			holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count);
			holder.moreCountText = (TextView) convertView.findViewById(R.id.photo_count);
			holder.ageText = (TextView) convertView.findViewById(R.id.age);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.photo_icon);

			// The holder is also set as the tag of each tappable child below, so the one shared
			// click listener can reach the holder and its current position from any of them.
			convertView.setTag(holder);
			inflatedViews.add(convertView);

			View view = convertView.findViewById(R.id.fav_layout);
			view.setOnClickListener(categoryView.clickListener);
			view.setTag(holder);

			view = convertView.findViewById(R.id.enshrine_layout);
			view.setOnClickListener(categoryView.clickListener);
			view.setTag(holder);

			view = convertView.findViewById(R.id.comment_layout);
			view.setOnClickListener(categoryView.clickListener);
			view.setTag(holder);

			view = convertView.findViewById(R.id.share_layout);
			view.setOnClickListener(categoryView.clickListener);
			view.setTag(holder);
			
			holder.footer.setOnClickListener(categoryView.clickListener);
			holder.footer.setTag(holder);
			
			holder.bottomBar.setOnClickListener(categoryView.clickListener);
			holder.bottomBar.setTag(holder);

			holder.avatarImage.setOnClickListener(categoryView.clickListener);
			holder.avatarImage.setTag(holder);

			holder.enshrineLayout.setOnClickListener(categoryView.clickListener);
			holder.enshrineLayout.setTag(holder);

			holder.thumbImage.setOnClickListener(categoryView.clickListener);
			holder.thumbImage.setTag(holder);
			
			// Each row owns one VVideoView, registered with VideoOperateMgr for the activity when
			// the row is created.
			holder.videoView = new VVideoView(categoryView.getActivity());
			VideoOperateMgr.getInstance().addBean(categoryView.activity, holder.videoView);
			// Seven image views are built per row, each tagged with the holder. They all get the
			// same fixed id and differ only by index 0 to 6, and they are not put into the layout
			// here.
			for (int i = 0; i < 7; i++) {
				VNetworkImageView imageView = new VNetworkImageView(categoryView.getActivity());
				holder.imageViews.add(imageView);
				imageView.setOnClickListener(categoryView.clickListener);
				imageView.setId(-1895825408);
				imageView.index = i;
				imageView.setTag(holder);
			}
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		// The card container is hidden for the first row unless the category is -2. Category 3 at
		// position 0 hides it, while category -2 at position 0 shows it.
		if (position == 0 && categoryView.category != -2) {
			holder.container.setVisibility(View.GONE);
		} else {
			holder.container.setVisibility(View.VISIBLE);
		}
		
		// position is rewritten on every bind because a recycled holder moves between rows.
		holder.position = position;
		Resfrag story = categoryView.fragList.get(position);
		
		// A non-empty adLink shows the header and extra text and tags the header with the story.
		// Otherwise both are hidden, and any earlier tag stays on the header.
		String location = StringUtils.nullToEmpty(story.adLink);
		if(!StringUtils.isEmpty(location)){
			holder.headerView.setVisibility(View.VISIBLE);
			holder.extraText.setVisibility(View.VISIBLE);
			holder.headerView.setTag(story);
		}else{
			holder.headerView.setVisibility(View.GONE);
			holder.extraText.setVisibility(View.GONE);
		}
		//交通事件：非发布者本人查看时，用户信息替换成安全卫士信息
		bindTrafficState(holder, story);
		holder.timeText.setText(TimeUtils.formatTime(categoryView.activity, story.commitDate));

		if (!StringUtils.isEmpty(story.des)) {
			holder.tagText.setVisibility(View.VISIBLE);
			holder.tagText.setString(story.getShowDes());
		} else {
			holder.tagText.setVisibility(View.GONE);
		}

		//图文显示/子图文显示/拓展显示
		holder.driveScoreLayout.setVisibility(View.GONE);
		holder.thumbImage.setVisibility(View.GONE);
		// storyShowType 2 uses the media layout and hides the tag, header, extra text, title
		// layout and action bar, overriding what was set above. Any other value shows the action
		// bar and binds the child story and images into it.
		if (story.storyShowType == 2) {
			holder.mediaLayout.setVisibility(View.VISIBLE);
			holder.tagText.setVisibility(View.GONE);
			holder.headerView.setVisibility(View.GONE);
			holder.extraText.setVisibility(View.GONE);
			holder.enshrineLayout.setVisibility(View.GONE);
			holder.actionBar.setVisibility(View.GONE);
			categoryView.bindCover(holder, story);
		}else {
			holder.mediaLayout.setVisibility(View.GONE);
			holder.actionBar.setVisibility(View.VISIBLE);
			categoryView.bindChildStory(holder, story);
			categoryView.bindImages(holder,holder.actionBar,story);
		}

		//点赞
		if (story.favByMe) {
      holder.favIcon.setImageResource(R.drawable.btn_like_p);
    } else {
      holder.favIcon.setImageResource(R.drawable.btn_like_n);
    }
    categoryView.bindTrafficEvent(holder,story);
		// Counts are shown as plain numbers. The view held as shareCountText is comment_count_text
		// and shows commentCount.
		holder.viewCountText.setText(story.showViewedCount + "");
		if (story.enshrineByMe) {
      holder.enshrineIcon.setImageResource(R.drawable.btn_enshrine_p);
    } else {
      holder.enshrineIcon.setImageResource(R.drawable.btn_enshrine_n);
    }
		holder.favCountText.setText(String.valueOf(story.favCount));
		holder.enshrineCountText.setText(String.valueOf(story.enshrineCount));
		holder.shareCountText.setText(String.valueOf(story.commentCount));
		return convertView;
	}
	
	/**
	 * For a traffic event, the poster's own details show only when a user is logged in and that
	 * user's id equals story.user.id. Anyone else, or no login, sees the safeguard header, and
	 * stories without a traffic event always show the poster.
	 */
	private void bindTrafficState(ItemViewHolder holder, Resfrag story){
		//交通事件
		if(null != story.trafficEvt){
			if(SdkManager.getInstance().userManager.isLogon() 
					&& SdkManager.getInstance().userManager.getCurrentUser().id == story.user.id){
				//当前登录用户即发布者
				bindUserInfo(holder, story);
			}else{
				//其他用户显示安全卫士
				showSafeGuardHead(holder);
			}
		}else{
			//非交通事件显示用户自己的信息
			bindUserInfo(holder, story);
		}
	}
	
	/**
	 * Re-enables the avatar, which showSafeGuardHead disables, then uses the default user icon
	 * when coverPath is not a URL.
	 */
	private void bindUserInfo(ItemViewHolder holder, Resfrag story){
		holder.avatarImage.setEnabled(true);
		if (!StringUtils.isUrl(story.user.coverPath)) {
			holder.avatarImage.setImageDrawable(categoryView.getResources().getDrawable(R.drawable.common_user_icon_normal));
		} else {
			holder.avatarImage.setImageUrl(story.user.coverPath);
		}
		categoryView.bindDesignation(holder, story);
		holder.descText.setString(story.user.getShowNickName());
		
		String location = StringUtils.nullToEmpty(story.location);
		// An empty location makes the subtitle INVISIBLE, which keeps its space in the layout.
		if(StringUtils.isEmpty(location)){
			holder.subtitleText.setVisibility(View.INVISIBLE);
		}else{
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(story.location);
		}
	}
	
	/**
	 * Shows the bundled safeguard avatar, disabled so it takes no taps. It hides the play icon and
	 * fills the name and subtitle with the safeguard strings, with the name in the theme colour.
	 */
	private void showSafeGuardHead(ItemViewHolder holder){
		holder.avatarImage.setImageResource(R.drawable.common_safeguard_normal);
		Logger.info("OnRoadCategoryView", "加载本地安全卫士头像");
		holder.avatarImage.setEnabled(false);
		holder.playIcon.setVisibility(View.GONE);
		holder.descText.setVisibility(View.VISIBLE);
		holder.descText.setString(categoryView.getString(R.string.safeguard));
		holder.descText.setTextColor(categoryView.getResources().getColor(R.color.theme_color));
		holder.subtitleText.setVisibility(View.VISIBLE);
		holder.subtitleText.setText(R.string.safeguard_desc);
	}
}
