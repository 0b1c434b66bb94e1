/*
 * Shows a map of nearby items of four kinds: resource locations, shops, traffic events and video
 * devices. requestNearby checks the map and the network, then hands the corner points to
 * loadNearbyLocations, which keeps only the newest range and runs the fetch on TaskExecutor.
 * queryLocations, given a range and a type code, merges fetched items into that kind's list, caps
 * it at 100, sorts it and rebuilds the shared overlayItems marker list. runPendingRefresh runs
 * refreshWorker and folds a burst of requests into at most one extra pass. Other methods fill a
 * traffic event card, a shop info window or a device dialog, open detail activities, and pass
 * lifecycle calls to the map adapter and handler.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.OnImageLoadedListener;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.paiyouq.model.ResLocation;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.VodPlayerActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.VHorizontalListView;
import com.bririrex.app.ui.widget.VMapView;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OnRoadNearbyHandlerView extends AbsHandlerView implements OnImageLoadedListener {
    /**
     * Source of the shop and resource location queries in queryLocations, and of the per-kind list
     * in openDetail's fallback.
     */
    private PaiyouqManager resLocationApi;
    private FrameLayout mapContainer;
    View overlayView;
    private VHorizontalListView nearbyList;
    NearbyLocationAdapter nearbyAdapter;
    private View listContainer;
    private ImageView tabLeftIcon, tabRightIcon;
    private TextView tabLeftText, tabRightText;
    int tabIndex = 0;
    BaseMapAdapter mapAdapter;
    View mapView;
    GeoPoint startLocation;
    GeoPoint endLocation;
    TrafficEventViewHolder eventCard;
    private View eventCardView;
    /**
     * Index 0 is overwritten in initViews from the item dimensions; index 1 keeps its initial
     * value of 1.
     */
    float[] zoomLevels = {0.5f, 1f};
    /**
     * Holds at most one range after each loadNearbyLocations call, because that call clears the
     * list before adding; it is locked on itself whenever read or changed.
     */
    private LinkedList<InfoPair> pendingRanges = new LinkedList<>();
    /**
     * True while a loadNearbyLocations call is draining pendingRanges; later calls only replace
     * the queued range and return.
     */
    private boolean rangeLoading = false;
    /**
     * Refresh tokens: the list holds at most one object after each runPendingRefresh call, so many
     * requests during one pass cause a single extra pass.
     */
    private LinkedList<Object> pendingRefresh = new LinkedList<>();
    private boolean refreshing = false;
    /**
     * Every refresh() call on this worker runs while holding its monitor, so two threads never
     * refresh at the same time.
     */
    NearbyMarkerManager refreshWorker = new NearbyMarkerManager(this);
    /**
     * Shared marker list for the map: each successful queryLocations call clears it and fills it
     * with markers of one kind only, so it reflects the last type that was queried.
     */
    List<MapMarkerItem> overlayItems = new ArrayList<>();
    private boolean firstShow = true;
    /**
     * The next four lists each keep the merged items of one kind across queries, so markers
     * already seen stay on screen as the map moves; each is capped at 100 entries.
     */
    private ArrayList<ResLocation> resLocations = new ArrayList<>();
    private ArrayList<VShopLocation> shopLocations = new ArrayList<>();
    private ArrayList<VTraEventLocation> trafficLocations = new ArrayList<>();
    private ArrayList<VodDevice> vodDevices = new ArrayList<>();
    ArrayList<Object> allItems = new ArrayList<>();
    /**
     * Cache of Resfrag objects that openDetail searches by id, locked on itself while it is read.
     */
    private List<Resfrag> resfrags = new ArrayList<>();
    TrafficService trafficApi;
    NetworkMgr deviceManager;
    VodService vodApi;
    Activity activity;
    private int itemMargin;
    private int itemImageSize;
    int itemPadding;
    int deviceImageWidth;
    int deviceImageHeight;
    private View deviceView;
    private View tipView;
    private TextView tipText;
    private BaseDialog liveDialog;
    BaseDialog dialog;
    CircleNetworkImageView deviceAvatar;
    EmojiconTextView deviceName;
    TextView deviceStatus;
    TextView deviceLocation;
    TextView deviceTime;
    TextView deviceActionText;
    Button deviceButton;
    /**
     * The next two fields hold map state for code that works with markers; releaseMap clears
     * selectedDevice.
     */
    CameraStatus mapLayer;
    MarkerOverlay selectedDevice;
    private boolean isMeizu = false;
    /**
     * WeakHandler keyed to this view; onDestroy removes all of its messages so delayed runnables
     * stop after teardown.
     */
    WeakHandler<OnRoadNearbyHandlerView> mapHandler = new NearbyViewHandler(this, this);

    public OnRoadNearbyHandlerView(Activity activity, Bundle savedInstanceState) {
        super(activity);

        this.activity = activity;
        // Service handles come from the SdkManager singleton once, so every query in this view
        // uses the same instances.
        resLocationApi = SdkManager.getInstance().userManager.paiyouqManager;
        trafficApi = SdkManager.getInstance().reportManager;
        vodApi = SdkManager.getInstance().vodManager;
        deviceManager = SdkManager.getInstance().taskManager.deviceCtrl;

        // The layout is inflated into this view itself, so the findViewById calls in initViews
        // must run after this line.
        inflate(activity, R.layout.mapview_nearby, this);
        initViews(savedInstanceState);
        // With a custom server configured, both layer views are hidden.
        if(ServerApiConfig.isCustomServer()){
            findViewById(R.id.layer_container).setVisibility(GONE);
            findViewById(R.id.layer_id_1).setVisibility(GONE);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        mapContainer = (FrameLayout) findViewById(R.id.nearby_map);
        // The Boolean tag records whether mapView sits inside mapContainer; it starts true because
        // the layout already holds the map, and setMapActive reads it before adding the view back.
        mapContainer.setTag(Boolean.valueOf(true));
        overlayView = findViewById(R.id.map_overlay);
        nearbyList = (VHorizontalListView) findViewById(R.id.nearby_items);
        listContainer = findViewById(R.id.nearby_items_container);

        // 车辆功能提示
        tipView = findViewById(R.id.tip_area);
        tipText = (TextView) findViewById(R.id.tip_text);
        tabLeftText = (TextView)findViewById(R.id.tab_left_text);
        tabRightText = (TextView)findViewById(R.id.tab_right_text);

        nearbyList.listView.setVerticalScrollBarEnabled(false);
        nearbyList.listView.setHorizontalScrollBarEnabled(false);

        // Worked example: a width of 100 px and a padding of 40 px give zoomLevels[0] = (40 / 2) /
        // 100 = 0.2, then itemImageSize becomes 66. The zoom ratio must be taken before the size
        // is scaled down to 66%, or it would use the smaller value.
        itemImageSize = context.getResources().getDimensionPixelSize(R.dimen.paiyou_map_item_width);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.paiyou_map_item_padding);
        // 改变item边长，会影响缩放的level问题
        zoomLevels[0] = ((float)itemPadding / 2) / (float) itemImageSize;
        itemImageSize = (int) (0.66f * itemImageSize);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.paiyou_item_margin);

        eventCardView = findViewById(R.id.nearby_event_card);
        nearbyAdapter = new NearbyLocationAdapter(this);
        nearbyList.setAdapter(nearbyAdapter);
        initMap(savedInstanceState);
        // Touches on the list strip go to MapTouchListener.
        listContainer.setOnTouchListener(new MapTouchListener(this));
        setupTabs();
        // 车辆模块
        if (!CapabilityChecker.isSupported(null)) {
            tipView.setVisibility(GONE);
        }

        // Lowercasing before startsWith makes the brand check ignore case; isMeizu() exposes the
        // result to the helper classes.
        isMeizu = SdkManager.getInstance().taskManager.getPhoneBrand().toLowerCase().startsWith("meizu");
    }

    final boolean isMeizu() {
        return isMeizu;
    }

    /**
     * Turns off the map's scale, zoom, compass, tilt and rotate controls, then attaches the
     * own-position button and the click, overlay and status listeners that drive the rest of this
     * view.
     */
    private void initMap(Bundle savedInstanceState) {
        mapAdapter = ((VMapView) findViewById(R.id.map_view)).getAdapter();
        mapView = mapAdapter.getMapView();
        mapAdapter.showScaleControl(false);
        mapAdapter.showZoomControls(false);
        mapAdapter.showCompass(false);
        mapAdapter.setOverlookEnabled(false);
        mapAdapter.setRotateEnabled(false);
        findViewById(R.id.own_position).setOnClickListener(new MapRefreshClickListener(this));
        mapAdapter.setClickListener(new NearbyDismissCallback(this));
        mapAdapter.setOverlayListener(new NearbyMarkerCallback(this));
        mapAdapter.setListener(new MapStatusChangeListener(this));
    }

    /**
     * The MapStatusLoadTask constructor is called only for its effect; onShow calls this once, on
     * first show.
     */
    private void scheduleInit() {
        new MapStatusLoadTask(this);
    }

    /**
     * The token is placed under the lock before the flag is checked, so a call that arrives during
     * a pass leaves one token and the running loop does one more refresh instead of starting a
     * second loop.
     */
    final void runPendingRefresh() {
        synchronized (pendingRefresh) {
            pendingRefresh.clear();
            pendingRefresh.add(new Object());
        }
        if (refreshing) {
            return;
        }

        refreshing = true;
        // Each loop pass takes one token and runs one refresh; the emptiness check is repeated
        // inside the lock because another thread may have drained the list between the checks.
        while (!pendingRefresh.isEmpty()) {
            synchronized (pendingRefresh) {
                if (pendingRefresh.isEmpty()) {
                    break;
                }
                pendingRefresh.removeFirst();
            }
            synchronized (refreshWorker) {
                refreshWorker.refresh();
            }
        }
        refreshing = false;
    }

    /**
     * Returns without a request while the map adapter is disabled. The hide-loading runnable is
     * posted first so it runs however the request ends.
     */
    void requestNearby(GeoPoint topLeft, GeoPoint bottomRight, boolean forceUpdate) {
        if (!mapAdapter.isEnabled()) {
            return;
        }
        mapHandler.post(new HideLoadingRunnable(this));
        // With no network, the arguments travel inside NearbyLocationCallback to
        // checkNetworkState, and no load starts from this call.
        if (!deviceManager.isNetworkAvailable()) {
            deviceManager.checkNetworkState(new NearbyLocationCallback(this,topLeft, bottomRight, forceUpdate));
            return;
        }
        loadNearbyLocations(topLeft, bottomRight, forceUpdate);
    }

    /**
     * Runs the fetch for one range off the calling thread, carrying the forceUpdate flag to the
     * task.
     */
    private void dispatchLoad(InfoPair range, boolean forceUpdate) {
        TaskExecutor.execute(new NearbyRefreshTask(this,range, forceUpdate));
    }

    /**
     * Only the newest range is kept: the queue is cleared and refilled under its lock. If a loop
     * is already draining, this call returns and that loop dispatches the new range.
     */
    final void loadNearbyLocations(GeoPoint topLeft, GeoPoint bottomRight, boolean forceUpdate) {
        synchronized (pendingRanges) {
            pendingRanges.clear();
            pendingRanges.add(new InfoPair(topLeft, bottomRight));
        }
        if (rangeLoading) {
            return;
        }

        rangeLoading = true;
        // dispatchLoad only submits a task, so the loop ends quickly. A range queued by another
        // call during the loop is sent with this call's forceUpdate value, not its own.
        while (!pendingRanges.isEmpty()) {
            InfoPair range = null;
            synchronized (pendingRanges) {
                if (!pendingRanges.isEmpty()) {
                    range = pendingRanges.removeFirst();
                }
            }
            if (range != null) {
                dispatchLoad(range, forceUpdate);
            }
        }
        rangeLoading = false;
    }

    /**
     * Returns true only when overlayItems was rebuilt. Type 1 queries shops, 2 traffic events, 3
     * video devices, and any other value resource locations. Any exception is logged, a
     * no-connection toast is shown and false is returned.
     */
    boolean queryLocations(InfoPair range, int type, boolean forceUpdate) {
        try {
            switch (type) {
                case 1:
                    // The two range points are passed as latitude and longitude pairs with a limit
                    // of 30 results.
                    List<VShopLocation> locations = resLocationApi.shareApi.queryNearby(range.from.latitude,
                            range.from.longitude, range.to.latitude, range.to.longitude, 30);
                    if (locations == null) {
                        locations = new ArrayList<>();
                    }
                    // An empty result continues only when forceUpdate is set; the list is then
                    // rebuilt from the existing entries alone, and true is returned.
                    if ((locations != null && !locations.isEmpty()) || forceUpdate) {
                        HashSet<VShopLocation> allLocs = new HashSet<>();
                        allLocs.addAll(shopLocations);
                        allLocs.addAll(locations);
                        // The union size is unchanged only when every fetched shop already matches
                        // an existing one by equals and hashCode, so nothing new is drawn unless
                        // an update is forced.
                        if (allLocs.size() == shopLocations.size() && !forceUpdate) {
                            return false;
                        }
                        shopLocations.clear();
                        // Cap of 100: for example, 90 stored and 20 fetched with 5 shared give a
                        // union of 105, so the 20 fetched go in first and 80 more are taken from
                        // the union until the size reaches 100. HashSet order decides which older
                        // items survive.
                        if (allLocs.size() < 100) {
                            shopLocations.addAll(allLocs);
                        } else {
                            shopLocations.addAll(locations);
                            for (VShopLocation item : allLocs) {
                                if (!shopLocations.contains(item)) {
                                    shopLocations.add(item);
                                    if (shopLocations.size() >= 100) {
                                        break;
                                    }
                                }
                            }
                        }
                        overlayItems.clear();
                        // Sorting with shopComparator fixes the marker order before the markers
                        // are built.
                        Collections.sort(shopLocations, shopComparator);
                        for (VShopLocation item : shopLocations) {
                            // Shop, traffic and device markers use itemMargin for both sides;
                            // resource markers use itemImageSize.
                            MapMarkerItem mi = new MapMarkerItem(MapMarkerItem.TYPE_SHOP,
                                    new GeoPoint(item.latitude, item.longitude, item.gpsType),
                                    itemMargin, itemMargin).setData(item);
                            overlayItems.add(mi);
                        }
                    } else {
                        return false;
                    }
                    break;
                case 3:
                    // The corners are converted with PositionUtil.convertCoordinate(…, 1, 0),
                    // formatted by formatDms and parsed back into doubles to build the query
                    // points. The device search allows up to 50 results.
                    double[] wgs = PositionUtil.convertCoordinate(range.from.latitude, range.from.longitude, 1, 0);
                    double[] wgs2 = PositionUtil.convertCoordinate(range.to.latitude, range.to.longitude, 1, 0);
                    String[] dfs1 = PositionUtil.formatDms(wgs, null);
                    String[] dfs2 = PositionUtil.formatDms(wgs2, null);

                    List<VodDevice> vodlocations = vodApi.searchDevices(
                            new GeoPoint(Double.parseDouble(dfs1[0]), Double.parseDouble(dfs1[1]), 0),
                            new GeoPoint(Double.parseDouble(dfs2[0]), Double.parseDouble(dfs2[1]), 0),
                            50);
                    if (vodlocations == null) {
                        vodlocations = new ArrayList<>();
                    }
                    Logger.log("OnRoadNearbyHandlerView", "before filter : VodDevice:" + vodlocations.toString());

                    // Filtering uses List.contains, so a device is removed when it equals an entry
                    // of the user's own device list.
                    if ((vodlocations != null && !vodlocations.isEmpty()) || forceUpdate) {
                        List<VodDevice> myVodDevices = vodApi.getDeviceList();
                        if (myVodDevices != null && !myVodDevices.isEmpty()) {
                            Logger.log("OnRoadNearbyHandlerView", "myVodDevList :" + myVodDevices.toString());
                            Iterator<VodDevice> it = vodlocations.iterator();
                            while(it.hasNext()){
                                VodDevice vodDevice = it.next();
                                // 判断该摄像头是否是自己绑定的，若是则不进行展示
                                if(myVodDevices.contains(vodDevice)){
                                    it.remove();
                                }
                            }
                        }
                        Logger.log("OnRoadNearbyHandlerView", "after filter : VodDevice:" + vodlocations.toString());
                        // Unlike the other kinds, this branch has no early return when the union
                        // adds nothing; any non-empty result or forced update rebuilds the device
                        // markers.
                        HashSet<VodDevice> allLocs = new HashSet<>();
                        allLocs.addAll(vodDevices);
                        allLocs.addAll(vodlocations);
                        vodDevices.clear();
                        if (allLocs.size() < 100) {
                            vodDevices.addAll(allLocs);
                        } else {
                            vodDevices.addAll(vodlocations);
                            for (VodDevice item : allLocs) {
                                if (!vodDevices.contains(item)) {
                                    vodDevices.add(item);
                                    if (vodDevices.size() >= 100) {
                                        break;
                                    }
                                }
                            }
                        }
                        overlayItems.clear();
                        Collections.sort(vodDevices, deviceComparator);
                        for (VodDevice item : vodDevices) {
                            // Each device's stored latitude and longitude are turned into strings,
                            // parsed with parseDms, then converted with convertCoordinate(…, 0,
                            // 1); the marker point is tagged with coordinate type 1 to match.
                            double[] gcjLoaction = PositionUtil.parseDms(new String[]{
                                    String.valueOf(item.latitude),
                                    String.valueOf(item.longitude)
                            }, null);
                            double[] bdLocation = PositionUtil.convertCoordinate(gcjLoaction[0], gcjLoaction[1], 0, 1);

                            MapMarkerItem mi = new MapMarkerItem(MapMarkerItem.TYPE_VOD_DEVICE,
                                    new GeoPoint(bdLocation[0], bdLocation[1], 1),
                                    itemMargin, itemMargin).setData(item);
                            overlayItems.add(mi);
                        }
                    } else {
                        return false;
                    }
                    break;
                case 2:
                    // Same merge, cap and sort steps as the shop branch, applied to traffic event
                    // locations.
                    List<VTraEventLocation> evtLocations = trafficApi.getTrafficLocations(range.from.latitude,
                            range.from.longitude, range.to.latitude, range.to.longitude, 30);
                    if (evtLocations == null) {
                        evtLocations = new ArrayList<>();
                    }

                    if ((evtLocations != null && !evtLocations.isEmpty()) || forceUpdate) {
                        HashSet<VTraEventLocation> allLocs = new HashSet<>();
                        allLocs.addAll(trafficLocations);
                        allLocs.addAll(evtLocations);
                        if (allLocs.size() == trafficLocations.size() && !forceUpdate) {
                            return false;
                        }
                        trafficLocations.clear();
                        if (allLocs.size() < 100) {
                            trafficLocations.addAll(allLocs);
                        } else {
                            trafficLocations.addAll(evtLocations);
                            for (VTraEventLocation item : allLocs) {
                                if (!trafficLocations.contains(item)) {
                                    trafficLocations.add(item);
                                    if (trafficLocations.size() >= 100) {
                                        break;
                                    }
                                }
                            }
                        }
                        overlayItems.clear();
                        Collections.sort(trafficLocations, trafficComparator);
                        for (VTraEventLocation item : trafficLocations) {
                            MapMarkerItem mi = new MapMarkerItem(MapMarkerItem.TYPE_TRAFFIC_EVENT,
                                    new GeoPoint(item.latitude, item.longitude, item.gpsType),
                                    itemMargin, itemMargin).setData(item);
                            overlayItems.add(mi);
                        }
                    } else {
                        return false;
                    }
                    break;
                default:
                    // Resource locations follow the same merge and cap steps as shops.
                    List<ResLocation> locations2 = resLocationApi.resfragApi.queryNearby(range.from.latitude,
                            range.from.longitude, range.to.latitude, range.to.longitude, 30);
                    if (locations2 == null) {
                        locations2 = new ArrayList<>();
                    }

                    if ((locations2 != null && !locations2.isEmpty()) || forceUpdate) {
                        HashSet<ResLocation> allLocs2 = new HashSet<>();
                        allLocs2.addAll(resLocations);
                        allLocs2.addAll(locations2);
                        if (allLocs2.size() == resLocations.size() && !forceUpdate) {
                            return false;
                        }
                        resLocations.clear();
                        if (allLocs2.size() < 100) {
                            resLocations.addAll(allLocs2);
                        } else {
                            resLocations.addAll(locations2);
                            for (ResLocation item : allLocs2) {
                                if (!resLocations.contains(item)) {
                                    resLocations.add(item);
                                    if (resLocations.size() >= 100) {
                                        break;
                                    }
                                }
                            }
                        }
                        overlayItems.clear();
                        Collections.sort(resLocations, resLocationComparator);
                        for (ResLocation item : resLocations) {
                            MapMarkerItem mi;
                            // Items whose contentType equals CONTENT_TYPE_VIDEO get the resource
                            // content marker type; every other content type gets the resource
                            // location marker type.
                            if (item.contentType == ResLocation.CONTENT_TYPE_VIDEO) {
                                mi = new MapMarkerItem(MapMarkerItem.TYPE_RES_CONTENT,
                                        item.getLatlng(),
                                        itemImageSize, itemImageSize).setData(item);
                                overlayItems.add(mi);
                            } else {
                                mi = new MapMarkerItem(MapMarkerItem.TYPE_RES_LOCATION,
                                        item.getLatlng(),
                                        itemImageSize, itemImageSize).setData(item);

                                overlayItems.add(mi);
                            }
                        }
                    } else {
                        return false;
                    }
                    break;
            }
            return true;
        } catch (Exception e) {
            Logger.log("OnRoadNearbyHandlerView",e);
            ToastUtils.show(R.string.network_no_connection);
        }
        return false;
    }

    /**
     * Each comparator below sorts its kind's list in queryLocations before markers are built from
     * it.
     */
    private Comparator<ResLocation> resLocationComparator = new LocationIdComparator(this);

    private Comparator<VShopLocation> shopComparator = new ShopIdComparator(this);

    private Comparator<VodDevice> deviceComparator = new DeviceComparator(this);

    private Comparator<VTraEventLocation> trafficComparator = new EventLocationIdComparator(this);

    /**
     * Expects the image view's tag to be a parent View. If that parent has a tag of its own, a
     * ClickActionRunnable for it is posted 30 ms later; any failure, such as a tag of another
     * type, is logged and ignored.
     */
    @Override
    public void onImageLoaded(VNetworkImageView imageView) {
        try {
            if (imageView.getTag() != null) {
                View parent = (View) imageView.getTag();
                if (parent.getTag() != null) {
                    mapHandler.postDelayed(new ClickActionRunnable(this,parent), 30);
                }
            }
        } catch (Exception e) {
            Logger.log("OnRoadNearbyHandlerView",e);
        }
    }

    /**
     * Each show hides the overlay and the event card; only the first show starts the map status
     * load.
     */
    @Override
    public void onShow() {
        overlayView.setVisibility(View.GONE);
        showEventCard(false,null);
        if (firstShow) {
            firstShow = false;
            scheduleInit();
        }
    }

    /**
     * Hides the same views as onShow; the showSetting argument is not read.
     */
    public void hideOverlay(boolean showSetting) {
        overlayView.setVisibility(View.GONE);
        showEventCard(false,null);
    }

    /**
     * When visible, mapView is added back at index 0 only if the tag says it was detached, the
     * adapter resumes, and an AutoClickRunnable runs 20 ms later. When hidden, only the adapter is
     * paused.
     */
    public void setMapActive(boolean visible) {
        if (visible) {
            if (!(Boolean) mapContainer.getTag()) {
                mapContainer.setTag(Boolean.valueOf(true));
                mapContainer.addView(mapView, 0);
            }
            mapAdapter.onResume();
            mapHandler.postDelayed(new AutoClickRunnable(this), 20);
        } else {
            mapAdapter.onPause();
            if ((Boolean) mapContainer.getTag()) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setMapActive(false);
    }
    
    /**
     * The refresh is deferred by 50 ms through the handler, so onDestroy's removeAllMessages also
     * cancels it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapHandler.postDelayed(new DelayedRefreshRunnable(this), 50);
    }

    /**
     * Errors from destroying the map adapter are swallowed so that the handler's messages are
     * still removed.
     */
    @Override
    public void onDestroy() {
        try {
            mapAdapter.onDestroy();
        } catch (Exception e) {
        }
        mapHandler.removeAllMessages();
    }

    /**
     * The starting icons depend on tabIndex: 0 shows the left icon normal and the right one
     * active, any other value the reverse.
     */
    private void setupTabs() {
        TabClickListener listener = new TabClickListener(this);
        tabLeftIcon = (ImageView) findViewById(R.id.tab_left_icon);
        tabLeftIcon.setOnClickListener(listener);
        tabRightIcon = (ImageView) findViewById(R.id.tab_right_icon);
        tabRightIcon.setOnClickListener(listener);
        
        if (tabIndex == 0) {
            tabLeftIcon.setImageResource(R.drawable.viewfinder_event_normal);
            tabRightIcon.setImageResource(R.drawable.viewfinder_device_active);
        } else {
            tabLeftIcon.setImageResource(R.drawable.viewfinder_event_active);
            tabRightIcon.setImageResource(R.drawable.viewfinder_device_normal);
        }
    }

    /**
     * Takes a clicked view id: the chosen tab gets the active icon and the red text colour, the
     * other the normal icon and white text; other ids change nothing.
     */
    void switchTab(int id) {
        switch (id) {
            case R.id.tab_left_icon:
                tabLeftIcon.setImageResource(R.drawable.viewfinder_event_active);
                tabLeftText.setTextColor(getResources().getColor(R.color.red_fa3e4b));
                tabRightIcon.setImageResource(R.drawable.viewfinder_device_normal);
                tabRightText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tab_right_icon:
                tabLeftIcon.setImageResource(R.drawable.viewfinder_event_normal);
                tabLeftText.setTextColor(getResources().getColor(R.color.white));
                tabRightIcon.setImageResource(R.drawable.viewfinder_device_active);
                tabRightText.setTextColor(getResources().getColor(R.color.red_fa3e4b));
                break;
            default:
                break;
        }
    }

    /**
     * A Resfrag is used as given. A ResLocation is matched by id against the cached resfrags, and
     * when none matches a new Resfrag is built from it.
     */
    void openDetail(Object item) {
        Resfrag resfrag = null;
        if (item instanceof Resfrag) {
            resfrag = (Resfrag) item;
        } else if (item instanceof ResLocation) {
            ResLocation resLocation = (ResLocation) item;
            synchronized (resfrags) {
                for (Resfrag i : resfrags) {
                    if (resLocation.id == i.id) {
                        resfrag = i;
                        break;
                    }
                }
            }
            if (resfrag == null) {
                resfrag = Resfrag.createFragByResLocation(resLocation);
            }
        }
        Intent intent;
        // storyShowType 2 opens the travel detail activity and every other value the detail
        // activity; both get show mode 7, the Resfrag as a Parcelable extra, and request code 5.
        switch (resfrag.storyShowType) {
            case 2:
                intent = new Intent(activity, OnroadTravelDetailActivity.class);
                intent.putExtra("extra_show_mode", 7);
                break;
            default:
                intent = new Intent(activity, OnroadDetailActivity2New.class);
                intent.putExtra("extra_show_mode", 7);
                break;
        }
        intent.putExtra("extra_resfrag", (Parcelable) resfrag);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent,5);
    }

    /**
     * Shows the card only when visible is true and location is non-null; any other call hides it.
     * The view holder and its click listener are built once, on the first shown event.
     */
    void showEventCard(boolean visible, VTraEventLocation location) {
        if (visible && location != null) {
            if (eventCard == null) {
                eventCard = new TrafficEventViewHolder();
                eventCard.coverImage = (com.beltetix.filecache.widget.VNetworkImageView) eventCardView.findViewById(R.id.nearby_event_cover);
                eventCard.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                eventCard.rootView = eventCardView.findViewById(R.id.nearby_event_info_layout);
                eventCard.titleView = (TextView) eventCardView.findViewById(R.id.nearby_event_title);
                eventCard.timeView = (TextView) eventCardView.findViewById(R.id.nearby_event_time);
                eventCard.addressView = (TextView) eventCardView.findViewById(R.id.nearby_event_address);
                eventCard.distanceView = (TextView) eventCardView.findViewById(R.id.nearby_event_distance);
                eventCard.typeIcon = (ImageView) eventCardView.findViewById(R.id.nearby_event_type);
                eventCard.arrowIcon = (ImageView) eventCardView.findViewById(R.id.nearby_event_arrow);
                eventCardView.setOnClickListener(new TrafficEventClickListener(this));
            }
            // A cached trafficEvent is cleared when the card moves to a location with a different
            // id, so data loaded for the previous event is not reused.
            if (eventCard.location == null || eventCard.location.id != location.id) {
                eventCard.trafficEvent = null;
            }
            eventCard.location = location;
            // carType 0 uses the normal plate background; any other value uses the big one.
            eventCard.titleView.setBackgroundResource(location.carType == 0 ? R.drawable.traffic_event_plate : R.drawable.traffic_event_plate_big);
            eventCard.titleView.setText(location.plate);

            String userNote_zh = location.wzdes;
            // wzdes值若为空，需要拼接下
            if (StringUtils.isEmpty(userNote_zh)){
                int wgTypeKey = ReportTypeCode.getKeyByTypeCode(location.wgType);
                int errorCode = ErrorCodes.mapErrorCode(location.areaCode,true,wgTypeKey);
                userNote_zh = ErrorCodes.getErrorMessage(errorCode, wgTypeKey);
            }
            // timeView receives the note text and distanceView the commit time formatted by
            // TimeUtils.
            eventCard.timeView.setText(userNote_zh);
            eventCard.addressView.setText(TrafficEvent.getShowAdress(location.location));
            eventCard.distanceView.setText(TimeUtils.formatTime(location.commitDate, true));

            // The status icon and the arrow are each shown or hidden on every call, so nothing
            // left from a previous event stays visible.
            if (location.isStatusSupportShow()) {
                eventCard.typeIcon.setVisibility(View.VISIBLE);
                eventCard.typeIcon.setImageResource(getEventIcon(location.status));
            }else eventCard.typeIcon.setVisibility(View.GONE);
            if (location.isHandleStatus()) {
                eventCard.arrowIcon.setVisibility(View.VISIBLE);
            }else  eventCard.arrowIcon.setVisibility(View.GONE);
            // The cover thumbnail is requested with itemPadding for both width and height.
            eventCard.coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(location.coverImg, itemPadding, itemPadding));
            eventCardView.setVisibility(View.VISIBLE);
        } else {
            eventCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 3, 7 and 8 share the valid icon, 4 uses the invalid icon, and every other value
     * falls back to the pending icon.
     */
    private int getEventIcon(int status) {
        switch (status) {
            case 3:
                return R.drawable.traffic_event_valid;
            case 7:
                return R.drawable.traffic_event_valid;
            case 8:
                return R.drawable.traffic_event_valid;
            case 4:
                return R.drawable.traffic_event_invalid;
            default:
                return R.drawable.traffic_event_pending;
        }
    }

    /**
     * Action 0 runs showShopInfo, 1 opens external navigation, and any other value runs
     * showShopInfoAsync, all with the application context and the list container.
     */
    void showShopCard(int action, VShopLocation location) {
        switch (action) {
        case 0:
        	showShopInfo(VApplication.getAppContext(), location, listContainer, getString(R.string.device_veh_current));
            break;
        case 1:
        	openAmapNavigation(VApplication.getAppContext(), location);
            break;
        default:
        	showShopInfoAsync(VApplication.getAppContext(), location, listContainer, getString(R.string.device_veh_current));
            break;
        }
    }
    
    /**
     * A null location does nothing. Otherwise the given view, when non-null, is made visible on
     * this thread before NaviLaunchTask runs on TaskExecutor.
     */
    public void showShopInfo(final Context context,
    		VShopLocation location, final View view, final String currentPlace) {
        if (null == location) {
            return;
        }
        if (null != view) {
        	view.setVisibility(View.VISIBLE);
        }
        TaskExecutor.execute(new NaviLaunchTask(this,view, location, currentPlace, context));
    }
    
    /**
     * Same steps as showShopInfo, but the background work is done by ShopNavigationTask.
     */
    public void showShopInfoAsync(final Context context,
    		VShopLocation location, final View view, final String currentPlace) {
        if (null == location) {
            return;
        }
        if (null != view) {
        	view.setVisibility(View.VISIBLE);
        }
        TaskExecutor.execute(new ShopNavigationTask(this,view, location, currentPlace, context));
    }

     /**
      * Returns silently for a null location. The intent is restricted to the single package set
      * below, and the shop name is inserted into the URL encoded.
      */
     public static void openAmapNavigation(Context context, VShopLocation location) {
         if (null == location) {
             return;
         }
         // The location is converted with toGoogleLatLng before its latitude and longitude are put
         // into the URL; dev is fixed at 0 and style at 2.
         final LatLng mapLatLng = location.getLatLng().toGoogleLatLng();
         String url = String.format("androidamap://navi?sourceApplication=SampleApp&poiname=%s"
                 + "&lat=%s&lon=%s&dev=%s&style=%s", Uri.encode(location.name),
                 mapLatLng.latitude, mapLatLng.longitude, 0, 2);
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         intent.setPackage("com.autonavi.minimap");
         // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
         // Activity, such as the application context that showShopCard passes.
         if (!(context instanceof Activity)) {
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }
         // When no installed activity accepts the intent, the ActivityNotFoundException is logged
         // and the call returns without a message to the user.
         try {
             context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
             Logger.log("OnRoadNearbyHandlerView", e);
         }
     }

    /**
     * false selects the shared-time label and true the real-time label; deviceActionText must
     * already be set, so buildDeviceCard has to run first.
     */
    private void setDeviceActionText(boolean isStatus){
        this.deviceActionText.setText(!isStatus?R.string.vod_device_shared_time:R.string.device_veh_real_time);
    }

    /**
     * Builds a fresh device card and shows it in the live dialog; the overlay argument is not
     * read.
     */
    void showDeviceCard(MarkerOverlay overlay, VodDevice vodDevice) {
        buildDeviceCard(vodDevice);
        showLiveDialog(deviceView);
    }

    /**
     * Each call inflates a new layout and reassigns the device view fields, so they always point
     * at the card most recently built.
     */
    private void buildDeviceCard(VodDevice vodDevice) {
        deviceView = View.inflate(context,R.layout.deviceinfo,null);
        deviceAvatar = (CircleNetworkImageView)deviceView.findViewById(R.id.nearby_camera_avatar);
        deviceName = (EmojiconTextView)deviceView.findViewById(R.id.nearby_camera_name);
        deviceStatus = (TextView)deviceView.findViewById(R.id.nearby_camera_status);
        deviceLocation = (TextView)deviceView.findViewById(R.id.nearby_camera_location);
        deviceTime = (TextView)deviceView.findViewById(R.id.nearby_camera_time);
        deviceActionText = (TextView) deviceView.findViewById(R.id.device_veh_action_time_text);
        deviceButton = (Button)deviceView.findViewById(R.id.nearby_device_detail);
        loadDeviceImages(vodDevice);
        // The detail button captures the device, so a tap acts on the device this card was built
        // for.
        deviceButton.setOnClickListener(new LiveBroadcastClickListener(this,vodDevice));
    }

    private void loadDeviceImages(VodDevice vodDevice){

        // Both image sizes default to 38 dp converted to pixels the first time and keep any
        // non-zero value set before.
        deviceImageWidth = deviceImageWidth == 0 ? DisplayUtil.dip2px(VApplication.getAppContext(), 38.0f) : deviceImageWidth;
        deviceImageHeight = deviceImageHeight == 0 ? DisplayUtil.dip2px(VApplication.getAppContext(), 38.0f) : deviceImageHeight;

        // The three loading tasks run on TaskExecutor in no guaranteed order.
        TaskExecutor.execute(new ShareInfoUpdateTask(this,vodDevice));
        TaskExecutor.execute(new UserInfoLoadTask(this,vodDevice));
        TaskExecutor.execute(new AddressLookupTask(this,vodDevice));
    }

    /**
     * Needs showLiveDialog to have run first, since it dismisses liveDialog after starting the
     * player with the device as an extra and FLAG_ACTIVITY_CLEAR_TOP.
     */
    void playDevice(VodDevice item) {
        Intent intent = new Intent(activity, VodPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("vod_device", item);
        activity.startActivity(intent);
        liveDialog.dismiss();
    }

    // 直播弹框
    private void showLiveDialog(View contentView){
        // The dialog is created once and reused, with its content view replaced on each call.
        liveDialog = liveDialog == null ? new BaseDialog(activity, "live_broadcast_dialog") :liveDialog;

        // 动态计算长宽
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The width is 80% of the shorter screen side: 1080 x 1920 px gives 864 px, and 1920 x
        // 1080 px also gives 864 px because the height is used when it is smaller.
        double widthPercent = 0.8;
        int widthPx = (int) ((float)screen.widthPixels * widthPercent);
        if (screen.widthPixels > screen.heightPixels) {
            widthPx = (int) ((float)screen.heightPixels * widthPercent);
        }

        LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(widthPx,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        liveDialog.setContentView(contentView, params);
        liveDialog.cancelable = true;
        // Cancelling on an outside touch is enabled after show(), and cancelable is set to true
        // before it.
        liveDialog.show();
        liveDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds a new shop view on every call and shows it as the map info window at the marker's
     * point.
     */
    void showShopCardView(MarkerOverlay overlay,VShopLocation location) {
        View shop = View.inflate(context, R.layout.shoplocation, null);
        com.beltetix.filecache.widget.VNetworkImageView coverImage = (com.beltetix.filecache.widget.VNetworkImageView)shop.findViewById(R.id.shop_cover_image);
        TextView shopName = (TextView)shop.findViewById(R.id.shop_name);
        TextView shopAddress = (TextView)shop.findViewById(R.id.shop_address);
        TextView shopPhone = (TextView)shop.findViewById(R.id.shop_phone);
        View guideLayout = shop.findViewById(R.id.shop_guide_layout);

        // The thumbnail is requested at 67 x 38 dp converted to pixels.
        int shopWidth = DisplayUtil.dip2px(VApplication.getAppContext(), 67.0f);
        int shopHeight = DisplayUtil.dip2px(VApplication.getAppContext(), 38.0f);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(location.coverPath, shopWidth, shopHeight));
        shopName.setText(location.name);
        shopAddress.setText(location.address);
        shopPhone.setText(location.phone1);
        guideLayout.setOnClickListener(new ShopGuideClickListener(this,location));

        GeoPoint geoPoint = overlay.getPoint();
        // The info window is offset by minus the item margin plus 3 px; a 30 px margin gives -33.
        int pixels = (int) (getContext().getResources().getDimension(R.dimen.paiyou_item_margin) + 3);

        mapAdapter.showInfoWindow(shop, geoPoint, -pixels);
    }

    /**
     * Hides any info window on the map and clears the selected device reference.
     */
    final void releaseMap() {
        mapAdapter.hideInfoWindow();
        selectedDevice = null;
    }
    
	/**
	 * Hiding this view calls onLowMemory on the map adapter.
	 */
	@Override
	public void onHide() {
		mapAdapter.onLowMemory();
	}

	/**
	 * The map adapter writes its state into the given bundle through onSaveInstanceState.
	 */
	@Override
	public void restoreState(Bundle savedInstanceState) {
		mapAdapter.onSaveInstanceState(savedInstanceState);
	}
}
