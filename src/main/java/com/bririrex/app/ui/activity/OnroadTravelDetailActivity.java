/*
 * Shows one travel story: a cover with media counts, the author header, segment rows of grouped
 * photos and videos, a map with clustered markers and a route, a grid of users who liked it, and a
 * comment list that loads more when pulled from the end. onCreate reads the Resfrag and viewMode
 * from the intent, sets up views and listeners, and then refreshPage rebuilds the media list, item
 * rows and labels from that Resfrag. Network work runs in task classes handed to TaskExecutor, and
 * the story query starts on the first network-state callback. viewMode decides which bars, actions
 * and menu items appear, and whether saved local photos are merged in. A single map view moves
 * between the list header and a footer panel, depending on the toggle and on whether a video is
 * playing inline.
 */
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
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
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

@SuppressLint("InflateParams")
public class OnroadTravelDetailActivity extends InternetNeedActivity implements
		View.OnClickListener, ActivityLifecycleListener, OnRefreshListener2<ContentListView> {

	private View mapHeaderView;
	/**
	 * Natural size of the travel_map_marker layout, measured once at the end of initViews with
	 * unspecified measure specs.
	 */
	int markerWidth;
	int markerHeight;
	View mapContainerView;
	VMapView mapView;
	View mapLayerView;
	/**
	 * Taken from mapView in initViews; overlay, marker and lifecycle calls all go through this
	 * adapter.
	 */
	BaseMapAdapter mapAdapter;
	LinearLayout mapHeaderContainer;
	RelativeLayout mapPanel;
	/**
	 * footerMapContainer and mapHeaderContainer take turns holding mapContainerView;
	 * updateMapVisibility moves it between them.
	 */
	private LinearLayout footerMapContainer;
	ImageButton mapToggleButton;
	private View mapDivider;
	EmojiconEditText commentInput;
	private TextWatcher commentTextWatcher;
	VPullToRefreshListView refreshListView;
	ContentListView contentListView;
	HeaderListView headListView;
	private OnroadTravelDetailAdapter contentAdapter;
	/**
	 * Derived in initData from the short screen side; see the worked numbers there.
	 */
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
	/**
	 * Hint prefix (views_prefix plus a space) put in front of a nickname when replying to a
	 * comment.
	 */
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

	/**
	 * Time of the last accepted like tap; starting at zero lets the first tap through.
	 */
	private long lastClickTime = 0;
	/**
	 * Display mode from the intent extra extra_show_mode, default 1; onCreate turns 7 into 1.
	 */
	int viewMode = 1;
	/**
	 * Flipped by map_toggle_button; when the map is shown and this is true, the map sits in the
	 * footer panel instead of the list header.
	 */
	boolean mapExpanded = true;
	/**
	 * Set by refreshTrackView after a route is drawn; the map panel is shown only while this is
	 * true.
	 */
	boolean mapOpened = false;
	/**
	 * updateMapVisibility does nothing while this is false.
	 */
	boolean mapEnabled = false;
	/**
	 * True while a video plays inline; updateMapVisibility refuses to expand the map then.
	 */
	private boolean videoPlaying = false;
	/**
	 * Rows for the content adapter; buildCoverAndItems empties the list and buildFragItems fills
	 * it again.
	 */
	ArrayList<TravelItem> itemList = new ArrayList<TravelItem>();
	TrackBounds routeInfo = new TrackBounds();

	/**
	 * 评论列表数据
	 */
	List<ResComment> commentList = new ArrayList<ResComment>();
	/**
	 * Comment page counter; loadComments starts no more loads once it reaches 10.
	 */
	int commentPage = 1;

	/**
	 * Lets onNetStateChanged act only on its first call.
	 */
	private boolean initialLoadPending = true;
	/**
	 * Set when a mode 7 launch had no remote link, so the first network callback still loads the
	 * story.
	 */
	private boolean needRefresh = false;
	int mapSyncState = 0;
	private int imageCacheWidth = 0;
	private int imageCacheHeight = 0;
	/**
	 * Marker sources that addMapMarkers clusters at the current map scale.
	 */
	List<MapMarkerItem> markerInfos = new ArrayList<MapMarkerItem>();
	/**
	 * Handles returned by addOverlay for the markers currently drawn, kept so they can be removed
	 * before the next redraw; reloadMapMarkers locks on this list.
	 */
	List<Object> overlayObjects = new ArrayList<Object>();
	float mapZoom = 0.0f;
	boolean mapLoaded = false;
	List<Resfrag> childFrags = new ArrayList<Resfrag>();
	List<ResObj> mediaObjects = new ArrayList<ResObj>();
	/**
	 * Id used to load the story and to tag new comments; it is the parent story id when the
	 * fragment has one.
	 */
	long storyId = -1;
	/**
	 * When true, finish also starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private boolean jumpIntoMain = false;
	private boolean flagPending = false;
	private boolean flagEnabled = true;
	/**
	 * Backs the liked-user grid; addLikedUser and removeLikedUser edit it and refresh
	 * userGridAdapter.
	 */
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
		// Passes every media object to the pager, together with the cache size this screen loads
		// at: one third of the full size when preferThumbnail is set, otherwise the full size.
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
		// An index larger than the list size falls back to the last item; for example, index 7
		// with 5 objects opens position 4.
		xx.putExtra("img_pos", index > mediaObjects.size() ? mediaObjects.size() - 1 : index);
		// Request code 14 has no case in onActivityResult, so the pager's result is ignored.
		startActivityForResult(xx, 14);
	}

	/**
	 * 加载数据
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_detail);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getSupportActionBar().setTitle(R.string.story_detail_title);
		shareHelper = new SharePanelHandler(this, null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initData must run first, because initViews and refreshPage read the Resfrag, sizes and
		// viewMode it sets.
		initData();
		initViews(savedInstanceState);
		initCommentInput();
		bindListeners();
		// Mode 7 is treated as mode 1 from here on. Without a remote link the page is not built
		// now, and needRefresh tells onNetStateChanged to load the story instead.
		if (viewMode == 7) {
			viewMode = 1;
			if (StringUtils.isEmpty(resFrag.remoteLink)) {
				needRefresh = true;
				return;
			}
		}
		refreshPage();
	}
	
	/**
	 * 初始化
	 */
	private void initData() {
		this.screenMetrics = DisplayUtil.getDisplayMetrics(this);
		// Width becomes the short side and height the long side, whatever the orientation; a
		// 1920x1080 landscape screen is stored as width 1080, height 1920.
		int shortSide = Math.min(this.screenMetrics.widthPixels, this.screenMetrics.heightPixels);
		this.screenMetrics.heightPixels = Math.max(this.screenMetrics.widthPixels, this.screenMetrics.heightPixels);
		this.screenMetrics.widthPixels = shortSide;
		this.defaultBackgroundRes = R.color.follow_action_text;
		this.hitPrefix = (getString(R.string.views_prefix) + " ");
		this.replyNameColor = getResources().getColor(R.color.login_btn_blue2);
		this.resFrag = ((Resfrag) getIntent().getParcelableExtra("extra_resfrag"));
		viewMode = getIntent().getIntExtra("extra_show_mode", 1);
		// The default cache size is the short side wide with a 16:9 height; width 1080 gives
		// 9*1080/16 = 607 after integer division.
		this.imageCacheWidth = getIntent().getIntExtra("extra_image_cache_width", this.screenMetrics.widthPixels);
		this.imageCacheHeight = getIntent().getIntExtra("extra_image_cache_height", 9 * this.screenMetrics.widthPixels / 16);
		storyId = this.resFrag.id;
		// A child segment loads and comments under its parent story's id.
		if (resFrag.parentStoryId > 0) {
			storyId = resFrag.parentStoryId;
		}
		jumpIntoMain = getIntent().getBooleanExtra("extra_jumpInto_main", false);
		fullImageWidth = imageCacheWidth;
		fullImageHeight = imageCacheHeight;
		if(viewMode == 2 || viewMode == 5){
			// In modes 2 and 5 only, photos saved for this story that are checked and whose files
			// still exist are appended to the fragment's media; unchecked or missing files are
			// skipped.
			for (PhotoItem photo : SdkManager.getInstance().configManager.photoDao.queryByStoryId(storyId)) {
				if(photo.isChecked && new File(photo.filePath).exists()){
					resFrag.resobjs.add(ResObj.copyFromBaseFile(photo));
				}
			}
		}
		
		int sideMargin = this.getResources().getDimensionPixelSize(R.dimen.travel_detail_grid_item_size);
		this.gridSpacing = this.getResources().getDimensionPixelSize(R.dimen.travel_detail_grid_spacing);
		// Worked numbers: width 1080, side margin 24 and spacing 6 give contentWidth 1032,
		// coverHeight 9*1032/16 = 580 and gridItemWidth (1032-12)/3 = 340.
		this.contentWidth = (this.screenMetrics.widthPixels - sideMargin * 2);
		this.coverHeight = (9 * this.contentWidth / 16);
		this.gridItemWidth = ((this.contentWidth - this.gridSpacing * 2) / 3);
		this.gridThumbSize = this.gridItemWidth;
		this.fullImageWidth = this.imageCacheWidth;
		this.fullImageHeight = this.imageCacheHeight;
		// Thumbnails are a third of the full cache size in each direction, so 1080x607 gives
		// 360x202.
		this.thumbWidth = (this.fullImageWidth / 3);
		this.thumbHeight = (this.fullImageHeight / 3);
	}

	/**
	 * 刷新整个页面的内容
	 */
	final void refreshPage() {
		// Order matters: buildCoverAndItems clears and refills mediaObjects, childFrags and
		// itemList, which layoutCover, buildFragItems and the final notify all read.
		this.contentAdapter.notifyDataSetInvalidated();
		loadLikedUsers();
		checkUserAttention(resFrag.user);
		buildCoverAndItems(resFrag);
		// layoutCover reads mediaObjects.get(0), so by now the fragment needs a cover path or
		// media from its segments; otherwise get(0) throws.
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
		// A negative id hides the follow control. A logged-in viewer gets the state from a
		// background task. For a logged-out viewer the control is left as it is.
		if(resFrag.id < 0){
    		applyAttentionState(null);
		}else if(SdkManager.getInstance().userManager.isLogon()){
	    	TaskExecutor.execute(new TravelAttentionLoadTask(this, user));
		}
    }

	private void initViews(Bundle savedInstanceState) {
		backToTopButton = (ImageButton) this
				.findViewById(R.id.back_to_top_btn);
		refreshListView = (VPullToRefreshListView) this
				.findViewById(R.id.comment_refresh_list);
		// The wrapper's own adapter lists comments, while the inner HeadListView shows the story
		// content through contentAdapter.
		contentListView = refreshListView.getRefreshableView();
		headListView = contentListView.getHeadListView();
		listAdapter = new CommentAdapter(this);
		refreshListView.setAdapter(listAdapter);
		contentAdapter = new OnroadTravelDetailAdapter(this);
		headListView.setContentAdapter(contentAdapter);
		headListView.setDivider(null);
		View headerView = View.inflate(this, R.layout.travel_detail_header, null);
		// Headers go in this order: the story header, then the map header; the liked-users footer
		// follows the content rows.
		headListView.addHeaderView(headerView);

		mapHeaderView = View.inflate(this, R.layout.travel_detail_map_header,
				null);
		headListView.addHeaderView(mapHeaderView);

		View footerView = View.inflate(this, R.layout.travel_detail_footer, null);
		headListView.addFooterView(footerView);

		// Pulling from the end calls onRefresh, which asks for the next comment page.
		refreshListView.setMode(PullMode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		
		emptyCommentText = (TextView) footerView
				.findViewById(R.id.empty_comment_text);
		userGrid = (GridView) footerView.findViewById(R.id.user_grid);
		// Liked users are shown six per row.
		userGrid.setNumColumns(6);
		userGridAdapter = new TravelLikedUserAdapter(this, likedUsers);
		userGrid.setAdapter(userGridAdapter);
		viewedText = (TextView) footerView.findViewById(R.id.viewed_text);
		likeButton = (ImageView) footerView.findViewById(R.id.like_button);
		likeButton.setOnClickListener(this);
		this.noCommentText = ((TextView) footerView.findViewById(R.id.no_comment_text));
		favUsersIcon = (ImageView) footerView.findViewById(R.id.fav_users_icon);
		favUsersIcon.setOnClickListener(this);
		favCountBottomText = (TextView) footerView.findViewById(R.id.fav_count_bottom_text);
		
		userAvatar = (CircleNetworkImageView) headerView
				.findViewById(R.id.author_avatar);
		userAvatar.setDefaultImageResId(R.drawable.avatar_default);
		userAvatar.setOnClickListener(this);
		attentionText = (TextView) headerView.findViewById(R.id.action_text);
		attentionLayout = (LinearLayout) headerView
				.findViewById(R.id.travel_attention_layout);
		attentionIcon = (ImageView) headerView
				.findViewById(R.id.travel_attention_icon);
		attentionLayout.setOnClickListener(new AttentionClickListener(this));
		nickNameText = ((EmojiconTextView) headerView
				.findViewById(R.id.nick_name_text));
		designationIcon = ((ImageView) headerView.findViewById(R.id.fan_designation_icon));
		timeText = ((TextView) headerView.findViewById(R.id.travel_time_text));
		locationText = ((TextView) headerView.findViewById(R.id.travel_location_text));
		locationIcon = ((ImageView) headerView.findViewById(R.id.location_icon));
		descText = ((EmojiconTextView) headerView.findViewById(R.id.travel_desc_text));
		extraText = ((EmojiconTextView) headerView.findViewById(R.id.travel_extra_text));
		// These views come from the activity layout, not from the inflated header or footer.
		likeCountText = ((TextView) findViewById(R.id.like_count_text));
		likeIcon = ((ImageView) findViewById(R.id.like_icon));
		viewedCountText = ((TextView) findViewById(R.id.viewed_text));
		enshrineCountText = ((TextView) findViewById(R.id.travel_enshrine_count_text));
		enshrineIcon = ((ImageView) findViewById(R.id.travel_enshrine_icon));
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.enshrine_btn).setOnClickListener(this);
		findViewById(R.id.comment_btn).setOnClickListener(this);
		findViewById(R.id.travel_share_btn).setOnClickListener(this);

		// Tapping the loading view only does something in modes 2 and 5; see onClick.
		this.loadingView = findViewById(R.id.travel_loading_view);
		this.loadingView.setOnClickListener(this);
		this.coverImage = ((VNetworkImageView) headerView.findViewById(R.id.travel_cover_image));
		this.titleText = ((EmojiconTextView) headerView.findViewById(R.id.travel_title_text));
		this.imageCountText = ((TextView) headerView.findViewById(R.id.image_count_text));
		this.videoCountText = ((TextView) headerView.findViewById(R.id.video_count_text));
		this.videoIcon = ((ImageView) headerView.findViewById(R.id.video_icon));
		this.coverOverlayLeft = ((RelativeLayout) headerView.findViewById(R.id.cover_overlay_left));
		this.coverOverlayRight = ((RelativeLayout) headerView.findViewById(R.id.cover_overlay_right));
		
		mapPanel = ((RelativeLayout) findViewById(R.id.map_panel));
		mapToggleButton = ((ImageButton) findViewById(R.id.map_toggle_button));
		mapToggleButton.setOnClickListener(this);
		mapDivider = findViewById(R.id.map_divider);
		footerMapContainer = ((LinearLayout) findViewById(R.id.footer_map_container));
		mapHeaderContainer = ((LinearLayout) mapHeaderView.findViewById(R.id.map_header_container));
		mapContainerView = this.mapHeaderView.findViewById(R.id.map_container_view);
		this.mapView = ((VMapView) this.mapHeaderView.findViewById(R.id.travel_map_view));
		mapView.setParentView(headListView);
		mapAdapter = mapView.getAdapter();
		mapLayerView = mapAdapter.getMapView();
		// The scale bar, zoom buttons and compass are hidden, and the overlook and rotate gestures
		// are switched off.
		mapAdapter.showScaleControl(false);
		mapAdapter.showZoomControls(false);
		mapAdapter.showCompass(false);
		mapAdapter.setOverlookEnabled(false);
		mapAdapter.setRotateEnabled(false);

		// Measured with unspecified specs to get the marker's natural size without a parent.
		View markerView = View.inflate(this, R.layout.travel_map_marker, null);
		markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		this.markerWidth = markerView.getMeasuredWidth();
		this.markerHeight = markerView.getMeasuredHeight();
	}

	@Override
	public boolean finishIfNeeded(boolean isLeft, int sweepDirection) {
		// A left swipe finishes the screen and returns true, but only when there is no map view or
		// the map view allows the intercept.
		if (isLeft && (this.mapView == null || this.mapView.getInterceptAllowed())) {
			finish();
			return true;
		}
		return false;
	}
	
	private void loadLikedUsers() {
		// Liked users are only loaded for fragments with a non-negative id.
		if(this.resFrag.id >= 0){
			TaskExecutor.execute(new FriendsLoadTask(this));
		}
	}
	
	/**
	 * 过滤掉已在点赞列表中的用户
	 * @param users
	 * @return
	 */
	final List<User> filterNewUsers(List<User> users) {
		// Null input gives an immutable empty list. Otherwise any user whose id matches a liked
		// user is dropped: liked ids {3, 5} and input {5, 7} give {7}. Duplicates within the input
		// are all kept when not liked.
		if (users == null){
			return Collections.emptyList();
		}else{
			List<User> list = new ArrayList<User>();
			for (User user : users) {
				boolean found = false;
				for (User likedUser : likedUsers) {
					if (likedUser.id == user.id) {
						found = true;
					}
				}
				if (!found) {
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
		if(likedUsers == null || SdkManager.getInstance().userManager.getCurrentUser() == null){
			return null;
		}
    	// Compares ids with the current user and returns the first match.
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
		// Registers for video callbacks; onPlayStarted and onPlayStopped drive videoPlaying and
		// the map collapse.
		VideoOperateMgr.getInstance().registerCallback(this, this);
		this.headListView.setOnScrollListener(new ListScrollListener(this));
		this.mapAdapter.setListener(new DownloadStateListener(this));
		this.mapAdapter.setOverlayListener(new ResObjPathListener(this));
		this.mapHeaderView.findViewById(R.id.show_track_btn).setOnClickListener(new ShowTrackClickListener(this));
	}

	/**
	 * 列表滚动到指定位置
	 */
	private void scrollListsTo(int position) {
		// Smooth scrolling needs API 8. setSelection then jumps both lists, so the final position
		// holds on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			this.contentListView.smoothScrollToPosition(position);
			this.headListView.smoothScrollToPosition(position);
		}
		this.headListView.setSelection(position);
		this.contentListView.setSelection(position);
	}

	private void layoutCover() {
		// The cover and both overlays share one contentWidth by coverHeight size, so the overlays
		// sit exactly on the image.
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
				this.contentWidth, this.coverHeight);
		this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.coverImage.setLayoutParams(coverParams);
		this.coverOverlayLeft.setLayoutParams(coverParams);
		this.coverOverlayRight.setLayoutParams(coverParams);

		ResObj resObj = mediaObjects.get(0);
		// The remote path is used first; the local path only when no remote one exists.
		String coverPath = resObj.remotePath;
		if (StringUtils.isEmpty(resObj.remotePath)) {
			coverPath = resObj.localPath;
		}
		// Loaded at once, at full size, and marked as the cover.
		loadCoverImage(coverImage, coverPath, resObj.averageColor, false, true,
				true);

		if (!StringUtils.isEmpty(resFrag.title)) {
			this.titleText.setVisibility(View.VISIBLE);
			this.titleText.setString(resFrag.title);
		} else {
			this.titleText.setVisibility(View.GONE);
		}

		// Only type 1 entries are counted here; the video count and icon appear only when there is
		// at least one type 2 entry.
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

	private void reloadMapMarkers(int syncState) {
		try {
			// When the adapter is disabled, this return also skips the track task below.
			if (!this.mapAdapter.isEnabled()) {
				return;
			}
			// Old overlays are removed under the list lock before the adapter recycles its
			// resources.
			synchronized (this.overlayObjects) {
				for (Object overlay : this.overlayObjects) {
					this.mapAdapter.removeOverlay(overlay);
				}
				this.overlayObjects.clear();
				this.mapAdapter.recycle();
			}
		} catch (Exception e) {
			Logger.error("OnroadTravelDetailActivity", e);
		}
		// Runs even after a logged failure while clearing, and passes syncState on to the track
		// loader.
		TaskExecutor.execute(new OnroadTrackLoadTask(this, syncState));
	}

	private void buildFragItems() {
		// Segments are numbered from 1 in childFrags order, so the story itself, which is first,
		// becomes segment 1.
		int i = 1;
		for (Resfrag frag : this.childFrags) {
			TravelItem item = new TravelItem();
			this.itemList.add(item);
			item.topSection = true;
			Object[] arrayOfObject = { i++ };
			item.title = String.format(
					getString(R.string.track_segment_title_format), arrayOfObject);
			item.date = TimeUtils.formatDate(frag.commitDate, true);
			item.description = frag.des;
			// Only segments with a track get a cover image and a reference to their own fragment.
			if (frag.track != null) {
				item.hasCover = true;
				item.coverUrl = frag.track.thumbUrl;
				item.coverTitle = frag.track.averageColor;
				item.fragment = frag;
			}
			// Each segment's header row is followed directly by its media rows.
			buildMediaItems(frag);
		}
	}

	private void updateVisibilityByMode() {
		// The content and bottom bar are shown for every mode before the mode branches hide parts
		// of them.
		this.loadingView.setVisibility(View.GONE);
		findViewById(R.id.travel_content_section).setVisibility(View.VISIBLE);
		findViewById(R.id.travel_bottom_bar).setVisibility(View.VISIBLE);
		// Modes 2 and 5 get the same layout: no viewed count, no comment or like buttons, and no
		// comment paging.
		if (viewMode == 2) {
			findViewById(R.id.travel_viewed_layout).setVisibility(View.GONE);
			findViewById(R.id.comment_btn).setVisibility(View.GONE);
			findViewById(R.id.travel_comment_divider).setVisibility(View.GONE);
			findViewById(R.id.like_btn).setVisibility(View.GONE);
			findViewById(R.id.travel_action_divider).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			return;
		}
		if (viewMode == 5) {
			findViewById(R.id.travel_viewed_layout).setVisibility(View.GONE);
			findViewById(R.id.comment_btn).setVisibility(View.GONE);
			findViewById(R.id.travel_comment_divider).setVisibility(View.GONE);
			findViewById(R.id.like_btn).setVisibility(View.GONE);
			findViewById(R.id.travel_action_divider).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			return;
		}
		// Mode 6 only hides the loading view again. Mode 3 hides the comment bar, the content and
		// the bottom bar and stops comment paging.
		if (viewMode == 6) {
			loadingView.setVisibility(View.GONE);
		} else if (viewMode == 3) {
			findViewById(R.id.travel_comment_bar).setVisibility(View.GONE);
			this.refreshListView.setMode(PullMode.DISABLED);
			this.emptyCommentText.setVisibility(View.GONE);
			findViewById(R.id.travel_content_section).setVisibility(View.GONE);
			findViewById(R.id.travel_bottom_bar).setVisibility(View.GONE);
		}
	}

	
	/**
	 * 构造media处理的数据项
	 * @param resfrag
	 */
	@SuppressLint("InflateParams")
	private void buildMediaItems(Resfrag resfrag) {
		// Groups the fragment's media, then turns each group into rows: a group of one object gets
		// its own row, and larger groups are laid out three per row.
		int size = resfrag.resobjs.size();
		if (size > 0) {
			Map<String, ArrayList<ResObj>> groups = new LinkedHashMap<String, ArrayList<ResObj>>();
			ArrayList<ResObj> undescribedGroup = null;
			int i;
			for (i = 0; i < size; i++) {
				ResObj resObj = resfrag.resobjs.get(i);
				String str = resObj.des;
				// An object with a description forms its own group and ends any run of undescribed
				// objects, so the next undescribed object starts a new group.
				if (!StringUtils.isEmpty(str)){
					ArrayList<ResObj> describedGroup = new ArrayList<ResObj>();
					describedGroup.add(resObj);
					// A repeated description gets trailing spaces until its key is unused: a
					// second "sea" is keyed "sea ".
					while (groups.containsKey(str)) {
						str += " ";
					}
					groups.put(str, describedGroup);
					undescribedGroup = null;
				}else{
					if (undescribedGroup == null) {
						undescribedGroup = new ArrayList<ResObj>();
						// A run of undescribed objects shares one group, keyed by the index of its
						// first object. Trace: descriptions a, empty, empty, a, empty give groups
						// a=[0], two spaces=[1,2], "a "=[3] and five spaces=[4].
						groups.put(buildKeyDescription(i), undescribedGroup);
					}
					undescribedGroup.add(resObj);
				}
			}
			// LinkedHashMap keeps insertion order, so rows follow the fragment's media order.
			Iterator<Map.Entry<String, ArrayList<ResObj>>> entries = groups.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, ArrayList<ResObj>> entry = entries.next();
				int count = entry.getValue().size();
				if (count == 1) {
					ResObj resObj = entry.getValue().get(0);
					TravelItem item = new TravelItem();
					this.itemList.add(item);
					item.hasBottomMedia = true;
					// Type 2 fills the video fields; any other type fills the single-image fields.
					if (resObj.type == 2){
						item.hasVideo = true;
						item.videoUrl = (StringUtils.isEmpty(resObj.remotePath) ? resObj.localPath : resObj.remotePath);
						item.videoTitle = resObj.thumbPath;
						item.videoDescription = resObj.averageColor;
						item.timestamp = resObj.duration;
						item.sortOrder = resObj.quality;
						item.highlighted = resObj.isCompressed;
					}else{
						item.coverUrlAlt = (StringUtils.isEmpty(resObj.remotePath) ? resObj.localPath : resObj.remotePath);
						item.coverTitleAlt = resObj.averageColor;
						item.mediaCaption = resObj.getAddress();
						item.captionText = resObj.des;
					}
				}else{
					// The row count is count/3 rounded up, with i reused to hold it: 7 objects
					// give 3 rows, and the last row has only a left cell.
					i = count % 3 > 0 ? count / 3 + 1 : count / 3;
					for (int k = 0; k < i; k++) {
						TravelItem rowItem = new TravelItem();
						this.itemList.add(rowItem);
						for (int m = 0; m < 3; m++) {
							int n = k * 3 + m;
							if (n < count) {
								ResObj resObj = entry.getValue().get(n);
								if (m == 0) {
									rowItem.leftUrl = (StringUtils.isEmpty(resObj.remotePath) ? resObj.localPath : resObj.remotePath);
									rowItem.leftTitle = resObj.averageColor;
									rowItem.bottomTitle = resObj.getAddress();
								}else if (m == 1) {
									rowItem.midUrl = (StringUtils.isEmpty(resObj.remotePath) ? resObj.localPath : resObj.remotePath);
									rowItem.midTitle = resObj.averageColor;
									rowItem.bottomDate = resObj.getAddress();
								}else if (m == 2) {
									rowItem.rightUrl = (StringUtils.isEmpty(resObj.remotePath) ? resObj.localPath : resObj.remotePath);
									rowItem.rightTitle = resObj.averageColor;
									rowItem.bottomDescription = resObj.getAddress();
								}
							}else{
								// Stops filling cells once the group runs out.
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
	 * @param index
	 * @return
	 */
	private String buildKeyDescription(int index){
		StringBuilder keyDes = new StringBuilder();
		// Gives index + 1 spaces. Index 0 gives one space and index 4 gives five.
		for (int i = 0; i < index + 1; i++) {
			keyDes.append(" ");
		}
		// The asterisks around the key make its spaces visible in the log.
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
			getSupportActionBar().setTitle(R.string.story_detail_title);
		}
	}

	final boolean isEditableMode() {
		return viewMode == 1
				|| viewMode == 4
				|| viewMode == 6;
	}

	final void addMapMarkers() {
		try {
			// The previous markers are removed first, so redraws don't stack them.
			for (Object overlay : overlayObjects) {
				mapAdapter.removeOverlay(overlay);
			}
			overlayObjects.clear();

			// Clusters at the current scale; each entry maps a representative item, whose point
			// places the marker, to its cluster.
			Map<MapMarkerItem, MarkerCluster> clusters = MapMarkerItem.cluster(mapAdapter.getScale(), markerInfos);
			Iterator<Map.Entry<MapMarkerItem, MarkerCluster>> iterator = clusters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<MapMarkerItem, MarkerCluster> entry = iterator.next();
				// Entries without a point get no marker.
				if (entry.getKey().point != null) {
					View markerView = View.inflate(getSafeContext(), R.layout.travel_map_marker, null);
					// Clusters of more than one item get the cluster background and show their
					// count.
					if (entry.getValue().count > 1) {
						markerView.setBackgroundResource(R.drawable.map_marker_cluster_bg);
						((TextView) markerView.findViewById(R.id.marker_count_text))
								.setText(entry.getValue().count + "");
					}
					// The cluster's paths travel with the marker: as extras in the Baidu branch,
					// and as a snippet built from the same key in the Google branch.
					Bundle extras = new Bundle();
					extras.putString("key_path",
							entry.getValue().getPaths().toString());
					Object options;
					if (SdkConfig.useGoogleMap) {
						// Google markers need a bitmap, so the view is rendered through
						// MapUtils.viewToBitmap; the Baidu branch builds its descriptor from the
						// view directly.
						BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(markerView));
						options = new MarkerOptions()
								.position(entry.getKey().point.toGoogleLatLng())
								.icon(descriptor)
								.snippet(
										MarkerOverlay.buildSnippet("key_path",
												entry.getValue().getPaths().toString()));
					} else {
						com.baidu.mapapi.map.BitmapDescriptor descriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(markerView);
						options = new com.baidu.mapapi.map.MarkerOptions()
								.position(entry.getKey().point.toBaiduLatLng())
								.icon(descriptor)
								.extraInfo(extras);
					}
					// The handle is kept so the next call can remove this marker.
					overlayObjects.add(mapAdapter.addOverlay(options));
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and markers added before it stay on the map.
			Logger.error("OnroadTravelDetailActivity", e);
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
		// descText shows the author's nickname, or is empty when there is no user; extraText is
		// always hidden.
		String str = resFrag.user == null ? "" : resFrag.user.getShowNickName();
		this.descText.setString(str);
		this.extraText.setVisibility(View.GONE);
		this.likeCountText.setText(String.valueOf(resFrag.favCount));
		this.favCountBottomText.setText(String.valueOf(resFrag.favCount));
		if (resFrag.favByMe) {
			this.likeIcon.setImageResource(R.drawable.like_on);
			this.likeButton.setImageResource(R.drawable.like_on);
		} else {
			this.likeIcon.setImageResource(R.drawable.like_off);
			this.likeButton.setImageResource(R.drawable.like_off);
		}
		this.viewedCountText.setText(String.valueOf(resFrag.showViewedCount));
		this.enshrineCountText.setText(String.valueOf(this.resFrag.enshrineCount));
		// The icon is on when enshrineByMe is set, or when a local fragment reports isEnshrine; it
		// is off otherwise.
		if ((!this.resFrag.enshrineByMe) && ((!this.resFrag.isLocalResFrag()) || (!this.resFrag.isEnshrine()))){
			this.enshrineIcon.setImageResource(R.drawable.enshrine_off);
		}else{
			this.enshrineIcon.setImageResource(R.drawable.enshrine_on);
		}
		// MessageFormat fills viewed_count_format with the viewed count as its only argument.
		String viewedCountLabel = MessageFormat.format(getString(R.string.viewed_count_format),  String.valueOf(this.resFrag.showViewedCount));
		this.viewedText.setText(viewedCountLabel);
		if(resFrag.user != null){
			this.userAvatar.setImageUrl(resFrag.user.coverPath);
			this.nickNameText.setString(resFrag.user.getShowNickName());
			updateDesignationIcon(resFrag);
		}
		
		// In mode 3 with a logged-in viewer, the avatar comes from the viewer's local cover file
		// when that file exists, and descText shows the viewer's name instead of the author's.
		if (viewMode == 3 && SdkManager.getInstance().userManager.isLogon()) {
			User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
			if (currentUser != null
					&& !StringUtils.isEmpty(currentUser.localCoverPath)
					&& new File(currentUser.localCoverPath).exists()) {
				this.userAvatar.setImageDrawable(Drawable
						.createFromPath(currentUser.localCoverPath));
			}
			String userName = currentUser == null ? "" : currentUser
					.getShowNickName();
			this.descText.setString(userName);
		}
		this.timeText.setText(TimeUtils.formatTime(getBaseContext(),
				this.resFrag.commitDate));
		// A missing location hides the icon and text but keeps their space (INVISIBLE).
		if (StringUtils.isEmpty(this.resFrag.location)){
			this.locationIcon.setVisibility(View.INVISIBLE);
			this.locationText.setVisibility(View.INVISIBLE);
		}else{
			this.locationIcon.setVisibility(View.VISIBLE);
			this.locationText.setVisibility(View.VISIBLE);
			this.locationText.setText(this.resFrag.location);
		}
		// The final text is the location, or the story_location_unknown string when there is none;
		// this replaces the text set above.
		this.locationText.setText(StringUtils.isEmpty(this.resFrag.location) ? getString(R.string.story_location_unknown) : resFrag.location);
	}
	
	/**
	 * 更新用户的称号图标显示
	 */
	private void updateDesignationIcon(Resfrag obj){
		int i = -1;
		// Only designation type 5 has an icon, and every other type hides it. Resource ids are
		// positive, so i > 0 tells whether a case matched.
		switch (obj.user.getShowDesignationType()) {
		case 5:
			i = R.drawable.designation_team_icon;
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
		((ImageView) findViewById(R.id.comment_input_icon)).setOnClickListener(this);
		Button sendButton = (Button) findViewById(R.id.comment_send_btn);
		commentInput = (EmojiconEditText) findViewById(R.id.comment_input);
		// The input cannot take focus, so a tap goes to onClick and opens the comment dialog
		// instead of typing inline.
		commentInput.clearFocus();
		commentInput.setFocusable(false);
		commentInput.setFocusableInTouchMode(false);
		commentInput.setOnKeyListener(null);
		commentInput.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.commentTextWatcher = new CommentTextWatcher(this, sendButton);
		commentInput.addTextChangedListener(this.commentTextWatcher);
		commentInput.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	/**
	 * 显示评论区
	 * @param openFace
	 * @param extras
	 */
	private void showCommentDialog(boolean openFace, Bundle extras) {
		// openFace and extras go into EmojiEditAction, which is handed with this activity to
		// LoginRedirect.checkLogin.
		LoginRedirect.checkLogin(this, new EmojiEditAction(this, openFace, extras));
	}

	/**
	 * 点赞,一秒内只响应一次
	 */
	private void onThrottledLike() {
		long now = Calendar.getInstance().getTimeInMillis();
		// Only taps more than 1000 ms apart count, and only accepted taps move lastClickTime: of
		// taps at 0, 800 and 1100 ms, the first and third are accepted.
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
			// A local fragment is toggled through TrackManager with the negated flag; the icon and
			// enshrineByMe then follow whatever isEnshrine reports afterwards.
			TrackManager.getInstance((Context) this).onResfragUpdate(this.resFrag, !this.resFrag.isEnshrine());
			if (this.resFrag.isEnshrine()) {
				this.enshrineIcon
				.setImageResource(R.drawable.enshrine_on);
				this.resFrag.enshrineByMe = true;
			} else {
				this.enshrineIcon.setImageResource(R.drawable.enshrine_off);
				this.resFrag.enshrineByMe = false;
			}
			this.enshrineCountText.setText(String.valueOf(this.resFrag.enshrineCount));
		} else {
			enshrineRemote(this.resFrag);
		}
	}
	
	/**
	 * 分享
	 * @param view
	 */
	final void onShareClicked(View view) {
		// Sharing is offered only when isDataOk holds and the fragment is not local.
		if ((this.resFrag.isDataOk()) && (!this.resFrag.isLocalResFrag())) {
			this.shareHelper.showResfragShareDefault(this.resFrag, view, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data is handled. Code 10 carries an edited title, description,
		// location and track ends; code 1 is the comment editor; code 49 is the user page opened
		// from the avatar.
		if (resultCode != Activity.RESULT_OK)
			return;
		if ((data == null))
			return;
		switch (requestCode) {
		case 10:
			long id = data.getLongExtra("Resfrag.id", -1);
			if(id == -1){
				return;
			}
			if (this.resFrag != null) {
				// The title view is updated here because bindResFragInfo does not touch it.
				this.resFrag.title = data.getStringExtra("Resfrag.title");
				if (!StringUtils.isEmpty(resFrag.title)) {
					this.titleText.setVisibility(View.VISIBLE);
					this.titleText.setString(resFrag.title);
				} else {
					this.titleText.setVisibility(View.GONE);
				}
				this.resFrag.des = data.getStringExtra("Resfrag.des");
				this.resFrag.location = data.getStringExtra("Resfrag.location");
				if (this.resFrag.track != null) {
					this.resFrag.track.startPos = data.getStringExtra("MotionTrack.startPos");
					this.resFrag.track.endPos = data.getStringExtra("MotionTrack.endPos");
					// An existing track thumbnail is kept; only an empty one takes the returned
					// URL.
					if (StringUtils.isEmpty(this.resFrag.track.thumbUrl)) {
						this.resFrag.track.thumbUrl = data.getStringExtra("MotionTrack.thumbUrl");
					}
				}
				bindResFragInfo(this.resFrag);
			}
			break;
		case 1:
			boolean	submitted = data.getBooleanExtra("extra_submit", false);
			String comment = data.getStringExtra("extra_spannable");
			Logger.debug("OnroadTravelDetailActivity", "before resvered:" + comment);
			Logger.debug("OnroadTravelDetailActivity", "onActivityResult comment size" + likedUsers.size());
			long rid = data.getLongExtra("extra_commentId", -1);
			// Unsubmitted or empty comments are dropped. A positive commentId marks a reply, and
			// the replied-to user is set only when that comment is in the loaded list and has a
			// user.
			if (!submitted || StringUtils.isEmpty(comment)) {
				return;
			}
			ResComment resComment = new ResComment();
			resComment.commitDate = System.currentTimeMillis();
			resComment.comment = comment;
			// The comment attaches to storyId, which is the parent story when the fragment is a
			// child.
			resComment.fragId = this.storyId;
			if (rid > 0) {
				ResComment repliedComment = findCommentById(rid);
				if (repliedComment != null && repliedComment.user != null) {
					resComment.replyToUser = repliedComment.user;
				}
			}
			submitComment(resComment);
			break;
		case 49:
			User parcelableExtra = (User)data.getParcelableExtra("show_user");
			// The user page sends back the shown user, and its attention state updates the follow
			// control.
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
    	// No author or no state hides the follow control. Otherwise the state is written into the
    	// author object before the views change.
    	if(resFrag.user == null || attention == null){
    		this.attentionLayout.setVisibility(View.GONE);
    		return;
    	}
    	resFrag.user.attentionType = attention.attentionType;
		// The viewer's own story never shows the follow control.
		if(SdkManager.getInstance().userManager.getCurrentUser() != null && attention.id == SdkManager.getInstance().userManager.getCurrentUser().id){
			this.attentionLayout.setVisibility(View.GONE);
		}else{
			// Types 1 and 2 both show "followed", with different icons, and drop the click
			// listener; any other type shows "follow" and makes the control clickable again.
			switch (attention.attentionType) {
			case 1:
				attentionLayout.setOnClickListener(null);
				attentionText.setText(R.string.action_followed);
				attentionText.setTextColor(getResources().getColor(R.color.text_muted));
				attentionIcon.setBackgroundResource(R.drawable.attention_followed_bg);
				break;
			case 2:
				attentionLayout.setOnClickListener(null);
				attentionText.setText(R.string.action_followed);
				attentionText.setTextColor(getResources().getColor(R.color.text_muted));
				attentionIcon.setBackgroundResource(R.drawable.attention_mutual_bg);
				break;
			default:
				attentionLayout.setOnClickListener(new AttentionClickListener(this));
				attentionText.setText(R.string.action_follow);
				attentionText.setTextColor(getResources().getColor(R.color.follow_action_text));
				attentionIcon.setBackgroundResource(R.drawable.attention_add_bg);
				break;
			}
		}
    }

	/**
	 * 根据id查找评论
	 * @param commentId
	 * @return
	 */
	private ResComment findCommentById(long commentId) {
		Iterator<ResComment> iterator = commentList.iterator();
		ResComment comment;
		// Returns the first loaded comment with that id, or null once the list runs out.
		do {
			if (!iterator.hasNext())
				return null;
			comment = iterator.next();
		} while (comment.id != commentId);
		return comment;
	}

	/**
	 * 显示回复
	 * @param comment
	 */
	final void showReplyDialog(ResComment comment) {
		if (comment != null) {
			// onActivityResult reads extra_commentId back from the editor's result to find the
			// comment being replied to; extra_hit carries the hint text.
			Bundle extras = new Bundle();
			extras.putLong("extra_commentId", comment.id);
			if (comment.user != null)
				extras.putString("extra_hit", this.hitPrefix
						+ comment.user.getShowNickName());
			showCommentDialog(false, extras);
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit menu exists only in modes 1, 4 and 6.
		if (isEditableMode()) {
			getMenuInflater().inflate(R.menu.travel_detail_edit_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case  android.R.id.home:
			finish();
			return handled;
		case R.id.menu_travel_more:
			MenuClickListener menuClickListener = new MenuClickListener(this);
			String[] items = null;
			// In editable modes, a viewer who is not the author and not an admin, is not logged
			// in, or views a story with no known author gets collect or uncollect plus report; the
			// author or an admin also gets delete. Other modes get delete only.
			if (isEditableMode()) {
				User currentUser = SdkManager.getInstance().userManager.getCurrentUser();
				if ((currentUser == null) || (this.resFrag.user == null) || ((this.resFrag.user.id != currentUser.id) && (!SdkManager.getInstance().userManager.isAdmin(currentUser))) || (!currentUser.isLogon)) {
					if (this.resFrag.enshrineByMe) {
						items = new String[] {this.getString(R.string.menu_uncollect), this.getString(R.string.menu_report) };
					} else {
						items = new String[] {this.getString(R.string.menu_collect), this.getString(R.string.menu_report) };
					}
				} else if (this.resFrag.enshrineByMe) {
					items = new String[] {this.getString(R.string.menu_uncollect), this.getString(R.string.menu_report), this.getString(R.string.menu_delete) };
				} else {
					items = new String[] {this.getString(R.string.menu_collect), this.getString(R.string.menu_report), this.getString(R.string.menu_delete) };
				}
			} else {
				items = new String[] { this.getString(R.string.menu_delete) };
			}
			// setItems reports the tapped position to menuClickListener, so the order of the
			// arrays above decides which action runs.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items,
					menuClickListener);
			builder.show();
			return handled;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 显示删除确认框
	 */
	final void showConfirmDialog() {
		// Deletion runs only through StoryDeleteConfirmListener when the user confirms; the dialog
		// can be cancelled.
		ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this,
				getString(R.string.confirm_delete));
		dialog.setConfirmListener(new StoryDeleteConfirmListener(this,
				dialog));
		dialog.cancelable = true;
		dialog.show();
	}

	/**
	 * 返回时带回内容, 需要时回到主页
	 */
	@Override
	public void finish() {
		// The possibly edited Resfrag goes back to the caller under extra_resfrag with RESULT_OK
		// whenever it is not null.
		if (this.resFrag != null) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("extra_resfrag", (Parcelable) this.resFrag);
			setResult(Activity.RESULT_OK, resultIntent);
		}
		// MainActivity is started with CLEAR_TOP before this activity finishes.
		if (jumpIntoMain) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
		super.finish();
	}
	
	/**
	 * 加载封面图片
	 * @param vNetworkImageView
	 * @param path
	 * @param color
	 * @param deferred
	 * @param fullSize
	 * @param isCover
	 */
	final void loadCoverImage(VNetworkImageView vNetworkImageView, final String path,
			String color, boolean deferred, boolean fullSize,
			boolean isCover) {
		// When deferred is true, nothing is loaded. fullSize selects full size over
		// thumbnail, and isCover marks the cover.
		if (!deferred) {
			SectionInfo info = null;
			// The SectionInfo tag and the click listener are attached on the first call for a
			// view; later calls reuse the same tag.
			if (vNetworkImageView.getTag() == null) {
				info = new SectionInfo();
				vNetworkImageView.setTag(info);
				vNetworkImageView.setOnClickListener(thumbClickListener);
			} else {
				info = (SectionInfo) vNetworkImageView.getTag();
			}
			// showSecond marks thumbnail loads and showThird marks the cover; showFirst is set
			// only for URL paths below.
			info.showSecond = !fullSize;
			info.showFirst = false;
			info.text = path;
			info.showThird = isCover;
			vNetworkImageView.setBackgroundColor(getResources().getColor(
					R.color.image_placeholder_bg));
			// URLs load at full or thumbnail size through RemoteUtils.getThumbnailUrl, with color
			// passed along; any other path goes to TravelImageLoadTask.
			if (StringUtils.isUrl(path)) {
				info.showFirst = true;
				if (fullSize) {
					vNetworkImageView.setImageUrl(RemoteUtils
							.getThumbnailUrl(path, this.fullImageWidth,
									this.fullImageHeight), color);
				} else {
					vNetworkImageView.setImageUrl(RemoteUtils
							.getThumbnailUrl(path, this.thumbWidth,
									this.thumbHeight), color);
				}
				return;
			}
			TaskExecutor.execute(new TravelImageLoadTask(this, fullSize,
					path, vNetworkImageView));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ContentListView> refreshView) {
		loadComments(false);
	}

	/**
	 * 加载更多评论
	 */
	final void loadComments(boolean loadRelatedComments) {
		// No load starts once commentPage reaches 10; this method does not advance the page
		// itself.
		if (this.commentPage < 10) {
			TaskExecutor.execute(new TravelCommentsLoadTask(this, loadRelatedComments));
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
	 * @param likedUser
	 */
	final void addLikedUser(List<User> userList, User likedUser) {
		User userObj = findSelfInLiked();
		// likedUser is put at the head of userList only when findSelfInLiked finds no match in
		// likedUsers, so a repeated like doesn't show the viewer twice.
		if(userObj == null){
			userList.add(0, likedUser);
		}
		Logger.debug("OnroadTravelDetailActivity", "点赞的人数"+ userList.size());
		userGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 移除点赞的用户
	 * @param userList
	 * @param likedUser
	 */
	final void removeLikedUser(List<User> userList, User likedUser) {
		for (User user : userList) {
			if (likedUser.id == user.id) {
				// Breaking right after the remove ends the for-each loop before it advances its
				// iterator over the changed list, which would throw
				// ConcurrentModificationException.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.travel_loading_view:
			// The loading view acts only in modes 2 and 5.
			if (viewMode != 2
					&& viewMode != 5) {
				break;
			}
			LoginRedirect.checkLogin(this, new RefreshCallback(this));
			break;
	    case R.id.fav_users_icon:
	    	if(this.likedUsers != null){
	    		Intent userIntent = new Intent(this, FavDetailUserActivity.class);
	    		// The liked-users page gets the fragment id, with favCount passed as the maximum.
	    		userIntent.putExtra("max_fav_num", this.resFrag.favCount);
	    		userIntent.putExtra("frag_id", this.resFrag.id);
	    		userIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		startActivity(userIntent);
	    	}
			break;
	    case R.id.comment_input_icon:
	        showCommentDialog(true, null);
	        break;
	    case R.id.comment_input:
	        showCommentDialog(false, null);
	        break;
		case R.id.comment_send_btn: {
			String text = this.commentInput.getText().toString();
			// Empty text sends nothing.
			if (text.length() > 0) {
				ResComment comment = new ResComment();
				comment.commitDate = System.currentTimeMillis();
				comment.comment = text;
				comment.fragId = this.storyId;
				submitComment(comment);
			}
			break;
		}
		case R.id.author_avatar: {
			User user = this.resFrag.user;
			// Needs a login name and a positive id; the user page's result comes back under
			// request code 49.
			if (user != null
					&& !StringUtils.isEmpty(user.loginName) && user.id > 0) {
				Intent userIntent;
				// An SdkConfig flag chooses between the two user pages; only
				// PersonalHomePageActivity also gets show_user.
				if (SdkConfig.isRoadEyes()) {
					userIntent = new Intent(this,
							UserInfoActivityRE.class);
				} else {
					userIntent = new Intent(this,
							PersonalHomePageActivity.class);
					userIntent.putExtra("show_user", (Parcelable) user);
				}
				userIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				userIntent.putExtra("extra_user", (Parcelable) user);
				startActivityForResult(userIntent, 49);
			}
			break;
		}
		case R.id.back_to_top_btn:
			// Scrolls both lists to the top and hides the button.
			scrollListsTo(0);
			this.backToTopButton.setVisibility(View.GONE);
			break;
		case R.id.like_button:
			onThrottledLike();
			break;
		case R.id.enshrine_btn:
			this.onEnshrineClicked();
			break;
		case R.id.comment_btn:
			showCommentDialog(false, null);
	        break;
		case R.id.like_btn:
			onThrottledLike();
			break;
		case R.id.travel_share_btn:
			onShareClicked(view);
			break;
		case R.id.map_toggle_button:
			// Flips the toggle; the map only moves when mapEnabled is set and no inline video
			// blocks expanding.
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
		// Nothing changes until the map is enabled, and expanding is refused while a video plays
		// inline.
		if(!mapEnabled){
			return;
		}
		if(videoPlaying && expandMap){
			return;
		}
		// showMap controls the footer panel, and the toggle icon follows expandMap.
		mapPanel.setVisibility(showMap ? View.VISIBLE : View.GONE);
    	if(expandMap){
    		mapToggleButton.setImageResource(R.drawable.map_toggle_expanded);
    	}else{
    		mapToggleButton.setImageResource(R.drawable.map_toggle_collapsed);
    	}
		// mapContainerView has one parent at a time: it goes into the footer when shown and
		// expanded, and back into the list header otherwise. The child-count check skips the move
		// when it is already there, and the other container is emptied first so addView gets a
		// detached view.
		if(showMap && expandMap){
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
	protected void onNetStateChanged(boolean available) {
		// Acts only on the first network callback.
		if (this.initialLoadPending) {
			this.initialLoadPending = false;
			// The story loads when online with a non-negative id, in any mode except 3, or in mode
			// 3 when needRefresh is set; mode 4 also opens the comment dialog.
			if (((this.needRefresh) || (viewMode != 3)) && available && storyId >= 0) {
				if (viewMode == 4) {
					showCommentDialog(false, null);
				}
				loadStory(storyId);
			}
			// Offline with no comments loaded shows no_comments and hides the other empty text.
			if ((!available) && ((this.commentList == null) || (this.commentList.size() <= 0))) {
				this.emptyCommentText.setText(getString(R.string.no_comments));
				this.emptyCommentText.setVisibility(View.VISIBLE);
				this.noCommentText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The follow state is reloaded on every resume, not just once.
		checkUserAttention(resFrag.user);
		VideoOperateMgr.getInstance().onActivityStarted(this);
		if (getIntent().getBooleanExtra("is_need_expand_commoent",
				false)) {
			// The extra is removed before opening, so the comment dialog opens on the first resume
			// only.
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
		super.onDestroy();
		// Failures while releasing the share helper or the map are ignored.
		try {
			this.shareHelper.release();
			if(this.mapAdapter != null){
				this.mapAdapter.onDestroy();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 构建封面数据
	 * @param resfrag
	 */
	private void buildCoverAndItems(Resfrag resfrag) {
		// All three lists are cleared, so repeated refreshes don't duplicate entries.
		childFrags.clear();
		mediaObjects.clear();
		itemList.clear();
		// The story cover becomes the first media object, type 1, with the story's location and
		// description, so it is the image layoutCover shows.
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

		// The story itself goes first in childFrags, then its children. With no childStorys list,
		// childFrags stays empty and no segment media is added.
		if (resfrag.childStorys != null) {
			childFrags.add(resfrag);
			childFrags.addAll(resfrag.childStorys);
		}
		for (Resfrag frag : childFrags) {
			// A segment's track thumbnail is added as a type 4 object ahead of the segment's own
			// media.
			if (frag.track != null
					&& frag.track.thumbUrl != null) {
				ResObj resobj = new ResObj();
				if (StringUtils.isUrl(frag.track.thumbUrl))
					resobj.remotePath = frag.track.thumbUrl;
				else {
					resobj.localPath = frag.track.thumbUrl;
				}
				resobj.name = FileUtils.getFileName(frag.track.thumbUrl);
				resobj.type = 4;
				resobj.location = frag.track.getLocationAll(false);
				resobj.createTime = frag.track.createTime;
				this.mediaObjects.add(resobj);
			}
			if ((frag.resobjs != null)
					&& (!frag.resobjs.isEmpty()))
				mediaObjects.addAll(frag.resobjs);
		}
	}

	final void drawRoute(GeoPoint start, GeoPoint end) {
		// Both ends are required. The line joins just these two points, 6 wide, at z-index 1000 in
		// the track color, for whichever map library is in use.
		if ((start == null) || (end == null)) {
			return;
		}
		ArrayList<GeoPoint> ends = new ArrayList<GeoPoint>();
		ends.add(start);
		ends.add(end);
		Object options = null;
		if (SdkConfig.useGoogleMap) {
			List<LatLng> points = MapUtils.toGoogleLatLngs(ends);
			options = new PolylineOptions().width(6.0f)
					.color(MapStyles.getTrackColor()).addAll(points)
					.zIndex(1000.0f);
		} else {
			List<com.baidu.mapapi.model.LatLng> points = MapUtils.toBaiduLatLngs(ends);
			options = new com.baidu.mapapi.map.PolylineOptions()
					.width(6).color(MapStyles.getTrackColor())
					.points(points).zIndex(1000);
		}
		mapAdapter.addOverlay(options);
	}

	@Override
	public void onPlayStarted(Activity activity, VVideoView videoView,
			String videoUrl, boolean fullscreen) {
		// Fullscreen playback only hides the video's info layout. Inline playback sets
		// videoPlaying first and then, if the map is expanded, simulates a toggle tap to collapse
		// it; the collapse gets past the video guard because expandMap is then false.
		if (fullscreen) {
			videoView.setvideoInfoLayoutVisiable(false);
		} else {
			videoPlaying = true;
			if(mapExpanded){
				onClick(mapToggleButton);
			}
		}
	}

	@Override
	public void onPlayStopped(Activity activity, VVideoView videoView,
			String videoUrl) {
		// The end of playback lifts the block on expanding the map but does not expand it again.
		videoPlaying = false;
		videoView.setvideoInfoLayoutVisiable(true);
	}

	@Override
	public void onPlayPaused(Activity activity, VVideoView videoView,
			String videoUrl) {

	}

	@Override
	public void onPlayResumed(Activity activity, VVideoView videoView,
			String videoUrl) {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The map adapter gets the low-memory and state-save callbacks forwarded from the
		// activity.
		this.mapAdapter.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.mapAdapter.onSaveInstanceState(outState);
	}

}
