/*
 * Shows one device's media files as grouped thumbnail grids, with an edit mode for deleting normal
 * files and a tap that opens the player on any item. onCreate reads the intent extras, resolves
 * the device and its ThumbManager, measures the grid cells, builds the views, starts ThumbLoadTask
 * through TaskExecutor, and then registers listeners on mediaManager, recordFileManager,
 * thumbManager and the connection manager. onDestroy removes those listeners again. The selection
 * and the grouped data live in package-private fields. A file-list change event, or a RESULT_OK
 * return from the player with file_change_key set, starts a fresh loadThumbs.
 */
package com.bririrex.app.ui.activity.car;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaGroupHelper;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.playback.thumb.RecordFileManager;
import com.bririrex.app.sdk.bz.playback.service.PlaybackListener;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 相册中的缩略图界面
 */
public class AlbumThumbForCarActivity extends AbsActionbarActivity implements View.OnClickListener, EventListener {
  /**
   * Key from the intent's file_list_key extra, used to look the device up in mediaManager; until
   * then it holds the default group type set in groupType's initializer.
   */
  int fileListKey;
  /**
   * 0 shows the normal album, with the edit button and tv_empty as the empty view, and 1 shows the
   * locked album, with the edit button hidden and tv_empty_lock. Any other value shows the normal
   * title and edit button but has no empty view and is not edit-supported.
   */
  int fileType;
  // 获取文件列表的监听对象
  FileListListener fileListListener;
  HashMap<String, List<MediaItem>> groupedItems;
  HashSet<MediaItem> selectedItems;
  // 判断当前是否是编辑状态
  boolean editMode;
  /** 正在打开播放器，防止连续点击打开多次 */
  boolean isOpening;
  /**
   * The chained assignment also seeds fileListKey with the same default, which initData overwrites
   * whenever the intent carries an extras bundle.
   */
  private int groupType = fileListKey = MediaGroupHelper.getDefaultGroupType();

  private Context context;
  private ListView listView;
  private long startTime;
  private Date startDate;
  CarAlbumThumbAdapter adapter;

  // 左上角图标
  private ImageView selectIcon;
  private TextView titleText;
  TextView editText;
  // 以下是用来描述GridView的Item之间的布局和高度的
  int gridWidth;
  int headerHeight;
  /**
   * Five consecutive option codes, 1 through 5, each one more than the previous.
   */
  public final int optionOne = 1;
  public final int optionTwo = optionOne + 1;
  public final int optionThree = optionTwo + 1;
  public final int optionFour = optionThree + 1;
  public final int optionFive = optionFour + 1;
  /**
   * Grid cell size and gap in pixels, computed once in initData for three cells per row.
   */
  int itemWidth, itemHeight, gridSpacing;
  boolean resumed = false;
  /** 存放缩略图的信息 */
  Set<ThumbInfo> thumbInfos;
  /** 缩略图管理类 */
  protected ThumbManager thumbManager;
  private DisplayMetrics displayMetrics;
  private BaseDialog loadingDialog;
  private DownloadStateListener downloadListener;
  private final double aspectRatio = 16.0 / 9;
  private boolean checkGroup = false;
  DeviceInfo deviceInfo;
  RecordFileManager recordFileManager;
  private MediaDownloadManager downloadManager;
  MediaManager mediaManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableGesture(false);
    setContentView(R.layout.activity_car_album_thumb);

    initData();
    initViews();
    initTitle();

    // 更新编辑动画icon
    updateSelectIcon();

    // 初始化所有的需要显示的文件
    loadThumbs();

    // 建立监听
    initListeners();
  }

  private void initData() {
    context = this;

    // 获取文件管理器实例
    mediaManager = SdkManager.getInstance().configManager;
    downloadManager = mediaManager.downloadManager;
    recordFileManager = SdkManager.getInstance().userTracker;
    groupedItems = new HashMap<String, List<MediaItem>>();
    selectedItems = new HashSet<MediaItem>();
    // Wrapped with Collections.synchronizedSet so single add, remove and contains calls are
    // synchronized on the set.
    thumbInfos = Collections.synchronizedSet(new HashSet<ThumbInfo>());
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      fileListKey = bundle.getInt("file_list_key");
      fileType = bundle.getInt("file_type_key", 0);
    }
    // A device registered under fileListKey wins, otherwise the current device is used; if both
    // are null no ThumbManager is obtained and the thumbManager calls here, in toggleEditMode and
    // in onDestroy are skipped.
    deviceInfo = mediaManager.getDevice(fileListKey);
    if (deviceInfo == null) {
      deviceInfo = SdkManager.getInstance().settingsManager.getCurrentDevice();
    }
    if (deviceInfo != null) {
      thumbManager = recordFileManager.getThumbManager(deviceInfo);
    }
    displayMetrics = context.getResources().getDisplayMetrics();
    int paddingLeft = getResources().getDimensionPixelSize(R.dimen.albumup_gridview_padding_left);
    int paddingRight = getResources().getDimensionPixelSize(R.dimen.albumup_gridview_padding_right);
    gridSpacing = getResources().getDimensionPixelSize(R.dimen.albumup_gridview_spacing);
    // The longer screen edge is used, so the grid is measured the same way whichever way the
    // screen is held when it opens.
    gridWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - paddingLeft - paddingRight;
    headerHeight = getResources().getDimensionPixelSize(R.dimen.albumup_topbar_height);
    // Three cells share a row with two gaps between them. For example, a 1920-pixel edge, 20-pixel
    // side paddings and 10-pixel spacing give (1920 - 20 - 20 - 20) / 3 = 620 pixels wide, and 620
    // / (16/9) truncates to a height of 348.
    itemWidth = (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - gridSpacing * 2 - paddingLeft - paddingRight) / 3;
    itemHeight = (int) (itemWidth / aspectRatio);
    // The default group type is replaced only when checkGroup is set and the device is both
    // associated and connected, using the group type of its main device.
    if (checkGroup && null != deviceInfo && deviceInfo.isAssociated() && deviceInfo.isConnected()) {
      DeviceInfo group = deviceInfo.getMainDevice();
      if (null != group) {
        groupType = MediaGroupHelper.getGroupType(group);
      }
    }
    // startTime is taken once here, so getDateLabel keeps comparing against the value from when
    // the screen was created.
    startDate = new Date();
    startTime = TimeUtils.getDayStart(startDate, 0).getTime();
  }

  private void initViews() {
    selectIcon = (ImageView) findViewById(R.id.select_icon);
    titleText = (TextView) findViewById(R.id.title_text);
    editText = (TextView) findViewById(R.id.edit_text);
    listView = (ListView) findViewById(R.id.lv_entries_thumb);

    adapter = new CarAlbumThumbAdapter(this);
    listView.setAdapter(adapter);
    // Must run after initData, because fileType is read from the intent there.
    if (fileType == 0) {
      listView.setEmptyView(findViewById(R.id.tv_empty));
    } else if (fileType == 1) {
      listView.setEmptyView(findViewById(R.id.tv_empty_lock));
    }

    loadingDialog = DialogFactory.createWaitingDialog(this, getString(R.string.app_common_waiting));
    // The user may dismiss the waiting dialog.
    loadingDialog.cancelable = true;
  }

  private void initListeners() {
    findViewById(R.id.back_btn).setOnClickListener(this);
    editText.setOnClickListener(this);
    downloadListener = new AlbumDownloadListener(this);
    fileListListener = new FileListListener(this);

    // 如果文件列表发生改变，则会通知到此
    mediaManager.register(198913, this);
    // Keyed by the device uuid; onDestroy removes the listener by the same uuid.
    if (null != deviceInfo) {
      recordFileManager.addListener(deviceInfo.uuid, thumbGroupListener);
    }
    if (null != thumbManager) {
      thumbManager.addListener(fileListListener, true);
    }
    SdkManager.getInstance().settingsManager.addConnectionListener(connectionListener);
  }

  private void initTitle() {
    switch (fileType) {
    case 1:
      titleText.setText(R.string.medias_title_album_lock);
      editText.setVisibility(View.GONE);
      break;
    default:
      titleText.setText(R.string.medias_title_album_normal);
      editText.setVisibility(View.VISIBLE);
      break;
    }
  }

  private void updateEditLabel() {
    editText.setText(editMode ? R.string.app_delete : R.string.app_del);
  }

  private void updateSelectIcon() {
    selectIcon.setImageResource(editMode ? R.drawable.actionbar_album_icon_all : R.drawable.actionbar_album_icon_cancel);
  }

  final void loadThumbs() {
    TaskExecutor.execute(new ThumbLoadTask(this));
  }

  /** @return 当前是否支持编辑模式 */
  public boolean isEditSupported() {
    // Only the normal album (fileType 0) allows selection and deletion; the value is also passed
    // to the player as edit_suport_flag.
    return fileType == 0;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    mediaManager.unregister(this);
    // Pending handler messages are dropped so none is delivered after the activity is destroyed.
    handler.removeAllMessages();
    downloadManager.removeListener(downloadListener);
    if (deviceInfo != null) {
      recordFileManager.removeListener(deviceInfo.uuid);
    }

    if (null != thumbManager) {
      thumbManager.removeListener(fileListListener);
    }
    SdkManager.getInstance().settingsManager.removeConnectionListener(connectionListener);
  }

  /**
   * 当前是否需要有设备在线
   * 
   * @return true 需要在线 false 不需要在线
   * 
   * */
  @Override
  protected boolean requiresDevice() {
    return true;
  }

  final void toggleEditMode() {
    // A second tap while editing does not leave edit mode; it asks to delete the selection, and
    // confirmDelete does nothing when nothing is selected.
    if (editMode) {
      confirmDelete();
    } else {
      editMode = !editMode;
      updateSelectIcon();
      updateEditLabel();
      if (editMode) {
        if (null != thumbManager) {
          // Entering edit mode also calls allowDownload on the thumb manager when one exists.
          thumbManager.allowDownload();
        }
      } else {
        adapter.refreshGroups();
      }
    }
  }

  private void handleBack() {
    // In edit mode, back only leaves edit mode, dropping the selection and redrawing the groups; a
    // second back closes the screen.
    if (editMode) {
      editMode = false;
      selectedItems.clear();
      updateSelectIcon();
      updateEditLabel();
      adapter.refreshGroups();
    } else {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back_btn:
      handleBack();
      break;
    case R.id.edit_text:
      toggleEditMode();
      break;
    }
  }

  /**
   * 启动自定义播放器
   */
  final void openPlayer(MediaItem fileItem) {
    Intent intent = new Intent(AlbumThumbForCarActivity.this, DevFilePlayerForActivity.class);
    // The playlist is the adapter's full file list; if fileItem is not found by equals, playback
    // starts at index 0.
    List<MediaItem> items = adapter.getAllFiles();
    int index = 0;
    for (int i = 0; i < items.size(); i++) {
      if (fileItem.equals(items.get(i))) {
        index = i;
        break;
      }
    }
    // Handed over through a static setter rather than the intent; the player adds the items to its
    // own list and clears that list when destroyed.
    DevFilePlayerForActivity.setPlaylist(items);
    intent.putExtra("pager_position", index);
    intent.putExtra("edit_suport_flag", isEditSupported());
    // Request code 0 is the one onActivityResult checks to reload the thumbnails after the player
    // reports changed files.
    startActivityForResult(intent, 0);
  }

  

  @Override
  protected void onPause() {
    super.onPause();
    // configManager is the same object held in mediaManager; cleanup runs only when the screen is
    // closing, not on every pause.
    if (isFinishing()) {
      SdkManager.getInstance().configManager.cleanup();
    }
  }
  @Override
  protected void onStop() {
    // The download listener is attached only while the screen is in the foreground: it is added in
    // onResume and removed here, and again in onDestroy.
    downloadManager.removeListener(downloadListener);
    resumed = false;
    super.onStop();
  }
  @Override
  protected void onResume() {
    resumed = false;
    super.onResume();
    downloadManager.addListener(downloadListener);
  }

  View.OnLongClickListener itemLongClickListener = new AlbumThumbLongClickListener(this);

  View.OnClickListener itemClickListener = new AlbumThumbClickListener(this);

  public WeakHandler<AlbumThumbForCarActivity> handler = new AlbumThumbHandler(this, this);

  private DeviceConnectionListener connectionListener = new AlbumDisconnectListener(this);

  private PlaybackListener thumbGroupListener = new AlbumEventListener(this);

  private void confirmDelete() {
    if (selectedItems.isEmpty()) {
      return;
    }
    ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.app_common_waiting));
    dialog.cancelable = true;
    dialog.setConfirmListener(new AlbumDialogClickListener(this, dialog));
    dialog.show();
  }

  final void deleteSelected() {
    // 先更新下界面的显示
    adapter.refreshAllGrids();
    // The adapter drops the items first; its result decides below whether a plain notify is enough
    // or the groups must be rebuilt.
    boolean isSuccess = adapter.removeFiles(selectedItems);

    // 执行删除任务
    mediaManager.deleteFiles(selectedItems);

    // Cleared only after both the adapter and mediaManager.deleteFiles have been given the set.
    selectedItems.clear();
    ToastUtils.show(R.string.app_delete_success);
    editMode = false;
    updateSelectIcon();
    updateEditLabel();

    // 列表为空时结束界面
    if (groupedItems.isEmpty()) {
      // When the last group is gone there is nothing left to show, so the screen closes.
      finish();
    } else {
      if (isSuccess) {
        adapter.notifyDataSetChanged();
      } else {
        adapter.refreshGroups();
      }
    }
  }

  /*************************** FileTransfer Handle Method *********************/
  final void onDeviceEvent(FileTransfer event) {
  }

  final void onDeviceEventChanged(FileTransfer event) {
  }

  final void onDeviceEventAdded(FileTransfer event) {
  }

  final void onDeviceEventDeleted(FileTransfer event) {
  }

  @Override
  public boolean onEvent(int what, Object obj) {
    // Same event code that initListeners registers with mediaManager; any other code is ignored,
    // and false is always returned.
    switch (what) {
    case 198913:
      loadThumbs();
      break;
    }
    return false;
  }

  
  /**
   * Looks the path up in the MediaStore external video table and returns the DURATION of the first
   * row whose DATA equals videoPath exactly. Returns -1 when the cursor is null or no row matches.
   */
  public long getVideoDuration(String videoPath) {
    ContentResolver contentResolver = getSafeContext().getContentResolver();
    long duration = -1;

    String[] columns = new String[] { Video.Media.DURATION, Video.Media.DATA };

    Cursor cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, columns, Video.Media.DATA + "=?", new String[] { videoPath }, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String data = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
        if (videoPath.equals(data)) {
          duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
          break;
        }
      }
      cursor.close();
    }
    return duration;
  }

  final String getDateLabel(MediaItem fileItem) {

    if (fileItem == null) {
      return "";
    }
    // Files created at or before startTime get a month/day label such as 3/7; later ones, and any
    // with a createTime of zero or less, are labelled as today.
    if (fileItem.createTime <= startTime && fileItem.createTime > 0) {
      return TimeUtils.format(fileItem.createTime, "M/d", true);
    }
    return getString(R.string.app_photo_today);
  }

  

  /**
   * Gives the video the full path of a thumbnail whose time falls inside its recording span. Start
   * and end are multiplied by 1000 before comparing, so a file from 100 to 160 matches thumb times
   * 100000 to 160000 inclusive. The first match in the set's iteration order wins; any exception
   * during the loop is logged, and the file keeps its current thumbPath.
   */
  final void assignThumbGroup(VideoFile file) {
    if (file != null) {
      Iterator<ThumbInfo> it = thumbInfos.iterator();
      try {
        while (it.hasNext()) {
          ThumbInfo info = it.next();
          if (!(file.startTime * 1000l > info.time || file.endTime * 1000l < info.time)) {
            // 匹配对应的缩略图文件
            file.thumbPath = info.fullPath;
            break;
          }

        }
      } catch (Exception e) {
        Logger.error("AlbumThumbForCarActivity", e);
      }
    }
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK results are handled, and only those are passed on to super.
    switch (resultCode) {
    case RESULT_OK:
      switch (requestCode) {
      case 0: // 播放器中可能操作了文件
        // The player's finish always returns RESULT_OK, so the flag it adds decides whether the
        // list is reloaded.
        if (data != null && data.getBooleanExtra("file_change_key", false)) {
          loadThumbs();
        }
        break;
      }
      super.onActivityResult(requestCode, resultCode, data);
      break;
    default:
      break;
    }
  }

}
