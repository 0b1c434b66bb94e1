/*
 * Shows downloaded videos in a three-column grid, lets the user check some, and either returns the
 * chosen paths to the caller or sends the one chosen video on to a crop or report screen.
 * loadVideos builds a CursorLoader over the video content provider, and the cursor reaches the
 * grid adapter through onLoadFinished and bindCursor. Selection state is held in two places:
 * selectedPaths, a synchronized list of file paths, and lastSelected, the holder checked most
 * recently. Check-box and action-bar clicks all go through onClick, which edits the list,
 * refreshes the count label and, on submit, checks the chosen video before leaving. A result for
 * request code 6 can replace the whole selection.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 视频曝光选择页
 */
public class SharingExposureSelectActivity extends AbsActionbarActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, EventListener {

    /**
     * Loader id that loadVideos uses to init or restart the loader and onDestroy uses to destroy
     * it, so a restart replaces the earlier query instead of adding a second one.
     */
    private static int loaderId = 102;

    private CursorAdapter gridAdapter;
    private ContentResolver contentResolver;

    private PopupWindow popupWindow;

    /**
     * Defaults to 1 and can be raised by the select_max_num extra; 1 is single-choice mode, where
     * checking a new video replaces the old one rather than hitting the limit.
     */
    int maxSelectCount = 1;
    /**
     * Set from select_inter_editpage. When false, submit only returns the selection and finishes;
     * when true, submit also checks the duration and moves on to the crop or report screen.
     */
    private boolean interEditPage = false;

    /**
     * Selected file paths in the order they were checked. Callers test isSelected before
     * addSelectedPath, so each path appears at most once.
     */
    private List<String> selectedPaths;
    private List<ExposureState> items;

    private CursorLoader videoLoader;
    MediaManager videoManager;
    private ActionBar actionBar;
    private DisplayMetrics displayMetrics;
    Context context;
    private View actionBarView;

    private GridView gridView;

    /**
     * collectDurations looks up the file_path and duration columns by name, so both must stay in
     * this projection.
     */
    private String[] videoProjection;
    private BitmapFactory.Options decodeOptions;
    private TextView countText;
    private String selectedCountFormat;
    /**
     * Decides in loadVideos whether the loader is started with initLoader or with restartLoader.
     */
    private boolean loaderInitialized = false;
    private ExposureItemClickListener itemClickListener;
    public int itemWidth = 0;
    private int selectedPosition = -1;
    private VideoOperateService fileManager;
    HashMap<String, String> pathCache;
    HashMap<String, VideoFile> sessionCache;

    public SharingExposureSelectActivity() {
        this.videoProjection = new String[] { "_id", "file_path", "create_date", "latitude", "longitude", "duration",
                "is_down_finish", "is_deleted"
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When allowRotation is false the activity closes at once and none of the setup below
        // runs.
        if (!allowRotation){
            this.finish();
            return;
        }
        // Order matters: initData creates selectedPaths and actionBar, which readExtras
        // and initViews use; onHidden creates countText before updateSelectedCount
        // writes to it; loading starts last, once gridAdapter exists to take the cursor.
        this.enableGesture(true);
        this.initData();
        this.readExtras();
        this.initViews();
        this.onHidden();
        this.updateSelectedCount();
        this.loadVideos(null);
    }

    private void initData() {
        this.context = this;
        // onDestroy unregisters this listener from the same manager.
        this.videoManager = SdkManager.getInstance().configManager;
        this.fileManager = SdkManager.getInstance().statsManager;
        this.contentResolver = this.getContentResolver();
        this.selectedPaths = Collections.synchronizedList(new ArrayList());
        this.items = new ArrayList();
        int spacing = this.getResources().getDimensionPixelSize(R.dimen.item_horizontal_spacing);
        this.displayMetrics = this.getResources().getDisplayMetrics();
        // Three cells share the width left after two spacings, rounded down by integer division: a
        // 1080 px screen with 12 px spacing gives (1080 - 24) / 3 = 352.
        this.itemWidth = (this.displayMetrics.widthPixels - spacing * 2) / 3;
        this.selectedCountFormat = this.getString(R.string.photo_selected_x);
        this.actionBar = this.getSupportActionBar();
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inDither = false;
        this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // collectDurations checks this map before it probes a file or scans the cursor.
        this.durationCache = new HashMap();
        this.pathCache = new HashMap();
        this.sessionCache = new HashMap();
    }

    private void initViews() {
        this.setContentView(R.layout.share_sharing_exposure_select);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.gridView = (GridView) this.findViewById(R.id.grid_image5);
        this.gridView.setNumColumns(3);
        this.gridView.setVerticalScrollBarEnabled(false);
        // The empty_text5 view takes the grid's place while the adapter has no rows, including
        // before the first load finishes.
        this.gridView.setEmptyView(this.findViewById(R.id.empty_text5));
        // The adapter starts with no cursor; bindCursor swaps one in when the loader delivers its
        // rows.
        this.gridAdapter = new ExposureCursorAdapter(this, this.context, null, 1);
        this.gridView.setAdapter(this.gridAdapter);
        this.itemClickListener = new ExposureItemClickListener(this);
        this.gridView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Missing extras keep the defaults: maxSelectCount 1 and interEditPage false. Preselected
     * paths are deduplicated, and addSelectedPath drops null and empty entries, so {"a", "a", "",
     * "b"} becomes [a, b].
     */
    private void readExtras() {
        Bundle intent = this.getIntent().getExtras();
        String[] stringArrayExtra = null;
        if (intent != null) {
            this.maxSelectCount = intent.getInt("select_max_num", this.maxSelectCount);
            stringArrayExtra = intent.getStringArray("external_select_list");
            this.interEditPage = intent.getBoolean("select_inter_editpage", false);
        }
        if (stringArrayExtra != null) {
            int length = stringArrayExtra.length;
            String string;
            for (int i = 0; i < length; ++i) {
                string = stringArrayExtra[i];
                if (!this.isSelected(string)) {
                    this.addSelectedPath(string);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int index, Bundle args) {
        return this.videoLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the cursor it replaces; the loader owns the cursors it
        // delivers.
        this.bindCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the grid stops reading rows the loader is about to
        // release.
        this.gridAdapter.swapCursor(null);
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        this.gridAdapter.swapCursor(cursor);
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
        // The home item counts as handled; every other item gets the superclass's answer.
        boolean b = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // No result list is attached.
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onHidden() {
        super.onHidden();
        // Only the custom view below is shown, filling the bar both ways.
        this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // With a null parent the layout params from the XML root are not applied, which is why
        // explicit MATCH_PARENT params are passed to setCustomView.
        this.actionBarView = this.getLayoutInflater().inflate(R.layout.ab_select_done, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        this.actionBar.setCustomView(this.actionBarView, layout);
        this.countText = ((TextView) this.actionBarView.findViewById(R.id.action_select_count));
        this.countText.setVisibility(View.GONE);
        this.actionBarView.findViewById(R.id.action_done_button).setOnClickListener(this);
        this.actionBarView.findViewById(R.id.action_submit_button).setOnClickListener(this);
        this.actionBarView.findViewById(R.id.action_back_button).setOnClickListener(this);
    }

    /**
     * Skips null and empty paths. It does not check for duplicates; callers do that with
     * isSelected.
     */
    private void addSelectedPath(String path) {
        if ((path != null) && (!path.isEmpty())) {
            this.selectedPaths.add(path);
        }
    }

    /**
     * Scans the whole list, keeps the last equal entry and removes one occurrence of it. If no
     * entry matches, remove(null) is called, which changes nothing because the list never holds
     * null.
     */
    private void removeSelectedPath(String path) {
        if ((path != null) && (!path.isEmpty())) {
            String found = null;
            for (String selected : this.selectedPaths) {
                if (path.equals(selected)) {
                    found = selected;
                }
            }
            this.selectedPaths.remove(found);
        }
    }

    /**
     * Linear scan that stops at the first equal path; null or empty input is never selected.
     */
    final boolean isSelected(String path) {
        if (path != null && !path.isEmpty()) {
            Iterator i = this.selectedPaths.iterator();

            while (true) {
                String TagPath;
                do {
                    if (!i.hasNext()) {
                        return false;
                    }

                    TagPath = (String) i.next();
                } while (!path.equals(TagPath));

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        this.videoManager.unregister(this);
        // Destroying the loader releases its cursor, and the adapter is told through
        // onLoaderReset.
        this.getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                // RESULT_CANCELED leaves the selection as it was. Any other code replaces it
                // with the returned list, and only RESULT_OK also returns and finishes.
                if (resultCode != RESULT_CANCELED) {
                    // A returned array replaces the current selection and is deduplicated the same
                    // way readExtras does it.
                    String[] stringArray = data.getStringArrayExtra("select_result_list");
                    if (stringArray != null) {
                        this.selectedPaths.clear();
                        String[] paths = stringArray;
                        int count = paths.length;
                        int index;
                        for (index = 0; index < count; ++index) {
                            String path = paths[index];
                            if (!this.isSelected(path)) {
                                this.addSelectedPath(path);
                            }
                        }

                        // returnSelection only sets the result, and finish takes effect later, so
                        // the count label and grid below are still refreshed.
                        if (resultCode == RESULT_OK) {
                            this.returnSelection(true);
                            this.finish();
                        }

                        this.updateSelectedCount();
                        this.gridAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays the video only when it is both downloaded and has GPS data, passing a one-item list
     * that starts at position 0. If either check fails, the same download_unfinished5 toast is
     * shown.
     */
    void openLocalPlayer(ExposureItemHolder vh) {
        if (vh.downloaded && vh.hasGps) {
            Intent intent = new Intent(this, LocalPlayerActivity.class);
            intent.putExtra("extra", new String[]{vh.sourcePath});
            intent.putExtra("position", 0);
            this.startActivity(intent);
        } else {
            ToastUtils.show(R.string.download_unfinished5);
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
        // Fills the photo_selected_x pattern with the list size; two selected paths pass 2.
        this.countText.setText(MessageFormat.format(this.selectedCountFormat, Integer.valueOf(this.selectedPaths.size())));
    }

    @Override
    public boolean onEvent(int eventType, Object data) {
        // Returns false for every event, so none is marked as consumed here.
        return false;
    }

    /**
     * Puts the selection on the intent that started this activity and sets it as the result; the
     * caller decides when to finish. The list is attached for both result codes.
     */
    private void returnSelection(boolean successFlag) {
        String[] photoArray = this.selectedPaths.toArray(new String[this.selectedPaths.size()]);
        Intent returnIntent = this.getIntent();
        returnIntent.putExtra("select_result_list", photoArray);
        if (successFlag) {
            this.setResult(RESULT_OK, returnIntent);
        } else {
            this.setResult(RESULT_CANCELED, returnIntent);
        }

    }

    /**
     * Set during submit to the stored record for lastSelected's source path, or null when there is
     * no record or it is not downloaded.
     */
    PhotoItem convertResult;

    /**
     * Hands the export task to TaskExecutor and then opens the report editor straight away,
     * without waiting for the task.
     */
    private void submitReport(String title, String videoPath, String videoSolution) {
        ExposureExportTask stheExposure = new ExposureExportTask(this, videoPath, videoSolution);
        TaskExecutor.execute(stheExposure);
        this.openReportEdit();
    }

    /**
     * Reads lastSelected, so it must only run while a holder is checked. The three image paths
     * come from ReportEditActivity's static fields, and this screen finishes once the editor
     * starts.
     */
    private void openReportEdit() {
        Intent intent = new Intent(this, ReportEditActivity.class);
        intent.putExtra("extra_src_video_path",this.lastSelected.sourcePath);
        intent.putExtra("extra_video_duration",this.lastSelected.durationMs);
        intent.putExtra("extra_video_resolution",this.lastSelected.resolution);
        intent.putExtra("extra_src_image_path1", ReportEditActivity.imagePath1);
        intent.putExtra("extra_src_image_path2", ReportEditActivity.imagePath2);
        intent.putExtra("extra_src_image_path3", ReportEditActivity.imagePath3);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * The holder checked most recently. Submit takes its download, GPS, duration and resolution
     * values from here.
     */
    ExposureItemHolder lastSelected;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With maxSelectCount 1 a new check replaces the previous one. Otherwise checking
            // stops at the limit with a toast. Unchecking the last checked holder clears
            // lastSelected.
            case R.id.check_image:
                // Each check box carries its cell's holder as its tag.
                ExposureItemHolder vh = (ExposureItemHolder) v.getTag();
                if (!isSelected(vh.filePath)) {
                    // Single-choice mode always accepts a new check. Otherwise the list must be
                    // below the limit: with a limit of 3 and 3 paths already checked, a fourth
                    // check shows the toast.
                    if ((this.maxSelectCount == 1) || (this.selectedPaths.size() < this.maxSelectCount)) {
                        if (this.maxSelectCount == 1) {
                            this.selectedPaths.clear();
                            if (this.lastSelected != null) {
                                this.lastSelected.checkImage.setBackgroundResource(R.drawable.checkbox_uncheck);
                            }
                            // Besides unchecking lastSelected's box directly, redrawing the grid
                            // lets every visible cell rebind against the now-empty selection.
                            this.gridAdapter.notifyDataSetChanged();
                        }
                        this.addSelectedPath(vh.filePath);
                        vh.checkImage.setBackgroundResource(R.drawable.checkbox_check);
                        this.lastSelected = vh;
                    } else {
                        ToastUtils.show(MessageFormat.format(this.getString(R.string.photo_max_select_x), this.maxSelectCount));
                        // Returns before updateSelectedCount because the selection did not change.
                        return;
                    }
                } else {
                    this.removeSelectedPath(vh.filePath);
                    vh.checkImage.setBackgroundResource(R.drawable.checkbox_uncheck);
                    if ((this.lastSelected != null) && vh.filePath.equals(this.lastSelected.filePath)) {
                        this.lastSelected = null;
                    }
                }

                this.updateSelectedCount();
                break;
            case R.id.action_submit_button:
                if (this.selectedPaths.size() > 0) {
                    // The file check uses the first selected path, while the checks after it use
                    // lastSelected.
                    File selectedFile = new File(this.selectedPaths.get(0));
                    if (selectedFile.exists()) {
                        if (this.lastSelected != null && this.lastSelected.downloaded && this.lastSelected.hasGps) {
                            // While the source video is invalid, submit only shows a loading toast
                            // and changes nothing.
                            if (VideoFile.isInvalid(this.lastSelected.sourcePath)) {
                                ToastUtils.show(R.string.loading_for_you);
                                return;
                            }
                            // RESULT_OK is set before the duration checks, so it also stands when
                            // the too-short branch returns without finishing.
                            this.returnSelection(true);
                            if (interEditPage) {
                                // Durations are in milliseconds. Under 5000 shows a toast and
                                // stays here, over 20000 goes to cropping, and anything from 5000
                                // to 20000 is exported: 4000 toasts, 12000 exports, 25000 crops.
                                if (this.lastSelected.durationMs < 5000){
                                    ToastUtils.showLong(R.string.docking_less_time);
                                    return;
                                }
                                if (this.lastSelected.durationMs > 20000){
                                    // The crop screen gets every selected path with its duration
                                    // from collectDurations, but only lastSelected's resolution.
                                    String[] resPaths = this.selectedPaths.toArray(new String[this.selectedPaths.size()]);
                                    String[] strArray = new String[]{this.lastSelected.resolution};
                                    Intent intent = new Intent(SharingExposureSelectActivity.this, ShareVideoCropActivity.class);
                                    intent.putExtra("all_res_list", resPaths);
                                    long[] durations = this.collectDurations();
                                    intent.putExtra("all_duration_list", durations);
                                    intent.putExtra("all_relution_list", strArray);
                                    intent.putExtra("is_from_SharingExposureSelectActivity", true);
                                    startActivity(intent);
                                    this.finish();
                                } else {
                                    Logger.info("SharingExposureSelectActivity","lastSelect.attchVedioPath = "+ lastSelected.sourcePath);
                                    this.convertResult = SdkManager.getInstance().configManager.photoDao.find(this.lastSelected.sourcePath,true);
                                    if (convertResult == null || !convertResult.downloaded) {
                                        convertResult = null;
                                    }

                                    // lastSelected's filePath is passed as the title argument.
                                    this.submitReport(this.lastSelected.filePath,
                                            this.lastSelected.sourcePath,
                                            this.lastSelected.resolution);
                                }
                            } else {
                                // Without the edit-page flag, submit ends with the RESULT_OK
                                // selection set just above.
                                this.finish();
                            }
                        } else {
                            ToastUtils.show(R.string.download_unfinished5);
                            return;
                        }
                    } else {
                        ToastUtils.show(R.string.photo_not_exist);
                        return;
                    }
                } else {
                    ToastUtils.show(R.string.title_select_criti);
                }
                break;
            case R.id.action_back_button:
                // Back still returns the current selection, but under RESULT_CANCELED.
                returnSelection(false);
                this.finish();
                break;
            default:
                break;
        }
    }

    HashMap<String, Long> durationCache;

    /**
     * Only a null state or a state of -1 starts a query; any other state does nothing. The query
     * keeps finished, non-deleted videos, newest first. videoLoader is assigned before the
     * LoaderManager call because onCreateLoader returns it.
     */
    private void loadVideos(ExposureState state) {
        if (state == null || state.state == -1) {
            this.videoLoader = new CursorLoader(this, VideoContract.CONTENT_URI, this.videoProjection,
                    "is_down_finish = ? and is_deleted = ?",
                    new String[]{"1", "0"}, "create_date desc");
            if (this.loaderInitialized) {
                this.getLoaderManager().restartLoader(loaderId, null, this);
            } else {
                this.getLoaderManager().initLoader(loaderId, null, this);
            }
        }
    }

    /**
     * Returns one duration for each selected path, in list order. It tries durationCache first,
     * then probes the file itself and accepts only a positive value, then looks for the path in
     * the loaded rows. A path found nowhere stays 0.
     */
    private long[] collectDurations() {
        long[] durationArray = new long[this.selectedPaths.size()];
        Cursor videoCursor = this.gridAdapter.getCursor();

        for (int x = 0; x < this.selectedPaths.size(); x++) {
            if (this.durationCache.containsKey(this.selectedPaths.get(x))) {
                durationArray[x] = this.durationCache.get(this.selectedPaths.get(x));
            } else {
                long duration = VideoOperateService.getDuration(this.selectedPaths.get(x));
                if (duration > 0) {
                    durationArray[x] = duration;
                } else if (videoCursor.moveToFirst()) {
                    int pathIndex = videoCursor.getColumnIndex("file_path");
                    int durationIndex = videoCursor.getColumnIndex("duration");

                    // look the duration up in the loaded video rows
                    do {
                        String path = videoCursor.getString(pathIndex);
                        if (this.selectedPaths.get(x).equals(path)) {
                            String durationStr = videoCursor.getString(durationIndex);
                            // A duration cell that is not a signed integer is read as 0, so
                            // "15000" gives 15000 and "abc" gives 0. The loop stops at the first
                            // row whose path matches.
                            durationArray[x] = Long.parseLong(StringUtils.isSignedInteger(durationStr) ? durationStr : "0");
                            break;
                        }
                    } while (videoCursor.moveToNext());
                }
            }
        }
        return durationArray;
    }
}
