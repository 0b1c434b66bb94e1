/*
 * A custom Android view that lists media items in a sticky-header grid grouped by day and offers
 * an edit mode where items are selected and then shared, filtered, deleted or queued for download
 * from a bottom menu. Setup runs through handleIntent, which reads the launch flags, and then
 * init, which calls initData for managers and sizes, sets titles, attaches the adapter, starts the
 * query tasks, builds the menu and registers the download listener; onDestroy undoes those
 * registrations. The items list, the selectedItems set and the editMode flag are the shared state.
 * Every selection change goes through updateSelectionState, which refreshes the menu and reports
 * counts to updateListener. Download callbacks change the progress of bound grid cells in place
 * rather than reloading the list.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.config.DateFormats;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.event.format.SystemDateFormat;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.activity.ImgFilterActivity;
import com.bririrex.app.ui.activity.LocalPlayerActivity;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersGridView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Registered with the configManager as an EventListener in initDownloadListener and unregistered
 * in onDestroy; onEvent reacts to a single event id by reloading the list.
 */
public class AlbumListDisplay extends AbsHandlerView implements EventListener {
    // ui
    private TextView titleView, titleView2;
    StickyGridHeadersGridView gridView;
    AlbumListAdapter adapter;
    /**
     * Cell size for the adapter, copied from columnWidth in initData, so it is one third of the
     * shorter screen side after padding.
     */
    int itemSize;
    private View menuView;
    /**
     * Built once in initMenu around menuView; enterEditMode sends it an update message and
     * exitEditMode dismisses it.
     */
    private BottomDialog bottomDialog;
    private BaseDialog loadingDialog;

    // 数据
    private String title;
    /**
     * Captured once in initData and not refreshed, so todayStartMillis stays fixed for the life of
     * this view.
     */
    private Date now;
    /**
     * Boundary used by formatItemDate: items created at or before this instant get a dated label,
     * and later ones share the download_now label.
     */
    private long todayStartMillis;

    // task
    private AlbumListQueryTask queryTask;
    /**
     * Both task fields are created lazily in loadData and the same instances are executed again on
     * every later call.
     */
    private AlbumListTopTask topTask;

    // managers
    MediaManager mediaManager;
    /**
     * Assigned in initData; onDestroy dereferences it, so init must have run before the view is
     * destroyed.
     */
    MediaDownloadManager downloadManager;
    protected NetworkMgr networkMgr;

    /**
     * gridSpacing and gridPadding both read the album_list_item_spacing dimension; screenSize is
     * the shorter of the two screen sides.
     */
    private int gridSpacing, gridPadding, columnWidth, screenSize;

    /**
     * Replaced with an empty list in initData; deleteSelected removes from it directly, and
     * openMedia, selectAll and the download counters iterate it.
     */
    List<MediaItem> items;
    // current model is edit mode
    boolean editMode = false;
    /**
     * Incremented only by selectAll for each video it newly adds, and zeroed by
     * updateSelectionState once the selection is empty; updateMenuIcon highlights its icon when
     * this is above 1.
     */
    int videoSelectedCount = 0;

    /**
     * A set, so selecting an item twice keeps one entry; selectAll relies on add returning false
     * for items already present.
     */
    HashSet<MediaItem> selectedItems;

    // scan date group
    private HashMap<String, Integer> dateGroupMap = new HashMap<String, Integer>();
    private int dateGroupIndex = 1;
    // tag of the item tasks started by this view
    String defaultTag = ItemTask.getDefaultTag();
    /**
     * Looked up from fileType in init and may be null; getRemoteFileNum and updateDownMenu check
     * for null before using it.
     */
    DeviceInfo deviceInfo;

    // file list type
    int fileType = -1000;
    // current device event id
    int currentFileId = -1000;
    private boolean autoRefresh = true;

    // this view use for file delete
    boolean deleteMode = false;
    /**
     * deleteMode depends only on whether the delete-mode key is present, not on its value, while
     * deleteModeType defaults to 0.
     */
    int deleteModeType;

    // 从CamerasFragment进入标识
    boolean fromCameraFragment = false;

    boolean destroyed = false;
    private int pageSize = 200;

    /**
     * Both listeners are built during field initialization with a reference to this view.
     */
    View.OnLongClickListener longClickListener = new AlbumLongClickListener(this);
    View.OnClickListener itemClickListener = new AlbumListItemClickListener(this);

    public final int TYPE_A = 1;
    public final int TYPE_B = 2;
    public final int TYPE_C = 3;
    public final int TYPE_D = 4;
    public final int TYPE_E = 5;
    /**
     * onDestroy removes all pending messages from this handler.
     */
    public WeakHandler<AlbumListDisplay> handler = new AlbumListHandler(this, this);
    /**
     * Later cast to Activity and to AbsActionbarActivity, so each constructor must receive an
     * activity context of that kind.
     */
    Context context;


    /**
     * Each constructor only inflates the layout; gridView, adapter, menu and managers stay null
     * until init runs.
     */
    public AlbumListDisplay(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_albumlist_display, this);
    }

    public AlbumListDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_albumlist_display, this);
    }

    public AlbumListDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.layout_albumlist_display, this);
    }

    @Override
    public void onShow() {
        loadData(false);
    }

    /**
     * Defers the reload by posting an AlbumRefreshRunnable to the application's mainHandler
     * instead of loading inline.
     */
    public void postRefresh() {
        VApplication.getInstance().mainHandler.post(new AlbumRefreshRunnable(this));
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        ItemTask.cancelTasks(defaultTag);
        handler.removeAllMessages();
        downloadManager.removeListener(downloadListener);
        SdkManager.getInstance().configManager.unregister(this);
    }

    /**
     * initData must run first, because the device lookup below and the later setup read
     * mediaManager and the size fields.
     */
    public void init(int fileType) {
        Logger.debug("AlbumListDisplay", "AlbumListDisplay init fileType=" + fileType);
        this.fileType = fileType;
        initData();
        deviceInfo = mediaManager.getDevice(this.fileType);
        // currentFileId is taken from the associated device's key only when the device is
        // connected and has an associated device that is not null.
        if (fromCameraFragment && deviceInfo != null && deviceInfo.isConnected() && deviceInfo.hasAssociatedDevice()) {
            DeviceInfo info = deviceInfo.getAssociatedDevice();
            if (info != null) {
                currentFileId = EventRecord.getDeviceKey(info);
            }
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView2 = (TextView) findViewById(R.id.mTitle);
        // The camera-fragment title wins over fileType; a fileType other than -30, -10 or -20
        // leaves the layout's own title text.
        if (fromCameraFragment) {
            titleView.setText(getString(R.string.hwsport));
            titleView2.setText(getString(R.string.hwsport));
        } else {
            if (this.fileType == -30) {
                titleView.setText(getString(R.string.wonder_moment));
                titleView2.setText(getString(R.string.wonder_moment));
            } else if (this.fileType == -10) {
                titleView.setText(getString(R.string.wifi_img));
                titleView2.setText(getString(R.string.wifi_img));
            } else if (this.fileType == -20) {
                titleView.setText(getString(R.string.ordinary_video));
                titleView2.setText(getString(R.string.ordinary_video));
            }
        }

        title = context.getString(R.string.tab_title_album);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView);
        adapter = new AlbumListAdapter(this);
        gridView.setAdapter(adapter);

        // A cancelable waiting dialog, created once per init.
        loadingDialog = DialogFactory.createWaitingDialog(context, context.getString(R.string.loading));
        loadingDialog.cancelable = true;
        // The first load also runs the top task; onShow and onEvent later reload without it.
        loadData(true);
        initMenu();
        initDownloadListener();
    }

    /**
     * A null intent returns without calling init; with null extras, init runs with the current
     * fileType, which is -1000 on first use.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fileType = bundle.getInt("file_list_key");
            deleteMode = bundle.containsKey("key_delete_mode_id");
            deleteModeType = bundle.getInt("key_delete_mode_type", 0);
            fromCameraFragment = bundle.getBoolean("is_from_camerasfragment", false);
        }
        init(fileType);
    }

    /**
     * Resolves the managers from SdkManager, creates empty item and selection collections, fixes
     * the day boundary, and sizes grid columns from the screen.
     */
    private void initData() {
        mediaManager = SdkManager.getInstance().configManager;
        networkMgr = SdkManager.getInstance().taskManager.deviceCtrl;
        downloadManager = mediaManager.downloadManager;
        items = new ArrayList<MediaItem>();
        selectedItems = new HashSet<MediaItem>();

        now = new Date();
        todayStartMillis = TimeUtils.getDayStart(now, 0).getTime();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        gridPadding = getResources().getDimensionPixelSize(R.dimen.album_list_item_spacing);
        screenSize = Math.min(dm.widthPixels, dm.heightPixels);
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.album_list_item_spacing);
        // Worked example: a shorter side of 1080 px with 12 px padding gives (1080 - 24) / 3 = 352
        // px per column, for three columns.
        columnWidth = (Math.min(dm.widthPixels, dm.heightPixels) - gridPadding * 2) / 3;

        itemSize = columnWidth;
    }

    /**
     * Top task first when requested, then the query task; both reuse their first instance.
     */
    public void loadData(boolean isRefreshTopBar) {
        if (isRefreshTopBar) {
            if (topTask == null) {
                topTask = new AlbumListTopTask(this);
            }
            topTask.execute();
        }

        if (queryTask == null) {
            queryTask = new AlbumListQueryTask(this);
        }
        queryTask.execute();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    // 计算分组
    void assignDateGroups(List<MediaItem> ms) {
        dateGroupMap.clear();
        dateGroupIndex = 1;
        Collections.sort(ms, new AlbumComparator(AlbumListDisplay.this));
        for (MediaItem item : ms) {
            // The shown label follows the locale pattern, while grouping uses the fixed-format day
            // label, so grouping does not depend on the locale pattern; undated and today's items
            // all share one group.
            item.headerLabel = getDateLabel(item);
            String dayString = getDayLabel(item);
            if (!dateGroupMap.containsKey(dayString)) {
                item.headerId = dateGroupIndex;
                dateGroupMap.put(dayString, dateGroupIndex);
                dateGroupIndex++;
            } else {
                item.headerId = dateGroupMap.get(dayString);
            }
        }
    }

    /**
     * One AlbumClickListener serves all five buttons; only visibility differs by mode, and
     * doodview is hidden in every branch.
     */
    private void initMenu() {
        AlbumClickListener listener = new AlbumClickListener(this);
        menuView = View.inflate(context, R.layout.bottom_menu, null);
        menuView.findViewById(R.id.share).setOnClickListener(listener);
        menuView.findViewById(R.id.delete).setOnClickListener(listener);
        menuView.findViewById(R.id.filter).setOnClickListener(listener);
        menuView.findViewById(R.id.down).setOnClickListener(listener);
        menuView.findViewById(R.id.refresh).setOnClickListener(listener);

        // From the camera fragment, only down and refresh stay visible among the buttons set here.
        if (fromCameraFragment) {
            menuView.findViewById(R.id.share).setVisibility(View.GONE);
            menuView.findViewById(R.id.delete).setVisibility(View.GONE);
            menuView.findViewById(R.id.filter).setVisibility(View.GONE);
            menuView.findViewById(R.id.doodview).setVisibility(View.GONE);
            menuView.findViewById(R.id.to_down).setVisibility(View.GONE);
            menuView.findViewById(R.id.down).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.refresh).setVisibility(View.VISIBLE);

            menuView.findViewById(R.id.to_refresh).setVisibility(View.GONE);

        }else {
            menuView.findViewById(R.id.down).setVisibility(View.GONE);
            menuView.findViewById(R.id.refresh).setVisibility(View.GONE);
            menuView.findViewById(R.id.to_refresh).setVisibility(View.GONE);
            // Delete mode shows only delete; otherwise share and delete show, and filter shows
            // only when fileType is -10.
            if (deleteMode) {
                menuView.findViewById(R.id.filter).setVisibility(View.GONE);
                menuView.findViewById(R.id.doodview).setVisibility(View.GONE);
                menuView.findViewById(R.id.share).setVisibility(View.GONE);
                menuView.findViewById(R.id.to_down).setVisibility(View.GONE);
                menuView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            } else {
                menuView.findViewById(R.id.share).setVisibility(View.VISIBLE);
                menuView.findViewById(R.id.to_down).setVisibility(View.GONE);
                menuView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                if (fileType == -10) {
                    menuView.findViewById(R.id.filter).setVisibility(View.VISIBLE);
                    menuView.findViewById(R.id.doodview).setVisibility(View.GONE);
                } else {
                    menuView.findViewById(R.id.filter).setVisibility(View.GONE);
                    menuView.findViewById(R.id.doodview).setVisibility(View.GONE);
                }
            }
        }

        // Requires context to be an Activity.
        bottomDialog = new BottomDialog((Activity) context, menuView);
    }

    /**
     * Highlights the doodview icon and its text only when more than one video is selected; skipped
     * when menuView is missing or the view comes from the camera fragment.
     */
    private void updateMenuIcon() {
        if(menuView == null || fromCameraFragment){
            return;
        }
        if (videoSelectedCount > 1) {
            ((ImageView) menuView.findViewById(R.id.doodview_img)).setImageResource(R.drawable.hicar_filter_active);
            ((TextView) menuView.findViewById(R.id.textview)).setTextColor(getResources().getColor(R.color.text_1));
        } else {
            ((ImageView) menuView.findViewById(R.id.doodview_img)).setImageResource(R.drawable.hicar_filter);
            ((TextView) menuView.findViewById(R.id.textview)).setTextColor(getResources().getColor(R.color.custom_tab_indicator));
        }
    }

    /**
     * Sets the download button text and downloadAction, which applyDownloadAction reads: 0 and 2
     * queue downloads, 1 and 3 remove them; runs only in edit mode from the camera fragment.
     */
    private void updateDownMenu() {
        if(menuView == null || deviceInfo == null){
            return;
        }
        if(!isEditMode() || !fromCameraFragment){
            return;
        }
        // With nothing remote or nothing left to download, the button shows download_cancel and is
        // made unclickable; the branch below makes it clickable again.
        if (getRemoteFileNum() == 0 || getAllUnDownFinishList().size() == 0) {
            ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_cancel);
            ((TextView) menuView.findViewById(R.id.down_text)).setTextColor(getResources().getColor(R.color.text_1));
            menuView.findViewById(R.id.down).setClickable(false);
        }else{
            menuView.findViewById(R.id.down).setVisibility(View.VISIBLE);
            ((TextView) menuView.findViewById(R.id.down_text)).setTextColor(getResources().getColor(R.color.text_8));
            menuView.findViewById(R.id.down).setClickable(true);
            Logger.debug("AlbumListDisplay","updateDownMenu  isSelectdowning="+isAllSelectedDownloading()+
                    " UnDownFinish="+getAllUnDownFinishList().size()+" Downloading="+getDownloadingSize()
                    +" AllfileDownloading="+getAllfileDownloadingSize()+" isNeedDown="+hasUnfinishedSelected());

            // With no selection the whole list is judged: with 10 items, 4 not downloaded and 2
            // downloading, 2 equals neither 4 nor 10, so action 0; with 4 downloading, action 1.
            if(selectedItems.size() == 0){
                if(getAllfileDownloadingSize() != getAllUnDownFinishList().size()
                        && getAllfileDownloadingSize() != items.size()){
                    ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_selected);
                    downloadAction = 0;
                }else{
                    ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_cancel);
                    downloadAction = 1;
                }
            }else{
                // When every selected item is already downloaded, the text and downloadAction keep
                // their previous values.
                if(hasUnfinishedSelected()){
                    // For example, 3 selected items all downloading with 5 not downloaded in the
                    // list gives 3 < 5, so the continue text and action 3.
                    if(isAllSelectedDownloading() && getDownloadingSize() < getAllUnDownFinishList().size()){
                        ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_continue);
                        downloadAction = 3;
                    }else if(getDownloadingSize() == items.size()
                            || getDownloadingSize() == getAllUnDownFinishList().size()) {
                        ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_cancel);
                        downloadAction = 1;
                    }else if(!isAllSelectedDownloading() && getSelectUnDownFinishList().size() < getAllUnDownFinishList().size()){
                        ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.add_to_download);
                        downloadAction = 2;
                    }else{
                        ((TextView) menuView.findViewById(R.id.down_text)).setText(R.string.download_selected);
                        downloadAction = 0;
                    }
                }
            }
        }
    }

    /**
     * Defaults to 0 and is written only by updateDownMenu, so it reflects the last menu refresh.
     */
    private int downloadAction;
    /**
     * Exits edit mode on every path; with no remote files it does nothing else, and since
     * getRemoteFileNum returns 0 for a null deviceInfo, deviceInfo is non-null in the else branch.
     */
    final void applyDownloadAction(){
        if (getRemoteFileNum() == 0) {
            exitEditMode();
        } else {
            DeviceInfo info = deviceInfo.getAssociatedDevice();
            // Blocked only when every device present has transfer disabled; if either the device
            // or its associated device allows it, the download proceeds.
            if (info != null && !info.transferEnabled && !deviceInfo.transferEnabled) {
                ToastUtils.show(R.string.transfer_state_off);
                exitEditMode();
                return;
            } else if(info == null && !deviceInfo.transferEnabled){
                ToastUtils.show(R.string.transfer_state_off);
                exitEditMode();
                return;
            }

            // An empty selection means the whole list, matching the no-selection texts chosen in
            // updateDownMenu.
            if(selectedItems.size() == 0){
                for (MediaItem item : items) {
                    selectedItems.add(item);
                }
            }

            ArrayList<MediaItem> selectList = new ArrayList<MediaItem>(selectedItems.size());
            selectList.addAll(selectedItems);
            // Actions 0 and 2 go to onItemsAdded; every other value goes to onItemsRemoved.
            if(downloadAction == 0||downloadAction == 2){
                downloadManager.onItemsAdded(selectList);
            }else{
                downloadManager.onItemsRemoved(selectList);
            }
            exitEditMode();
        }
    }

    /**
     * Only downloaded items are gathered, split into videos and photos; an item not in the lists
     * opens at position 0 of its kind, and nothing opens if that kind has no downloaded files.
     */
    void openMedia(MediaItem data) {
        ArrayList<String> vUrls = new ArrayList<String>();
        ArrayList<MediaItem> vItems = new ArrayList<MediaItem>();
        ArrayList<String> pUrls = new ArrayList<String>();
        int vPos = 0, pPos = 0;
        for (MediaItem item : items) {
            if (!item.downloaded) {
                continue;
            }
            if (item.isVideo()) {
                vUrls.add(item.filePath);
                if (item.equals(data)) {
                    vPos = vUrls.size() - 1;
                }
                vItems.add(item);
            } else {
                pUrls.add(item.filePath);
                if (item.equals(data)) {
                    pPos = pUrls.size() - 1;
                }
            }
        }
        if (data.isVideo()) {
            // indexOfPath re-sorts vItems and rebuilds vUrls in that order, so the URL array and
            // the position below refer to the same ordering.
            int pos = indexOfPath(vItems, vUrls, data.filePath);
            if (vUrls.isEmpty() == false) {
                String[] urls = vUrls.toArray(new String[vUrls.size()]);
                Intent intent = new Intent(context, LocalPlayerActivity.class);
                intent.putExtra("extra", urls);
                intent.putExtra("position", pos);
                context.startActivity(intent);
            }
        } else {
            // Photos keep the items order, so pPos from the loop above is used directly.
            if (pUrls.isEmpty() == false) {
                String[] urls = pUrls.toArray(new String[pUrls.size()]);
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("imgs_extr", urls);
                intent.putExtra("img_pos", pPos);
                ((Activity) context).startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Keeps only the first space-separated token of the system pattern, so "yyyy-MM-dd HH:mm"
     * becomes "yyyy-MM-dd"; an empty pattern splits to one empty token and falls back by locale.
     */
    private String getDateLabel(MediaItem item) {

        String localDatePattern = SystemDateFormat.getPattern();

        String[] localPatterns = localDatePattern.split(" ");
        if (localPatterns.length > 0) {
            localDatePattern = localPatterns[0];
        }

        if (StringUtils.isEmpty(localDatePattern)) {
            if (Locale.SIMPLIFIED_CHINESE.equals(SdkConfig.curLocale)) {
                localDatePattern = "yyyy年MM月dd日";
            } else {
                localDatePattern = DateFormats.getDefaultPattern();
            }
        }

        return formatItemDate(item,localDatePattern);
    }

    /**
     * Returns "" for null; a createTime in (0, todayStartMillis] is formatted, so the exact start
     * of today still counts as earlier; zero, negative or later times get the download_now string.
     */
    private String formatItemDate(MediaItem item,String dateFormat){
        if(item == null){
            return "";
        }
        if (item.createTime <= todayStartMillis && item.createTime > 0) {
            return TimeUtils.format(item.createTime, dateFormat, true);
        }

        return context.getString(R.string.download_now);
    }

    /**
     * Fixed-pattern label used only as the grouping key in assignDateGroups.
     */
    private String getDayLabel(MediaItem item) {
        String ymdFormat = "yyyy年MM月dd日";
        return formatItemDate(item,ymdFormat);
    }

    /**
     * Sorts vItems in place with ItemComparator and refills vUrls to match; returns the last
     * matching index, or 0 when no path matches.
     */
    private int indexOfPath(List<MediaItem> vItems, ArrayList<String> vUrls, String path) {
        int pos = 0;
        Collections.sort(vItems, new ItemComparator(AlbumListDisplay.this));
        vUrls.clear();
        for (int i = 0; i < vItems.size(); i++) {
            if (vItems.get(i).filePath.equals(path)) {
                pos = i;
            }
            vUrls.add(vItems.get(i).filePath);
        }
        return pos;
    }

    /**
     * Does nothing when selection and list have equal sizes; otherwise adds every item and counts
     * only videos that were not already selected.
     */
    public void selectAll() {
        if (selectedItems.size() != items.size()) {
            for (MediaItem item : items) {
                if (selectedItems.add(item) && item.isVideo()) {
                    videoSelectedCount++;
                }
            }
            updateSelectionState();
            adapter.notifyDataSetChanged();
            if(fromCameraFragment && isEditMode()){
                updateDownMenu();
            }
        }
    }

    /**
     * videoSelectedCount is not touched here; updateSelectionState zeroes it because the selection
     * is then empty.
     */
    public void clearSelection() {
        if (selectedItems.size() != 0) {
            selectedItems.clear();
            updateSelectionState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports to updateListener; allSelected is false for an empty list, so 0 of 0 items is not
     * all selected, while 5 of 5 is.
     */
    final void updateSelectionState() {
        int selectCount = selectedItems.size();
        // A non-empty selection keeps the running count that selectAll maintains.
        videoSelectedCount = selectCount == 0 ? 0 : videoSelectedCount;
        if (!deleteMode) {
            updateMenuIcon();
        }
        if(fromCameraFragment && isEditMode()){
            updateDownMenu();
        }

        if (updateListener != null) {
            boolean allSelected = items.size() == 0 ? false : selectCount == items.size();
            updateListener.onResult(selectCount, editMode, allSelected);
        }
    }

    @Override
    public void onResume() {
        // The list is refreshed on resume unless the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            SdkManager.getInstance().configManager.refresh();
        }
    }

    @Override
    public void onHide() {


    }

    // enter the edit mode
    public void enterEditMode(View v) {
        // Entering twice has no effect. Pending thumbnail loads are dropped while editing;
        // exitEditMode calls mediaManager.refresh again.
        if (!editMode) {
            // The flag is set before the steps below, so the menu refresh and any click they
            // trigger see edit mode already on.
            editMode = true;
            ItemTask.cancelTasks(defaultTag);
            bottomDialog.sendUpdateMessage();

            updateSelectionState();

            ((AbsActionbarActivity) context).onUiEvent(16908802, true);

            // Runs the passed view's click listener now that editMode is true.
            if (v != null) {
                v.performClick();
            }
            adapter.notifyDataSetChanged();
        }
    }

    // exit the edit mode
    public void exitEditMode() {
        // Calling it outside edit mode is a no-op, so the many callers may invoke it
        // unconditionally.
        if (!editMode) {
            return;
        }
        editMode = false;
        // Clearing before updateSelectionState makes the listener receive a count of 0 with
        // editMode false.
        selectedItems.clear();
        bottomDialog.dismiss();
        mediaManager.refresh();

        updateSelectionState();

        ((AbsActionbarActivity) context).onUiEvent(16908802, false);
        adapter.notifyDataSetChanged();
    }

    // share selected files
    final void shareSelected() {
        ArrayList<Uri> imgUris = new ArrayList<Uri>();
        ArrayList<Uri> videoUris = new ArrayList<Uri>();
        ArrayList<Long> videoTimers = new ArrayList<Long>();
        boolean photoShared = false;
        ArrayList<MediaItem> tempItems = new ArrayList<MediaItem>(selectedItems.size());
        tempItems.addAll(selectedItems);
        Collections.sort(tempItems);
        long[] times = null;
        for (MediaItem item : tempItems) {
            if (!item.downloaded) {
                continue;
            }

            if (item.isVideo()) {
                videoUris.add(Uri.parse(VideoFile.toUriString(item.filePath)));
                // Every item where isVideo is true is cast to VideoFile to read its duration;
                // times stays parallel to videoUris.
                videoTimers.add(((VideoFile) item).duration);
            } else {
                imgUris.add(Uri.parse(PhotoItem.toUriString(item.filePath)));
            }
        }
        times = new long[videoTimers.size()];
        for (int i = 0; i < videoTimers.size(); i++) {
            times[i] = videoTimers.get(i);
        }

        if (!imgUris.isEmpty()) {
            if (imgUris.size() == 1) {
                ShareUtils.getInstance().shareMedia(context, false, "", imgUris.get(0), ShareUtils.TYPE_IMAGE);
            } else {
                ShareUtils.getInstance().shareMultipleOneKey(context, false, "", imgUris, ShareUtils.TYPE_IMAGE);
            }
            photoShared = true;
        }
        if (!videoUris.isEmpty()) {
            // Photos already shared, so the videos are dropped with a toast.
            if (photoShared) {
                ToastUtils.show(R.string.file_select_duplicate_share);// 不支持混合分享
            } else if (videoUris.size() == 1) {
                ShareUtils.getInstance().shareMediaTimed(context, false, "", videoUris.get(0), times[0], ShareUtils.TYPE_VIDEO);
            } else {
                ToastUtils.showLong(R.string.share_muti_video_tips);
                ShareUtils.getInstance().shareMediaTimed(context, false, "", videoUris.get(0), times[0], ShareUtils.TYPE_VIDEO);

            }
        }
        exitEditMode();
    }

    // filter selected photos
    final void filterSelected() {
        ArrayList<String> filterUrls = new ArrayList<String>();
        boolean hasInvalid = false;
        ArrayList<MediaItem> tempItems = new ArrayList<MediaItem>(selectedItems.size());
        tempItems.addAll(selectedItems);
        Collections.sort(tempItems);
        for (MediaItem item : tempItems) {
            if (!item.downloaded) {
                hasInvalid = true;
            } else if (!item.isVideo()) {
                // only photos can be filtered
                filterUrls.add(item.filePath);
            }
        }

        if (!filterUrls.isEmpty()) {
            if (filterUrls.size() > 1) {
                ToastUtils.show(R.string.file_select_only_one_photo);
            }
            Intent intent = new Intent(context, ImgFilterActivity.class);
            intent.putExtra("img_url", filterUrls.get(0));
            context.startActivity(intent);
        }

        // The message differs depending on whether any selected item was not downloaded.
        if (filterUrls.isEmpty()) {
            if (hasInvalid) {
                ToastUtils.show(R.string.file_select_only_photo);
            } else {
                ToastUtils.show(R.string.file_select_only_valide_photo);
            }
        } else {
            exitEditMode();
        }
    }

    /**
     * The confirm listener receives the dialog itself along with this view.
     */
    final void showDeleteConfirm() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(context, context.getString(R.string.loading));
        dialog.cancelable = true;
        dialog.setConfirmListener(new AlbumDismissClickListener(this, dialog));
        dialog.show();
    }

    // delete selected files
    final void deleteSelected() {
        adapter.notifyDataSetInvalidated();
        for (MediaItem item : selectedItems) {
            items.remove(item);
        }
        mediaManager.deleteFiles(selectedItems);
        ToastUtils.show(R.string.deleted);
        exitEditMode();
    }

    /**
     * Created in initDownloadListener and removed in onDestroy.
     */
    private DownloadStateListener downloadListener;

    private void initDownloadListener() {
        downloadListener = new AlbumItemListener(this);
        downloadManager.addListener(downloadListener);
        // Subscribes to the same event id that onEvent handles.
        SdkManager.getInstance().configManager.register(197892, this);
    }

    /**
     * Completed events are skipped; only holders currently bound to a matching path get the new
     * progress.
     */
    void onDownloadProgress(FileTransfer event) {
        if (!event.isDone()) {
            for (AlbumViewHolder holder : adapter.getHolders()) {
                if (holder.album != null) {
                    if (event.filePath.equals(holder.album.filePath)) {
                        holder.progressView.setProgress(event.getProgress());
                    }
                }
            }
        }
    }

    /**
     * Also updates the item's flags, so the counters used by updateDownMenu see the finished file.
     */
    void onDownloadFinished(FileTransfer event) {

        for (AlbumViewHolder holder : adapter.getHolders()) {
            if (holder.album != null) {
                if (event.filePath.equals(holder.album.filePath)) {
                    holder.album.downloading = false;
                    holder.album.downloaded = true;
                    holder.progressView.setProgress(100);
                }
            }
        }
    }

    /**
     * Clears downloading and sets progress -1 on matching bound holders, then shows the file name
     * in a MessageFormat toast.
     */
    void onDownloadFailed(FileTransfer event) {
        for (AlbumViewHolder holder : adapter.getHolders()) {
            if (holder.album != null) {
                if (event.filePath.equals(holder.album.filePath)) {
                    holder.album.downloading = false;
                    holder.progressView.setProgress(-1);
                }
            }
        }
        ToastUtils.show(MessageFormat.format(context.getString(R.string.download_failed), FileUtils.getFileName(event.filePath)));
    }

    /**
     * Sets progress -1 on matching bound holders and shows a cancel toast with the file name.
     */
    final void onDownloadStopped(FileTransfer event) {
        for (AlbumViewHolder holder : adapter.getHolders()) {
            if (holder.album != null) {
                if (event.filePath.equals(holder.album.filePath)) {
                    holder.progressView.setProgress(-1);
                }
            }
        }
        ToastUtils.show(MessageFormat.format(context.getString(R.string.download_canceled), FileUtils.getFileName(event.filePath)));
    }

    /**
     * May stay null; updateSelectionState checks before calling it.
     */
    protected OnUpdateResultListener updateListener;

    public void setOnFileSelectListener(OnUpdateResultListener l) {
        updateListener = l;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Both paths ignore a call that matches the current mode.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            enterEditMode(null);
        } else {
            exitEditMode();
        }
    }

    /**
     * Builds a new list on each call; updateDownMenu calls this several times per refresh.
     */
    private List<MediaItem> getAllUnDownFinishList(){
        List<MediaItem> unDownFinishList = new ArrayList<MediaItem>();

        for (MediaItem item : items) {
            if(item.downloaded){
                continue;
            }
            unDownFinishList.add(item);
        }
        return unDownFinishList;
    }

    private List<MediaItem> getSelectUnDownFinishList(){
        List<MediaItem> SelectUnDownFinList = new ArrayList<MediaItem>();

        for (MediaItem item : selectedItems) {
            if(item.downloaded){
                continue;
            }
            SelectUnDownFinList.add(item);
        }
        return SelectUnDownFinList;
    }

    /**
     * Counts only selected items, unlike getAllfileDownloadingSize, which counts the whole list.
     */
    private int getDownloadingSize(){
        int num = 0;
        for(MediaItem item : selectedItems){
            if(item.downloading){
                num++;
            }
        }
        return num;
    }

    /**
     * Returns true for an empty selection, as the loop finds nothing to refute it.
     */
    private boolean isAllSelectedDownloading(){
        boolean alldowning = true;
        for(MediaItem item : selectedItems){
            if(!item.downloading){
                alldowning = false;
                break;
            }
        }
        return alldowning;
    }

    private int getAllfileDownloadingSize(){
        int num = 0;
        for(MediaItem item : items){
            if(item.downloading){
                num++;
            }
        }
        return num;
    }

    /**
     * Returns false for an empty selection.
     */
    private boolean hasUnfinishedSelected(){
        boolean hasUndown = false;
        for(MediaItem item : selectedItems){
            if(!item.downloaded){
                hasUndown = true;
                break;
            }
        }
        return hasUndown;
    }

    /**
     * Sums the device's file count with its associated device's, so 5 and 3 give 8; 0 when
     * deviceInfo is null.
     */
    private int getRemoteFileNum() {
        int num = 0;
        if (deviceInfo == null) {
            return num;
        }

        DeviceInfo info = deviceInfo.getAssociatedDevice();
        if (info != null) {
            num = deviceInfo.totalFileCount+info.totalFileCount;
        } else {
            num = deviceInfo.totalFileCount;
        }

        return num;
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        switch (eventId) {
        case 197892:
            // reload the list without refreshing the top bar
            loadData(false);
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * true shows the empty view and hides the title when empty tips are enabled, or the reverse
     * when not; false hides both.
     */
    void updateEmptyView(boolean morePhotos) {
        if (morePhotos) {
            if (SdkConfig.isEmptyTipsEnabled()) {
                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.emptyView).setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

}
