/*
 * Lets the user pick images from the device's MediaStore in a three-column grid and hands the
 * chosen file paths back to the caller as a result. onCreate runs initData, readExtras, initViews,
 * onHidden and initComplete in that order, so the selection list exists before extras fill it and
 * the count view exists before it is first updated. Image rows arrive through a CursorLoader whose
 * cursor is swapped into the grid adapter, and picking a folder rebuilds that loader with a bucket
 * filter. The shared selectedPaths list is edited by check-box clicks, the camera result and the
 * image pager result, and setSelectResult copies it into the result intent.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.PopupHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SharingImageSelectActivity extends AbsActionbarActivity
		implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, EventListener {
	/**
	 * Default cap, replaced by EXTRA_SELE_NUM when present; a value of 1 switches to single-choice
	 * mode, where a new pick replaces the old one instead of being refused.
	 */
	int maxSelectNum = 9;
	private boolean interEditPage = false;
	/**
	 * EXTRA_SELECTED_IMAGE_PATHS serves three routes: the result sent to the caller, the list
	 * returned by the pager and the extra given to the edit page.
	 */
	final static String EXTRA_SELECTED_IMAGE_PATHS = "select_result_list";
	final static String EXTRA_SELECTED_LISTS = "external_select_list";
	final static String EXTRA_SELECTED_ALL_LISTS = "all_res_list";
	final static String EXTRA_SELE_NUM = "select_max_num";
	final static String EXTRA_SELE_CURRENT_POSION = "start_position";
	final static String EXTRA_SELE_INTER_EDITPAGE = "select_inter_editpage";
	final static String EXTRA_SELE_VIDEO_COVER = "select_video_cover";
	final static String EXTRA_SELE_VIDEO_COVER_PATH = "video_cover_path";
	final static String EXTRA_SELE_INTER_FILTER = "select_inter_filter";
	/**
	 * Request codes that let onActivityResult tell a camera capture from a pager session.
	 */
	private static final int IMAGE_FROM_CAMERA = 1;
	private static final int IMAGE_PAGER = 5;

	Context context;
	private MediaManager mediaHelper;
	ContentResolver contentResolver;

	private ActionBar actionBar;
	private View customActionBarView;
	private TextView titleView;
	private TextView countView;
	private String countFormat;
	private DisplayMetrics displayMetrics;

	private CursorAdapter imageAdapter;
	private List<String> selectedPaths;
	boolean selectVideoCover = false;
	String videoCoverPath;

	private CursorLoader cursorLoader;
	boolean cursorStarted = false;
	public int itemWidth = 0;

	List<ImageBucket> folderList;
	PopupWindow folderPopup;
	ImageBucketAdapter folderAdapter;
	ImageBucket currentFolder;

	private GridView gridView;
	/**
	 * Static, so every instance uses the same id for initLoader, restartLoader and destroyLoader.
	 */
	private static int loaderId = 101;
	private ImageItemClickListener itemClickListener;
	ImageItemHolder lastSelectedItem;
	/**
	 * -1 is the value isPositionUnset tests for; it changes the pager start index and the contents
	 * and trimming of buildResultPaths.
	 */
	int currentPosition = -1;
	private boolean selectInterFilter;

	/**
	 * DATA is the column buildResultPaths reads to collect file paths; DATE_ADDED drives the
	 * newest-first sort.
	 */
	private String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.LATITUDE,
			MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns._ID,
			MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.BUCKET_ID };

	Uri cameraUri;
	Uri photoUri;
	/**
	 * When non-empty at onDestroy, these paths are handed to scanFiles.
	 */
	Set<String> missingFiles;

	/**
	 * Set when the camera app is launched; pausedAfterCapture records that this
	 * activity was paused afterwards.
	 */
	boolean isCapturing;
	/**
	 * Only set by onPause while isCapturing is true.
	 */
	boolean pausedAfterCapture;
	boolean folderPopupEnabled = true;

	public WeakHandler<SharingImageSelectActivity> uiHandler = new SharingImageSelectHandler(this, this);

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Ignores id and args and returns the prebuilt cursorLoader, so loadImagesForFolder must
		// assign it before calling initLoader or restartLoader.
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		updateImageCursor(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the adapter from a cursor the loader is about to release.
		imageAdapter.swapCursor(null);
	}

	public void updateImageCursor(Loader<Cursor> loader, Cursor cursor) {
		imageAdapter.swapCursor(cursor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// allowRotation comes from the superclass; when it is false the activity closes before any
		// field is initialised.
		if (!allowRotation) {
			finish();
			return;
		}
		enableGesture(true);
		initData();
		readExtras();
		initViews();
		// Must run before initComplete, because updateSelectedCount writes to countView, which
		// onHidden looks up.
		onHidden();
		initComplete();
	}

	private void initData() {
		context = this;
		mediaHelper = SdkManager.getInstance().configManager;
		contentResolver = getContentResolver();
		// The synchronized wrapper serialises single add, remove and clear calls on the selection.
		selectedPaths = Collections.synchronizedList(new ArrayList<String>());
		folderList = new ArrayList<ImageBucket>();
		int temp = getResources().getDimensionPixelSize(R.dimen.gridview_padding);
		// itemWidth takes the padding off both sides and splits the rest over three columns: for
		// widthPixels 1080 and padding 24, (1080 - 48) / 3 = 344 pixels.
		displayMetrics = getResources().getDisplayMetrics();
		// 动态计算gridView列表宽度
		itemWidth = (displayMetrics.widthPixels - temp * 2) / 3;
		countFormat = getString(R.string.count_format);
		actionBar = getSupportActionBar();
	}

	private void initViews() {
		setContentView(R.layout.activity_image_select);
		actionBar.setDisplayHomeAsUpEnabled(false);
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setNumColumns(3);
		gridView.setVerticalScrollBarEnabled(false);

		// Starts with no cursor; rows appear only once onLoadFinished swaps one in.
		imageAdapter = new ImageCursorAdapter(this, context, null, CursorAdapter.FLAG_AUTO_REQUERY);
		gridView.setAdapter(imageAdapter);
		itemClickListener = new ImageItemClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private void readExtras() {
		Bundle data = getIntent().getExtras();
		String[] selectedLists = null;
		if (data != null) {
			// Missing keys keep the current values, so maxSelectNum stays 9 unless the caller sets
			// it.
			maxSelectNum = data.getInt(EXTRA_SELE_NUM, maxSelectNum);
			selectedLists = data.getStringArray(EXTRA_SELECTED_LISTS);
			interEditPage = data.getBoolean(EXTRA_SELE_INTER_EDITPAGE, false);
			selectVideoCover = data.getBoolean(EXTRA_SELE_VIDEO_COVER, false);
			videoCoverPath = data.getString(EXTRA_SELE_VIDEO_COVER_PATH);
			selectInterFilter = data.getBoolean(EXTRA_SELE_INTER_FILTER, false);
		}
		if (selectedLists != null) {
			for (String path : selectedLists) {
				// Preselected paths are deduplicated here, and addSelectedPath also drops null or
				// empty entries.
				if (!isSelected(path)) {
					addSelectedPath(path);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home item returns CANCELED with no path extra, whereas back_button attaches the
			// current list.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initComplete() {
		updateSelectedCount();
		// Shows all images first (a null folder means no bucket filter), then starts the
		// background folder load.
		loadImagesForFolder(null);
		loadFolders(folderAdapter);
	}

	@Override
	@SuppressLint("InflateParams")
	public void onHidden() {
		super.onHidden();
		// DISPLAY_SHOW_CUSTOM swaps the standard title for the custom bar, whose folder, done and
		// back buttons all route to onClick.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_share_select, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(customActionBarView, params);
		titleView = (TextView) customActionBarView.findViewById(R.id.name);
		countView = (TextView) customActionBarView.findViewById(R.id.count);
		customActionBarView.findViewById(R.id.folder).setOnClickListener(this);
		customActionBarView.findViewById(R.id.done_button).setOnClickListener(this);
		customActionBarView.findViewById(R.id.back_button).setOnClickListener(this);
	}

	private void addSelectedPath(String path) {
		if (path != null && !path.isEmpty()) {
			selectedPaths.add(path);
		}
	}

	/**
	 * The scan keeps the last equal entry and remove drops the first equal one. With no match,
	 * target stays null, and since addSelectedPath never stores null, remove(null) leaves the list
	 * unchanged.
	 */
	private void removeSelectedPath(String path) {
		if (path == null || path.isEmpty()) {
			return;
		}
		String target = null;
		for (String item : selectedPaths) {
			if (path.equals(item)) {
				target = item;
			}
		}
		selectedPaths.remove(target);
	}

	/**
	 * Linear scan over the whole selection; null or empty paths never count as selected.
	 */
	final boolean isSelected(String path) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		for (String item : selectedPaths) {
			if (path.equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断path是否在指定的某个list中
	 * 
	 * @param path 判断的path
	 * @param targetPaths 指定的paths
	 */
	private boolean containsPath(String path, List<String> targetPaths) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		for (String item : targetPaths) {
			if (path.equals(item)) {
				return true;
			}
		}
		return false;
	}

	final boolean isPositionUnset() {
		return currentPosition == -1;
	}

	@SuppressLint("InflateParams")
	private void showFolderPopup(View anchor) {
		// A second tap on the folder button closes the popup and drops the reference, so the next
		// tap builds a fresh one.
		if (folderPopup != null && folderPopup.isShowing()) {
			/* Close the menu */
			folderPopup.dismiss();
			folderPopup = null;
		} else {
			int count = imageAdapter.getCount();
			if (folderPopupEnabled) {
				// loadFolders only queues a background load and returns folderList at once, so the
				// popup lists whatever folders are already held.
				List<ImageBucket> result = loadFolders(folderAdapter);
				folderAdapter = new ImageBucketAdapter(SharingImageSelectActivity.this, result);
				ListView listView = (ListView) getLayoutInflater().inflate(R.layout.popuplist, null);
				listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(folderAdapter);
				PopupHelper popupHelper = new PopupHelper();
				Drawable d = getResources().getDrawable(R.drawable.popup_dropdown_full_light);
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				// rect.top为状态栏高度
				int rectTop = rect.top;
				int contentViewTop = rectTop + actionBar.getHeight();
				Point offset = new Point(0, contentViewTop);
				listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Treats the measured height as one row and multiplies it by the folder count,
				// capped at the space below the bar. For example, 10 folders at 120 px give 1200
				// px; on a 1920 px screen with offset 204 the cap is 1716, so the height stays
				// 1200.
				int height = Math.min(listView.getMeasuredHeight() * folderList.size(),
						displayMetrics.heightPixels - offset.y);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						height);
				folderPopup = popupHelper.showWithParams(SharingImageSelectActivity.this, anchor, listView, offset,
						params, d);
				listView.setOnItemClickListener(new SharingImageClickListener(this));
			}
		}
	}

	/**
	 * Does nothing until onHidden has set titleView.
	 */
	void showFolderName(ImageBucket imageBuctet) {
		if (titleView != null) {
			titleView.setText(imageBuctet.bucketName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup here stops its window from outliving the activity.
		if (folderPopup != null)
			folderPopup.dismiss();

		//取消监听
		mediaHelper.unregister(this);
		// Drops any pending handler posts, including the cleanup runnable queued by launchCamera.
		uiHandler.removeAllMessages();

		getLoaderManager().destroyLoader(loaderId);
		// Acts only when at least one path was recorded; the set is copied into an array for
		// scanFiles.
		if (missingFiles != null && missingFiles.size() > 0) {
			String[] files = new String[missingFiles.size()];
			missingFiles.toArray(files);
			// 通知文件不存在
			SdkManager.getInstance().configManager.scanFiles(files);
			Logger.log("SharingSelectActivity", "notify not exists flies : " + missingFiles.toString());
		}
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	/**
	 * Start the camera by dispatching a camera intent.
	 */
	final void launchCamera() {
		// An empty MediaStore row is inserted only to get a file path for the camera to write
		// into; the row is deleted again if there is no camera app or the capture is not OK.
		isCapturing = true;
		ContentValues values = new ContentValues();
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File photoFile = new File(getRealPathFromUri(cameraUri));
		photoUri = Uri.fromFile(photoFile);
		FileUtils.createDir(photoFile.getParent());
		if (CommonUtil.hasCameraApp(this)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);

			// Queued on uiHandler to run 500 ms after the camera intent is sent.
			uiHandler.postDelayed(new SharingCleanupRunnable(this), 500);
		} else {
			// Without a camera app, the empty row is removed and capture state is reset so the
			// next pause is not mistaken for a capture.
			getContentResolver().delete(cameraUri, null, null);
			cameraUri = null;
			photoUri = null;
			isCapturing = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isCapturing) {
			pausedAfterCapture = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		switch (requestCode) {
		case IMAGE_FROM_CAMERA:
			// If coming from the camera
			if (resultCode != RESULT_OK) {
				// Drop the empty media entry created for the capture
				if (cameraUri != null) {
					getContentResolver().delete(cameraUri, null, null);
				}
				photoUri = null;
				break;
			}
			// The file is scanned into the gallery whether or not it can join the selection.
			if (cameraUri != null && photoUri != null) {
				String imagePath = photoUri.getPath();
				if (imagePath != null) {
					MediaScannerConnection.scanFile(this, new String[] { imagePath }, null, null);
					int num = selectedPaths.size();
					// For example, with maxSelectNum 9 and nine paths held, the photo is not
					// selected and break skips the URI reset below. With maxSelectNum 1, the old
					// pick is cleared and replaced.
					if (maxSelectNum != 1 && num >= maxSelectNum) {
						break;
					} else if (maxSelectNum == 1) {
						if (lastSelectedItem != null) {
							lastSelectedItem.checkBox.setBackgroundResource(R.drawable.select_uncheck);
						}
						selectedPaths.clear();
					}
					addSelectedPath(imagePath);
					updateSelectedCount();
				}
				cameraUri = null;
				photoUri = null;
			}
			break;
		case IMAGE_PAGER:
			// Any result except CANCELED replaces the whole selection with the pager's list,
			// skipping duplicates. Only RESULT_OK also returns that list to the caller and
			// finishes, opening the edit page first as the Done button does.
			if (resultCode != RESULT_CANCELED) {
				// Each returned path is added only if not already present.
				String[] images = result.getStringArrayExtra(EXTRA_SELECTED_IMAGE_PATHS);
				if (images != null) {
					selectedPaths.clear();
					for (String selectedItem : images) {
						if (!isSelected(selectedItem)) {
							addSelectedPath(selectedItem);
						}
					}
					if (resultCode == RESULT_OK) {
						setSelectResult(true);
						if (interEditPage) {
							openEditPage();
						}
						finish();
					}
					// finish only schedules the close, so the count and grid still refresh after a
					// RESULT_OK.
					updateSelectedCount();
					// 通知图片列表更新状态
					imageAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When currentPosition is unset the start index is one less than the holder position, so
	 * holder 5 opens the pager at 4. stem_from is 5 in filter mode and 0 otherwise.
	 */
	void startImagePager(ImageItemHolder item) {
		if (item != null) {
			int postion = item.position;
			if (isPositionUnset()) {
				postion = item.position - 1;
			}
			Intent intent = new Intent(this, ImagePagerSelectActivity.class);
			if (selectInterFilter) {
				intent.putExtra("stem_from", 5);
			} else {
				intent.putExtra("stem_from", 0);
			}
			intent.putExtra(EXTRA_SELE_NUM, maxSelectNum);
			intent.putExtra(EXTRA_SELE_CURRENT_POSION, postion);
			intent.putExtra(EXTRA_SELECTED_LISTS, selectedPaths.toArray(new String[selectedPaths.size()]));
			intent.putExtra(EXTRA_SELECTED_ALL_LISTS, buildResultPaths());
			intent.putExtra(EXTRA_SELE_INTER_EDITPAGE, interEditPage);
			startActivityForResult(intent, IMAGE_PAGER);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void updateSelectedCount() {
		// Argument {0} is the selected count and {1} the cap.
		countView.setText(MessageFormat.format(countFormat, selectedPaths.size(), maxSelectNum));
	}

	/**
	 * Reuses the launching intent, so the caller's own extras return alongside the path list. Both
	 * outcomes carry the current selection.
	 */
	private void setSelectResult(boolean success) {
		String[] images = selectedPaths.toArray(new String[selectedPaths.size()]);
		Intent intent = getIntent();
		intent.putExtra(EXTRA_SELECTED_IMAGE_PATHS, images);
		if (success) {
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
	}

	private void openEditPage() {
		// Started before finish, so the edit page opens as this screen closes.
		String[] images = selectedPaths.toArray(new String[selectedPaths.size()]);
		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra(EXTRA_SELECTED_IMAGE_PATHS, images);
		startActivity(intent);
	}

	/** Load images from the gallery on a background thread */
	void loadImagesForFolder(ImageBucket folder) {
		// A bucketId of -1 is treated the same as no folder: all images are shown.
		if (folder != null && folder.bucketId != -1) {
			/* Images from a specific folder are requested. */
			cursorLoader = new CursorLoader(SharingImageSelectActivity.this,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + " =?",
					new String[] { String.valueOf(folder.bucketId) }, MediaStore.Images.Media.DATE_ADDED + " desc ");
			getLoaderManager().restartLoader(loaderId, null, this);
		} else {
			/* All images have been requested. */
			cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.Media.DATE_ADDED + " desc limit 0, " + String.valueOf(100));
			// initLoader keeps any existing loader for loaderId instead of asking for the new
			// cursorLoader; restartLoader discards the old one and calls onCreateLoader again.
			if (cursorStarted) {
				getLoaderManager().restartLoader(loaderId, null, this);
			} else {
				getLoaderManager().initLoader(loaderId, null, this);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<ImageBucket> loadFolders(ImageBucketAdapter adapter) {
		TaskExecutor.execute(new ImageBucketLoader(this, adapter));
		return folderList;
	}

	/**
	 * Builds and returns the paths of the images that are currently selected and
	 * those returned by the cursor. It is used to navigate between images in detail
	 * view.
	 * 
	 * @return The array containing the paths of the images to navigate between
	 */
	private String[] buildResultPaths() {
		// Order is the video cover (only when the position is unset and cover mode is on), then
		// cursor rows newest first, then selected paths not already listed. With the cover, 100
		// rows and 2 extra selections, 103 entries are trimmed to 100 when the position is unset,
		// dropping the last row and both extras.
		List<String> resultPaths = new ArrayList<String>();
		if (isPositionUnset() && selectVideoCover && videoCoverPath != null) {
			resultPaths.add(videoCoverPath);
		}
		Cursor cursor = imageAdapter.getCursor();
		if (cursor.moveToFirst()) {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			do {
				resultPaths.add(cursor.getString(column));
			} while (cursor.moveToNext());
		}

		for (String path : selectedPaths) {
			if (!containsPath(path, resultPaths)) {
				resultPaths.add(path);
			}
		}
		if (isPositionUnset()) {
			int limit = 100;
			while (resultPaths.size() > limit) {
				// Removing index 100 repeatedly drops everything past the first 100 entries.
				resultPaths.remove(limit);
			}
		}

		return resultPaths.toArray(new String[resultPaths.size()]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folder:
			showFolderPopup(customActionBarView);
			break;
		case R.id.image_item_check:
			// The check box carries its ImageItemHolder as the tag, which supplies the path and
			// the view to restyle.
			ImageItemHolder photoViewHolder = (ImageItemHolder) v.getTag();
			if (!isSelected(photoViewHolder.path)) {
				// 大于最大选项数
				int num = selectedPaths.size();
				// In multi-choice mode a full selection shows a toast and keeps the list: with a
				// cap of 9 and nine held, the tenth is refused.
				if (maxSelectNum != 1 && num >= maxSelectNum) {
					String errMsg = MessageFormat.format(getString(R.string.count_selected_tip), maxSelectNum);
					ToastUtils.show(errMsg);
					return;
				} else if (maxSelectNum == 1) {
					if (lastSelectedItem != null) {
						lastSelectedItem.checkBox.setBackgroundResource(R.drawable.select_uncheck);
					}
					selectedPaths.clear();
					// Redraws the grid so the previous check mark clears even if its holder has
					// been recycled.
					imageAdapter.notifyDataSetChanged();
				}
				addSelectedPath(photoViewHolder.path);
				photoViewHolder.checkBox.setBackgroundResource(R.drawable.select_check);
				lastSelectedItem = photoViewHolder;
			} else {
				removeSelectedPath(photoViewHolder.path);
				photoViewHolder.checkBox.setBackgroundResource(R.drawable.select_uncheck);
			}
			updateSelectedCount();
			break;
		case R.id.done_button:
			// An empty selection is refused only when the edit page follows; otherwise an empty
			// list is returned as OK.
			if (selectedPaths.size() <= 0 && interEditPage) {
				ToastUtils.show(R.string.select_image_add_tip);
				return;
			}
			setSelectResult(true);
			if (interEditPage) {
				openEditPage();
			}
			finish();
			break;
		case R.id.back_button:
			// Back returns CANCELED but still includes the current list.
			setSelectResult(false);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEvent(int event, Object obj) {
		// Returns false for every event.
		return false;
	}

	/**
	 * Reads the DATA column of the first row; launchCamera calls it on the row it has just
	 * inserted.
	 */
	protected String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
}
