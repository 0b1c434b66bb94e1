/*
 * Lets the user pick downloaded videos from a three-column grid and hands their paths back to the
 * caller as a string array under "select_result_list". A CursorLoader queries VideoContract rows
 * that have finished downloading and are not deleted, newest first, and a CursorAdapter binds the
 * cursor to the grid. Check taps reach onClick and change the synchronized selectedPaths list.
 * That list feeds the count label, the result intent, playback and the crop step. Intent extras
 * set the selection cap, any preselected paths and whether confirming also opens
 * ShareVideoCropActivity. A result from request code 6 can replace the whole selection.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SharingVedioSelectActivity extends AbsActionbarActivity implements EventListener,
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener
{

    private GridView gridView;
    private CursorAdapter cursorAdapter;
    private CursorLoader cursorLoader;
    /**
     * Static id shared by initLoader, restartLoader and destroyLoader, so all three act on the
     * same loader.
     */
    private static int loaderId = 102;
    private ActionBar actionBar;
    private View customActionBarView;
    private PopupWindow popupWindow;
    private TextView selectedCountView;
    private List<CountHolder> videoItems;
    /**
     * Keeps paths in the order they were picked. addPath does not reject duplicates, so every
     * caller checks isPathSelected first.
     */
    private List<String> selectedPaths;
    private ContentResolver contentResolver;
    /**
     * MessageFormat pattern whose {0} is filled with the number of selected paths.
     */
    private String countFormat;
    private DisplayMetrics displayMetrics;
    private MediaManager videoManager;
    Context activityContext;

    /**
     * A value of 1 means single-select mode, where each new pick replaces the last one. Any other
     * value is an upper bound on how many paths can be picked. It stays 1 unless the
     * "select_max_num" extra is given.
     */
    int maxSelectNum = 1;
    /**
     * The last holder checked; in single-select mode its check icon is reset when another item is
     * picked.
     */
    VideoItemHolder selectedHolder;
    private BitmapFactory.Options bitmapOptions;
    private boolean cropAfterSelect = false;
    /**
     * Chooses restartLoader when true and initLoader otherwise in reloadVideos.
     */
    private boolean loaderStarted = false;
    /**
     * Width of one grid cell: a third of the screen width after two border widths are taken off.
     */
    public int itemWidth = 0;
    private VideoItemClickListener gridItemClickListener;
    private int selectedIndex = -1;
    /**
     * file_path and duration are the columns read back by getDurations and getSelectedFiles;
     * is_down_finish and is_deleted are filtered in the query.
     */
    private String[] projection = new String[] { "_id", "file_path", "create_date", "duration", "is_down_finish",
            "is_deleted" };
    /**
     * Maps a path to a duration; getDurations checks it before probing the file or the cursor.
     */
    HashMap<String, Long> durationCache;
    Set<String> notExistFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When allowRotation is false the activity finishes before any setup, so no field below is
        // initialized.
        if (!allowRotation) {
            finish();
            return;
        }

        enableGesture(true);
        // The order matters. This sets selectedPaths and actionBar, which readExtras and
        // onHidden use. onHidden creates selectedCountView, which updateCountText needs.
        this.initData();
        this.readExtras();
        this.initViews();
        onHidden();
        updateCountText();
        // A null holder passes the guard in reloadVideos, so the first query always starts.
        reloadVideos(null);
    }

    private void initData() {
        activityContext = this;
        videoManager = SdkManager.getInstance().configManager;
        this.contentResolver = getContentResolver();
        selectedPaths = Collections.synchronizedList(new ArrayList<String>());
        videoItems = new ArrayList<CountHolder>();

        int imageId = getResources().getDimensionPixelSize(R.dimen.loop_backup_cell_border_width);
        displayMetrics = getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen with a 6-pixel border gives (1080 - 12) / 3 = 356
        // pixels per cell.
        itemWidth = (displayMetrics.widthPixels - imageId * 2) / 3;

        countFormat = this.getString(R.string.share_select_selected_count);

        actionBar = getSupportActionBar();

        bitmapOptions = new BitmapFactory.Options();
        // Decoded bitmaps use full 32-bit ARGB_8888 colour with dithering off.
        bitmapOptions.inDither = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        durationCache = new HashMap<String, Long>();
    }

    private void initViews() {
        this.setContentView(R.layout.activity_sharing_video_select);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // 网格的适配
        gridView = (GridView) findViewById(R.id.vedio_select_grid);
        gridView.setNumColumns(3);
        gridView.setEmptyView(findViewById(R.id.no_video_select_layout));
        gridView.setVerticalScrollBarEnabled(false);
        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in. The
        // flag value 1 is CursorAdapter.FLAG_AUTO_REQUERY.
        cursorAdapter = new VideoCursorAdapter(this, activityContext, null, 1);
        this.gridView.setAdapter(this.cursorAdapter);
        gridItemClickListener = new VideoItemClickListener(this);
        this.gridView.setOnItemClickListener(gridItemClickListener);
    }

    private void readExtras() {
        Bundle flags = this.getIntent().getExtras();
        if (flags == null) {
            return;
        }
        // Falls back to the current value of 1 when the extra is absent.
        maxSelectNum = flags.getInt("select_max_num", maxSelectNum);

        String[] externalSelected = flags.getStringArray("external_select_list");
        this.cropAfterSelect = flags.getBoolean("select_inter_editpage", false);

        if (externalSelected == null) {
            return;
        }
        // Each preselected path is added once. Null and empty entries are dropped by addPath.
        for (String path : externalSelected) {
            if (!this.isPathSelected(path)) {
                addPath(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.popupWindow != null) {
            popupWindow.dismiss();
        }
        videoManager.unregister(this);
        // Destroying the loader lets the LoaderManager release the cursor it owns.
        getLoaderManager().destroyLoader(loaderId);
        // Missing files make the album drop its records of gone files once, on teardown, and only if
        // there are any.
        if (notExistFiles != null && notExistFiles.size() > 0) {
            String[] notExistArray = new String[notExistFiles.size()];
            notExistFiles.toArray(notExistArray);
            SdkManager.getInstance().configManager.cleanup();
            Logger.log("SharingVedioSelectActivity", "notify not exists flies : " + notExistFiles.toString());
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns the loader that reloadVideos built just before calling initLoader or
        // restartLoader, so that call order must be kept.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null makes the adapter let go of the old cursor before the loader closes it;
        // swapCursor does not close it.
        this.cursorAdapter.swapCursor(null);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        this.cursorAdapter.swapCursor(cursor);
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
                // Home leaves with RESULT_CANCELED and no result list.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onHidden() {
        super.onHidden();
        // DISPLAY_SHOW_CUSTOM set on its own clears the other display flags, so only the custom
        // view below is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        customActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_custom_mediaselect, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customActionBarView, layout);
        selectedCountView = (TextView) customActionBarView.findViewById(R.id.selected_count);
        // The label stays hidden, but updateCountText still keeps its text current.
        selectedCountView.setVisibility(View.GONE);
        customActionBarView.findViewById(R.id.back).setOnClickListener(this);
        customActionBarView.findViewById(R.id.reselect_ok).setOnClickListener(this);
        customActionBarView.findViewById(R.id.reselect_cancel).setOnClickListener(this);

    }

    private void addPath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        this.selectedPaths.add(path);
    }

    /**
     * Finds an equal entry and removes it. When there is none, remove(null) matches nothing,
     * because addPath never stores null.
     */
    private void removePath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        String selPath = null;
        for (String p : this.selectedPaths) {
            if (path.equals(p)) {
                selPath = p;
            }
        }
        this.selectedPaths.remove(selPath);
    }

    /**
     * Linear scan of the selection; null or empty input is never selected.
     */
    final boolean isPathSelected(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        for (String p : this.selectedPaths) {
            if (path.equals(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same equality scan as isPathSelected, but over any list given.
     */
    private boolean containsInList(String path, List<String> paths) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        for (String p : paths) {
            if (path.equals(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                // A cancelled result leaves the current selection as it is.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                String[] resultFiles = data.getStringArrayExtra("select_result_list");
                if (resultFiles == null) {
                    return;
                }
                // Any other result replaces the selection with the returned paths, with duplicates
                // skipped.
                this.selectedPaths.clear();

                for (String path : resultFiles) {
                    if (!this.isPathSelected(path)) {
                        addPath(path);
                    }
                }

                // RESULT_OK finishes with the new selection. Other non-cancel codes only refresh
                // the count and redraw the grid.
                if (resultCode == Activity.RESULT_OK) {
                    this.setResultList(true);
                    this.finish();
                }
                updateCountText();
                cursorAdapter.notifyDataSetChanged();
                break;
        }
    }

    void playItem(VideoItemHolder holder) {
        Intent intent = new Intent(this, LocalPlayerActivity.class);
        // Passes the list from getSelectedFiles; the holder's position is the index to start
        // playing from.
        intent.putExtra("extra", this.getSelectedFiles());
        intent.putExtra("position", holder.position);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateCountText() {
        // Example: a pattern of "{0} selected" with two paths gives "2 selected".
        selectedCountView.setText(MessageFormat.format(this.countFormat, this.selectedPaths.size()));
    }

    private void setResultList(boolean isData){
        String[] rs = this.selectedPaths.toArray(new String[this.selectedPaths.size()]);
        // Reuses the launching intent, so its original extras go back along with the list. Both OK
        // and cancelled results carry the current selection.
        Intent intent = getIntent();
        intent.putExtra("select_result_list", rs);
        if (isData){
            setResult(Activity.RESULT_OK, intent);
        }else{
            setResult(Activity.RESULT_CANCELED, intent);
        }

    }

    private void startCropActivity() {
        String[] rs = this.selectedPaths.toArray(new String[this.selectedPaths.size()]);

        Intent intent = new Intent(this, ShareVideoCropActivity.class);
        // The two arrays line up by index: durations[i] belongs to rs[i].
        intent.putExtra("all_res_list", rs);
        intent.putExtra("all_duration_list", this.getDurations());
        startActivity(intent);
    }

    private void reloadVideos(CountHolder countHolder) {
        // A holder whose count is not -1 means nothing needs reloading, so the query is kept.
        if (countHolder != null && countHolder.count != -1) {
            return;
        }
        // Only finished, undeleted downloads are listed, newest create_date first.
        this.cursorLoader = new CursorLoader(this, VideoContract.CONTENT_URI, projection, "is_down_finish = ? and is_deleted = ?",
                new String[] { "1", "0" }, "create_date desc");
        if (this.loaderStarted) {
            getLoaderManager().restartLoader(loaderId, null, this);
        } else {
            this.getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    /**
     * For each selected path, in order, the duration comes from durationCache if present.
     * Otherwise it comes from VideoOperateService.getDuration when that returns more than 0.
     * Otherwise it comes from the matching cursor row. A path with no source keeps 0. The
     * adapter's cursor must be non-null here.
     */
    private long[] getDurations() {
        long[] durations = new long[this.selectedPaths.size()];
        Cursor cursor = cursorAdapter.getCursor();
        for (int i = 0; i < this.selectedPaths.size(); i++) {
            if (durationCache.containsKey(this.selectedPaths.get(i))) {
                durations[i] = durationCache.get(this.selectedPaths.get(i));
            } else {
                long duration = VideoOperateService.getDuration(this.selectedPaths.get(i));
                if (duration > 0L) {
                    durations[i] = duration;
                    continue;
                }
                // Each path rescans the cursor from the first row and stops at the first row with
                // the same file_path.
                if (cursor.moveToFirst()) {
                    int cPath = cursor.getColumnIndex("file_path");
                    int cDuration = cursor.getColumnIndex("duration");
                    do {
                        String path = cursor.getString(cPath);
                        if (this.selectedPaths.get(i).equals(path)) {
                            String durationStr = cursor.getString(cDuration);
                            // A stored value that is not a signed integer, say "abc", becomes 0;
                            // "15000" parses to 15000.
                            if (!StringUtils.isSignedInteger(durationStr)) {
                                durationStr = "0";
                            }
                            durations[i] = Long.parseLong(durationStr);
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return durations;
    }

    /**
     * Builds the list of every cursor path in query order, then appends selected paths that are
     * not in the cursor. Example: cursor A, B with selection B, C gives A, B, C.
     */
    private String[] getSelectedFiles() {
        List<String> dbList = new ArrayList<String>();
        Cursor cursor = cursorAdapter.getCursor();
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndexOrThrow("file_path");
            do {
                dbList.add(cursor.getString(index));
            } while (cursor.moveToNext());
        }
        for (String path : this.selectedPaths) {
            if (!containsInList(path, dbList)) {
                dbList.add(path);
            }
        }
        // When the list is longer than the cursor count, List.toArray allocates a new array of the
        // right size.
        return dbList.toArray(new String[this.cursorAdapter.getCursor().getCount()]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_item_check:
                VideoItemHolder holder = (VideoItemHolder) view.getTag();
                if (!this.isPathSelected(holder.path)) {
                    // The cap applies only outside single-select mode. Example: with a maximum of
                    // 3 and 3 already picked, a toast is shown and nothing is added.
                    if (this.maxSelectNum != 1 && this.selectedPaths.size() >= this.maxSelectNum) {
                        ToastUtils.show(MessageFormat.format(this.getString(R.string.share_select_notify_max_num),
                                this.maxSelectNum));
                        return;
                    }
                    if (this.maxSelectNum == 1) {
                        // Single-select mode empties the selection and resets the previous icon.
                        // It then redraws the grid so recycled cells show the right state.
                        this.selectedPaths.clear();
                        if (this.selectedHolder != null) {
                            this.selectedHolder.checkBox.setBackgroundResource(R.drawable.photo_check_n);
                        }
                        cursorAdapter.notifyDataSetChanged();
                    }
                    this.addPath(holder.path);
                    holder.checkBox.setBackgroundResource(R.drawable.photo_check_s);
                    this.selectedHolder = holder;
                } else {
                    this.removePath(holder.path);
                    holder.checkBox.setBackgroundResource(R.drawable.photo_check_n);
                }
                updateCountText();
                break;
            case R.id.reselect_cancel:
                // Cancel still returns the current list, but with RESULT_CANCELED.
                setResultList(false);
                this.finish();
                break;
            case R.id.reselect_ok:
                // An empty selection is refused only when the crop step follows. Otherwise it is
                // returned as RESULT_OK with an empty array.
                if (this.selectedPaths.size() <= 0 && cropAfterSelect) {
                    ToastUtils.show(R.string.share_select_null);
                    return;
                }

                // Only the first selected path is checked on disk before returning.
                if (!this.selectedPaths.isEmpty() && !new File(this.selectedPaths.get(0)).exists()) {
                    ToastUtils.show(R.string.push_item_video_nonexis);
                    return;
                }
                this.setResultList(true);
                // The result is set before the crop screen starts, so the caller gets the list
                // even though cropping follows.
                if (this.cropAfterSelect) {
                    this.startCropActivity();
                }
                this.finish();
                break;
            default:
                break;
        }
    }
}
