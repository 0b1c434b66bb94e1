package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.handlerview.SharePanelHandler;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.video.ActivityLifecycleListener;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.VMapView;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.listview.ContentListView;
import com.bririrex.app.ui.widget.listview.HeaderListView;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.VPullToRefreshListView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail page for one travel story (a Resfrag and its child stories). Behaviour depends on
 * viewMode: modes 2 and 5 hide the social actions and disable paging, mode 3 hides the comment
 * area, and modes 1, 4 and 6 allow the edit menu. Mode 7 is rewritten to 1 in onCreate.
 */
@SuppressLint("InflateParams")
public class OnroadTravelDetailActivity extends InternetNeedActivity implements
		View.OnClickListener, ActivityLifecycleListener, OnRefreshListener2<ContentListView> {

	private View mapHeaderView;
	int markerWidth;
	int markerHeight;
	View mapContainerView;
	VMapView mapView;
	View mapLayerView;
	BaseMapAdapter mapAdapter;
	LinearLayout mapHeaderContainer;
	RelativeLayout mapPanel;
	private LinearLayout footerMapContainer;
	ImageButton mapToggleButton;
	private View mapDivider;
	EmojiconEditText commentInput;
	private TextWatcher commentTextWatcher;
	VPullToRefreshListView refreshListView;
	ContentListView contentListView;
	HeaderListView headListView;
	private OnroadTravelDetailAdapter contentAdapter;
	int contentWidth;
	int coverHeight;
	int gridItemWidth;
	int gridThumbSize;
	int gridSpacing;
	Attention attention;
	Resfrag resFrag;
	CommentAdapter listAdapter;
	TextView emptyCommentText;
	ImageView likeButton;
	DisplayMetrics screenMetrics;
	int fullImageWidth;
	int fullImageHeight;
	int thumbWidth;
	int thumbHeight;
	int defaultBackgroundRes;
	String hitPrefix;
	private VNetworkImageView coverImage;
	private EmojiconTextView titleText;
	private TextView imageCountText;
	private TextView videoCountText;
	private ImageView videoIcon;
	private RelativeLayout coverOverlayLeft;
	private RelativeLayout coverOverlayRight;
	ImageButton backToTopButton;
	private SharePanelHandler shareHelper;
	private GridView userGrid;
	TravelLikedUserAdapter userGridAdapter;
	ImageView favUsersIcon;
	TextView favCountBottomText;
	private EmojiconTextView descText;
	private EmojiconTextView extraText;
	private TextView viewedCountText;
	TextView likeCountText;
	ImageView likeIcon;
	TextView enshrineCountText;
	private TextView attentionText;
	ImageView enshrineIcon;
	private View loadingView;
	private ImageView attentionIcon;
	private TextView viewedText;
	TextView noCommentText;
	private ImageView designationIcon;
	private CircleNetworkImageView userAvatar;
	private EmojiconTextView nickNameText;
	private TextView timeText;
	private ImageView locationIcon;
	private TextView locationText;
	private LinearLayout attentionLayout;

	private long lastClickTime = 0;
	int viewMode = 1;
	boolean mapExpanded = true;
	boolean mapOpened = false;
	boolean mapEnabled = false;
	private boolean videoPlaying = false;
	ArrayList<TravelItem> itemList = new ArrayList<TravelItem>();
	TrackBounds routeInfo = new TrackBounds();

	/**
	 * 评论列表数据
	 */
	List<ResComment> commentList = new ArrayList<ResComment>();
	int commentPage = 1;

	private boolean initialLoadPending = true;
	private boolean needRefresh = false;
	int mapSyncState = 0;
	private int imageCacheWidth = 0;
	private int imageCacheHeight = 0;
	List<MapMarkerItem> markerInfos = new ArrayList<MapMarkerItem>();
	List<Object> overlayObjects = new ArrayList<Object>();
	float mapZoom = 0.0f;
	boolean mapLoaded = false;
	List<Resfrag> childFrags = new ArrayList<Resfrag>();
	List<ResObj> mediaObjects = new ArrayList<ResObj>();
	long storyId = -1;
	private boolean jumpIntoMain = false;
	private boolean flagPending = false;
	private boolean flagEnabled = true;
	List<User> likedUsers = new ArrayList<User>();

	/**
	 * 图片点击
	 */
	private View.OnClickListener thumbClickListener = new ImageSelectListener(this);

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new FollowCheckListener(this);

	View.OnClickListener clickListener2 = new TraceClickListener(this);

	View.OnClickListener clickListener = new VideoClickListener(this);

	View.OnClickListener commentClickListener = new TravelCommentClickListener(this);
	int replyNameColor;
	boolean isTouchScrolling = false;
	boolean scrolledPastHeader = false;

	/**
	 * 打开图片浏览页
	 */
	final void openImagePager(boolean preferThumbnail, int index) {
		Intent xx = new Intent(getBaseContext(), OnroadImagesPagerActivity.class);
		xx.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		xx.putParcelableArrayListExtra("imgs_extr", (ArrayList<? extends Parcelable>) mediaObjects);
		if (preferThumbnail) {
			xx.putExtra("extra_image_cache_width", thumbWidth);
			xx.putExtra("extra_image_cache_height", thumbHeight);
		} else {
			xx.putExtra("extra_image_cache_width", fullImageWidth);
			xx.putExtra("extra_image_cache_height", fullImageHeight);
		}
		// An index above the list size is clamped to the last position. With an empty list this
		// gives -1.
		xx.putExtra("img_pos", index > mediaObjects.size() ? mediaObjects.size() - 1 : index);
		startActivityForResult(xx, 14);
	}

	/**
	 * 加载数据
	 * @param paramBundle
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(2130903357);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getSupportActionBar().setTitle(2131165815);
		shareHelper = new SharePanelHandler(this, null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		logRunningTime();
		initViews(paramBundle);
		initCommentInput();
		bindListeners();
		// Mode 7 is treated as mode 1. Without a remote link, the page is not filled here.
		// needRefresh makes the first network callback load the story instead.
		if (viewMode == 7) {
			viewMode = 1;
			if (StringUtils.isEmpty(resFrag.remoteLink)) {
				needRefresh = true;
				return;
			}
		}
		checkAppInitialized();
	}
	
	/**
	 * 初始化
	 */
	private void logRunningTime() {
		this.screenMetrics = DisplayUtil.getDisplayMetrics(this);
		// After this swap, widthPixels holds the shorter screen side and heightPixels the longer
		// one. Every size below is therefore computed as if in portrait, whatever the current
		// orientation.
		int i = Math.min(this.screenMetrics.widthPixels, this.screenMetrics.heightPixels);
		this.screenMetrics.heightPixels = Math.max(this.screenMetrics.widthPixels, this.screenMetrics.heightPixels);
		this.screenMetrics.widthPixels = i;
		this.defaultBackgroundRes = 2131558542;
		this.hitPrefix = (getString(2131165882) + " ");
		this.replyNameColor = getResources().getColor(R.color.login_btn_blue2);
		this.resFrag = ((Resfrag) getIntent().getParcelableExtra("extra_resfrag"));
		viewMode = getIntent().getIntExtra("extra_show_mode", 1);
		this.imageCacheWidth = getIntent().getIntExtra("extra_image_cache_width", this.screenMetrics.widthPixels);
		// The default cache height is 16:9 of the width using integer division. For example, width
		// 1080 gives 9 * 1080 / 16 = 607.
		this.imageCacheHeight = getIntent().getIntExtra("extra_image_cache_height", 9 * this.screenMetrics.widthPixels / 16);
		storyId = this.resFrag.id;
		// A child story is shown and commented under its parent, so storyId becomes the parent's
		// id when one is set.
		if (resFrag.parentStoryId > 0) {
			storyId = resFrag.parentStoryId;
		}
		jumpIntoMain = getIntent().getBooleanExtra("extra_jumpInto_main", false);
		fullImageWidth = imageCacheWidth;
		fullImageHeight = imageCacheHeight;
		// In local modes 2 and 5, checked photos of this story whose files still exist are
		// appended to resFrag.resobjs before anything reads that list.
		if(viewMode == 2 || viewMode == 5){
			for (PhotoItem photo : SdkManager.getInstance().configManager.photoDao.queryByStoryId(storyId)) {
				if(photo.isChecked && new File(photo.filePath).exists()){
					resFrag.resobjs.add(ResObj.copyFromBaseFile(photo));
				}
			}
		}
		
		int i2 = this.getResources().getDimensionPixelSize(2131362046);
		this.gridSpacing = this.getResources().getDimensionPixelSize(2131362047);
		// Content width is the screen width minus the side margin twice. The cover is 16:9 of it,
		// and grid cells split it into three columns with two gaps. With width 1080, margin 30 and
		// spacing 10: content 1020, cover 573, cell (1020 - 20) / 3 = 333.
		this.contentWidth = (this.screenMetrics.widthPixels - i2 * 2);
		this.coverHeight = (9 * this.contentWidth / 16);
		this.gridItemWidth = ((this.contentWidth - this.gridSpacing * 2) / 3);
		this.gridThumbSize = this.gridItemWidth;
		this.fullImageWidth = this.imageCacheWidth;
		this.fullImageHeight = this.imageCacheHeight;
		// Thumbnails are requested at a third of the full cache size in each dimension.
		this.thumbWidth = (this.fullImageWidth / 3);
		this.thumbHeight = (this.fullImageHeight / 3);
	}

	/**
	 * 刷新整个页面的内容
	 */
	final void checkAppInitialized() {
		// Order matters. buildCoverAndItems clears and refills mediaObjects, childFrags and
		// itemList. layoutCover then reads mediaObjects, and buildFragItems reads childFrags.
		this.contentAdapter.notifyDataSetInvalidated();
		postWriteTask();
		checkUserAttention(resFrag.user);
		buildCoverAndItems(resFrag);
		layoutCover();
		reloadMapMarkers(this.mapSyncState);
		buildFragItems();
		updateVisibilityByMode();
		bindResFragInfo(resFrag);
		contentAdapter.notifyDataSetChanged();
	}

	/**
	 * 当前被查看对象是否为其关注的人
	 * @param user
	 */
	private void checkUserAttention(User user) {
		// A negative id marks a story that is not on the server, so the follow row is hidden.
		// Otherwise the follow state is fetched only for a logged-in user.
		if(resFrag.id < 0){
    		applyAttentionState(null);
		}else if(SdkManager.getInstance().userManager.isLogon()){
	    	TaskExecutor.execute(new TravelAttentionLoadTask(this, user));
		}
    }

	private void initViews(Bundle paramBundle) {
		backToTopButton = (ImageButton) this
				.findViewById(2131625390);
		refreshListView = (VPullToRefreshListView) this
				.findViewById(2131625527);
		contentListView = refreshListView.getRefreshableView();
		headListView = contentListView.getHeadListView();
		listAdapter = new CommentAdapter(this);
		refreshListView.setAdapter(listAdapter);
		contentAdapter = new OnroadTravelDetailAdapter(this);
		headListView.setContentAdapter(contentAdapter);
		headListView.setDivider(null);
		View localView = View.inflate(this, 2130903358, null);
		headListView.addHeaderView(localView);

		mapHeaderView = View.inflate(this, 2130903360,
				null);
		headListView.addHeaderView(mapHeaderView);

		View localView2 = View.inflate(this, 2130903356, null);
		headListView.addFooterView(localView2);

		refreshListView.setMode(PullMode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		
		emptyCommentText = (TextView) localView2
				.findViewById(2131624788);
		userGrid = (GridView) localView2.findViewById(2131625423);
		userGrid.setNumColumns(6);
		userGridAdapter = new TravelLikedUserAdapter(this, likedUsers);
		userGrid.setAdapter(userGridAdapter);
		viewedText = (TextView) localView2.findViewById(2131624862);
		likeButton = (ImageView) localView2.findViewById(2131625426);
		likeButton.setOnClickListener(this);
		this.noCommentText = ((TextView) localView2.findViewById(2131624831));
		favUsersIcon = (ImageView) localView2.findViewById(2131624820);
		favUsersIcon.setOnClickListener(this);
		favCountBottomText = (TextView) localView2.findViewById(2131625525);
		
		userAvatar = (CircleNetworkImageView) localView
				.findViewById(2131625296);
		userAvatar.setDefaultImageResId(2130839987);
		userAvatar.setOnClickListener(this);
		attentionText = (TextView) localView.findViewById(2131624570);
		attentionLayout = (LinearLayout) localView
				.findViewById(2131625400);
		attentionIcon = (ImageView) localView
				.findViewById(2131625401);
		attentionLayout.setOnClickListener(new AttentionClickListener(this));
		nickNameText = ((EmojiconTextView) localView
				.findViewById(2131625399));
		designationIcon = ((ImageView) localView.findViewById(2131624567));
		timeText = ((TextView) localView.findViewById(2131625402));
		locationText = ((TextView) localView.findViewById(2131625404));
		locationIcon = ((ImageView) localView.findViewById(2131625403));
		descText = ((EmojiconTextView) localView.findViewById(2131625397));
		extraText = ((EmojiconTextView) localView.findViewById(2131624855));
		likeCountText = ((TextView) findViewById(2131625523));
		likeIcon = ((ImageView) findViewById(2131625522));
		viewedCountText = ((TextView) findViewById(2131624862));
		enshrineCountText = ((TextView) findViewById(2131625517));
		enshrineIcon = ((ImageView) findViewById(2131625516));
		findViewById(2131625521).setOnClickListener(this);
		findViewById(2131625515).setOnClickListener(this);
		findViewById(2131625520).setOnClickListener(this);
		findViewById(2131625524).setOnClickListener(this);

		this.loadingView = findViewById(2131624323);
		this.loadingView.setOnClickListener(this);
		this.coverImage = ((VNetworkImageView) localView.findViewById(2131625534));
		this.titleText = ((EmojiconTextView) localView.findViewById(2131625541));
		this.imageCountText = ((TextView) localView.findViewById(2131625538));
		this.videoCountText = ((TextView) localView.findViewById(2131625540));
		this.videoIcon = ((ImageView) localView.findViewById(2131625539));
		this.coverOverlayLeft = ((RelativeLayout) localView.findViewById(2131625536));
		this.coverOverlayRight = ((RelativeLayout) localView.findViewById(2131625535));
		
		mapPanel = ((RelativeLayout) findViewById(2131625528));
		mapToggleButton = ((ImageButton) findViewById(2131625530));
		mapToggleButton.setOnClickListener(this);
		mapDivider = findViewById(2131625531);
		footerMapContainer = ((LinearLayout) findViewById(2131625529));
		mapHeaderContainer = ((LinearLayout) mapHeaderView.findViewById(2131625568));
		mapContainerView = this.mapHeaderView.findViewById(2131625569);
		this.mapView = ((VMapView) this.mapHeaderView.findViewById(2131625570));
		mapView.setParentView(headListView);
		mapAdapter = mapView.getAdapter();
		mapLayerView = mapAdapter.getMapView();
		mapAdapter.showScaleControl(false);
		mapAdapter.showZoomControls(false);
		mapAdapter.showCompass(false);
		mapAdapter.setOverlookEnabled(false);
		mapAdapter.setRotateEnabled(false);

		View localMarkerView = View.inflate(this, 2130903476, null);
		localMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		this.markerWidth = localMarkerView.getMeasuredWidth();
		this.markerHeight = localMarkerView.getMeasuredHeight();
	}

	@Override
	public boolean finishIfNeeded(boolean paramBoolean, int paramInt) {
		if (paramBoolean && (this.mapView == null || this.mapView.getInterceptAllowed())) {
			finish();
			return true;
		}
		return false;
	}
	
	private void postWriteTask() {
		// Liked users are only fetched for stories that exist on the server (id >= 0).
		if(this.resFrag.id >= 0){
			TaskExecutor.execute(new FriendsLoadTask(this));
		}
	}
	
	/**
	 * 过滤掉已在点赞列表中的用户
	 * @param paramList
	 * @return
	 */
	final List<User> filterNewUsers(List<User> paramList) {
		// A null input gives an immutable empty list. Otherwise the result keeps the input order,
		// minus any user whose id already appears in likedUsers.
		if (paramList == null){
			return Collections.emptyList();
		}else{
			List<User> list = new ArrayList<User>();
			for (User user : paramList) {
				boolean k = false;
				for (User localUser : likedUsers) {
					if (localUser.id == user.id) {
						k = true;
					}
				}
				if (!k) {
					list.add(user);
				}
			}
			return list;
		}
	}
	
	/**
	 * 在点赞列表中查找当前登录用户
	 */
	private User findSelfInLiked(){
		// Returns null when nobody is logged in or the current user has not liked the story.
		if(likedUsers == null || SdkManager.getInstance().userManager.getCurrentUser() == null){
			return null;
		}
    	for (User user : likedUsers) {
			if(user.id == SdkManager.getInstance().userManager.getCurrentUser().id){
				return user;
			}
		}
    	return null;
    }
	
	/**
	 * 注册各种监听
	 */
	private void bindListeners() {
		this.backToTopButton.setOnClickListener(this);
		VideoOperateMgr.getInstance().registerCallback(this, this);
		this.headListView.setOnScrollListener(new ListScrollListener(this));
		this.mapAdapter.setListener(new DownloadStateListener(this));
		this.mapAdapter.setOverlayListener(new ResObjPathListener(this));
		this.mapHeaderView.findViewById(2131625005).setOnClickListener(new ShowTrackClickListener(this));
	}

	/**
	 * 列表滚动到指定位置
	 */
	private void reloadMapMarkers2(int paramInt) {
		// Smooth scrolling is only used on API 8 and above. setSelection then moves both lists to
		// the position directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			this.contentListView.smoothScrollToPosition(paramInt);
			this.headListView.smoothScrollToPosition(paramInt);
		}
		this.headListView.setSelection(paramInt);
		this.contentListView.setSelection(paramInt);
	}

	private void layoutCover() {
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				this.contentWidth, this.coverHeight);
		this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.coverImage.setLayoutParams(localLayoutParams);
		// The same LayoutParams instance sizes the cover and both overlays, so they always match.
		this.coverOverlayLeft.setLayoutParams(localLayoutParams);
		this.coverOverlayRight.setLayoutParams(localLayoutParams);

		// There must be at least one media object: a cover path or a child story that has a track
		// thumbnail or resources. Otherwise get(0) throws.
		ResObj resObj = mediaObjects.get(0);
		String str1 = resObj.remotePath;
		if (StringUtils.isEmpty(resObj.remotePath)) {
			str1 = resObj.localPath;
		}
		// Loads the cover at full size (not a thumbnail) and marks it as the cover for the click
		// handler.
		loadCoverImage(coverImage, str1, resObj.averageColor, false, true,
				true);

		if (!StringUtils.isEmpty(resFrag.title)) {
			this.titleText.setVisibility(View.VISIBLE);
			this.titleText.setString(resFrag.title);
		} else {
			this.titleText.setVisibility(View.GONE);
		}

		this.imageCountText.setText(countImages(mediaObjects) + "");
		if (countVideos(mediaObjects) > 0) {
			this.videoIcon.setVisibility(View.VISIBLE);
			this.videoCountText.setVisibility(View.VISIBLE);
			this.videoCountText.setText(countVideos(mediaObjects) + "");
		} else {
			this.videoIcon.setVisibility(View.GONE);
			this.videoCountText.setVisibility(View.GONE);
		}
	}

	private int countImages(List<ResObj> list) {
		int count = 0;
		for (ResObj obj : list) {
			// Only type 1 counts as an image and type 2 as a video. Track thumbnails (type 4) are
			// in neither count.
			count = (obj.type == 1) ? count + 1 : count;
		}
		return count;
	}

	private int countVideos(List<ResObj> list) {
		int count = 0;
		for (ResObj obj : list) {
			count = (obj.type == 2) ? count + 1 : count;
		}
		return count;
	}

	private void reloadMapMarkers(int paramInt) {
		try {
			// With the map disabled, this returns before the track load task is scheduled. An
			// exception while clearing is only logged, and the task is still scheduled.
			if (!this.mapAdapter.isEnabled()) {
				return;
			}
			synchronized (this.overlayObjects) {
				for (Object localObject : this.overlayObjects) {
					this.mapAdapter.removeOverlay(localObject);
				}
				this.overlayObjects.clear();
				this.mapAdapter.recycle();
			}
		} catch (Exception localException) {
			Logger.error("OnroadTravelDetailActivity", localException);
		}
		TaskExecutor.execute(new OnroadTrackLoadTask(this, paramInt));
	}

	private void buildFragItems() {
		int i = 1;
		for (Resfrag frag : this.childFrags) {
			TravelItem localTrackDetailAdapter22 = new TravelItem();
			this.itemList.add(localTrackDetailAdapter22);
			localTrackDetailAdapter22.topSection = true;
			Object[] arrayOfObject = { i++ };
			localTrackDetailAdapter22.title = String.format(
					getString(2131165828), arrayOfObject);
			localTrackDetailAdapter22.date = TimeUtils.formatDate(frag.commitDate, true);
			localTrackDetailAdapter22.description = frag.des;
			if (frag.track != null) {
				localTrackDetailAdapter22.hasCover = true;
				localTrackDetailAdapter22.coverUrl = frag.track.thumbUrl;
				localTrackDetailAdapter22.coverTitle = frag.track.averageColor;
				localTrackDetailAdapter22.fragment = frag;
			}
			buildMediaItems(frag);
		}
	}

	private void updateVisibilityByMode() {
		this.loadingView.setVisibility(View.GONE);
		findViewById(2131625422).setVisibility(View.VISIBLE);
		findViewById(2131625526).setVisibility(View.VISIBLE);
		if (viewMode == 2) {
			findViewById(2131624861).setVisibility(View.GONE);
			findViewById(2131625520).setVisibility(View.GONE);
			findViewById(2131625519).setVisibility(View.GONE);
			findViewById(2131625521).setVisibility(View.GONE);
			findViewById(2131625518).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			return;
		}
		if (viewMode == 5) {
			findViewById(2131624861).setVisibility(View.GONE);
			findViewById(2131625520).setVisibility(View.GONE);
			findViewById(2131625519).setVisibility(View.GONE);
			findViewById(2131625521).setVisibility(View.GONE);
			findViewById(2131625518).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			return;
		}
		if (viewMode == 6) {
			loadingView.setVisibility(View.GONE);
		} else if (viewMode == 3) {
			findViewById(2131625389).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			this.emptyCommentText.setVisibility(View.GONE);
			findViewById(2131625422).setVisibility(View.GONE);
			findViewById(2131625526).setVisibility(View.GONE);
		}
	}

	
	/**
	 * 构造media处理的数据项
	 * @param resfrag
	 */
	@SuppressLint("InflateParams")
	private void buildMediaItems(Resfrag resfrag) {
		int size = resfrag.resobjs.size();
		if (size > 0) {
			// LinkedHashMap keeps groups in their original order. A resource with a description
			// forms its own group keyed by that description. Consecutive resources without a
			// description share one group, keyed by a run of spaces from buildKeyDescription.
			Map<String, ArrayList<ResObj>> temp = new LinkedHashMap<String, ArrayList<ResObj>>();
			ArrayList<ResObj> localArrayList = null;
			int i;
			for (i = 0; i < size; i++) {
				ResObj resObj = resfrag.resobjs.get(i);
				String str = resObj.des;
				if (!StringUtils.isEmpty(str)){
					ArrayList<ResObj> localArrayList2 = new ArrayList<ResObj>();
					localArrayList2.add(resObj);
					while (temp.containsKey(str)) {
						str += " ";
					}
					temp.put(str, localArrayList2);
					// A described item ends the current undescribed run, so the next undescribed
					// item starts a new group under a new key.
					localArrayList = null;
				}else{
					if (localArrayList == null) {
						localArrayList = new ArrayList<ResObj>();
						// The key's length depends on the index of the run's first item, so each
						// undescribed run gets its own key.
						temp.put(buildKeyDescription(i), localArrayList);
					}
					localArrayList.add(resObj);
				}
			}
			Iterator<Map.Entry<String, ArrayList<ResObj>>> entries = temp.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, ArrayList<ResObj>> entry = entries.next();
				int j = entry.getValue().size();
				if (j == 1) {
					ResObj localResObj = entry.getValue().get(0);
					TravelItem localTravelItem2 = new TravelItem();
					this.itemList.add(localTravelItem2);
					localTravelItem2.hasBottomMedia = true;
					if (localResObj.type == 2){
						localTravelItem2.hasVideo = true;
						localTravelItem2.videoUrl = (StringUtils.isEmpty(localResObj.remotePath) ? localResObj.localPath : localResObj.remotePath);
						localTravelItem2.videoTitle = localResObj.thumbPath;
						localTravelItem2.videoDescription = localResObj.averageColor;
						localTravelItem2.timestamp = localResObj.duration;
						localTravelItem2.sortOrder = localResObj.quality;
						localTravelItem2.highlighted = localResObj.isCompressed;
					}else{
						localTravelItem2.coverUrlAlt = (StringUtils.isEmpty(localResObj.remotePath) ? localResObj.localPath : localResObj.remotePath);
						localTravelItem2.coverTitleAlt = localResObj.averageColor;
						localTravelItem2.mediaCaption = localResObj.getAddress();
						localTravelItem2.captionText = localResObj.des;
					}
				}else{
					// Rows of three for a multi-item group, rounded up. For example, 7 items give
					// 3 rows, and the last row fills only gridPath1. The loop variable i is reused
					// here as the row count.
					i = j % 3 > 0 ? j / 3 + 1 : j / 3;
					for (int k = 0; k < i; k++) {
						TravelItem localTravelItem1 = new TravelItem();
						this.itemList.add(localTravelItem1);
						for (int m = 0; m < 3; m++) {
							int n = k * 3 + m;
							if (n < j) {
								ResObj localResObj = entry.getValue().get(n);
								if (m == 0) {
									localTravelItem1.leftUrl = (StringUtils.isEmpty(localResObj.remotePath) ? localResObj.localPath : localResObj.remotePath);
									localTravelItem1.leftTitle = localResObj.averageColor;
									localTravelItem1.bottomTitle = localResObj.getAddress();
								}else if (m == 1) {
									localTravelItem1.midUrl = (StringUtils.isEmpty(localResObj.remotePath) ? localResObj.localPath : localResObj.remotePath);
									localTravelItem1.midTitle = localResObj.averageColor;
									localTravelItem1.bottomDate = localResObj.getAddress();
								}else if (m == 2) {
									localTravelItem1.rightUrl = (StringUtils.isEmpty(localResObj.remotePath) ? localResObj.localPath : localResObj.remotePath);
									localTravelItem1.rightTitle = localResObj.averageColor;
									localTravelItem1.bottomDescription = localResObj.getAddress();
								}
							}else{
								// A short last row stops at the first missing slot, so later grid
								// fields stay unset.
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 为无描述的资源分组生成唯一的key值(由空格组成)
	 * @param paramInt
	 * @return
	 */
	private String buildKeyDescription(int paramInt){
		StringBuilder keyDes = new StringBuilder();
		// Gives paramInt + 1 spaces. Index 0 gives one space and index 4 gives five.
		for (int i = 0; i < paramInt + 1; i++) {
			keyDes.append(" ");
		}
		Logger.debug("OnroadTravelDetailActivity", "keyDes = **" + keyDes.toString() + "**");
    	return keyDes.toString();
    }

	/**
	 * Media are read from the server unless the story is still on the phone (modes 2 and 5).
	 */
	final boolean isRemote() {
		return viewMode != 2 && viewMode != 5;
	}

	/**
	 * A route was drawn: the map panel opens as the toggle last left it.
	 */
	final void refreshTrackView() {
		mapOpened = true;
		updateMapVisibility(mapOpened, mapExpanded);
	}

	/**
	 * Once the header is scrolled away the bar shows the story's title, unless the expanded map
	 * already shows where the story is.
	 */
	final void updateTitleBar(boolean pastHeader, boolean mapShown) {
		if (pastHeader && !(mapShown && mapOpened) && !StringUtils.isEmpty(resFrag.title)) {
			getSupportActionBar().setTitle(resFrag.title);
		} else {
			getSupportActionBar().setTitle(2131165815);
		}
	}

	final boolean isEditableMode() {
		return viewMode == 1
				|| viewMode == 4
				|| viewMode == 6;
	}

	final void addMapMarkers() {
		try {
			for (Object localObject : overlayObjects) {
				mapAdapter.removeOverlay(localObject);
			}
			overlayObjects.clear();

			// Markers are clustered at the current map scale. Each cluster with a point becomes
			// one marker, and a count above one gets the cluster background and a number label.
			Map<MapMarkerItem, MarkerCluster> localMap = MapMarkerItem.cluster(mapAdapter.getScale(), markerInfos);
			Iterator<Map.Entry<MapMarkerItem, MarkerCluster>> localIterator = localMap.entrySet().iterator();
			while (localIterator.hasNext()) {
				Map.Entry<MapMarkerItem, MarkerCluster> localEntry = localIterator.next();
				if (localEntry.getKey().point != null) {
					View localMarkerView = View.inflate(getSafeContext(), 2130903476, null);
					if (localEntry.getValue().count > 1) {
						localMarkerView.setBackgroundResource(2130839903);
						((TextView) localMarkerView.findViewById(2131624405))
								.setText(localEntry.getValue().count + "");
					}
					Bundle localBundle = new Bundle();
					// The cluster's paths travel with the marker under "key_path": in extraInfo
					// for Baidu and in the snippet for Google.
					localBundle.putString("key_path",
							localEntry.getValue().getPaths().toString());
					Object localObject2;
					if (SdkConfig.useGoogleMap) {
						// Google markers need a Bitmap of the inflated view, while Baidu builds
						// the descriptor straight from the view.
						BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(localMarkerView));
						localObject2 = new MarkerOptions()
								.position(localEntry.getKey().point.toGoogleLatLng())
								.icon(descriptor)
								.snippet(
										MarkerOverlay.buildSnippet("key_path",
												localEntry.getValue().getPaths().toString()));
					} else {
						com.baidu.mapapi.map.BitmapDescriptor descriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(localMarkerView);
						localObject2 = new com.baidu.mapapi.map.MarkerOptions()
								.position(localEntry.getKey().point.toBaiduLatLng())
								.icon(descriptor)
								.extraInfo(localBundle);
					}
					overlayObjects.add(mapAdapter.addOverlay(localObject2));
				}
			}
		} catch (Exception localException) {
			Logger.error("OnroadTravelDetailActivity", localException);
		}
	}

	/**
	 * 查询
	 * @param storyId
	 */
	final void loadStory(long storyId) {
		TaskExecutor.execute(new StoryQueryTask(this, storyId));
	}

	/**
	 * 绑定数据内容
	 * @param resfrag
	 */
	private void bindResFragInfo(Resfrag resfrag) {
		String str = resFrag.user == null ? "" : resFrag.user.getShowNickName();
		this.descText.setString(str);
		this.extraText.setVisibility(View.GONE);
		this.likeCountText.setText(String.valueOf(resFrag.favCount));
		this.favCountBottomText.setText(String.valueOf(resFrag.favCount));
		if (resFrag.favByMe) {
			this.likeIcon.setImageResource(2130839021);
			this.likeButton.setImageResource(2130839021);
		} else {
			this.likeIcon.setImageResource(2130839023);
			this.likeButton.setImageResource(2130839023);
		}
		this.viewedCountText.setText(String.valueOf(resFrag.showViewedCount));
		this.enshrineCountText.setText(String.valueOf(this.resFrag.enshrineCount));
		// The filled icon shows when the story is saved by the current user, or when it is local
		// and marked as saved.
		if ((!this.resFrag.enshrineByMe) && ((!this.resFrag.isLocalResFrag()) || (!this.resFrag.isEnshrine()))){
			this.enshrineIcon.setImageResource(2130839625);
		}else{
			this.enshrineIcon.setImageResource(2130839626);
		}
		String str2 = MessageFormat.format(getString(2131166438),  String.valueOf(this.resFrag.showViewedCount));
		this.viewedText.setText(str2);
		if(resFrag.user != null){
			this.userAvatar.setImageUrl(resFrag.user.coverPath);
			this.nickNameText.setString(resFrag.user.getShowNickName());
			updateDesignationIcon(resFrag);
		}
		
		// In mode 3 with a logged-in user, the current user's local avatar and nickname replace
		// the author's.
		if (viewMode == 3 && SdkManager.getInstance().userManager.isLogon()) {
			User localUser = SdkManager.getInstance().userManager.getCurrentUser();
			if (localUser != null
					&& !StringUtils.isEmpty(localUser.localCoverPath)
					&& new File(localUser.localCoverPath).exists()) {
				this.userAvatar.setImageDrawable(Drawable
						.createFromPath(localUser.localCoverPath));
			}
			String str3 = localUser == null ? "" : localUser
					.getShowNickName();
			this.descText.setString(str3);
		}
		this.timeText.setText(TimeUtils.formatTime(getBaseContext(),
				this.resFrag.commitDate));
		if (StringUtils.isEmpty(this.resFrag.location)){
			this.locationIcon.setVisibility(View.INVISIBLE);
			this.locationText.setVisibility(View.INVISIBLE);
		}else{
			this.locationIcon.setVisibility(View.VISIBLE);
			this.locationText.setVisibility(View.VISIBLE);
			this.locationText.setText(this.resFrag.location);
		}
		// The placeholder text is set only when no location exists, and the views are invisible in
		// that case.
		this.locationText.setText(StringUtils.isEmpty(this.resFrag.location) ? getString(2131165498) : resFrag.location);
	}
	
	/**
	 * 更新用户的称号图标显示
	 */
	private void updateDesignationIcon(Resfrag obj){
		int i = -1;
		// Only designation type 5 has an icon. Every other type leaves i at -1, which hides the
		// view.
		switch (obj.user.getShowDesignationType()) {
		case 5:
			i = 2130839032;
			break;
		
		default:
			break;
		}
		if(i > 0){
			this.designationIcon.setVisibility(View.VISIBLE);
			this.designationIcon.setImageResource(i);
		}else{
			this.designationIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化评论输入框
	 */
	private void initCommentInput() {
		((ImageView) findViewById(2131624885)).setOnClickListener(this);
		Button localButton = (Button) findViewById(2131624889);
		commentInput = (EmojiconEditText) findViewById(2131624886);
		// The input cannot take focus, so tapping it opens the comment dialog instead of the
		// keyboard.
		commentInput.clearFocus();
		commentInput.setFocusable(false);
		commentInput.setFocusableInTouchMode(false);
		commentInput.setOnKeyListener(null);
		commentInput.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.commentTextWatcher = new CommentTextWatcher(this, localButton);
		commentInput.addTextChangedListener(this.commentTextWatcher);
		commentInput.setOnClickListener(this);
		localButton.setOnClickListener(this);
	}

	/**
	 * 显示评论区
	 * @param paramBoolean
	 * @param paramBundle
	 */
	private void showCommentDialog(boolean paramBoolean, Bundle paramBundle) {
		LoginRedirect.checkLogin(this, new EmojiEditAction(this, paramBoolean, paramBundle));
	}

	/**
	 * 点赞,一秒内只响应一次
	 */
	private void onThrottledLike() {
		long now = Calendar.getInstance().getTimeInMillis();
		// Wall-clock throttle of 1000 ms. Clicks at 0, 500 and 1200 ms trigger the like action at
		// 0 and 1200 only.
		if (now - lastClickTime > 1000) {
			lastClickTime = now;
			showLikeAction();
		}
	}
	
	/**
	 * 收藏或取消收藏
	 */
	private void onEnshrineClicked(){
		if (this.resFrag.isLocalResFrag()) {
			// The local state is toggled first, then read back, so the icon and flag show the
			// state after the update.
			TrackManager.getInstance((Context) this).onResfragUpdate(this.resFrag, !this.resFrag.isEnshrine());
			if (this.resFrag.isEnshrine()) {
				this.enshrineIcon
				.setImageResource(2130839626);
				this.resFrag.enshrineByMe = true;
			} else {
				this.enshrineIcon.setImageResource(2130839625);
				this.resFrag.enshrineByMe = false;
			}
			this.enshrineCountText.setText(String.valueOf(this.resFrag.enshrineCount));
		} else {
			enshrineRemote(this.resFrag);
		}
	}
	
	/**
	 * 分享
	 * @param paramView2
	 */
	final void onShareClicked(View paramView2) {
		// Sharing is offered only for remote stories whose data is complete.
		if ((this.resFrag.isDataOk()) && (!this.resFrag.isLocalResFrag())) {
			this.shareHelper.showResfragShareDefault(this.resFrag, paramView2, null);
		}
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		if (paramInt2 != Activity.RESULT_OK)
			return;
		if ((paramIntent == null))
			return;
		// Request codes: 10 returns edited story fields, 1 returns a composed comment, and 49
		// returns the author's follow state from the profile page.
		switch (paramInt1) {
		case 10:
			long id = paramIntent.getLongExtra("Resfrag.id", -1);
			// An id of -1 means no edited story came back.
			if(id == -1){
				return;
			}
			if (this.resFrag != null) {
				this.resFrag.title = paramIntent.getStringExtra("Resfrag.title");
				if (!StringUtils.isEmpty(resFrag.title)) {
					this.titleText.setVisibility(View.VISIBLE);
					this.titleText.setString(resFrag.title);
				} else {
					this.titleText.setVisibility(View.GONE);
				}
				this.resFrag.des = paramIntent.getStringExtra("Resfrag.des");
				this.resFrag.location = paramIntent.getStringExtra("Resfrag.location");
				if (this.resFrag.track != null) {
					this.resFrag.track.startPos = paramIntent.getStringExtra("MotionTrack.startPos");
					this.resFrag.track.endPos = paramIntent.getStringExtra("MotionTrack.endPos");
					if (StringUtils.isEmpty(this.resFrag.track.thumbUrl)) {
						this.resFrag.track.thumbUrl = paramIntent.getStringExtra("MotionTrack.thumbUrl");
					}
				}
				bindResFragInfo(this.resFrag);
			}
			break;
		case 1:
			boolean	k2 = paramIntent.getBooleanExtra("extra_submit", false);
			String str1 = paramIntent.getStringExtra("extra_spannable");
			Logger.debug("OnroadTravelDetailActivity", "before resvered:" + str1);
			Logger.debug("OnroadTravelDetailActivity", "onActivityResult comment size" + likedUsers.size());
			long rid = paramIntent.getLongExtra("extra_commentId", -1);
			if (!k2 || StringUtils.isEmpty(str1)) {
				return;
			}
			ResComment resComment = new ResComment();
			resComment.commitDate = System.currentTimeMillis();
			resComment.comment = str1;
			resComment.fragId = this.storyId;
			// A reply target is set only when the replied comment is among those already loaded.
			if (rid > 0) {
				ResComment localStoryComment = findCommentById(rid);
				if (localStoryComment != null && localStoryComment.user != null) {
					resComment.replyToUser = localStoryComment.user;
				}
			}
			submitComment(resComment);
			break;
		case 49:
			User parcelableExtra = (User)paramIntent.getParcelableExtra("show_user");
			applyAttentionState(new Attention(parcelableExtra));
			break;
		default:
			break;
		}
	}
	
	/**
     * 设置登录用户的关注状态
     * @param attention
     */
    public void applyAttentionState(Attention attention){
    	// No author or no attention data hides the follow row. It is also hidden when the author
    	// is the logged-in user.
    	if(resFrag.user == null || attention == null){
    		this.attentionLayout.setVisibility(View.GONE);
    		return;
    	}
    	resFrag.user.attentionType = attention.attentionType;
		if(SdkManager.getInstance().userManager.getCurrentUser() != null && attention.id == SdkManager.getInstance().userManager.getCurrentUser().id){
			this.attentionLayout.setVisibility(View.GONE);
		}else{
			switch (attention.attentionType) {
			// Types 1 and 2 already follow the author, so the row stops reacting to clicks. Any
			// other type restores the follow listener.
			case 1:
				attentionLayout.setOnClickListener(null);
				attentionText.setText(2131165803);
				attentionText.setTextColor(getResources().getColor(2131558544));
				attentionIcon.setBackgroundResource(2130839015);
				break;
			case 2:
				attentionLayout.setOnClickListener(null);
				attentionText.setText(2131165803);
				attentionText.setTextColor(getResources().getColor(2131558544));
				attentionIcon.setBackgroundResource(2130838982);
				break;
			default:
				attentionLayout.setOnClickListener(new AttentionClickListener(this));
				attentionText.setText(2131165792);
				attentionText.setTextColor(getResources().getColor(2131558542));
				attentionIcon.setBackgroundResource(2130839033);
				break;
			}
		}
    }

	/**
	 * 根据id查找评论
	 * @param paramLong
	 * @return
	 */
	private ResComment findCommentById(long paramLong) {
		// Linear search over loaded comments. Returns the first match, or null if the comment is
		// not loaded.
		Iterator<ResComment> localIterator = commentList.iterator();
		ResComment localObject;
		do {
			if (!localIterator.hasNext())
				return null;
			localObject = localIterator.next();
		} while (localObject.id != paramLong);
		return localObject;
	}

	/**
	 * 显示回复
	 * @param paramStoryComment
	 */
	final void showReplyDialog(ResComment paramStoryComment) {
		if (paramStoryComment != null) {
			Bundle localBundle = new Bundle();
			localBundle.putLong("extra_commentId", paramStoryComment.id);
			if (paramStoryComment.user != null)
				localBundle.putString("extra_hit", this.hitPrefix
						+ paramStoryComment.user.getShowNickName());
			showCommentDialog(false, localBundle);
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		if (isEditableMode()) {
			getMenuInflater().inflate(2131689486, paramMenu);
		}
		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		boolean k = true;
		switch (paramMenuItem.getItemId()) {
		case  android.R.id.home:
			finish();
			return k;
		case 2131626498:
			MenuClickListener localMenuClickListener = new MenuClickListener(this);
			String[] arrayOfString = null;
			if (isEditableMode()) {
				User localObject = SdkManager.getInstance().userManager.getCurrentUser();
				// Viewers who are not the author or an admin, or who are not logged in, get two
				// entries. The author or an admin also gets a third. The dialog reports the chosen
				// position, so the order of entries matters.
				if ((localObject == null) || (this.resFrag.user == null) || ((this.resFrag.user.id != localObject.id) && (!SdkManager.getInstance().userManager.isAdmin(localObject))) || (!localObject.isLogon)) {
					if (this.resFrag.enshrineByMe) {
						arrayOfString = new String[] {this.getString(2131165442), this.getString(2131165432) };
					} else {
						arrayOfString = new String[] {this.getString(2131165426), this.getString(2131165432) };
					}
				} else if (this.resFrag.enshrineByMe) {
					arrayOfString = new String[] {this.getString(2131165442), this.getString(2131165432), this.getString(2131165422) };
				} else {
					arrayOfString = new String[] {this.getString(2131165426), this.getString(2131165432), this.getString(2131165422) };
				}
			} else {
				// Outside editable modes, the menu offers a single entry.
				arrayOfString = new String[] { this.getString(2131165422) };
			}
			AlertDialog.Builder localObject = new AlertDialog.Builder(this);
			localObject.setItems(arrayOfString,
					localMenuClickListener);
			localObject.show();
			return k;
		default:
			return super.onOptionsItemSelected(paramMenuItem);
		}
	}

	/**
	 * 显示删除确认框
	 */
	final void showConfirmDialog() {
		WaitingCancelDialog2 localWaitingCancelDialog2 = DialogFactory.createWaitingDialog(this,
				getString(2131165342));
		localWaitingCancelDialog2.setConfirmListener(new StoryDeleteConfirmListener(this,
				localWaitingCancelDialog2));
		localWaitingCancelDialog2.cancelable = true;
		localWaitingCancelDialog2.show();
	}

	/**
	 * 返回时带回内容, 需要时回到主页
	 */
	@Override
	public void finish() {
		// The possibly updated story is returned as RESULT_OK on every exit, including the back
		// button.
		if (this.resFrag != null) {
			Intent i = new Intent();
			i.putExtra("extra_resfrag", (Parcelable) this.resFrag);
			setResult(Activity.RESULT_OK, i);
		}
		// When opened with extra_jumpInto_main, leaving this page brings MainActivity back to the
		// top.
		if (jumpIntoMain) {
			Intent localIntent = new Intent(this, MainActivity.class);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(localIntent);
		}
		super.finish();
	}
	
	/**
	 * 加载封面图片
	 * @param vNetworkImageView
	 * @param paramString
	 * @param paramString2
	 * @param paramBoolean1
	 * @param paramBoolean2
	 * @param paramBoolean3
	 */
	final void loadCoverImage(VNetworkImageView vNetworkImageView, final String paramString,
			String paramString2, boolean paramBoolean1, boolean paramBoolean2,
			boolean paramBoolean3) {
		// When paramBoolean1 is true, nothing is loaded. paramBoolean2 selects full size over
		// thumbnail, and paramBoolean3 marks the cover.
		if (!paramBoolean1) {
			SectionInfo info = null;
			// The SectionInfo tag and click listener are attached only the first time a view is
			// used. Later calls only update the tag's fields.
			if (vNetworkImageView.getTag() == null) {
				info = new SectionInfo();
				vNetworkImageView.setTag(info);
				vNetworkImageView.setOnClickListener(thumbClickListener);
			} else {
				info = (SectionInfo) vNetworkImageView.getTag();
			}
			info.showSecond = !paramBoolean2;
			info.showFirst = false;
			info.text = paramString;
			info.showThird = paramBoolean3;
			// The placeholder colour is set before loading, so the view is not blank while the
			// image arrives.
			vNetworkImageView.setBackgroundColor(getResources().getColor(
					2131558527));
			// URLs load through a sized thumbnail URL. Any other path is treated as a local file
			// and decoded in the background.
			if (StringUtils.isUrl(paramString)) {
				info.showFirst = true;
				if (paramBoolean2) {
					vNetworkImageView.setImageUrl(RemoteUtils
							.getThumbnailUrl(paramString, this.fullImageWidth,
									this.fullImageHeight), paramString2);
				} else {
					vNetworkImageView.setImageUrl(RemoteUtils
							.getThumbnailUrl(paramString, this.thumbWidth,
									this.thumbHeight), paramString2);
				}
				return;
			}
			TaskExecutor.execute(new TravelImageLoadTask(this, paramBoolean2,
					paramString, vNetworkImageView));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ContentListView> paramPullToRefreshBase) {
		loadComments(false);
	}

	/**
	 * 加载更多评论
	 */
	final void loadComments(boolean paramBoolean) {
		// Paging stops once commentPage reaches 10.
		if (this.commentPage < 10) {
			TaskExecutor.execute(new TravelCommentsLoadTask(this, paramBoolean));
		}
	}

	/**
	 * 提交评论
	 * @param comment
	 */
	private void submitComment(ResComment comment) {
		LoginRedirect.checkLogin(this, new CommentSubmitCallback(this, comment));
	}

	/**
	 * 点赞
	 */
	private void showLikeAction() {
		LoginRedirect.checkLogin(this, new FavCallback(this));
	}
	
	/**
	 * 加上点赞的人
	 * @param userList
	 * @param paramUser
	 */
	final void addLikedUser(List<User> userList, User paramUser) {
		// The user is added at the front only when the current user is not already among
		// likedUsers.
		User userObj = findSelfInLiked();
		if(userObj == null){
			userList.add(0, paramUser);
		}
		Logger.debug("OnroadTravelDetailActivity", "点赞的人数"+ userList.size());
		userGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 移除点赞的用户
	 * @param userList
	 * @param paramUser
	 */
	final void removeLikedUser(List<User> userList, User paramUser) {
		// The loop breaks right after the removal. Continuing the for-each after remove would
		// throw ConcurrentModificationException. Only the first user with a matching id is
		// removed.
		for (User user : userList) {
			if (paramUser.id == user.id) {
				userList.remove(user);
				break;
			}
		}
		userGridAdapter.notifyDataSetChanged();
		userGridAdapter.updateFavCount();
	}

	/**
	 * 远程收藏
	 * @param fragment
	 */
	private void enshrineRemote(Resfrag fragment) {
		LoginRedirect.checkLogin(this, new EnshrineCallback(this, fragment));
	}

	@Override
	public void onClick(View paramView2) {
		switch (paramView2.getId()) {
		case 2131624323:
			// The loading view acts as a retry only in local modes 2 and 5.
			if (viewMode != 2
					&& viewMode != 5) {
				break;
			}
			LoginRedirect.checkLogin(this, new RefreshCallback(this));
			break;
	    case 2131624820:
	    	if(this.likedUsers != null){
	    		Intent localIntentUser = new Intent(this, FavDetailUserActivity.class);
	    		localIntentUser.putExtra("max_fav_num", this.resFrag.favCount);
	    		localIntentUser.putExtra("frag_id", this.resFrag.id);
	    		localIntentUser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		startActivity(localIntentUser);
	    	}
			break;
	    case 2131624885:
	        showCommentDialog(true, null);
	        break;
	    case 2131624886:
	        showCommentDialog(false, null);
	        break;
		case 2131624889: {
			String str = this.commentInput.getText().toString();
			if (str.length() > 0) {
				ResComment localStoryComment = new ResComment();
				localStoryComment.commitDate = System.currentTimeMillis();
				localStoryComment.comment = str;
				localStoryComment.fragId = this.storyId;
				submitComment(localStoryComment);
			}
			break;
		}
		case 2131625296: {
			User user = this.resFrag.user;
			// The profile page opens only for users with a login name and a positive id. Request
			// code 49 brings the follow state back.
			if (user != null
					&& !StringUtils.isEmpty(user.loginName) && user.id > 0) {
				Intent localIntentUser;
				if (SdkConfig.isRoadEyes()) {
					localIntentUser = new Intent(this,
							UserInfoActivityRE.class);
				} else {
					localIntentUser = new Intent(this,
							PersonalHomePageActivity.class);
					localIntentUser.putExtra("show_user", (Parcelable) user);
				}
				localIntentUser.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				localIntentUser.putExtra("extra_user", (Parcelable) user);
				startActivityForResult(localIntentUser, 49);
			}
			break;
		}
		case 2131625390:
			reloadMapMarkers2(0);
			this.backToTopButton.setVisibility(View.GONE);
			break;
		case 2131625426:
			onThrottledLike();
			break;
		case 2131625515:
			this.onEnshrineClicked();
			break;
		case 2131625520:
			showCommentDialog(false, null);
	        break;
		case 2131625521:
			onThrottledLike();
			break;
		case 2131625524:
			onShareClicked(paramView2);
			break;
		case 2131625530:
			mapExpanded = !mapExpanded;
			updateMapVisibility(mapOpened, mapExpanded);
			break;
		default:
			break;
		}
	}
	

	/**
	 * 更新地图可见性
	 * @param showMap
	 * @param expandMap
	 */
	final void updateMapVisibility(boolean showMap, boolean expandMap){
		if(!mapEnabled){
			return;
		}
		// While a video plays inline, requests to expand the map are ignored. Collapsing still
		// goes through.
		if(videoPlaying && expandMap){
			return;
		}
		mapPanel.setVisibility(showMap ? View.VISIBLE : View.GONE);
    	if(expandMap){
    		mapToggleButton.setImageResource(2130839954);
    	}else{
    		mapToggleButton.setImageResource(2130839953);
    	}
		if(showMap && expandMap){
			// The one mapContainerView moves between the header and footer containers. A View can
			// have only one parent, so it is removed from the other container before it is added.
			// The child-count check makes repeated calls with the same state do nothing.
			if(footerMapContainer.getChildCount() <= 0){
				mapAdapter.hideInfoWindow();
				mapHeaderContainer.removeAllViews();
				footerMapContainer.addView(mapContainerView);
				mapDivider.setVisibility(View.VISIBLE);
				mapAdapter.onLowMemory();
			}
		}else{
			if(mapHeaderContainer.getChildCount() <= 0){
				mapAdapter.hideInfoWindow();
				footerMapContainer.removeAllViews();
				mapHeaderContainer.addView(mapContainerView);
				mapDivider.setVisibility(View.GONE);
				mapAdapter.onLowMemory();
			}
		}
	}

	@Override
	protected void onNetStateChanged(boolean paramBoolean) {
		// Runs only on the first network callback. The story is loaded when online, storyId is
		// set, and the mode is not 3 (unless needRefresh). Mode 4 also opens the comment dialog.
		if (this.initialLoadPending) {
			this.initialLoadPending = false;
			if (((this.needRefresh) || (viewMode != 3)) && paramBoolean && storyId >= 0) {
				if (viewMode == 4) {
					showCommentDialog(false, null);
				}
				loadStory(storyId);
			}
			// When offline with no comments loaded, the empty text shows the network message
			// instead of the no-comment text.
			if ((!paramBoolean) && ((this.commentList == null) || (this.commentList.size() <= 0))) {
				this.emptyCommentText.setText(getString(2131165448));
				this.emptyCommentText.setVisibility(View.VISIBLE);
				this.noCommentText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkUserAttention(resFrag.user);
		VideoOperateMgr.getInstance().onActivityStarted(this);
		// The extra is removed after use, so the comment dialog opens automatically only once and
		// not on every later resume.
		if (getIntent().getBooleanExtra("is_need_expand_commoent",
				false)) {
			getIntent().removeExtra("is_need_expand_commoent");
			showCommentDialog(false, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		VideoOperateMgr.getInstance().onActivityPaused(this);
	}

	@Override
	protected void onDestroy() {
		// Release errors are ignored so teardown always completes.
		super.onDestroy();
		try {
			this.shareHelper.release();
			if(this.mapAdapter != null){
				this.mapAdapter.onDestroy();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * 构建封面数据
	 * @param resfrag
	 */
	private void buildCoverAndItems(Resfrag resfrag) {
		childFrags.clear();
		mediaObjects.clear();
		itemList.clear();
		// Order of mediaObjects: the cover (type 1) first, then for each story its track thumbnail
		// (type 4) followed by its resources. openImagePager indexes into this order.
		if (!StringUtils.isEmpty(resFrag.coverPath)) {
			ResObj obj = new ResObj();
			obj.id = resFrag.id;
			if (StringUtils.isUrl(resFrag.coverPath)) {
				obj.remotePath = resFrag.coverPath;
			} else {
				obj.localPath = resFrag.coverPath;
			}
			obj.name = FileUtils.getFileName(resFrag.coverPath);
			obj.type = 1;
			obj.location = this.resFrag.location;
			obj.des = this.resFrag.des;
			obj.createTime = this.resFrag.commitDate;
			mediaObjects.add(obj);
		}

		// childFrags holds the parent followed by its children, but only when childStorys is
		// non-null. Without it, only the cover is added.
		if (resfrag.childStorys != null) {
			childFrags.add(resfrag);
			childFrags.addAll(resfrag.childStorys);
		}
		for (Resfrag localMotionTrack : childFrags) {
			if (localMotionTrack.track != null
					&& localMotionTrack.track.thumbUrl != null) {
				ResObj resobj = new ResObj();
				if (StringUtils.isUrl(localMotionTrack.track.thumbUrl))
					resobj.remotePath = localMotionTrack.track.thumbUrl;
				else {
					resobj.localPath = localMotionTrack.track.thumbUrl;
				}
				resobj.name = FileUtils.getFileName(localMotionTrack.track.thumbUrl);
				resobj.type = 4;
				resobj.location = localMotionTrack.track.getLocationAll(false);
				resobj.createTime = localMotionTrack.track.createTime;
				this.mediaObjects.add(resobj);
			}
			if ((localMotionTrack.resobjs != null)
					&& (!localMotionTrack.resobjs.isEmpty()))
				mediaObjects.addAll(localMotionTrack.resobjs);
		}
	}

	/**
	 * Draws a straight two-point line. If either endpoint is null, nothing is drawn.
	 */
	final void drawRoute(GeoPoint paramGeoPoint1, GeoPoint paramGeoPoint2) {
		if ((paramGeoPoint1 == null) || (paramGeoPoint2 == null)) {
			return;
		}
		ArrayList<GeoPoint> localArrayList = new ArrayList<GeoPoint>();
		localArrayList.add(paramGeoPoint1);
		localArrayList.add(paramGeoPoint2);
		Object localObject2 = null;
		if (SdkConfig.useGoogleMap) {
			List<LatLng> points = MapUtils.toGoogleLatLngs(localArrayList);
			// zIndex 1000 keeps the line above lower overlays.
			localObject2 = new PolylineOptions().width(6.0f)
					.color(MapStyles.getTrackColor()).addAll(points)
					.zIndex(1000.0f);
		} else {
			List<com.baidu.mapapi.model.LatLng> points = MapUtils.toBaiduLatLngs(localArrayList);
			localObject2 = new com.baidu.mapapi.map.PolylineOptions()
					.width(6).color(MapStyles.getTrackColor())
					.points(points).zIndex(1000);
		}
		// The result is not kept in overlayObjects, so clearing markers does not remove this line.
		mapAdapter.addOverlay(localObject2);
	}

	@Override
	public void onPlayStarted(Activity paramActivity, VVideoView paramVVideoView,
			String videoUrl, boolean fullscreen) {
		if (fullscreen) {
			paramVVideoView.setvideoInfoLayoutVisiable(false);
		} else {
			// videoPlaying is set before the simulated toggle click. The click collapses the map
			// (expandMap false), which passes the guard in updateMapVisibility.
			videoPlaying = true;
			if(mapExpanded){
				onClick(mapToggleButton);
			}
		}
	}

	@Override
	public void onPlayStopped(Activity paramActivity, VVideoView paramVVideoView,
			String videoUrl) {
		videoPlaying = false;
		paramVVideoView.setvideoInfoLayoutVisiable(true);
	}

	@Override
	public void onPlayPaused(Activity paramActivity, VVideoView paramVVideoView,
			String videoUrl) {

	}

	@Override
	public void onPlayResumed(Activity paramActivity, VVideoView paramVVideoView,
			String videoUrl) {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.mapAdapter.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		this.mapAdapter.onSaveInstanceState(paramBundle);
	}

}
