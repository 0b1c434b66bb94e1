/*
 * Shows one device's media files as a thumbnail list grouped by day, and lets the user open photos
 * or videos, select items, and then share, edit or delete them or change the device's
 * auto-download setting. onCreate reads the launch extras, sizes the grid, resolves the device
 * from the media manager and starts loading the grouped list and, in delete mode, the flat list.
 * The shared state is the flat list in items, the day groups in dateGroups and the selection in
 * selectedItems; the adapter, the action mode and the bottom toolbar all read it. Download
 * progress reaches the visible thumbnails through a listener that is added in onResume and removed
 * in onStop and onDestroy.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AlbumThumbActivity extends AbsActionbarActivity implements EventListener {
    
    /**
     * Set once in initData and not refreshed, so the day boundary stays the same for as long as
     * the activity lives.
     */
    private Date today;
    
    /**
     * Start of the current day in milliseconds. getDateKey compares each item's createTime against
     * it.
     */
    private long todayStartMillis;
    
    /**
     * Maps a day label from getDateKey to that day's items. playItem uses it to build the video
     * playlist for one day.
     */
    HashMap<String, List<MediaItem>> dateGroups;
    
    /**
     * A set, so selecting the same item twice keeps one entry and the count shown in the title
     * matches what the actions receive.
     */
    HashSet<MediaItem> selectedItems;
    
    /**
     * Flat list of the items on screen. selectAll adds from it, and the delete paths shrink it and
     * finish the activity once it is empty.
     */
    List<MediaItem> items;
    
    public final int modeNormal = 1;
    
    public final int modeSelect = 2;
    
    public final int modeDelete = 3;
    
    public final int modePreview = 4;
    
    public final int modeLoad = 5;
    
    public WeakHandler<AlbumThumbActivity> weakHandler;
    
    int deleteModeType;
    
    /**
     * Key that identifies the file list. The constructor sets -1000, which remains only when the
     * intent has no extras at all; with extras, a missing key reads as 0. The value -40 selects
     * the panorama share icon and the local-only delete path.
     */
    int fileListKey;
    
    /**
     * Key of the associated device. It is set only when the activity opens from the cameras screen
     * for a device that has one.
     */
    int cameraId;
    
    boolean inSelectionMode;
    
    private ActionMode actionMode;
    
    private boolean needsRefresh;
    
    /**
     * True whenever the launch extras contain the delete-mode key, whatever its value. It hides
     * toolbar entries and changes how loading and resuming work.
     */
    boolean deleteMode;
    
    boolean fromCamerasFragment;
    
    /**
     * Reset to false in both onStop and onResume.
     */
    boolean isForeground;
    
    private String title;
    
    /**
     * Cleared at the start of each load. updateToolbarEntries shows the select entry only while it
     * is true.
     */
    boolean loaded;
    
    private DisplayMetrics displayMetrics;
    
    private String titleFormat;
    
    /**
     * Tag shared by the item tasks of this activity. It lets onDestroy and enterSelectionMode
     * cancel them all together.
     */
    String taskId;
    
    /**
     * Created in onCreate before the first onResume, so it is not null when onResume adds it to
     * the download manager.
     */
    private DownloadStateListener fileListener;
    
    private BaseDialog progressDialog;
    
    MediaManager fileManager;
    
    MediaDownloadManager downloadManager;
    
    private BottomDialog popupWindow;
    
    private View popupView;
    
    /**
     * Thumbnail adapter. Most changes to items or selectedItems end with a notify call on it.
     */
    AlbumSectionAdapter adapter;
    
    private ListView listView;
    
    /**
     * Device that owns the list, looked up by fileListKey. It may be null, and then the options
     * menu is not inflated.
     */
    DeviceInfo device2;
    
    private String fromActivity;
    
    private Context activityContext;
    
    /**
     * gridSpacing, gridPadding, gridWidth and itemSize all come from the same dialog_margin
     * dimension in initData.
     */
    int gridSpacing;
    
    int gridPadding;
    
    int gridWidth;
    
    int itemSize;
    
    private int thumbSize;
    
    /**
     * Both listeners keep a reference to this activity so they can change the selection state from
     * item views.
     */
    View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
    
    View.OnClickListener clickListener = new ThumbClickListener(this);
    
    /**
     * Default state before onCreate runs. needsRefresh starts true, and taskId is the default
     * item-task tag until something else sets it.
     */
    public AlbumThumbActivity() {
        this.fileListKey = -1000;
        this.cameraId = -1000;
        this.inSelectionMode = false;
        this.needsRefresh = true;
        this.deleteMode = false;
        this.fromCamerasFragment = false;
        this.isForeground = false;
        this.title = "";
        this.loaded = false;
        this.taskId = ItemTask.getDefaultTag();
        // Created here rather than in onCreate, so the handler exists before any lifecycle
        // callback can post to it.
        this.weakHandler = new AlbumThumbHandler(this, this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById looks up the thumbnails list further down.
        setContentView(R.layout.activity_album_page);
        initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fileListKey = extras.getInt("file_list_key");
            this.deleteMode = extras.containsKey("key_delete_mode_id");
            // A missing type value reads as 0.
            this.deleteModeType = extras.getInt("key_delete_mode_type", 0);
            this.fromCamerasFragment = extras.getBoolean("is_from_camerasfragment", false);
        }
        // fileManager is only set by initData, so that call must stay before this lookup.
        this.device2 = this.fileManager.getDevice(this.fileListKey);
        this.title = getIntent().getStringExtra("title_key");
        // The associated device is used only when the screen opens from the cameras fragment and
        // the device is associated and has a partner. In that case the title is replaced by the
        // all-files label even if the partner device lookup returns null.
        if (this.fromCamerasFragment && this.device2 != null && this.device2.isAssociated() && this.device2.hasAssociatedDevice()) {
            DeviceInfo device = this.device2.getAssociatedDevice();
            if (device != null) {
                this.cameraId = EventRecord.getDeviceKey(device);
            }
            this.title = getResources().getString(R.string.camera2_all_files);
        }
        getSupportActionBar().setTitle(this.title);
        this.fromActivity = getIntent().getStringExtra("from_which_activity");
        this.titleFormat = getString(R.string.camera_files_selected_count);
        this.listView = (ListView) findViewById(R.id.thumbnails);
        this.adapter = new AlbumSectionAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setVerticalScrollBarEnabled(false);
        // One cancelable waiting dialog is built up front and kept for later use.
        this.progressDialog = DialogFactory.createWaitingDialog(this, getString(R.string.common_waiting));
        this.progressDialog.cancelable = true;
        // The first load starts before initToolbar, so updateToolbarEntries sees loaded as false
        // and hides the select entry at first.
        loadData(true);
        initToolbar();
        initDeviceListener();
        // The id must match the case in onEvent, or adapter refreshes never arrive.
        this.fileManager.register(198657, this);
    }
    
    /**
     * Gathers the screen metrics, the managers, the empty collections and the grid sizes. onCreate
     * depends on fileManager being set here.
     */
    private void initData() {
        this.displayMetrics = getResources().getDisplayMetrics();
        this.activityContext = this;
        enableGesture(true);
        this.fileManager = SdkManager.getInstance().configManager;
        this.downloadManager = this.fileManager.downloadManager;
        this.dateGroups = new HashMap<>();
        this.items = new ArrayList<>();
        this.selectedItems = new HashSet<>();
        this.today = new Date();
        // Offset 0 asks TimeUtils for the start of the current day.
        this.todayStartMillis = TimeUtils.getDayStart(this.today, 0).getTime();
        int dialogMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        int dialogMarginEnd = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        this.gridSpacing = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        // Grid width is the shorter screen side minus a margin on each side. For example, with a
        // 1080 px short side and a 30 px margin this gives 1080 - 30 - 30 = 1020.
        this.gridWidth = (Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels) - dialogMargin) - dialogMarginEnd;
        this.gridPadding = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        // Four columns with three gaps between them: (short side - 3 * spacing - 2 * margin) / 4,
        // using integer division. With 1080 px and 30 px for every dimension: (1080 - 90 - 60) / 4
        // = 930 / 4 = 232.
        this.thumbSize = (Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels) - this.gridSpacing * 3 - dialogMargin - dialogMarginEnd) / 4;
        this.itemSize = this.thumbSize;
    }
    
    // The grouped list is always loaded when requested; the flat list is loaded as well in delete mode
    void loadData(boolean needsGroup) {
        // Resetting this first hides the select entry until the new load marks the list as loaded
        // again.
        this.loaded = false;
        if (needsGroup) {
            // The task objects are not kept. With needsGroup false, only the flat-list loader
            // runs, which is what onResume asks for outside delete mode.
            new AlbumGroupTask(this);
            if (!this.deleteMode) {
                return;
            }
        }
        new AlbumListLoader(this);
    }
    
    private void initToolbar() {
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener(this);
        this.popupView = View.inflate(this, R.layout.album_toolbar, null);
        this.popupView.findViewById(R.id.lay_del).setOnClickListener(toolbarClickListener);
        this.popupView.findViewById(R.id.lay_download).setOnClickListener(toolbarClickListener);
        this.popupView.findViewById(R.id.lay_share).setOnClickListener(toolbarClickListener);
        this.popupView.findViewById(R.id.lay_sel).setOnClickListener(toolbarClickListener);
        this.popupWindow = new BottomDialog(this, this.popupView);
        ImageView shareImage = (ImageView) this.popupView.findViewById(R.id.share_image);
        if (this.fileListKey == -40) {
            shareImage.setImageResource(R.drawable.vidcam_share_panorama);
        }
        else {
            shareImage.setImageResource(R.drawable.vidcam_share);
        }
        updateToolbarEntries();
    }
    
    /**
     * Sets which toolbar entries are visible from the delete mode and the loaded state. It can be
     * called again at any time after initToolbar.
     */
    final void updateToolbarEntries() {
        int i = 0;
        if (this.popupView != null) {
            // All entries are reset to visible first, so a
            // repeated call starts from the same state.
            this.popupView.findViewById(R.id.lay_del).setVisibility(View.VISIBLE);
            this.popupView.findViewById(R.id.lay_download).setVisibility(View.VISIBLE);
            this.popupView.findViewById(R.id.lay_share).setVisibility(View.VISIBLE);
            // In delete mode only the share entry stays visible.
            if (this.deleteMode) {
                this.popupView.findViewById(R.id.lay_del).setVisibility(View.GONE);
                this.popupView.findViewById(R.id.lay_download).setVisibility(View.GONE);
                this.popupView.findViewById(R.id.lay_sel).setVisibility(View.GONE);
                return;
            }
            // The select entry needs a finished load and file-write support. The capability check
            // is called with null.
            boolean hasWrite = this.loaded && CapabilityChecker.isFileWriteSupported(null);
            View findViewById = this.popupView.findViewById(R.id.lay_sel);
            if (!hasWrite) {
                // 8 is the value of View.GONE, so without write support the entry is removed from
                // the layout; otherwise i stays 0, which is View.VISIBLE.
                i = 8;
            }
            findViewById.setVisibility(i);
        }
    }
    
    /**
     * Inflates the album menu only for a known device, and not when the caller named
     * RemoteLivePlayerActivity, compared without regard to case.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.device2 != null) {
            if (this.fromActivity == null || (this.fromActivity != null && !"RemoteLivePlayerActivity".equalsIgnoreCase(this.fromActivity))) {
                getMenuInflater().inflate(R.menu.album, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Uses the same conditions as onCreateOptionsMenu, so the auto-download item is looked up only
     * when the menu was inflated.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.device2 != null) {
            if (this.fromActivity == null || (this.fromActivity != null && !"RemoteLivePlayerActivity".equalsIgnoreCase(this.fromActivity))) {
                MenuItem item = menu.findItem(R.id.menu_ieme_auto_download);
                if (this.device2.isAutoDown) {
                    item.setIcon(R.drawable.menu_automatic_download_pressed);
                }
                else {
                    item.setIcon(R.drawable.menu_automatic_download);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Flips the device's auto-download flag, updates the icon, and starts or pauses
            // download tasks when the device is connected.
            case R.id.menu_ieme_auto_download:
                if (this.device2 != null) {
                    this.device2.isAutoDown = !this.device2.isAutoDown;
                    Logger.info("AlbumThumbActivity", this.device2.name + ", set isAutoDown: " + this.device2.isAutoDown);
                    DeviceInfo childDev = null;
                    if (this.device2.hasAssociatedDevice()) {
                        // The first sub-device has its own flag flipped, not copied from the
                        // parent. For example, parent false and child true become parent true and
                        // child false.
                        childDev = this.device2.subDevices.get(0);
                        if (!childDev.isAutoDown) {
                            z = true;
                        }
                        childDev.isAutoDown = z;
                    }
                    if (this.device2.isAutoDown) {
                        item.setIcon(R.drawable.menu_automatic_download_pressed);
                    }
                    else if (!this.device2.isAutoDown) {
                        item.setIcon(R.drawable.menu_automatic_download);
                    }
                    // Both flags are already flipped at this point. A disconnected device only
                    // gets the toast, and its child device is not started or paused.
                    if (this.device2.isConnected) {
                        Logger.debug("AlbumThumbActivity", "after set mDev.isAutoDown:" + this.device2.isAutoDown);
                        if (this.device2.isAutoDown) {
                            this.downloadManager.checkTaskRunning(this.device2);
                            // When the phone is not on the device's network after enabling, the
                            // device is connected again through DeviceConnector.
                            if (!this.device.isConnectedTo(this.device2)) {
                                DeviceConnector.connectDevice(this, this.device2, null, true);
                            }
                        }
                        else {
                            this.downloadManager.pauseTask(this.device2);
                        }
                        // The child device's tasks are handled only inside the connected-parent
                        // branch, and only when the child is connected too.
                        if (childDev != null) {
                            if (childDev.isConnected) {
                                Logger.debug("AlbumThumbActivity", "after set childDev.isAutoDown:" + childDev.isAutoDown);
                                if (childDev.isAutoDown) {
                                    this.downloadManager.checkTaskRunning(childDev);
                                }
                                else {
                                    this.downloadManager.pauseTask(childDev);
                                }
                            }
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                    }
                    ToastUtils.show(R.string.device_got_disconnect);
                    break;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Releases what onCreate and onResume set up: the tagged tasks, the event registration, the
     * pending handler messages and the download listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ItemTask.cancelTasks(this.taskId);
        this.fileManager.unregister(this);
        this.weakHandler.removeAllMessages();
        this.downloadManager.removeListener(this.fileListener);
    }
    
    /**
     * Returns false, so the base activity does not require a device for this screen.
     */
    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
    /**
     * Photos open in the image pager with every photo the adapter holds. Videos open in the local
     * player with the other videos from the same day, or alone when there is no group for that
     * day.
     */
    void playItem(MediaItem item) {
        Intent intent;
        ArrayList<String> ids = new ArrayList<>();
        if (!item.isVideo()) {
            List<MediaItem> photos = this.adapter.getAllPhotos();
            int position = 0;
            List<String> paths = new ArrayList<>();
            List<MediaItem> items = new ArrayList<>();
            // getAllPhotos can include videos, so they are filtered out here. That keeps paths and
            // items in the same order, so position is valid for both.
            for (int j = 0; j < photos.size(); j++) {
                if (!photos.get(j).isVideo()) {
                    paths.add(photos.get(j).filePath);
                    items.add(photos.get(j));
                }
            }
            // If the item is not found, position stays 0 and the pager opens at the first photo.
            for (int j = 0; j < items.size(); j++) {
                if (item.equals(items.get(j))) {
                    position = j;
                    break;
                }
            }
            String[] extra = paths.toArray(new String[paths.size()]);
            intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("imgs_extr", extra);
            intent.putExtra("img_pos", position);
            startActivityForResult(intent, 0);
            return;
        }
        String key = getDateKey(item);
        if (this.dateGroups.containsKey(key)) {
            // The day group is sorted in place, and position is the index of the tapped file in
            // that sorted order.
            int position2 = fillPlayList(this.dateGroups.get(key), ids, item.filePath);
            String[] paths2 = ids.toArray(new String[ids.size()]);
            Intent intent2 = new Intent(this, LocalPlayerActivity.class);
            intent2.putExtra("extra", paths2);
            intent2.putExtra("position", position2);
            startActivity(intent2);
            return;
        }
        String[] paths2 = new String[]{item.filePath};
        intent = new Intent(this, LocalPlayerActivity.class);
        intent.putExtra("extra", paths2);
        intent.putExtra("position", 0);
        startActivity(intent);
    }
    
    /**
     * Returns an empty key for null. Items created after the start of today, or with a createTime
     * of 0 or less, share the after-today label. Older items get a formatted day. For example, an
     * item at exactly todayStartMillis is not strictly greater, so it gets a date string.
     */
    private String getDateKey(MediaItem item) {
        if (item == null) {
            return "";
        }
        return (item.createTime > this.todayStartMillis || item.createTime <= 0) ? getString(R.string.date_after_today) : TimeUtils.format(item.createTime, "yyyy年MM月dd日", true);
    }
    
    // Sorts the group and fills the paths; returns the position of the given path
    private int fillPlayList(List<MediaItem> group, ArrayList<String> paths, String path) {
        // The sort changes the caller's group list, so dateGroups keeps the new order.
        Collections.sort(group, new MediaTimeComparator(this));
        paths.clear();
        int position = 0;
        for (int j = 0; j < group.size(); j++) {
            // If the path appears more than once, the last match wins. If it is not found, the
            // position is 0.
            if (group.get(j).filePath.equals(path)) {
                position = j;
            }
            paths.add(group.get(j).filePath);
        }
        return position;
    }
    
    /**
     * True adds every item in the flat list to the selection, and false clears it. Both refresh
     * the title count and the adapter.
     */
    void selectAll(boolean selectAll) {
        if (selectAll) {
            for (MediaItem item : this.items) {
                this.selectedItems.add(item);
            }
        }
        else {
            this.selectedItems.clear();
        }
        updateSelectionTitle();
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The configuration is flushed only when the activity is closing, not on every pause.
        if (isFinishing()) {
            SdkManager.getInstance().configManager.flush();
        }
    }
    
    @Override
    protected void onStop() {
        this.isForeground = false;
        super.onStop();
        // Pairs with the addListener call in onResume, so a stopped screen gets no download
        // callbacks.
        this.downloadManager.removeListener(this.fileListener);
    }
    
    @Override
    protected void onResume() {
        this.isForeground = false;
        super.onResume();
        this.downloadManager.addListener(this.fileListener);
        if (this.deleteMode) {
            // Delete mode reloads through a runnable posted 20 ms later on the application's main
            // handler. Otherwise only the flat list is reloaded.
            VApplication.getInstance().mainHandler.postDelayed(new AlbumRefreshRunnable(this), 20L);
        }
        else {
            loadData(false);
        }
    }
    
    /**
     * Does nothing if selection mode is already active. It starts from an empty selection, cancels
     * the pending item tasks and opens the action mode.
     */
    void enterSelectionMode(View view) {
        if (!this.inSelectionMode) {
            this.inSelectionMode = true;
            this.popupWindow.sendUpdateMessage();
            selectAll(false);
            ItemTask.cancelTasks(this.taskId);
            this.actionMode = startSupportActionMode(new SelectionActionCallback(this));
            // Clicking the pressed view runs its click handling now that selection mode is on.
            if (view != null) {
                view.performClick();
            }
        }
    }
    
    /**
     * Passing false skips finishing the action mode. The flag, the toolbar, the selection and the
     * adapter are reset either way.
     */
    void exitSelectionMode(boolean z) {
        if (this.actionMode != null && z) {
            this.actionMode.finish();
        }
        this.inSelectionMode = false;
        this.popupWindow.dismiss();
        this.selectedItems.clear();
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Shares the downloaded items among the selection, after sorting them by their natural order.
     * Items that are not downloaded are skipped.
     */
    final void shareSelected() {
        ArrayList<Uri> imgList = new ArrayList<>();
        ArrayList<Uri> videoList = new ArrayList<>();
        ArrayList<Long> durationList = new ArrayList<>();
        boolean hasProcessed = false;
        boolean hasUndownloaded = false;
        ArrayList<MediaItem> sortedItems = new ArrayList<>(this.selectedItems.size());
        sortedItems.addAll(this.selectedItems);
        Collections.sort(sortedItems);
        for (MediaItem imageItem : sortedItems) {
            if (!imageItem.downloaded) {
                hasUndownloaded = true;
            }
            else if (imageItem.isVideo()) {
                // Each video adds a URI and its duration at the same index, so videoDss[0] belongs
                // to videoList.get(0).
                videoList.add(Uri.parse(VideoFile.toUriString(imageItem.filePath)));
                durationList.add(Long.valueOf(((VideoFile) imageItem).duration));
            }
            else {
                imgList.add(Uri.parse(PhotoItem.toUriString(imageItem.filePath)));
            }
        }
        long[] videoDss = new long[durationList.size()];
        for (int j = 0; j < durationList.size(); j++) {
            videoDss[j] = durationList.get(j).longValue();
        }
        // One image goes through the single-media share and several through the multi share. In
        // both cases hasProcessed is set, which blocks the video share.
        if (!imgList.isEmpty()) {
            if (imgList.size() == 1) {
                ShareUtils.getInstance().shareMedia(this, false, "", imgList.get(0), ShareUtils.TYPE_IMAGE);
                hasProcessed = true;
            }
            else {
                ShareUtils.getInstance().shareMultipleOneKey(this, false, "", imgList, ShareUtils.TYPE_IMAGE);
                hasProcessed = true;
            }
        }
        // Videos are shared only when no image was shared, and only the first one. For example,
        // two downloaded videos show the multiple-video notice and then share the first with its
        // duration.
        if (!videoList.isEmpty()) {
            if (hasProcessed) {
                ToastUtils.show(R.string.share_multiple_when_image);
            }
            else if (videoList.size() == 1) {
                ShareUtils.getInstance().shareMediaTimed(this, false, "", videoList.get(0), videoDss[0], ShareUtils.TYPE_VIDEO);
            }
            else {
                ToastUtils.showLong(R.string.share_multiple_video_notice);
                ShareUtils.getInstance().shareMediaTimed(this, false, "", videoList.get(0), videoDss[0], ShareUtils.TYPE_VIDEO);
            }
        }
        // Selection mode ends unless there was at least one undownloaded item and nothing could be
        // shared. An empty selection also ends it.
        if (!hasUndownloaded || !imgList.isEmpty() || !videoList.isEmpty()) {
            exitSelectionMode(true);
        }
        else {
            ToastUtils.show(R.string.only_share_downloaded_files);
        }
    }
    
    /**
     * Opens the first downloaded photo, in sorted order, in the image filter screen. Videos and
     * undownloaded items are skipped.
     */
    final void editSelected() {
        ArrayList<String> imgList = new ArrayList<>();
        boolean hasUndownloaded = false;
        ArrayList<MediaItem> sortedItems = new ArrayList<>(this.selectedItems.size());
        sortedItems.addAll(this.selectedItems);
        Collections.sort(sortedItems);
        for (MediaItem imageItem : sortedItems) {
            if (!imageItem.downloaded) {
                hasUndownloaded = true;
            }
            else if (!imageItem.isVideo()) {
                imgList.add(imageItem.filePath);
            }
        }
        if (!imgList.isEmpty()) {
            Intent intent;
            if (imgList.size() > 1) {
                ToastUtils.show(R.string.share_multiple_image_notice);
            }
            intent = new Intent(this, ImgFilterActivity.class);
            intent.putExtra("img_url", imgList.get(0));
            startActivity(intent);
        }
        // With nothing to edit, the toast depends on whether undownloaded items were selected.
        // Selection mode ends only after an image was opened.
        if (imgList.isEmpty()) {
            if (hasUndownloaded) {
                ToastUtils.show(R.string.edit_downloaded_file);
            }
            else {
                ToastUtils.show(R.string.edit_empty);
            }
        }
        else {
            exitSelectionMode(true);
        }
    }
    
    /**
     * For lists other than -40, the manager deletes the selection with true and the items list is
     * not changed here. For -40, each item's deleted flag is set to false, the item is removed
     * from items, and the manager is called with false.
     */
    final void deleteSelected() {
        if (this.fileListKey != -40) {
            for (MediaItem mediaItem : this.selectedItems) {
                if (!mediaItem.downloaded) {
                    ToastUtils.show(R.string.only_delete_downloaded_files);
                    break;
                }
            }
            // The loop shows its toast at most once, because it breaks on the first undownloaded
            // item it finds.
            this.fileManager.deleteItems(this.selectedItems, true);
        }
        else {
            // The adapter is invalidated before items changes and refreshed after.
            this.adapter.notifyDataSetInvalidated();
            for (MediaItem mediaItem2 : this.selectedItems) {
                mediaItem2.deleted = false;
                this.items.remove(mediaItem2);
            }
            // The set is passed to the manager before it is cleared.
            this.fileManager.deleteItems(this.selectedItems, false);
            this.selectedItems.clear();
            if (this.items.isEmpty()) {
                finish();
            }
            else {
                this.adapter.notifyDataSetChanged();
            }
        }
        // Runs on both paths and clears whatever selection is left.
        exitSelectionMode(true);
    }
    
    final void showConfirmDialog() {
        // The confirm listener gets the dialog itself, so the click handler can reach it.
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.common_waiting));
        dialog.cancelable = true;
        dialog.setConfirmListener(new DialogConfirmClickListener(this, dialog));
        dialog.show();
    }
    
    /**
     * Removes the selection from the flat list, asks the manager to delete the files, and then
     * finishes the activity or refreshes the adapter. It does not leave selection mode.
     */
    final void deleteSelectedFromDevice() {
        this.adapter.notifyDataSetInvalidated();
        for (MediaItem mediaItem : this.selectedItems) {
            this.items.remove(mediaItem);
        }
        this.fileManager.deleteFiles(this.selectedItems);
        this.selectedItems.clear();
        ToastUtils.show(R.string.delete_message);
        if (this.items.isEmpty()) {
            finish();
        }
        else {
            this.adapter.notifyDataSetChanged();
        }
    }
    
    final void updateSelectionTitle() {
        if (this.actionMode != null) {
            // Puts the selection count into the format string read in onCreate. Without an action
            // mode, nothing happens.
            this.actionMode.setTitle(MessageFormat.format(this.titleFormat, Integer.valueOf((this.selectedItems.size()))));
        }
    }
    
    private void initDeviceListener() {
        this.fileListener = new AlbumThumbCallback(this);
    }
    
    /**
     * Events that are already done are ignored here. Every visible holder showing the same file
     * path is updated, which can be more than one.
     */
    void updateDownloadProgress(FileTransfer event) {
        if (!event.isDone()) {
            for (ThumbViewHolder holder : this.adapter.getAllThumbViews()) {
                if (holder.item != null && event.filePath.equals(holder.item.filePath)) {
                    holder.progressWheel.setProgress(event.getProgress());
                }
            }
        }
    }
    
    /**
     * Matches thumbnails by file path and marks each matched item as downloaded and no longer
     * downloading, with a full progress wheel.
     */
    void onDownloadComplete(FileTransfer event) {
        for (ThumbViewHolder holder : this.adapter.getAllThumbViews()) {
            if (holder.item != null && event.filePath.equals(holder.item.filePath)) {
                holder.item.downloading = false;
                holder.item.downloaded = true;
                holder.progressWheel.setProgress(100);
            }
        }
    }
    
    /**
     * Matched items stop downloading but keep their downloaded flag. The wheel is set to -1, and
     * the toast names the file.
     */
    void onDownloadFailed(FileTransfer event) {
        for (ThumbViewHolder holder : this.adapter.getAllThumbViews()) {
            if (holder.item != null && event.filePath.equals(holder.item.filePath)) {
                holder.item.downloading = false;
                holder.progressWheel.setProgress(-1);
            }
        }
        ToastUtils.show(MessageFormat.format(getString(R.string.download_file_failed), FileUtils.getFileName(event.filePath)));
    }
    
    /**
     * Only the wheel is changed, to -1. The item's downloading and downloaded flags stay as they
     * were.
     */
    void onDownloadStopped(FileTransfer event) {
        for (ThumbViewHolder holder : this.adapter.getAllThumbViews()) {
            if (holder.item != null && event.filePath.equals(holder.item.filePath)) {
                holder.progressWheel.setProgress(-1);
            }
        }
        ToastUtils.show(MessageFormat.format(getString(R.string.download_file_stopped), FileUtils.getFileName(event.filePath)));
    }
    
    @Override
    public boolean onEvent(int eventId, Object obj) {
        switch (eventId) {
            case 198657:
                VApplication.getInstance().mainHandler.post(new NotifyAdapterRunnable(this));
            default:
                return false;
        }
    }
    
    /**
     * Stays open during selection mode or when needsFinish is false. Otherwise it finishes and
     * returns true.
     */
    @Override
    public boolean finishIfNeeded(boolean needsFinish, int reqCode) {
        if (this.inSelectionMode || !needsFinish) {
            return false;
        }
        finish();
        return true;
    }
    
    /**
     * Adds the items into the given map and leaves existing entries in place, so an item passed
     * twice, or a map that already holds it, ends up with duplicates. The caller must pass an
     * empty map for a fresh grouping.
     */
    void groupByDate(List<MediaItem> items2, HashMap<String, List<MediaItem>> dateGroups2) {
        for (MediaItem item : items2) {
            String key = getDateKey(item);
            List<MediaItem> list;
            if (dateGroups2.containsKey(key)) {
                list = dateGroups2.get(key);
            }
            else {
                list = new ArrayList<>();
                dateGroups2.put(key, list);
            }
            list.add(item);
        }
        // Every group in the map is sorted afterwards, including groups this call did not add to.
        for (List<MediaItem> group : dateGroups2.values()) {
            Collections.sort(group);
        }
    }
}
