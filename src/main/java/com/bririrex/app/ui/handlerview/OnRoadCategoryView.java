/*
 * Shows one category of story cards in a pull-to-refresh list, opens their detail pages and keeps
 * the rows in step with app events and returned results. The constructor copies the given list,
 * picks a cache key from the category and calls initView. initView sizes images from the screen's
 * short side, attaches the adapter, starts the first load and registers for five user-manager
 * events and for video callbacks. Pull gestures and events hand work to background tasks or posted
 * runnables built with this view. The bind methods fill an ItemViewHolder from a Resfrag, using
 * sizes computed once in initView. fragList is the shared state: holder positions index it, and
 * updates, deletions and detail pages all go through it.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.OnRoadFramgent;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.video.ActivityLifecycleListener;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.R;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * pyq首页分类查看
 */
public class OnRoadCategoryView extends AbsHandlerView
		implements EventListener, ActivityLifecycleListener, OnRefreshListener<ListView> {
	/**
	 * Rows the adapter shows; ItemViewHolder.position indexes this list in openDetail,
	 * loadCardResfrag and onResfragUpdated.
	 */
	List<Resfrag> fragList = new ArrayList<Resfrag>();
    PaiyouqManager paiyouqManager;
    
    private LinearLayout.LayoutParams thumbLayoutParams, rowLayoutParams;
	/**
	 * Chooses the cache key in the constructor: -2 and -1 get fixed keys, and any other value gets
	 * its own numbered key.
	 */
	int category;
	private int thumbWidth, thumbHeight;
	/**
	 * imageWidth and imageHeight form the 16:9 cover box set in initView; bindImages sets the
	 * thumb cell sizes to a third of each for thumbnail requests.
	 */
	int imageWidth, imageHeight, thumbCellWidth, thumbCellHeight;
	private DisplayMetrics displayMetrics;
	private int horizontalMargin;
	/**
	 * While true, onEvent drops the two enshrine events instead of posting UpdateEnshrineRunnable.
	 */
	boolean loading = false;
	PullToRefreshListView listView;
	OnRoadCategoryAdapter adapter;
	/**
	 * Copy of the list given to the constructor; fragList starts empty.
	 */
	List<Resfrag> initialList = new ArrayList<Resfrag>();
	/**
	 * Starts true, so forceRefresh and refreshListView trigger a refresh only after this has been
	 * set to false.
	 */
	boolean hasLoaded = true;
	/**
	 * One listener shared by every card, built with this view.
	 */
	View.OnClickListener clickListener = new CardClickListener(this);
	AbsFragment fragment;
	SharePanelHandler resfragHelper;

	int placeholderColor;
	LinearLayout.LayoutParams coverLayoutParams;

	/**
	 * Names this category's cached list; startStatTask and the refresh log lines also include it.
	 */
	String cacheKey;

    DataChangeListener refreshListener;
    Activity activity;

	/**
	 * dataList may be null, in which case initialList stays empty; for example category 7 gets the
	 * key "cache_obj_onroad_category_7". initView runs last, so category, fragment and cacheKey
	 * are already set before the first load starts.
	 */
	public OnRoadCategoryView(Activity activity, AbsFragment fragment, int category, List<Resfrag> dataList) {
		super(activity);
		this.activity = activity;
		this.category = category;
		this.fragment = fragment;
		resfragHelper = new SharePanelHandler(activity, null);
		placeholderColor = activity.getResources().getColor(R.color.image_placeholder_bg);
		if (dataList != null) {
			initialList.addAll(dataList);
		}
		switch (this.category) {
		case -2:
			cacheKey = "cache_obj_attentions_fragmet";
			break;
		case -1:
			cacheKey = "cache_obj_hot_fragmet";
			break;
		default:
			cacheKey = "cache_obj_onroad_category_" + this.category;
			break;
		}
		initView();
	}

    final Activity getActivity() {
		return activity;
	}

	/**
	 * Must run once per view: each call inflates the layout again and registers this view for
	 * events a second time.
	 */
	public void initView() {
		inflate(context, R.layout.onroad_category_view, this);
		paiyouqManager = SdkManager.getInstance().userManager.paiyouqManager;
		listView = (PullToRefreshListView) findViewById(R.id.category_list_view);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new OnRoadCategoryAdapter(this);
		listView.setAdapter(adapter);

		// Treats the short side as width, so sizes match portrait even when started in landscape:
		// a 1920x1080 report becomes width 1080 and height 1920.
		displayMetrics = DisplayUtil.getDisplayMetrics(getActivity());
		int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayMetrics.heightPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayMetrics.widthPixels = shortSide;
		horizontalMargin = getResources().getDimensionPixelSize(R.dimen.grid_item_horizontal_margin);
		// With a short side of 1080 and a margin of 20, the image is 1040 wide and 1040*9/16 = 585
		// high, using integer division.
		imageWidth = displayMetrics.widthPixels - horizontalMargin * 2;
		imageHeight = imageWidth * 9 / 16;
		// BOTH enables both gestures: pulling down reloads from the network and pulling up loads
		// more.
		listView.setMode(PullMode.BOTH);
		listView.setOnRefreshListener(this);
		// computeSizes reads imageWidth and imageHeight, so it must run after they are set.
		computeSizes();
		startTask();
		// onDestroy is where these registrations are removed.
		SdkManager.getInstance().userManager.register(655617, this);
		SdkManager.getInstance().userManager.register(655364, this);
		SdkManager.getInstance().userManager.register(655363, this);
		SdkManager.getInstance().userManager.register(655618, this);
		SdkManager.getInstance().userManager.register(655619, this);
		VideoOperateMgr.getInstance().registerCallback(activity, this);
	}

	private void startTask() {
		new CategoryDataLoader(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestList(false);
	}

	/**
	 * With no network, RefreshCallback keeps isReload so the same kind of load can run once the
	 * network check reports back; with a network, the load runs at once.
	 */
	private void requestList(boolean isReload) {
		if (!SdkManager.getInstance().taskManager.deviceCtrl.isNetworkAvailable()) {
			SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState(new RefreshCallback(this, isReload));
		} else {
			if (isReload) {
				loadFromNetwork();
			} else {
				loadFromCache();
			}
		}
	}
	
	public List<Resfrag> getMFragList() {
		return fragList;
	}

	final void loadFromNetwork() {
		TaskExecutor.execute(new LoadFragsTask(this));
	}

	final void loadFromCache() {
		TaskExecutor.execute(new LoadMoreTask(this));
	}

	/**
	 * Returns silently when offline. The source list follows the pager: page 1 reads the attention
	 * view's list, page 2 the category view's list, and otherwise this view's own list. With no
	 * fragment the index stays 0, so the own list is used. A failed cast or an out-of-range
	 * position lands in the catch and is only logged.
	 */
	void loadCardResfrag(ItemViewHolder holder) {
		if (!SdkManager.getInstance().taskManager.deviceCtrl.isNetworkAvailable()) {
			return;
		}
		try {
			Resfrag resfrag;
			int onroadFragmentIndex=0;
			if (fragment != null) {
				onroadFragmentIndex = ((OnRoadFramgent) fragment).getSelectedPage();
			}
			if(onroadFragmentIndex==1){
				resfrag = ((OnRoadFramgent) fragment).attentionView.getMFragList().get(holder.position);
			}else if(onroadFragmentIndex==2){
				resfrag = ((OnRoadFramgent) fragment).categoryView.getMFragList().get(holder.position);
			}else{
				resfrag = fragList.get(holder.position);
			}
			
			// Position is copied out of the holder so the task keeps the index it was started
			// with.
			final int position = holder.position;
			TaskExecutor.execute(new ViewedCountTask(this, resfrag, holder, position));
		} catch (Exception e) {
			Logger.error("OnRoadCategoryView", e);
		}
	}

	/**
	 * The clicked view's tag must be an ItemViewHolder whose position indexes fragList. Show type
	 * 2 opens the travel detail, 4 opens the ad link in a web page, and any other type opens the
	 * normal detail page. Detail pages use request code 5 and are started from the fragment when
	 * there is one, so the result returns there. The web page starts without a result.
	 */
	void openDetail(View v, final boolean isNeedExpandComment) {
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        final Resfrag resfrag = fragList.get(holder.position);
        Intent intent = null;
        
        switch(resfrag.storyShowType){
            case 2:
            	intent = new Intent(activity, OnroadTravelDetailActivity.class);
            	intent.putExtra("extra_resfrag", (Parcelable) resfrag);
        		intent.putExtra("extra_image_cache_width", imageWidth);
        		intent.putExtra("extra_image_cache_height", imageHeight);
        		if(isNeedExpandComment){
        			intent.putExtra("is_need_expand_commoent", true);
        		}
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		if (fragment == null) {
        			activity.startActivityForResult(intent, 5);
        		} else {
        			fragment.startActivityForResult(intent, 5);
        		}
            	break;
            case 4:
            	// The network check runs with no callback, and the web page opens either way.
            	SdkManager.getInstance().taskManager.deviceCtrl.checkNetworkState(null);
            	intent = new Intent(activity, WebActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	intent.putExtra("web_url", resfrag.adLink);
            	intent.putExtra("title", "");
            	activity.startActivity(intent);
            	break;
            default:
            	intent = new Intent(activity, OnroadDetailActivity2New.class);
        		intent.putExtra("extra_resfrag", (Parcelable) resfrag);
        		intent.putExtra("extra_image_cache_width", imageWidth);
        		intent.putExtra("extra_image_cache_height", imageHeight);
        		if(isNeedExpandComment){
        			intent.putExtra("is_need_expand_commoent", true);
        		}
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		if (fragment == null) {
        			activity.startActivityForResult(intent, 5);
        		} else {
        			fragment.startActivityForResult(intent, 5);
        		}
            	break;
        }
	}

	/**
	 * DeleteClickListener gets both the dialog and the story so the confirm action knows what to
	 * delete.
	 */
	void showDeleteDialog(final Resfrag resfrag) {
		ConfirmCancelDialog deleteWaitingDialog = DialogFactory.createWaitingDialog(getActivity(),
				getString(R.string.confirm_delete));
		deleteWaitingDialog.cancelable = true;
		deleteWaitingDialog.setConfirmListener(new DeleteClickListener(this, deleteWaitingDialog, resfrag));
		deleteWaitingDialog.cancelable = true;
		deleteWaitingDialog.show();
	}

	/**
	 * Cancelled results are ignored. Code 5 comes back from the detail pages started in openDetail
	 * and passes the returned Intent on; code 14 rebinds every inflated row; other codes do
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 5:
				onResfragUpdated(intent);
				break;
			case 14:
				refreshAllItems();
				break;
			}
		}
	}

	/**
	 * Both share paths first pass through a login check; the callback receives the story, the
	 * holder and the position to act on afterwards.
	 */
	void shareResfrag(final Resfrag resfrag, final ItemViewHolder holder, final int position) {
		LoginRedirect.checkLogin(getActivity(), new FavoriteConfirmCallback(this, resfrag, holder, position));
	}

	void shareResfragToTimeline(final Resfrag resfrag, final ItemViewHolder holder, final int position) {
		LoginRedirect.checkLogin(getActivity(), new EnshrineConfirmCallback(this, resfrag, holder, position));
	}

	/**
	 * Each thumbnail is a square a third of the inner width; for 1040 that is 346 by 346, with a 5
	 * px left and top margin. Rows wrap their content with no vertical margin.
	 */
	private void computeSizes() {
		thumbWidth = displayMetrics.widthPixels - (horizontalMargin * 2);
		thumbWidth /= 3;
		thumbHeight = thumbWidth;
		thumbLayoutParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
		thumbLayoutParams.leftMargin = 5;
		thumbLayoutParams.topMargin = 5;
		coverLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.bottomMargin = 0;
		rowLayoutParams.topMargin = 0;
	}

	/**
	 * Only designation type 5 sets an icon and a team colour; for any other type the icon stays
	 * -1, which hides the icon view and keeps the common text colour.
	 */
	void bindDesignation(ItemViewHolder holder, Resfrag resfrag) {
		int icon = -1;
		int textColor = R.color.text_common;

		switch (resfrag.user.getShowDesignationType()) {
		case 5:
			icon = R.drawable.designation_team_icon;
			textColor = R.color.designation_team_color;
			break;
		}

		if (icon > 0) {
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.playIcon.setImageResource(icon);
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}

		holder.descText.setTextColor(getResources().getColor(textColor));
	}

	/**
	 * A story with no traffic event only has its divider hidden, and the other traffic fields keep
	 * what they had before. The divider is given the cover width so it lines up with the images.
	 */
	void bindTrafficEvent(ItemViewHolder holder, Resfrag resfrag) {
		if (resfrag.trafficEvt != null) {
			holder.divider.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.divider.getLayoutParams();
			params.width = coverLayoutParams.width;
			holder.divider.setLayoutParams(params);

			// Car type 0 gets its own plate background, and every other type shares one.
			if (holder.locationText != null && resfrag.trafficEvt.carInfo != null) {
				holder.locationText.setBackgroundResource(resfrag.trafficEvt.carInfo.type == 0 ? R.drawable.plate_bg_type0 : R.drawable.plate_bg_other);
				holder.locationText.setText(resfrag.trafficEvt.carInfo.plate);
			}

			String descString = resfrag.trafficEvt.wzdes;
			// If there is no description, a message is built from the event's area code and the
			// key looked up for its type.
			if (StringUtils.isEmpty(descString)) {
				descString = ErrorCodes.getErrorMessage(
						ErrorCodes.mapErrorCode(resfrag.trafficEvt.areaCode, true,
								ReportTypeCode.getKeyByTypeCode(resfrag.trafficEvt.type)),
						ReportTypeCode.getKeyByTypeCode(resfrag.trafficEvt.type));
			}

			holder.commentCountText.setText(descString);
			holder.moreCountText.setText(resfrag.trafficEvt.getShowAdress());

			// Reads resobjs.get(0), so a traffic story must have at least one resource. Its
			// createTime wins when positive, and otherwise the commit date is used.
			long time = 0;
			if (resfrag.resobjs.get(0).createTime > 0) {
				time = resfrag.resobjs.get(0).createTime;
			} else {
				time = resfrag.trafficEvt.commitDate;
			}

			holder.ageText.setText(TimeUtils.formatDateTime(time, true));

			if (resfrag.trafficEvt.isStatusSupportShow()) {
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.commentIcon.setImageResource(getTrafficIcon(resfrag.trafficEvt.status));
			} else {
				holder.commentIcon.setVisibility(View.GONE);
			}

			if (resfrag.trafficEvt.isHandleStatus()) {
				holder.moreIcon.setVisibility(View.VISIBLE);
			} else {
				holder.moreIcon.setVisibility(View.GONE);
			}
		} else {
			holder.divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Statuses 3, 7 and 8 share the alert icon, 4 has its own icon, and every other status gets
	 * the default.
	 */
	private int getTrafficIcon(int status) {
		int icon = R.drawable.traffic_status_icon_default;
		switch (status) {
		case 3:
			icon = R.drawable.traffic_status_icon_alert;
			break;
		case 4:
			icon = R.drawable.traffic_status_icon_4;
			break;
		case 7:
			icon = R.drawable.traffic_status_icon_alert;
			break;
		case 8:
			icon = R.drawable.traffic_status_icon_alert;
			break;
		}
		return icon;
	}

	/**
	 * Rebuilds the cover from nothing on each bind, since rows are reused. The video view is
	 * detached first because a View can have only one parent, and a reused holder may still have
	 * it attached here.
	 */
	void bindImages(ItemViewHolder holder, LinearLayout cover, Resfrag resfrag) {
		if (cover.indexOfChild(holder.videoView) > -1) {
			cover.removeView(holder.videoView);
		}

		TaskExecutor.clearChildren(cover);

		cover.setPadding(0, 0, 0, 0);
		cover.setOrientation(LinearLayout.VERTICAL);

		thumbCellWidth = imageWidth / 3;
		thumbCellHeight = imageHeight / 3;
		int index = 0;

		// A track adds the drive score block and, when it has a thumb URL, a 16:9 thumbnail.
		// Nothing here hides them when there is no track.
		boolean isHaveTrack = resfrag.track != null ? true : false;
		if (isHaveTrack) {
			holder.driveScoreLayout.setVisibility(View.VISIBLE);
			holder.driveScoreLayout.bindResfrag(resfrag);
			if (!StringUtils.isEmpty(resfrag.track.thumbUrl)) {
				holder.thumbImage.setVisibility(View.VISIBLE);
				holder.thumbImage
						.setImageUrl(RemoteUtils.getThumbnailUrl(resfrag.track.thumbUrl, imageWidth, imageHeight), resfrag.track.averageColor);
			}
		}
		List<ResObj> resList = resfrag.resobjs;
		int count = resList == null ? 0 : resList.size();

		// a single item or a leading video is shown full width
		if (count == 1 || (count > 0 && resList.get(0).type == 2)) {
			final ResObj resObj = resList.get(0);
			if (!StringUtils.isEmpty(resObj.remotePath)) {
				if (resObj.type == 2) {
					// The holder is stored as the video's tag so onPlayStarted and onPlayResumed
					// can find the row again.
					holder.videoView.setTag(holder);
					holder.videoView.setLayoutParams(coverLayoutParams);
					cover.addView(holder.videoView);
					VideoOperateMgr.getInstance().setVideo(holder.videoView, resObj.remotePath, resObj.quality,
							resObj.isCompressed, resObj.duration, resObj.thumbPath, resObj.averageColor, imageWidth,
							imageHeight);
				} else {
					VNetworkImageView imageView = holder.imageViews.get(0);
					imageView.setBackgroundColor(placeholderColor);
					imageView.setImageUrl(RemoteUtils.getThumbnailUrl(resObj.remotePath, imageWidth, imageHeight), resObj.averageColor);
					imageView.setLayoutParams(coverLayoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cover.addView(imageView);
				}
			}
		} else if (count > 0) {
			// Grid layout: index walks holder.imageViews in step with the resources, so five
			// resources fill row one with 0 to 2 and row two with 3 and 4.
			cover.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity(), 4.0f));
			LinearLayout row = new LinearLayout(activity);
			row.setLayoutParams(rowLayoutParams);
			for (int i = 0; i < 3 && i < count; ++i, index += 1) {

				VNetworkImageView imageView = holder.imageViews.get(index);
				imageView.setBackgroundColor(placeholderColor);
				imageView.setImageUrl(RemoteUtils.getThumbnailUrl(resList.get(i).remotePath, thumbCellWidth, thumbCellHeight), resList.get(i).averageColor);
				imageView.setLayoutParams(thumbLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(imageView);
			}
			cover.addView(row);

			row = new LinearLayout(activity);
			row.setLayoutParams(rowLayoutParams);
			final int maxCoverPhotos = 6;
			// At most six images appear; with eight resources, items 6 and 7 are not shown.
			// holder.imageViews needs as many entries as images shown.
			int imageCount = resList.size() > maxCoverPhotos ? maxCoverPhotos : resList.size();

			for (int i = 3; i < imageCount && i < count; i++, index += 1) {
				VNetworkImageView imageView = holder.imageViews.get(index);
				imageView.setBackgroundColor(placeholderColor);
				imageView.setImageUrl(RemoteUtils.getThumbnailUrl(resList.get(i).remotePath, thumbCellWidth, thumbCellHeight), resList.get(i).averageColor);
				imageView.setLayoutParams(thumbLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(imageView);
			}
			// A grid of one to three images has an empty second row, which is left out.
			if (row.getChildCount() > 0) {
				cover.addView(row);
			}
		}

		// The cover is always imageWidth wide and as tall as its content, whether or not it
		// already had layout params.
		ViewGroup.LayoutParams lp = cover.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			lp.width = imageWidth;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		cover.setLayoutParams(lp);
	}

	/**
	 * The cover image is set only when there is a cover path; the comment, favourite and share
	 * layouts are resized on every bind so they match the image box.
	 */
	final void bindCover(ItemViewHolder holder, Resfrag resfrag) {
		if (!StringUtils.isEmpty(resfrag.coverPath)) {
			RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			coverParams.topMargin = 8;
			holder.coverImage.setBackgroundColor(placeholderColor);
			holder.coverImage.setImageUrl(resfrag.coverPath, resfrag.averageColor);
			holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.coverImage.setLayoutParams(coverParams);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		params.topMargin = 8;
		holder.commentLayout.setLayoutParams(params);
		holder.favLayout.setLayoutParams(params);
		ViewGroup.LayoutParams paramsw = holder.shareLayout.getLayoutParams();
		paramsw.width = imageWidth;
		holder.shareLayout.setLayoutParams(paramsw);

		if (!StringUtils.isEmpty(resfrag.title)) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setString(resfrag.title);
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
		// Shows the photo count; the video count and its icon appear only when it is above zero.
		holder.dateText.setText(countPhotos(resfrag) + "");
		if (countVideos(resfrag) > 0) {
			holder.shareIcon.setVisibility(View.VISIBLE);
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.distanceText.setText(countVideos(resfrag) + "");
		} else {
			holder.shareIcon.setVisibility(View.GONE);
			holder.distanceText.setVisibility(View.GONE);
		}
	}

	/**
	 * Stories without a parent id hide the enshrine layout; the others fetch the parent story in
	 * the background and bind the holder from there.
	 */
	final void bindChildStory(ItemViewHolder holder, Resfrag resfrag) {
		if (resfrag.parentStoryId <= 0) {
			holder.enshrineLayout.setVisibility(View.GONE);
		} else {
			TaskExecutor.execute(new FetchParentStoryTask(this, resfrag, holder));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		setRefreshing(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Tells VideoOperateMgr that the activity has started (true) or paused (false), which onResume
	 * and onPause rely on.
	 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			VideoOperateMgr.getInstance().onActivityStarted(activity);
		} else {
			VideoOperateMgr.getInstance().onActivityPaused(activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setRefreshing(true);
	}

	/**
	 * Refreshes only when nothing has loaded and the list is empty; refreshListView below only
	 * checks hasLoaded.
	 */
	public void forceRefresh() {
		if (!hasLoaded && fragList.isEmpty()) {
			Logger.info("OnRoadCategoryView", "empty refresh... OnRoadCategoryView on forceRefresh: " + cacheKey);
			listView.setRefreshing();
		}
	}

	/**
	 * The pager's attention page: sets this view's visibility (0 shows it) and rebinds its rows.
	 */
	public void updateView(int visibility) {
		setVisibility(visibility);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The list is inflated into this view itself, so this view is the page's content.
	 */
	public View getContentView() {
		return this;
	}

	public void refreshListView() {
		if (!hasLoaded) {
			Logger.info("OnRoadCategoryView", "empty refresh... OnRoadCategoryView on refreshListView: " + cacheKey);
			listView.setRefreshing();
		}
	}

	/**
	 * Matches the returned story by indexOf, so equals decides which row it is; a null or
	 * unmatched result changes nothing.
	 */
	public void onResfragUpdated(Object data) {
		if (data != null) {
			Intent res = (Intent) data;
			final Resfrag resfrag = res.getParcelableExtra("extra_resfrag");
			int position = fragList.indexOf(resfrag);
			if (position >= 0) {
				if (resfrag.isDeleted) {
					// For deletion the adapter is invalidated, then the row is removed, then the
					// adapter is told to rebind.
					adapter.notifyDataSetInvalidated();
					fragList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					// An updated story replaces the old one at the same index, and only the
					// inflated row showing that position is rebound, without a full notify.
					fragList.remove(position);
					fragList.add(position, resfrag);
					for (View v : adapter.inflatedViews) {
						ItemViewHolder holder = (ItemViewHolder) v.getTag();
						if (holder != null && holder.position == position) {
							adapter.getView(holder.position, v, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebinds every inflated row that has a holder tag, using the holder's stored position.
	 */
	private void refreshAllItems() {
		if (adapter != null && adapter.inflatedViews != null) {
			for (View v : adapter.inflatedViews) {
				ItemViewHolder holder = (ItemViewHolder) v.getTag();
				if (holder != null) {
					adapter.getView(holder.position, v, null);
				}
			}
		}
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		SdkManager.getInstance().taskManager.unregister(this);
		SdkManager.getInstance().userManager.unregister(this);
	}

	final void startStatTask() {
		// The task is named after this view and its cache key.
		new CategoryFetchTask(this, "OnRoadCategoryView:" + cacheKey).start();
	}

	@Override
	public boolean onEvent(int event, Object data) {
		switch (event) {
		case 655363:
			postTask(new UpdateCoverRunnable(this, data));
			break;
		case 655364:
			postTask(new UpdateUserRunnable(this, data));
			break;
		case 655617:
			getActivity().runOnUiThread(new RemoveFragRunnable(this, data));
			break;
		case 655618:
		case 655619: {
			if (!loading) {
				postTask(new UpdateEnshrineRunnable(this, data, event));
			}
		}
			break;
		}
		return false;
	}

	@Override
	public void onShow() {
	}

	/**
	 * Swaps in the given story at its current index; if the list does not contain it, nothing
	 * changes. The parameter hides the fragment field.
	 */
	private void replaceInList(List<Resfrag> fragList, Resfrag fragment) {
		int index = fragList.indexOf(fragment);
		if (index >= 0) {
			fragList.remove(index);
			fragList.add(index, fragment);
		}
	}

	/**
	 * Adds one for a non-empty resource list before counting type 1 items, then counts type 1
	 * items of child stories. For example, one type 1 and one type 2 resource give 2.
	 */
	private int countPhotos(Resfrag resfrag) {
		int count = 0;
		if (resfrag.resobjs != null && resfrag.resobjs.size() > 0) {
			count++;
			for (ResObj obj : resfrag.resobjs) {
				if (obj.type == 1) {
					count++;
				}
			}
		}
		if (resfrag.childStorys != null) {
			for (Resfrag child : resfrag.childStorys) {
				if (child.resobjs != null) {
					for (ResObj res : child.resobjs) {
						if (res.type == 1) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	/**
	 * Counts type 2 resources in the story and in each child story, skipping children with no
	 * resources.
	 */
	private int countVideos(Resfrag resfrag) {
		int count = 0;
		if (resfrag.resobjs != null && resfrag.resobjs.size() > 0) {

			for (ResObj obj : resfrag.resobjs) {
				if (obj.type == 2) {
					count++;
				}
			}
		}
		if (resfrag.childStorys != null) {
			for (Resfrag child : resfrag.childStorys) {
				if (child.resobjs != null) {
					for (ResObj res : child.resobjs) {
						if (res.type == 2) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	@Override
	public void onPlayStarted(Activity activity, VVideoView video, String videoUrl, boolean fullscreen) {
		if (fullscreen) {
			ItemViewHolder viewHolder = (ItemViewHolder) video.getTag();
			loadCardResfrag(viewHolder);
			video.setvideoInfoLayoutVisiable(false);
		}
	}

	@Override
	public void onPlayStopped(Activity activity, VVideoView video, String videoUrl) {
	}

	@Override
	public void onPlayPaused(Activity activity, VVideoView video, String videoUrl) {
		video.setvideoInfoLayoutVisiable(true);
	}

	@Override
	public void onPlayResumed(Activity activity, VVideoView video, String videoUrl) {
		ItemViewHolder viewHolder = (ItemViewHolder) video.getTag();
		loadCardResfrag(viewHolder);
	}

	@Override
	public void onHide() {
	}

	public void setOnRefreshNewstListener(DataChangeListener listener) {
		refreshListener = listener;
	}

	/**
	 * Removes the first cached entry equal to the story. The loop breaks right after the removal,
	 * since moving a for-each iterator on after changing its list throws
	 * ConcurrentModificationException. The stored count ends up as the list's new size: a list of
	 * 4 with a stored 5 leaves 3.
	 */
	final void removeFromEnshrine(Resfrag resfrag) {
		Object enshrineList = CacheUtils.get("cache_obj_mine_enshrine");
		if (enshrineList != null && enshrineList instanceof List) {
			List<Resfrag> enshrineFrags = (List<Resfrag>) enshrineList;
			for (Resfrag rf : enshrineFrags) {
				Logger.info("OnRoadCategoryView", " equals=" + resfrag.equals(rf) + " resfrag=" + resfrag + " rf" + rf);
				if (resfrag.equals(rf)) {
					enshrineFrags.remove(rf);
					int count = (int) CacheUtils.getLong("cache_obj_mine_enshrine");
					if (enshrineFrags.size() != count) {
						count = enshrineFrags.size();
					}
					CacheUtils.put("cache_obj_mine_enshrine", count);
					break;
				}
			}
		}
	}

	/**
	 * Same steps as removeFromEnshrine, applied to the cached share activity list and its count.
	 */
	final void removeFromShareActivity(Resfrag resfrag) {
		Object fragList = CacheUtils.get("cache_obj_mine_share_activity");
		if (fragList != null && fragList instanceof List) {
			List<Resfrag> fragsList = (List<Resfrag>) fragList;
			for (Resfrag rf : fragsList) {
				Logger.info("OnRoadCategoryView", " equals=" + resfrag.equals(rf) + " resfrag=" + resfrag + " rf" + rf);
				if (resfrag.equals(rf)) {
					fragsList.remove(rf);
					int count = (int) CacheUtils.getLong("cache_obj_mine_share_activity");
					if (fragsList.size() != count) {
						count = fragsList.size();
					}
					CacheUtils.put("cache_obj_mine_share_activity", count);
					break;
				}
			}
		}
	}

}
