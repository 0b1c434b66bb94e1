/*
 * Shows the list of recorded trips with a map adapter that is also used to produce map thumbnails.
 * onCreate builds the map and list views, fixes a 16:9 map size from the screen's shorter side,
 * and starts a background load. createMapThumb goes ahead only once trip fragments are present and
 * the activity is resumed, and onResume keeps calling it until it has run. The main map adapter
 * receives the pause, resume, low-memory, save and destroy calls, and the extra adapters in
 * mapAdapters are destroyed with it.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.VMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频记录界面
 */
public class TracesActivity extends AbsActionbarActivity {

    /**
     * 记录历史
     */
    List<Resfrag> traces = new ArrayList<>();

    /**
     * Set in onCreate from TrackManager.getInstance before the load task is started.
     */
    TrackManager tracesManager = null;

    /**
     * Extra map adapters; each one is destroyed in onDestroy, after which the list is set to null.
     */
    List<BaseMapAdapter> mapAdapters = new ArrayList<>();

    private VMapView mapView;

    private ActionBar actionBar;

    protected ListView listView;

    /**
     * Set to true once createMapThumb gets past its first guard, so onResume stops calling it
     * again.
     */
    boolean mapThumbCreated = false;

    float mapRatio;

    GeoPoint mapListenerHolder;

    BaseMapAdapter mapAdapter;

    /**
     * Attached to mapAdapter in onCreate and holds a reference to this activity.
     */
    private MapStatusListener mapListener = new ThumbnailCaptureListener(this);

    boolean unusedFlag = false;

    public ArrayList<Object> items = new ArrayList<>();

    BaseAdapter adapter;

    /**
     * Map size in pixels, fixed in onCreate: the width is the screen's shorter side and the height
     * is 9/16 of that width.
     */
    int mapWidth = 0;
    int mapHeight = 0;

    /**
     * 地图容器
     */
    View mapContainer;

    /**
     * createMapThumb skips all thumbnail work while this is null or empty.
     */
    List<Resfrag> resfrags;

    MotionTrack motionTrack;

    View.OnClickListener clickListener = new TracesItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.msg_trace_text);

        { // 视图
            View view = View.inflate(this, R.layout.activity_traces, null);
            setContentView(view);
            enableGesture(true);

            // 地图ui初始化
            mapView = (VMapView) findViewById(R.id.map_view);
            mapAdapter = mapView.getAdapter();
            mapAdapter.showZoomControls(false);
            mapAdapter.setListener(mapListener);
            mapAdapter.setMapType(MapStyles.getMapType(1));

            listView = (ListView) findViewById(R.id.list_view);
            TextView footerView = new TextView(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.spacing40);
            footerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, padding));
            // The footer is an empty spacer of spacing40 height that keeps the last row off the
            // bottom edge. It is added before setAdapter, which older ListView versions require.
            listView.addFooterView(footerView);
            adapter = new TracesAdapter(this, savedInstanceState);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setEmptyView(findViewById(R.id.empty_view));
            mapContainer = findViewById(R.id.container_map);

            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
            // The two sides are swapped so that widthPixels is always the shorter one in either
            // orientation. For example, 1920x1080 in landscape gives mapWidth 1080 and mapHeight
            // 9*1080/16 = 607 after integer division.
            int temp = Math.min(metrics.widthPixels, metrics.heightPixels);
            metrics.heightPixels = Math.max(metrics.widthPixels, metrics.heightPixels);
            metrics.widthPixels = temp;
            mapWidth = metrics.widthPixels;
            mapHeight = 9 * metrics.widthPixels / 16;
        }

        { // 数据
            tracesManager = TrackManager.getInstance((Context) this);
            // Loading runs off the main thread through TaskExecutor, and the task is given this
            // activity.
            TaskExecutor.execute(new TracesLoadTask(this));
        }
    }

    /**
     * Hands the coordinate conversion to a background task on TaskExecutor and returns at once.
     */
    final void convertTraceCoords() {
        TaskExecutor.execute(new TraceCoordConvertTask(this));
    }

    final void createMapThumb() {
        // With no fragments, or when the activity is not resumed, it returns while mapThumbCreated
        // is still false, so the next onResume tries again.
        if (resfrags == null || resfrags.isEmpty() || !isResumed()) {
            return;
        }

        // 记录缩略图处理
        motionTrack = null;
        // Marked before the capture starts, so a later onResume does not start a second capture
        // while this one may still be running.
        mapThumbCreated = true;
        mapAdapter.moveTo(null, 3.5f, 1);
        // 截图处理
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getSafeContext());
        int temp = Math.min(metrics.widthPixels, metrics.heightPixels);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing120);
        // A zero screen side or a zero spacing120 size stops here before any task starts, and
        // mapThumbCreated stays true in that case.
        if (temp == 0 || spacing == 0) return;
        // The task gets the screen's shorter side and the spacing120 size in pixels, and it is
        // launched with its own start().
        ThumbnailGenerateTask thumbnailGenerateTask = new ThumbnailGenerateTask(this, "do_create_map_thumb",
            temp, spacing);
        thumbnailGenerateTask.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapAdapter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapAdapter.onResume();
        if (!mapThumbCreated) {
            createMapThumb();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapAdapter.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with a result other than cancel and with non-null data is handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 5:
                    if (data != null) {
                        adapter.notifyDataSetInvalidated();
                        Resfrag resfrag = data.getParcelableExtra("extra_resfrag");
                        // indexOf depends on Resfrag equality to find the returned entry. The
                        // entry is removed and, unless it is marked deleted, the returned copy
                        // goes back at the same index, so an edited trip refreshes in place and a
                        // deleted one drops out. If the entry is not found, the list is unchanged.
                        int index = traces.indexOf(resfrag);
                        if (index >= 0) {
                            traces.remove(index);
                            if (!resfrag.isDeleted) {
                                traces.add(index, resfrag);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each destroy call is wrapped on its own, so one failing adapter does not stop the others
        // or the main map adapter.
        for (BaseMapAdapter adapter : mapAdapters) {
            try {
                adapter.onDestroy();
            } catch (Exception e) {
            }
        }
        try {
            mapAdapter.onDestroy();
        } catch (Exception e) {
        }
        mapAdapters = null;
    }

}
