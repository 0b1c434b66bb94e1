/*
 * Edits a post before it is shared: a compressed video, a set of picked images, or an existing
 * track record with its images. onCreate reads the intent into a Resfrag and into the MediaManager
 * selection, builds the views, fills them, and then binds listeners, in that order. Picked files
 * pass through MediaManager; refreshMapOverlays turns its share items into clustered markers, plus
 * a joining polyline for new image posts, drawn with either Google or Baidu option objects. On
 * publish or preview, buildResfrag copies the form state into the Resfrag. A video publish first
 * waits for or starts compression in VideoOperateService, and the result then goes to
 * ShareUploadHandler.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.i.location.LocationPair;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.media.ResObjListener;
import com.bririrex.app.sdk.bz.media.share.MediaManager;
import com.bririrex.app.sdk.bz.media.share.ShareItem;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.handlerview.ShareUploadHandler;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.WechatLoginManager;
import com.bririrex.app.ui.helper.TextSpanUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.social.SharePlatform;
import com.bririrex.app.ui.video.VideoCacheInfo;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.OnRoadDriveScoreLayout;
import com.bririrex.app.ui.widget.VMapView;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.gridview.VGridView;
import com.bririrex.app.ui.widget.switcher.Switch;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every click listener set in bindListeners is this activity, so all taps go through the onClick
 * switch on the view id.
 */
public class ShareEditActivity extends InternetNeedActivity implements View.OnClickListener{
	ScrollView scrollView;
    private EmojiconEditText titleEdit;
    private EmojiconEditText descEdit;
    RelativeLayout coverLayout;
    VNetworkImageView coverImage;
    ImageView videoCoverButton;
    private View coverClearButton;
    private View coverContainer;
    private View shareTargetsTrigger;
    ImageView shareTargetIcon;
    TextView shareTargetLabel;
    ListView shareTargetList;
    BottomDialog shareTargetDialog;
    private View shareTargetPanel;
    ShareTargetAdapter shareTargetAdapter;
    
    List<LocationInfo> locations = new ArrayList<LocationInfo>();
    /**
     * Location attached to the post by buildResfrag; null means the post carries an empty address
     * and fixed coordinates, and the "none" entry in the target panel resets it to null.
     */
    LocationInfo location;
    
    private Switch permissionSwitch;
    private WechatLoginManager shareAppChecker;
    
    private ImageView sharePanelTrigger;
    private BottomDialog sharePanelDialog;
    View sharePanelView;
    private EmojiconTextView panelTitleText;
    EmojiconTextView panelDescText;
    
    MenuItem publishMenuItem;
    MenuItem previewMenuItem;
    /**
     * Loading dialog created by onShareClick while a video publish waits on compression; it is set
     * up with a duration of 600.
     */
    LoadingDialog progressDialog = null;
    
	View bottomBar;
	TextView titleCounterText;
	TextView descCounterText;
	TextView headerText;
	TextView shareCountText;

	View mapContainer;
	private TrackBounds trackBounds;
	/**
	 * Set to true in onShareClick as soon as a video publish passes validation and the empty-album
	 * check.
	 */
	boolean isSubmitting = false;

    private TextView commitDateText;
    private TextView parentStoryCountText;
    /**
     * MessageFormat pattern for the title and description counters, read in refreshContent from
     * R.string.form_counter.
     */
    String counterFormat;
    
    /**
     * Overlay handle returned by addOverlay for the polyline that joins new image posts;
     * refreshMapOverlays removes it before drawing a new one, so a redraw never stacks two lines.
     */
    private Object polylineOverlay;
    private ResObjListener resObjListener;
    
    VideoOperateService videoProcessor;
    /**
     * Compression progress callback, built when the field is initialised, so it exists before
     * onShareClick or startVideoProcessing registers it with videoProcessor.
     */
    private UpdateCallback videoProcessListener = new ShareUploadCallback(this);
    protected InputMethodManager inputMethodManager;
    String progressMessage;
    /**
     * Checked when the follow-story preview entry is tapped; if false, a toast with the value 10
     * is shown and the follow mode is not entered.
     */
    boolean canSubmit = true;
	/**
	 * Width in pixels of one cell in the four-column image grid, computed in initViews from the
	 * screen width.
	 */
	int gridItemWidth;
	int gridGapPx;
	int coverSizePx;
	ShareImageAdapter imageGridAdapter;
	private OnRoadDriveScoreLayout driveScoreLayout;
	
    private String srcVideoPath;
    String zipVideoPath;
	private String bakVideoPath;
	private boolean isVideoShare;
	/**
	 * True only when a non-video intent carries an existing Resfrag; it selects track drawing, the
	 * album-count text and the empty-album check.
	 */
	boolean isEditingExisting;
	/**
	 * Post object that is filled in and returned by buildResfrag; in video mode it is always a new
	 * instance.
	 */
	Resfrag resfrag;
	/**
	 * Story that this post can follow. Follow mode reads its id, title, cover, child list and
	 * commit date, so it must be set before follow mode is used.
	 */
	Resfrag parentResfrag;
	/**
	 * Track of the existing record; only set when isEditingExisting is true, and its bounds are
	 * rebuilt by loadTrackOverlay.
	 */
	MotionTrack motionTrack;
	/**
	 * Same list object as resManager.selectedResObjs, taken in readIntentExtras, so items added
	 * here are part of the manager's selection.
	 */
	ArrayList<ResObj> resObjs;
	int selectedIndex;
	/**
	 * Overlay shown when an edited track has no thumbnail file; a TouchBlockListener is attached
	 * to it in bindListeners.
	 */
	View thumbMissingView;
	MediaManager resManager;
	ShareUploadHandler shareTargetHandler;
	private long videoDuration;
	private String videoCoverPath;
	String videoResolution;
	VGridView imageGrid;
	BaseMapAdapter mapController;
	/**
	 * One item per share item with a position, rebuilt only on a reset refresh; every refresh
	 * clusters these items again at the current map scale.
	 */
	private List<MapMarkerItem> markerItems = new ArrayList<MapMarkerItem>();
	/**
	 * Handles of the cluster markers now on the map, kept so the next refresh can remove them
	 * before it draws new ones.
	 */
	private List<Object> markerOverlays = new ArrayList<Object>();

    Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
    	// Every view and field used by the later steps is set up here before readIntentExtras
    	// runs, because it needs resManager and the handlers.
    	super.onCreate(savedInstanceState);
    	inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Keeps the soft keyboard closed when the editor opens, even though the title field can
    	// take focus.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.act_travel_share_edit);
        // A transparent window background avoids drawing a full window fill behind the layout,
        // which already paints its own views.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getSupportActionBar().setTitle(R.string.remote_file_share_title);
        context = this;
    	resManager = MediaManager.getInstance();
    	shareTargetHandler = new ShareUploadHandler(context, null);
        videoProcessor = VideoOperateService.getInstance(getApplicationContext());
        progressMessage = getString(R.string.video_process_progress);
    	
    	// The order matters: readIntentExtras sets the mode flags and resfrag, initViews creates
    	// the widgets, refreshContent fills them using both, and bindListeners attaches handlers
    	// only to views that now exist.
    	readIntentExtras();
    	initViews();
    	refreshContent();
    	bindListeners();
	}
	
	private void initViews(){        
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        thumbMissingView = findViewById(R.id.empty_thumb_view);
        bottomBar = findViewById(R.id.bottom_bar);
        coverContainer = findViewById(R.id.svideo_cover_container);
        coverImage = (VNetworkImageView) findViewById(R.id.cover_img);
        titleEdit = (EmojiconEditText) findViewById(R.id.cover_title);
        parentStoryCountText = (TextView) findViewById(R.id.parent_story_counts);
        commitDateText = (TextView) findViewById(R.id.commit_data);
        titleCounterText = (TextView) findViewById(R.id.title_remain_counter);
        coverClearButton = findViewById(R.id.cover_clear_btn);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The container tag holds a Boolean for cover mode, and buildResfrag, onShareClick and
        // applyCoverState cast it, so it must never be left without a value.
        coverContainer.setTag(false);
        coverSizePx = getResources().getDimensionPixelSize(R.dimen.remote_file_following_share_cover_size);
        descEdit = (EmojiconEditText) findViewById(R.id.cover);
        descCounterText = (TextView) findViewById(R.id.remain_counter);
        descCounterText.setVisibility(View.GONE);
        headerText = (TextView) findViewById(R.id.text5);
        shareCountText = (TextView) findViewById(R.id.share_count_text);
        coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        gridGapPx = getResources().getDimensionPixelSize(R.dimen.grid_gap);	        
        int gridSidePaddingPx = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        // Four columns share the width left after three gaps and both side paddings; with a 1080
        // px screen, 8 px gaps and 16 px padding this gives (1080 - 24 - 32) / 4 = 256 px per
        // cell.
        gridItemWidth = (dm.widthPixels - gridGapPx * 3 - gridSidePaddingPx * 2)/4;
        imageGrid = (VGridView) findViewById(R.id.share_image_grid);
        imageGrid.setNumColumns(4);
        imageGridAdapter = new ShareImageAdapter(this);
        imageGrid.setAdapter(imageGridAdapter, true);
        imageGrid.setOnItemClickListener(imageGridAdapter);
        imageGrid.setVerticalScrollBarEnabled(false);
        // The map adapter hides zoom, scale and compass controls and locks rotation and tilt, so
        // the small map acts as a fixed preview; setParentView hands it the surrounding scroll
        // view.
        VMapView mapView = (VMapView)findViewById(R.id.track_share_map);
        mapController = mapView.getAdapter();
        mapContainer = mapController.getMapView();
        mapController.showZoomControls(false);
        mapController.showScaleControl(false);
        mapController.showCompass(false);
        mapController.setRotateEnabled(false);
        mapController.setOverlookEnabled(false);
        mapView.setParentView(scrollView);
        
        FrameLayout mapLayout = (FrameLayout) findViewById(R.id.map_container2);
        // The map frame fills the screen width minus its left margin on both sides, at a 16:9
        // ratio; a 1080 px screen with a 24 px margin gives 1032 x 580 px, because 1032 * 9 / 16 =
        // 580.5 is cut to 580.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)(mapLayout.getLayoutParams()); 
        containerParams.width = dm.widthPixels - containerParams.leftMargin*2;
        containerParams.height = containerParams.width*9/16;
        mapLayout.setLayoutParams(containerParams);

        // 更改地图模式
        mapController.setMapType(MapStyles.getMapType(1));
        
        videoCoverButton = (ImageView) findViewById(R.id.video_cover_btn);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)(videoCoverButton.getLayoutParams()); 
        // The cover button width is the screen minus 16 dp on each side, but its height is taken
        // from the map frame width, so both boxes get the same height.
        params.width = dm.widthPixels - DisplayUtil.dip2px(this, 16.0F)*2;
        params.height = containerParams.width*9/16;
        videoCoverButton.setLayoutParams(params);
        videoCoverButton.setTag(params);
        videoCoverButton.setOnClickListener(this);
        // The video cover is loaded by a background task, so the button may show its placeholder
        // until that task completes.
        loadVideoCover();

        shareTargetsTrigger = findViewById(R.id.share_platform_trigger);
        shareTargetIcon = (ImageView) findViewById(R.id.share_platform_icon);
        shareTargetLabel = (TextView) findViewById(R.id.share_platform_label);
        // Both bottom panels are inflated without a parent and wrapped in a BottomDialog that
        // closes on an outside touch and is not stretched to full width.
        shareTargetPanel = View.inflate(this, R.layout.panel_share_platform, null);
        shareTargetList = (ListView) shareTargetPanel.findViewById(R.id.mobile_share_list);
        shareTargetAdapter = new ShareTargetAdapter(this);
        shareTargetList.setAdapter(shareTargetAdapter);
        shareTargetDialog = new BottomDialog(this, shareTargetPanel);
        shareTargetDialog.setOutsideTouchable(true);
        shareTargetDialog.setFullWidth(false);
        permissionSwitch = (Switch) findViewById(R.id.permission_switch);
        sharePanelTrigger = (ImageView) findViewById(R.id.share_panel_trigger);
        sharePanelView = View.inflate(this, R.layout.panel_share_setting, null);
        panelTitleText = (EmojiconTextView) sharePanelView.findViewById(R.id.panel_upload_title);
        panelDescText = (EmojiconTextView) sharePanelView.findViewById(R.id.panel_upload_desc);
        sharePanelDialog = new BottomDialog(this, sharePanelView);
        sharePanelDialog.setOutsideTouchable(true);
        sharePanelDialog.setFullWidth(false);
        
        driveScoreLayout = (OnRoadDriveScoreLayout)findViewById(R.id.drive_score_layout);
	}
	
	private void readIntentExtras(){
    	isVideoShare = getIntent().getBooleanExtra("extra_video_flag", false);
    	ResObj video = null;
    	// Video mode always starts a new post, with one ResObj describing the compressed file
    	// named in the intent extras.
    	if(isVideoShare) {
    	    isEditingExisting = false;
    		resfrag = new Resfrag();
    		video = new ResObj();
    		srcVideoPath = getIntent().getStringExtra("extra_src_video_path");
    		zipVideoPath = getIntent().getStringExtra("extra_zip_video_path");
    		bakVideoPath = getIntent().getStringExtra("extra_bak_video_path");
    		videoResolution = getIntent().getStringExtra("extra_video_resolution");
    		// When no resolution extra is passed, it is read from the backup file, with
    		// "1920x1080" handed to getResolution as its default.
    		if(videoResolution == null) {
    			videoResolution = VideoOperateService.getResolution(bakVideoPath,"1920x1080");
    		}
    		video.createTime = System.currentTimeMillis();
    		videoCoverPath = getIntent().getStringExtra("extra_video_cover");
    		video.thumbPath = videoCoverPath;
    		// The ResObj points at the compressed copy; only buildResfrag(true) swaps in the
    		// backup path, on cloned objects used for preview.
    		video.localPath = zipVideoPath;
    		video.duration = getIntent().getLongExtra("extra_video_duration", 0L);
    		video.type = 2;
    		video.name = FileUtils.getFileName(video.localPath);
            video.des = "";
            ResObj.formatLocation(video, null,new GeoPoint("0000.00000", "00000.00000", 0));
    		resfrag.contentType = ResLocation.CONTENT_TYPE_VIDEO;
    		videoDuration = video.duration;
    		VideoCacheInfo cacheInfo = VideoOperateMgr.getInstance().getInfo("file://" + bakVideoPath);
    		if (cacheInfo!=null && cacheInfo.enabled) {
    			video.isCompressed = false;
    			video.quality = VideoOperateService.getResolutionLevel(videoResolution);
    			if (video.quality >= 4) {
    				resfrag.typeId = 3;
    			}
            }
    		Logger.debug("ShareEditActivity", "video srcVideoPath = " + srcVideoPath
    		        + ", duration = " + video.duration + ",zipVideoPath=" + zipVideoPath + ",bakVideoPath="+bakVideoPath
    		        + ",src videoResolution="+videoResolution
    		        + ",video.isCompressed="+video.isCompressed
    		        + ",video.quality="+video.quality);
    	}
    	else {
    		// Without the video flag, a passed Resfrag means an existing track record is being
    		// edited; otherwise a new image post is started.
    		resfrag = (Resfrag) getIntent().getParcelableExtra("extra_resfrag");
    		if(resfrag != null) {
    			isEditingExisting = true;
    			motionTrack = resfrag.track;
    			// The thumbnail URL is cleared here, so the thumbnail check in loadTrackOverlay
    			// starts from an empty value.
    			motionTrack.thumbUrl = null;
    			resfrag.contentType = ResLocation.CONTENT_TYPE_TRACK;
    		}
    		else {
    		    isEditingExisting = false;
    			resfrag = new Resfrag();
    			resfrag.contentType = ResLocation.CONTENT_TYPE_IMAGE;
    		}
    	}
    	// Edit mode and a cap of 9 are written into the shared MediaManager, and the video ResObj
    	// is appended to the manager's selected list rather than to a local copy.
    	resObjs = resManager.selectedResObjs;
    	resManager.isEditing = isEditingExisting;
    	resManager.maxCount = 9;
    	if(isVideoShare) {
    		resObjs.add(video);
    	}
    }
	
	private void refreshContent() {
	    // Video posts show the map container and hide the photo tip; image posts do the opposite.
	    if (isVideoShare) {
	        findViewById(R.id.photo_share_tip_text).setVisibility(View.GONE);
            findViewById(R.id.map_container).setVisibility(View.VISIBLE);
	    }
	    else {
	        findViewById(R.id.photo_share_tip_text).setVisibility(View.VISIBLE);
	        findViewById(R.id.map_container).setVisibility(View.GONE);
	        if(isEditingExisting) {
	            headerText.setText(R.string.share_text2);
                ArrayList<String> list = new ArrayList<String>();
                // Only files that still exist on disk are passed on, so images deleted since the
                // record was made drop out of the grid and the map.
                for (ResObj resObj : resfrag.resobjs) {
                    if (new File(resObj.localPath).exists()) {
                        list.add(resObj.localPath);
                    }
                }
                driveScoreLayout.setVisibility(View.VISIBLE);
                driveScoreLayout.bindResfrag(resfrag);
                // The existing record's files go through the same path as freshly picked files,
                // and then the recorded GPS track is drawn over the map.
                updateSelectedFiles(list.toArray(new String[list.size()]));
                loadTrackOverlay();
	        }
	        else {
	            // A new image post takes its paths from "select_result_list"; when that extra is
	            // missing, the grid stays empty and only the header text is left unchanged.
	            String[] allSelectList = getIntent().getStringArrayExtra("select_result_list");
	            if (allSelectList != null) {
	                headerText.setText(R.string.remote_files_share_multiple_image);
                    updateSelectedFiles(allSelectList);
                }
            }
	    }
        counterFormat = getString(R.string.form_counter);
        // The counters start full, at 2000/2000 and 40/40, which matches the length filters set in
        // bindListeners.
        descCounterText.setText(MessageFormat.format(counterFormat, "2000/2000"));
        titleCounterText.setText(MessageFormat.format(counterFormat, "40/40"));
        // Starting with the cover hidden and its tag false makes buildResfrag clear the parent id
        // and the title until the user picks a cover mode.
        coverContainer.setVisibility(View.GONE);
        coverContainer.setTag(false);
        String panelTitle = getString(R.string.share_preview_panel_title);
        Spanned panelDesc = TextSpanUtils.buildSpan(
                context,getString(R.string.share_preview_panel_desc), R.style.panel_title_text);
        panelTitleText.setStrings(panelTitle, panelDesc);
        sharePanelView.findViewById(R.id.share_preview).setVisibility(View.GONE);
        
        // Work done by StoryLoadTask runs through TaskExecutor, off the calling thread.
        TaskExecutor.execute(new StoryLoadTask(this));
        
        shareAppChecker = new WechatLoginManager();
         // Overseas builds show icons 3 to 5 and start with no platform selected. Other builds
         // hide them and preselect icon 1 when the checker reports it available, or else icon 2.
         if(SdkConfig.isOverseas) {
             selectSharePlatform(null);
             findViewById(R.id.share_platform_icon_3).setVisibility(View.VISIBLE);
             findViewById(R.id.share_platform_icon_4).setVisibility(View.VISIBLE);
             findViewById(R.id.share_platform_icon_5).setVisibility(View.VISIBLE);
             
         }
         else {
             findViewById(R.id.share_platform_icon_3).setVisibility(View.GONE);
             findViewById(R.id.share_platform_icon_4).setVisibility(View.GONE);
             findViewById(R.id.share_platform_icon_5).setVisibility(View.GONE);
             if(shareAppChecker.isAvailable()) {
                 selectSharePlatform(findViewById(R.id.share_platform_icon_1));
             }
             else {
                 selectSharePlatform(findViewById(R.id.share_platform_icon_2));
             }
         }
         // Posts start as public; setPermission finds no saved platform in the switch tag yet, so
         // the platform chosen above is kept.
         permissionSwitch.setChecked(true);
         setPermission(true);
	}
	
	private void loadTrackOverlay() {
	    if (isEditingExisting) {
	        // A missing thumbnail shows the blocking overlay, but the track is still drawn below.
	        if (StringUtils.isEmpty(motionTrack.thumbUrl) || !new File(motionTrack.thumbUrl).exists()) {
	            thumbMissingView.setVisibility(View.VISIBLE);
	        }
            try {
                LocationPair locationPair = new LocationPair();
                List<GeoPoint> dataList =null;
                // Points are read from the GPS data file, with locationPair passed to the reader;
                // with no path, dataList stays null and nothing is drawn.
                if (!StringUtils.isEmpty(motionTrack.gpsDataPath)) {
                    dataList = MapUtils.readTrackPoints(new File(motionTrack.gpsDataPath), locationPair);
                }
                if(dataList != null){
                    motionTrack.bounds = new TrackBounds();
                    // At least two points are needed because start and end markers are placed on
                    // the first and last points.
                    if (dataList.size() >= 2) {
                        // limit the number of points drawn on the map
                        if (dataList.size() >= 10000) {
                            dataList = dataList.subList(0, 9999);
                        }

                        for (GeoPoint point : dataList) {
                            motionTrack.bounds.include(point);
                        }

                        Object polylineOverlay;
                        // Each map engine needs its own option classes, so the polyline and both
                        // markers are built as Google or Baidu objects and passed to the adapter
                        // as plain Objects.
                        if(SdkConfig.useGoogleMap){
                            List<LatLng> dataList2 = MapUtils.toGoogleLatLngs(dataList);
                            PolylineOptions polyOptions = new PolylineOptions().width(6)
                                    .color(MapStyles.getTrackColor()).addAll(dataList2);
                            polylineOverlay = polyOptions;
                        }else{
                            List<com.baidu.mapapi.model.LatLng> dataList2 = MapUtils.toBaiduLatLngs(dataList);
                            com.baidu.mapapi.map.PolylineOptions polyOptions = new com.baidu.mapapi.map.PolylineOptions().width(6)
                                    .color(MapStyles.getTrackColor()).points(dataList2);
                            polylineOverlay = polyOptions;
                        }
                        mapController.addOverlay(polylineOverlay);
                        
                        GeoPoint startGeoPoint,endGeoPoint;
                        if(SdkConfig.useGoogleMap){
                            // Start and end are read back from the built polyline's point list,
                            // first and last entries, after the Google or Baidu conversion.
                            startGeoPoint = new GeoPoint(((PolylineOptions)polylineOverlay).getPoints().get(0));
                            endGeoPoint = new GeoPoint(((PolylineOptions)polylineOverlay).getPoints().get(((PolylineOptions)polylineOverlay).getPoints().size()-1));
                        }else{
                            startGeoPoint = new GeoPoint(((com.baidu.mapapi.map.PolylineOptions)polylineOverlay).getPoints().get(0));
                            endGeoPoint = new GeoPoint(((com.baidu.mapapi.map.PolylineOptions)polylineOverlay).getPoints().get(((com.baidu.mapapi.map.PolylineOptions)polylineOverlay).getPoints().size()-1));
                        }

                        // Markers are inflated from a layout with a start or end background; the
                        // Google branch first turns the view into a bitmap, while the Baidu branch
                        // builds the icon from the view directly. An anchor of 0.5, 0.5 centres
                        // each icon on its point.
                        View startMarkView = View.inflate(this, R.layout.map_marker_item, null);
                        startMarkView.setBackgroundResource(R.drawable.ic_map_track_start);
                        
                        Object startMarkObject;
                        if(SdkConfig.useGoogleMap){
                            BitmapDescriptor startMark = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(startMarkView));
                            MarkerOptions startMarkOption = new MarkerOptions().
                                    position(startGeoPoint.toGoogleLatLng()).icon(startMark).anchor(0.5f, 0.5f);
                            startMarkObject = startMarkOption;
                        }else{
                            com.baidu.mapapi.map.BitmapDescriptor startMark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(startMarkView);
                            com.baidu.mapapi.map.MarkerOptions startMarkOption = new com.baidu.mapapi.map.MarkerOptions().
                                    position(startGeoPoint.toBaiduLatLng()).icon(startMark).anchor(0.5f, 0.5f);
                            startMarkObject = startMarkOption;
                        }
                        mapController.addOverlay(startMarkObject);
                        View endMarkView = View.inflate(this, R.layout.map_marker_item, null);
                        endMarkView.setBackgroundResource(R.drawable.ic_map_track_end);
                        Object endMarkObject;
                        if(SdkConfig.useGoogleMap){
                            BitmapDescriptor endMark = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(endMarkView));
                            MarkerOptions endMarkOption = new MarkerOptions().
                                    position(endGeoPoint.toGoogleLatLng()).icon(endMark).anchor(0.5f, 0.5f);
                            endMarkObject = endMarkOption;
                        }else{
                            com.baidu.mapapi.map.BitmapDescriptor endMark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(endMarkView);
                            com.baidu.mapapi.map.MarkerOptions endMarkOption = new com.baidu.mapapi.map.MarkerOptions().
                                    position(endGeoPoint.toBaiduLatLng()).icon(endMark).anchor(0.5f, 0.5f);
                            endMarkObject = endMarkOption;
                        }
                        mapController.addOverlay(endMarkObject);
                        // A load listener is set only after the overlays are added, so the
                        // ThumbnailCaptureCallback it installs sees the map with the track already
                        // on it.
                        mapController.setLoadListener(new ThumbnailCaptureCallback(this));
                    }
                }
            } catch (Exception e) {
            }	        
	    }
    }

	private void bindListeners() {
		coverImage.setOnClickListener(this);
		coverClearButton.setOnClickListener(this);
		findViewById(R.id.map_zoom_fit_btn).setOnClickListener(this);
        shareTargetsTrigger.setOnClickListener(this);
        shareTargetPanel.findViewById(R.id.mobile_share_none).setOnClickListener(this);
        permissionSwitch.setOnClickListener(this);
        findViewById(R.id.share_platform_icon_3).setOnClickListener(this);
        findViewById(R.id.share_platform_icon_4).setOnClickListener(this);
        findViewById(R.id.share_platform_icon_5).setOnClickListener(this);
        findViewById(R.id.share_platform_icon_1).setOnClickListener(this);
        findViewById(R.id.share_platform_icon_2).setOnClickListener(this);
        findViewById(R.id.share_platform_icon_6).setOnClickListener(this);
        sharePanelTrigger.setOnClickListener(this);
        sharePanelView.findViewById(R.id.switch_to_image_text).setOnClickListener(this);
        sharePanelView.findViewById(R.id.share_preview).setOnClickListener(this);
        // The filter caps the title at 40 characters, and the watcher keeps the counter in step
        // with the text.
        titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
        
        descEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000) });
        descEdit.addTextChangedListener(new ContentLengthWatcher(this));
        
        // Touches that land on the missing-thumbnail overlay are handled by TouchBlockListener.
        thumbMissingView.setOnTouchListener(new TouchBlockListener(this));
        
        mapController.setOverlayListener(new ShareMediaListener(this));
        mapController.setListener(new MapStatusListener(this));
        // One dismiss listener instance serves both bottom dialogs.
        DialogVisibilityListener dismissListener = new DialogVisibilityListener(this);
        sharePanelDialog.setDismissListener(dismissListener);
        shareTargetDialog.setDismissListener(dismissListener);
        // The listener is only created here; onResume registers it with resManager, which the
        // lifecycle always runs after onCreate.
        resObjListener = new ShareListListener(this);
	}

	private void updateSelectedFiles(String[] files) {
		// The grid is invalidated before the manager's data changes and told it changed
		// afterwards, so it rebuilds from the new list rather than reusing old views.
		imageGridAdapter.notifyDataSetInvalidated();
        resManager.setFiles(files);
        imageGridAdapter.notifyDataSetChanged();
        refreshMapOverlays(true);
        // Only edited records show the count, formatted from the size of the manager's ResObj
        // list.
        if(isEditingExisting) {
            shareCountText.setText(MessageFormat.format(getString(R.string.comment_count), resManager.getResObjs().size()));
        }
	}

	final void refreshMapOverlays(boolean reset) {
	            try {
	                // All previous cluster markers are removed first, so a refresh never leaves
	                // stale or duplicate markers.
	                for (Object marker : markerOverlays) {
	                    mapController.removeOverlay(marker);
	                }
	                markerOverlays.clear();

	                if (reset) {
	                    // One marker view is measured with UNSPECIFIED specs to get its natural
	                    // pixel size, which each MapMarkerItem keeps for clustering.
	                    View itemView = View.inflate(ShareEditActivity.this, R.layout.map_marker_item, null);
	                    itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	                    final int markWidth = itemView.getMeasuredWidth();
	                    final int markHeight = itemView.getMeasuredHeight();

	                    trackBounds = new TrackBounds();
	                    markerItems.clear();
	                    List<GeoPoint> locations = new ArrayList<GeoPoint>();
	                    // A reset rebuilds the bounds, the location list and the marker items from
	                    // the manager's share items, in the manager's order.
	                    for (ShareItem share : resManager.getShareItems()) {
	                        locations.add(share.point);
	                        trackBounds.include(share.point);
	                        markerItems.add(new MapMarkerItem(share.point, markWidth, markHeight).setPath(share.path));
	                    }
	                    if (polylineOverlay != null) {
	                        mapController.removeOverlay(polylineOverlay);
	                    }

	                    // Only new posts with at least two located images get a line joining them
	                    // in selection order; edited records keep the recorded track drawn by
	                    // loadTrackOverlay.
	                    if (!isEditingExisting && locations.size() > 1) {
	                        Object polyline;
	                        if(SdkConfig.useGoogleMap){
	                            List<LatLng> dataList2 = MapUtils.toGoogleLatLngs(locations);
	                            PolylineOptions polyOptions = new PolylineOptions().width(6)
                                        .color(MapStyles.getTrackColor()).addAll(dataList2);
	                            polyline = polyOptions;
	                        }else{
	                            List<com.baidu.mapapi.model.LatLng> dataList2 = MapUtils.toBaiduLatLngs(locations);
	                            com.baidu.mapapi.map.PolylineOptions polyOptions = new com.baidu.mapapi.map.PolylineOptions().width(6)
                                        .color(MapStyles.getTrackColor()).points(dataList2);
	                            polyline = polyOptions;
	                        }
	                        polylineOverlay = mapController.addOverlay(polyline);
	                    }

	                    // New posts move the camera to fit every image; the zoom comes from the
	                    // bounds and the current size of the map view.
	                    if (!isEditingExisting && trackBounds.getCenter() != null) {
	                        float zoomLevel = trackBounds.getZoomLevel(mapContainer.getWidth(),
	                                mapContainer.getHeight(), trackBounds);
	                        mapController.moveTo(trackBounds.getCenter(), zoomLevel, 1);
	                    }
	                }
	                
	                // one marker per cluster of nearby images at the current scale
	                for (Map.Entry entry : MapMarkerItem
	                        .cluster(mapController.getScale(), markerItems).entrySet()) {
	                    View itemView = View.inflate(this, R.layout.map_marker_item, null);
	                    // A group of more than one image gets the cluster background and its count
	                    // as text; a single image keeps the plain marker.
	                    if (((MarkerCluster) entry.getValue()).count > 1) {
	                        itemView.setBackgroundResource(R.drawable.ic_map_track_cluster);
	                        TextView countText = (TextView) itemView.findViewById(R.id.map_cluster_count_text);
	                        countText.setText("" + ((MarkerCluster) entry.getValue()).count);
	                    }
	                    Object options;
	                    Bundle extraInfo = new Bundle();
	                    // The cluster's path list travels with the marker: in a Baidu extraInfo
	                    // bundle under "key_path", or in a Google snippet built from the same key
	                    // and value.
	                    extraInfo.putString("key_path", ((MarkerCluster) entry.getValue()).getPaths().toString());
	                    if(SdkConfig.useGoogleMap){
	                        BitmapDescriptor mark = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(itemView));
	                        MarkerOptions markOption = new MarkerOptions().position(((MapMarkerItem) entry.getKey()).point.toGoogleLatLng()).
	                                icon(mark).snippet(MarkerOverlay.buildSnippet("key_path", ((MarkerCluster) entry.getValue()).getPaths().toString()));
	                        options = markOption;
	                    }else{
	                        com.baidu.mapapi.map.BitmapDescriptor mark = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(itemView);
	                        com.baidu.mapapi.map.MarkerOptions markOption = new com.baidu.mapapi.map.MarkerOptions().position(((MapMarkerItem) entry.getKey()).point.toBaiduLatLng()).
	                                icon(mark).extraInfo(extraInfo);
	                        options = markOption;
	                    }
	                    markerOverlays.add(mapController.addOverlay(options));
	                }
	            } catch (Exception e) {
	                // Any failure while drawing is logged, and the markers added before the
	                // failure stay listed for the next refresh.
	                Logger.error("ShareEditActivity", e);
	            }
    }
	
	private Resfrag buildResfrag(boolean makeCopy) {
		// For preview of a video, each ResObj is cloned and pointed at the backup file, so the
		// shared selection keeps the compressed path for publishing.
		if(makeCopy && isVideoShare) {
			resfrag.resobjs = new ArrayList<ResObj>();
			for(ResObj resObj : resManager.getResObjs()) {
				resObj = resObj.clone();
				resObj.localPath = bakVideoPath;
				resfrag.resobjs.add(resObj);
			}
		}
		else {
			// In every other case the post gets the manager's list itself, not a copy, so later
			// changes to the selection also appear in the post.
			resfrag.resobjs = resManager.getResObjs();
		}
		if(StringUtils.isEmpty(titleEdit.getString())){
			resfrag.title = "";
		}else{
			resfrag.title = titleEdit.getString();
		}		
		// Show type 1 is the default and becomes 2 only in cover mode.
		resfrag.storyShowType = 1;
		resfrag.des = descEdit.getString();
		resfrag.coverPath = "";
		// The cover container decides the post form. Visible with tag true is cover mode, with a
		// title and the cover path from the image tag; visible with tag false follows the parent
		// story, taking its id and title; hidden means no parent and an empty title.
		if(coverContainer.getVisibility() == View.VISIBLE) {
			if ((Boolean)coverContainer.getTag()){
				resfrag.storyShowType = 2;
				resfrag.title = titleEdit.getString();				
				resfrag.coverPath = coverImage.getTag().toString();
			}else{
				resfrag.parentStoryId = parentResfrag.id;
				resfrag.title = parentResfrag.title;
			}
		}else{
			resfrag.parentStoryId = 0;
			resfrag.title = "";
		}
		// Without a chosen cover, a fallback is used: the video thumbnail, the track thumbnail for
		// an edited record with no images, or the first image's path.
		if(StringUtils.isEmpty(resfrag.coverPath)) {
			if(isVideoShare) {
				resfrag.coverPath = resObjs.get(0).thumbPath;	
			}
			else if(isEditingExisting && resObjs.isEmpty()) {
				resfrag.coverPath = motionTrack.thumbUrl;
			}
			else if(!resObjs.isEmpty()){
				resfrag.coverPath = resObjs.get(0).localPath;
			}
		}
		resfrag.commitDate = System.currentTimeMillis();
		// Without a chosen location, the address is empty and the coordinates are set to the fixed
		// pair 999.0, 999.0.
		if(location != null) {
			resfrag.location = location.getFullAddress();
			resfrag.setLatlng(location.toGeoPoint());
		}
		else {
			resfrag.location = "";
			resfrag.setLatlng(new GeoPoint(999.0, 999.0, 0));
		}
		return resfrag;
	}
	
	/**
	 * Records one usage key per media type and platform: the two WeChat values share one key and
	 * WeiBo has its own. Any other platform, including none, records nothing.
	 */
	public void reportShareClick(boolean isVideo, SharePlatform platform) {
	    if (isVideo) {
            if (platform == SharePlatform.WeChat
                    || platform == SharePlatform.WeChat_Friend) {
                SdkManager.getInstance().messageManager
                        .recordFunction("weixinVideo");
            } else if (platform == SharePlatform.WeiBo) {
                SdkManager.getInstance().messageManager
                        .recordFunction("weiboVideo");
            }
        } else {
            if (platform == SharePlatform.WeChat
                    || platform == SharePlatform.WeChat_Friend) {
                SdkManager.getInstance().messageManager
                        .recordFunction("weixinImg");
            } else if (platform == SharePlatform.WeiBo) {
                SdkManager.getInstance().messageManager
                        .recordFunction("weiboImg");
            }
        }
	}
	
	public void onShareClick() {
		// Cover mode needs both a title and a chosen cover image; without them a toast is shown
		// and nothing is published.
		if(coverContainer.getVisibility() == View.VISIBLE 
				&& (Boolean)coverContainer.getTag() 
				&& (StringUtils.isEmpty(titleEdit.getString()) || (coverImage.getTag() == null))) {
			ToastUtils.show(R.string.share_slides_conversion_error);
			return;
		}
        reportShareClick(isVideoShare, shareTargetHandler.getListener());
		// The post is built against the live selection, so the empty-album check below sees the
		// images as they are now.
		buildResfrag(false);
		// If an edited record had images but all of them have been removed, a confirm dialog is
		// shown, and ShareConfirmClickListener decides what happens next.
		if(isEditingExisting && !resObjs.isEmpty() && resfrag.resobjs.isEmpty()) {
		    ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(
		                context, getString(R.string.share_album_image_empty_error));
		    dialog.setConfirmListener(new ShareConfirmClickListener(this, dialog));
            dialog.cancelable = true;
            dialog.show();
		    return;
		}
        // A video publish depends on the compression state of its file. State 3 starts processing
        // again under a loading dialog; any state other than 2 registers the progress callback and
        // waits; only state 2 continues to publishing.
        if (isVideoShare) {
            isSubmitting = true;
            if (videoProcessor.getOperateState(resObjs.get(0).localPath) == 3) {
                progressDialog = LoadingDialog.create(context,
                        String.format(progressMessage, ""));
                progressDialog.setDuration(600);
                startVideoProcessing();
                return;
            } else if (videoProcessor.getOperateState(resObjs.get(0).localPath) != 2) {
                videoProcessor.registerCallback(resObjs.get(0).localPath, videoProcessListener);
                progressDialog = LoadingDialog.create(context,
                        String.format(progressMessage, ""));
                progressDialog.setDuration(600);
                return;
            }
            // A compressed file can differ in resolution from the source, so its quality level is
            // recomputed from the file itself before upload.
            if(resObjs.get(0).isCompressed) {
	            videoResolution = VideoOperateService.getResolution(resObjs.get(0).localPath,"1920x1080");
            	resObjs.get(0).quality = VideoOperateService.getResolutionLevel(videoResolution);
            }
        }
        // The built post goes to ShareUploadHandler, which also carries the platform chosen
        // through selectSharePlatform or setPermission.
        shareTargetHandler.shareResfrag(this, resfrag, true, true);
	}
	
	public void openPreview() {
        // The same cover-mode check as publishing runs here, so a preview can never show a cover
        // post without a title or image.
        if (coverContainer.getVisibility() == View.VISIBLE
                && (Boolean) coverContainer.getTag()
                && (StringUtils.isEmpty(titleEdit.getString()) || (coverImage
                .getTag() == null))) {
            ToastUtils.show(R.string.share_slides_conversion_error);
            return;
        }
        // The preview copy points video objects at the backup file and leaves the shared selection
        // unchanged.
        buildResfrag(true);
        if (coverContainer.getVisibility() == View.VISIBLE) {
            if ((Boolean) coverContainer.getTag()) {
                Intent intent = new Intent(this.getBaseContext(),
                        OnroadTravelDetailActivity.class);
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                intent.putExtra("extra_show_mode", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 5);
            } else {
                // In follow mode the parent is cloned, and the post is removed and then added
                // again so it appears once, at the end of the child list. Whether the removal
                // matches depends on Resfrag equality.
                Resfrag folloResfrag = parentResfrag.clone();
                folloResfrag.childStorys.remove(resfrag);
                folloResfrag.childStorys.add(resfrag);
                Intent intent = new Intent(this.getBaseContext(),
                        OnroadTravelDetailActivity.class);
                intent.putExtra("extra_resfrag", (Parcelable) folloResfrag);
                intent.putExtra("extra_show_mode", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 5);
            }
        } else {
            // Without a cover container, the post is previewed on its own with show mode 3;
            // request code 5 falls into the default case in onActivityResult.
            Intent intent = new Intent(this.getBaseContext(),
                    OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) resfrag);
            intent.putExtra("extra_show_mode", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 5);
        }
    }
	
	final void startVideoProcessing() {
		// The old compressed file is deleted before processing writes a new one to the same path.
		FileUtils.deleteFile(zipVideoPath);
    	VideoCacheInfo cacheInfo = VideoOperateMgr.getInstance().getInfo("file://" + bakVideoPath);
        // With cache info, its enabled, visible, path and extra values are passed on; without it,
        // processing runs with both flags false and null path and extra.
        if (cacheInfo != null) {
        	videoProcessor.processVideo(srcVideoPath, zipVideoPath, cacheInfo.enabled,
                    cacheInfo.visible, cacheInfo.cachePath, videoDuration,cacheInfo.extra,
                    videoProcessListener);
        }
        else {
        	videoProcessor.processVideo(srcVideoPath, zipVideoPath, false,
                    false, null, videoDuration, null,videoProcessListener);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Code 12 sets the cover from the first path
	    // returned, 13 replaces the selection, and 17 sets the video thumbnail. Code 14 refreshes
	    // the grid and map even when cancelled.
	    switch (requestCode) {
		case 12:
			if(resultCode == RESULT_CANCELED) {
				return;
			}
			String[] resultArray;
			if (coverImage.getTag() == null) {
				resultArray = data.getStringArrayExtra("select_result_list");
			}
			else {
				resultArray = data.getStringArrayExtra("select_result_list");
			}
			// Only the first returned path is used, and it becomes the cover in cover mode.
			if(resultArray != null && resultArray.length > 0) {
				videoCoverPath = resultArray[0];
				applyCoverState(true, videoCoverPath);
			}
			break;
		case 13:
		    if(resultCode == RESULT_CANCELED) {
		        return;
		    }
		    updateSelectedFiles(data.getStringArrayExtra("select_result_list"));
		    break;
		case 14:
		    imageGridAdapter.notifyDataSetInvalidated();
		    imageGridAdapter.notifyDataSetChanged();
            refreshMapOverlays(true);
		    break;
		case 17:
			if(resultCode == RESULT_CANCELED) {
				return;
			}
			// The new thumbnail replaces the video ResObj's thumbPath, and the button is then
			// reloaded from it.
			resObjs.get(0).thumbPath = data.getStringExtra("share_video_cover");
			loadVideoCover();
			break;
        default:
            break;
		}
	    // The superclass sees every result except cancelled results for codes 12, 13 and 17, which
	    // return early.
	    super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.travel_share_menu, menu);
        boolean result = super.onCreateOptionsMenu(menu);
        // The menu items are kept in fields so other code can reach them after inflation.
        publishMenuItem = menu.findItem(R.id.menu_publish);
        previewMenuItem = menu.findItem(R.id.menu_preview);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button asks for confirmation instead of closing straight away.
                confirmExit();
                break;
            case R.id.menu_preview:
                openPreview();
                break;
            case R.id.menu_publish:
                onShareClick();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    public void onBackPressed() {
        // Back closes an open bottom panel first; the exit prompt appears only when neither panel
        // is showing.
        if (shareTargetDialog.isShowing()) {
            shareTargetDialog.dismiss();
        }
        else if (sharePanelDialog.isShowing()) {
            sharePanelDialog.dismiss();
        }
        else {
            confirmExit();
        }
    }
    
	private void confirmExit() {
	    // What happens on confirm is decided by ShareCancelClickListener, which also receives the
	    // dialog.
	    ConfirmCancelDialog alertDialog = DialogFactory.createWaitingDialog(
				context, getString(R.string.remote_file_share_exit_tips));
		alertDialog.setConfirmListener(new ShareCancelClickListener(this, alertDialog));
        alertDialog.cancelable = true;
        alertDialog.show();
	}

    @Override
    protected boolean requiresDevice() {
        // This screen returns false to the base class's requiresDevice check.
        return false;
    }

	@Override
	protected void onPause() {
		super.onPause();
		mapController.onPause();
		// Cleanup runs only when a video share is finishing. Fresh TaskUpdateCallback objects are
		// registered on both video paths, extraction is cancelled, temporary files are removed on
		// the thread pool, and the service state is reset.
		if (isFinishing() && isVideoShare) {
			videoProcessor.removeCallback(srcVideoPath);
			videoProcessor.registerCallback(srcVideoPath,
					new TaskUpdateCallback());
			videoProcessor.registerCallback(zipVideoPath,
					new TaskUpdateCallback());
			videoProcessor.cancelExtract();
			VThreadPool.submit(new ShareDelayTask(this, "deleteVideoAllTempFile"));
			VideoOperateService.resetState();
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		// The map adapter is resumed with the activity, and the selection listener is registered
		// again on every resume.
		mapController.onResume();
		hideKeyboard();
		resManager.registerListener(resObjListener);
	}

    @Override
    protected void onNetStateChanged(boolean available) {}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The media manager is released and the temp directory is cleared, with ".nomedia"
			// passed to deleteFiles. The service is reset again here, so every exit path ends with
			// it reset, and failures are only logged.
			MediaManager.release();
			FileUtils.deleteFiles(StoragePaths.tempDir, new String[]{".nomedia"});
			mapController.onDestroy();
			VideoOperateService.resetState();
		} catch (Exception e) {
			Logger.error("ShareEditActivity", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any click closes the keyboard first, so panels and pickers never open under it.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.map_zoom_fit_btn:
			// Zoom-to-fit uses the recorded track's bounds for edited records and the image bounds
			// for new posts. For a new post, bounds with no centre show a toast because no
			// selected image has a usable position.
			if(isEditingExisting){
			    if(motionTrack.bounds != null && motionTrack.bounds.getCenter() != null){
	                float zoomLevel = motionTrack.bounds.getZoomLevel(mapContainer.getWidth(),
	                        mapContainer.getHeight(), motionTrack.bounds);
	                mapController.moveTo(motionTrack.bounds.getCenter(), zoomLevel, 1);
			    }
			}else{
			    if(trackBounds!=null && trackBounds.getCenter()!=null){
	                float zoomLevel = trackBounds.getZoomLevel(mapContainer.getWidth(),
	                        mapContainer.getHeight(), trackBounds);
	                mapController.moveTo(trackBounds.getCenter(), zoomLevel, 1);
			    }else if(trackBounds!=null){
			    	ToastUtils.show(R.string.location_not_valid);
			    }
			}
            break;
		case R.id.share_platform_trigger:
			// The target dialog opens only when the adapter has entries; otherwise the selection
			// listener is registered again.
			shareTargetAdapter.notifyDataSetChanged();
			if(shareTargetAdapter.getCount() > 0) {
			    shareTargetDialog.sendUpdateMessage();
			}
			else {
			    resManager.registerListener(resObjListener);
			}
			break;
        case R.id.switch_to_image_text:
        	// Switching to cover mode picks a starting cover: the mask image when nothing is
        	// selected, the first image for image posts, or the video cover for videos.
        	if(resObjs.isEmpty()) {
        		applyCoverState(true, (String)null);
        	}	        	
        	else if(!isVideoShare){
        		applyCoverState(true, resObjs.get(0).localPath);
            }else{
            	applyCoverState(true, videoCoverPath);
            }
            break;
        case R.id.mobile_share_none:
            // Choosing "none" clears the location and shows the neutral label, icon and colour.
            location = null;
            shareTargetDialog.dismiss();
            shareTargetLabel.setText(getString(R.string.remote_file_share_target_none));
            shareTargetIcon.setImageResource(R.drawable.remote_file_share_target_icon_none);
            shareTargetLabel.setTextColor(getResources().getColor(R.color.sub_text_common));
            break;
        case R.id.share_preview:
            // Follow mode takes all its content from parentResfrag, so that story must be loaded
            // before this entry is used.
            if(canSubmit) {
                applyCoverState(false, (String) null);
                break;
            }
            ToastUtils.show(String.format(getString(R.string.share_slides_conversion_tips), 10));
            break;
        case R.id.cover_img:
        	// Without a cover, a single-image picker opens with nothing preselected. With a cover,
        	// the pager opens on that one path and is told whether this is a video cover. Both
        	// return through request code 12.
        	if(coverImage.getTag() == null) {
        		Intent selectIntent = new Intent(context, SharingImageSelectActivity.class);
        		selectIntent.putExtra("select_max_num",1);
        		selectIntent.putExtra("external_select_list", new String[0]);
        		startActivityForResult(selectIntent, 12);
        	}
        	else {
        		Intent pagerIntent = new Intent(context, ImagePagerSelectActivity.class);
        		pagerIntent.putExtra("select_max_num", 1);
        		pagerIntent.putExtra("external_select_list", new String[]{coverImage.getTag().toString()});
        		pagerIntent.putExtra("all_res_list", new String[]{coverImage.getTag().toString()});
        		pagerIntent.putExtra("start_position", 0);
        		pagerIntent.putExtra("stem_from", 3);
        		pagerIntent.putExtra("select_video_cover", isVideoShare);
        		startActivityForResult(pagerIntent, 12);
        	}
            break;
        case R.id.cover_clear_btn:
            // Hiding the container and clearing its tag makes buildResfrag use the no-cover
            // branch.
            coverContainer.setVisibility(View.GONE);
            coverContainer.setTag(false);
            break;
        case R.id.video_cover_btn:
            // The cover picker receives the source and compressed paths, the duration and the
            // current thumbnail, and returns a new thumbnail under request code 17.
            Intent intent = new Intent(context, ShareVideoSettingCoverActivity.class);
            intent.putExtra("share_src_video_path", srcVideoPath);
            intent.putExtra("share_zip_video_path", resObjs.get(0).localPath);
            intent.putExtra("share_video_duration", resObjs.get(0).duration);
            intent.putExtra("share_video_cover", resObjs.get(0).thumbPath);
            startActivityForResult(intent, 17);
            break;
        case R.id.permission_switch:
            setPermission(permissionSwitch.isChecked());
            break;
        case R.id.share_platform_icon_3:
        case R.id.share_platform_icon_4:
        case R.id.share_platform_icon_5:
        case R.id.share_platform_icon_1:
        case R.id.share_platform_icon_2:
        case R.id.share_platform_icon_6:
            selectSharePlatform(v);
            break;
        case R.id.share_panel_trigger:
            sharePanelDialog.sendUpdateMessage();
            break;
		default:
			break;
		}
	}
	
    private void loadVideoCover() {
        TaskExecutor.execute(new VideoCoverLoadTask(this));
    }
    
    private void applyCoverState(boolean inCoverState, String coverPath) {
    	// The settings panel is closed, the container is shown, and the cover image and title can
    	// be edited only in cover mode.
    	sharePanelDialog.dismiss();
        coverContainer.setVisibility(View.VISIBLE);
        coverImage.setEnabled(inCoverState);
        titleEdit.setEnabled(inCoverState);
        if(inCoverState) {
        	titleEdit.setTextColor(getResources().getColor(R.color.text_main_color));
        	parentStoryCountText.setVisibility(View.GONE);
        	commitDateText.setVisibility(View.GONE);
        	titleCounterText.setVisibility(View.VISIBLE);
        	// When coming from follow mode or from no cover, the title is cleared so the parent's
        	// title does not carry over into a new cover post.
        	if(!(Boolean)coverContainer.getTag()) {
           		titleEdit.setText("");
        	}
        	if (coverPath == null) {
        	    coverImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_slides_mask));
        	}
        	else {
        	    // A load starts only when the path differs from the cover image's tag, so picking
        	    // the same image again does not reload it.
        	    if(!coverPath.equals(coverImage.getTag())){
                    TaskExecutor.execute(new ImageLoadTask(this, coverPath));
        	    }
        	}
        }
        else {
        	titleEdit.setTextColor(getResources().getColor(R.color.sub_text_common));
        	parentStoryCountText.setVisibility(View.VISIBLE);
        	commitDateText.setVisibility(View.VISIBLE);
        	titleCounterText.setVisibility(View.GONE);
        	coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(parentResfrag.coverPath, coverSizePx, coverSizePx));
            titleEdit.setString(parentResfrag.title);
            // The follow count includes this post: a parent with 3 children shows 4, and a parent
            // with no child list shows 1.
            int folloCount = parentResfrag.childStorys == null ? 1 : parentResfrag.childStorys.size() + 1; 
            parentStoryCountText.setText(MessageFormat.format(getString(R.string.remote_file_parent_story), folloCount));
            commitDateText.setText(TimeUtils.formatDate(parentResfrag.commitDate, true));
        }
        // Both tags are written last, so the checks above compare against the previous path and
        // mode.
        coverImage.setTag(coverPath);
        coverContainer.setTag(inCoverState);
	}
    
    private void setPermission(boolean isPublic) {
        findViewById(R.id.permission_public_layout).setVisibility(isPublic ? View.VISIBLE : View.GONE);
        // Going public restores the platform saved in the switch tag. Going private saves the
        // current platform there and clears it, so a private post is never sent to a platform and
        // the choice returns when it is made public again.
        if(isPublic) {
            resfrag.permissionType = ResLocation.PERMISSION_TYPE_PUBLIC;
            Object sharePlatform = permissionSwitch.getTag();
            if(sharePlatform != null) {
                shareTargetHandler.setListener((SharePlatform)sharePlatform);
            }
        }
        else {
            resfrag.permissionType = ResLocation.PERMISSION_TYPE_PRIVATE;
            permissionSwitch.setTag(shareTargetHandler.getListener());
            shareTargetHandler.setListener((SharePlatform) null);
        }
    }

    private void selectSharePlatform(View view) {
        // The current platform is read before every icon is reset and the choice cleared, so
        // tapping the selected icon again leaves no platform selected, and a null view clears the
        // selection.
        SharePlatform onroadPlatform = shareTargetHandler.getListener();
        ((ImageView)findViewById(R.id.share_platform_icon_3)).setImageResource(R.drawable.share_editor_share_facebook_unselected);
        ((ImageView)findViewById(R.id.share_platform_icon_4)).setImageResource(R.drawable.share_editor_share_twitter_unselected);
        ((ImageView)findViewById(R.id.share_platform_icon_5)).setImageResource(R.drawable.share_editor_share_whatsapp_unselected);
        ((ImageView)findViewById(R.id.share_platform_icon_1)).setImageResource(R.drawable.share_editor_share_wechat_unselected);
        ((ImageView)findViewById(R.id.share_platform_icon_2)).setImageResource(R.drawable.share_editor_share_weibo_unselected);
        ((ImageView)findViewById(R.id.share_platform_icon_6)).setImageResource(R.drawable.share_editor_share_qq_unselected);
        shareTargetHandler.setListener((SharePlatform) null);
        if(view != null) {
            switch (view.getId()) {
            case R.id.share_platform_icon_3:
                if(onroadPlatform != SharePlatform.Facebook) {
                    shareTargetHandler.setListener(SharePlatform.Facebook);
                    ((ImageView)findViewById(R.id.share_platform_icon_3)).setImageResource(R.drawable.share_editor_share_facebook_selected);
                }
                break;
            case R.id.share_platform_icon_4:
                if(onroadPlatform != SharePlatform.Twitter) {
                    shareTargetHandler.setListener(SharePlatform.Twitter);
                    ((ImageView)findViewById(R.id.share_platform_icon_4)).setImageResource(R.drawable.share_editor_share_twitter_selected);
                }
                break;
            case R.id.share_platform_icon_5:
                if(onroadPlatform != SharePlatform.WhatsApp) {
                    shareTargetHandler.setListener(SharePlatform.WhatsApp);
                    ((ImageView)findViewById(R.id.share_platform_icon_5)).setImageResource(R.drawable.share_editor_share_whatsapp_selected);
                }
                break;
            case R.id.share_platform_icon_1:
                // If the checker reports this app unavailable, a toast is shown and the method
                // returns with no platform selected, because the choice was already cleared above.
                if(!shareAppChecker.isAvailable()) {
                    ToastUtils.show(R.string.no_installed_wx);
                    return;
                }
                if(onroadPlatform != SharePlatform.WeChat) {
                    shareTargetHandler.setListener(SharePlatform.WeChat);
                    ((ImageView)findViewById(R.id.share_platform_icon_1)).setImageResource(R.drawable.share_editor_share_wechat_selected);
                }
                break;
            case R.id.share_platform_icon_2:
                if(onroadPlatform != SharePlatform.WeiBo) {
                    shareTargetHandler.setListener(SharePlatform.WeiBo);
                    ((ImageView)findViewById(R.id.share_platform_icon_2)).setImageResource(R.drawable.share_editor_share_weibo_selected);
                }
                break;
            case R.id.share_platform_icon_6:
                if(onroadPlatform != SharePlatform.QQ) {
                    shareTargetHandler.setListener(SharePlatform.QQ);
                    ((ImageView)findViewById(R.id.share_platform_icon_6)).setImageResource(R.drawable.share_editor_share_qq_selected);
                }
                break;
    
            default:
                break;
            }
        }
    }
    
    /**
     * Keeps the first entry for each full address, in the original order, and writes the result
     * back into the passed list, which is also returned; for A, B and a second entry with A's
     * address, the list becomes A, B.
     */
    List<LocationInfo> removeDuplicateLocations(List<LocationInfo> list) {
        List<LocationInfo> listTemp = new ArrayList<>();
        HashSet hashSet = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            if (hashSet.add(list.get(i).getFullAddress())) {
                listTemp.add(list.get(i));
            }
        }
        list.clear();
        list.addAll(listTemp);
        return list;
    }
    
    private void hideKeyboard() {
        // The root view takes focus away from both editors before the keyboard is hidden for each
        // one's window.
        descEdit.getRootView().requestFocus();
        inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-memory and save-state calls are passed to the map adapter, as map views need these
        // lifecycle events forwarded.
        mapController.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapController.onSaveInstanceState(outState);
    }
}
