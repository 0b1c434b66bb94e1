/*
 * Shows album event slots in a two-column grid with a multi-select action mode for deleting them.
 * init wires the grid, column width, bottom dialog and two media-manager event registrations;
 * onEvent answers those events by posting refresh tasks to the main handler. updateList pulls the
 * cache's list only while visible, and deleteItems maps selected slots to media files to delete.
 * Entering and leaving selection mode locks and unlocks fragment switching.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.cache.EventCache;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.AlbumFragment;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 相册照片模式View
 * 
 * 
 */
public class AlbumPhotosModeView extends AbsHandlerView implements EventListener {
    private GridView                      gridView;
    AlbumPhotosAdapter                    adapter;
    private EventCache             dataSource;
    /**
     * A HashSet, so adding a slot twice keeps one entry; its size feeds the action-mode title.
     */
    HashSet<EventSlot>                    selectedItems;
    List<EventSlot>                       items;
    private BottomDialog                                actionDlg;
    private String                      titleFormat;
    private AlbumFragment                 albumFragment;
    public int                      columnWidth       = 0;
    /**
     * True from enterSelectionMode until exitSelectionMode; it stops a second action mode from
     * starting.
     */
    boolean                               actionMode     = false;
    boolean                               dirty             = false;
    /**
     * When true, exitSelectionMode asks the media manager to refresh; every enterSelectionMode
     * resets it to true.
     */
    boolean                               clearOnExit    = true;
    private DisplayMetrics                metrics;
    /** 列表为空时显示的布局 */
    private View                          emptyView;
    OnClickListener                    clickListener  = new AlbumItemClickListener(AlbumPhotosModeView.this);
    OnLongClickListener            longClickListener = new AlbumItemLongClickListener(AlbumPhotosModeView.this);
    Context              ctx;
    MainActivity         activity;

    public AlbumPhotosModeView(Context context) {
        super(context);
        this.ctx = context;
        // The context must be a MainActivity or this cast throws ClassCastException; the other
        // constructor has the same rule.
        activity = (MainActivity)context;
        init();
    }

    public AlbumPhotosModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        activity = (MainActivity)context;
        init();
    }

    private void init() {
        mediaManager = SdkManager.getInstance().configManager;
        dataSource = mediaManager.eventCache;
        items = new ArrayList<EventSlot>();
        // 解析主布局
        inflate(ctx, R.layout.layout_album_photos_mode, AlbumPhotosModeView.this);
        gridView = (GridView)findViewById(R.id.grid_view);
        // The column count of 2 matches the divisor and the single gap used in computeColumnWidth.
        gridView.setNumColumns(2);
        adapter = new AlbumPhotosAdapter(AlbumPhotosModeView.this);
        gridView.setAdapter(adapter);
        // 设置点击的选择栏为透明色
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        computeColumnWidth();
        titleFormat = ctx.getString(R.string.event_selection);
        selectedItems = new HashSet<EventSlot>();
        initDialog();
        mediaManager.register(196611, this);
        mediaManager.register(198657, this);
    }

    final void updateList() {
        if (this.getVisibility() == View.VISIBLE) {
            // 从数据源中读取events
            List<EventSlot> newItems = dataSource.getEvents(true);
            // Compares references: the list is replaced only when the cache hands back a different
            // object, and the same object counts as unchanged.
            if (items != newItems) {
                // The empty view is found and attached only once, at the first change.
                if (emptyView == null) {
                    emptyView = findViewById(R.id.empty_view);
                    emptyView.setVisibility(View.VISIBLE);
                    gridView.setEmptyView(emptyView);
                }
                // Observers hear that the old data is invalid before items is swapped, then get a
                // change notice for the new list.
                adapter.notifyDataSetInvalidated();
                items = newItems;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initDialog() {
        final View contentView = View.inflate(getContext(), R.layout.layout_album_action_dlg, null);
        actionDlg = new BottomDialog((Activity)ctx, contentView);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new PhotoDeleteClickListener(AlbumPhotosModeView.this));
    }

    private void computeColumnWidth() {
        metrics = getResources().getDisplayMetrics();
        int gridPadding = activity.getResources().getDimensionPixelSize(R.dimen.album_grid_padding);
        int vSpacing = activity.getResources().getDimensionPixelSize(R.dimen.album_vertical_spacing);
        // Uses the shorter screen side so orientation does not change the result. Example: short
        // side 1080, spacing 10 and padding 20 give (1080 - 10 - 40) / 2 = 515 px, with integer
        // division dropping any remainder.
        columnWidth = (Math.min(metrics.widthPixels, metrics.heightPixels) - vSpacing * (2 - 1) - gridPadding * 2)
                / 2;
    }

    /**
     * The parameter shadows the items field, so only the given slots are handled. All media
     * gathered for every slot goes to one deleteFiles call, followed by a toast.
     */
    void deleteItems(Collection<EventSlot> items) {
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        for (EventSlot es : items) {
            // Negative ids pick catch-all groups: -10 every photo, -20 every video, -30 photos and
            // videos of type 0, -40 both filtered queries with true, -50 local tracks; any other
            // id is an album id.
            if (es.id == -10) {
                mediaItems.addAll(mediaManager.photoDao.queryAll());
            } else if (es.id == -20) {
                mediaItems.addAll(mediaManager.videoDao.queryAll());
            } else if (es.id == -30) {
                //删除所有紧急事件
                mediaItems.addAll(mediaManager.photoDao.queryByType(0));
                mediaItems.addAll(mediaManager.videoDao.queryByType(0));
            } else if (es.id == -40) {
                mediaItems.addAll(mediaManager.photoDao.queryAllFiltered(true));
                mediaItems.addAll(mediaManager.videoDao.queryAllFiltered(true));
            }else if(es.id == -50){
                //删除轨迹
                Logger.log("AlbumPhotosModeView", "doDeleteFolder KEY_ALL_TRACK");
                TrackManager trackManager = TrackManager.getDefault();
                for (Resfrag resfrag : trackManager.getLocalFrags()) {
                    trackManager.deleteTrack(resfrag);
                }
                // The 196611 event is sent only when no media was gathered by earlier slots, for
                // example when the track folder alone is deleted.
                if( mediaItems==null||mediaItems.isEmpty()){
                    mediaManager.notifyMessage(196611, null);
                }
            }  else {
                // 删除普通事件
                mediaItems.addAll(mediaManager.photoDao.queryAllByAlbumId(es.id));
                mediaItems.addAll(mediaManager.videoDao.queryAllByAlbumId((long) es.id));
            }
            // The slot's count is zeroed whatever its id, before deleteFiles runs.
            es.count = 0;
        }
        // The list is not deduplicated, so overlapping slots such as -10 together with an album
        // can pass the same files more than once.
        mediaManager.deleteFiles(mediaItems);
        ToastUtils.show(R.string.permission_album_toast_deleteed);
    }

    /**
     * Selecting adds every current item and deselecting clears the set; either way the title and
     * grid are refreshed.
     */
    void selectAll(boolean shouldSelectAll) {
        if (shouldSelectAll) {
            for (EventSlot es : items) {
                selectedItems.add(es);
            }
        } else {
            selectedItems.clear();
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    ActionMode supportActionMode;

    void enterSelectionMode(View view) {
        // Repeat calls while already selecting do nothing until exitSelectionMode clears the flag.
        if (!actionMode) {
            albumFragment.setCanSwitch(false);
            actionMode = true;
            actionDlg.sendUpdateMessage();
            clearOnExit = true;
            ItemTask.cancelTasks(AlbumPhotoViewHolder.cacheDir);
            supportActionMode = activity.startSupportActionMode(new AlbumActionModeCallback(AlbumPhotosModeView.this));
            // Clicking the pressed view afterwards runs its click listener with action mode
            // already on.
            view.performClick();
        }
    }

    final void exitSelectionMode() {
        albumFragment.setCanSwitch(true);
        actionMode = false;
        actionDlg.dismiss();
        selectAll(false);
        // The media refresh runs only if clearOnExit is still true at this point.
        if (clearOnExit) {
            SdkManager.getInstance().configManager.refresh();
        }
    }

    MediaManager mediaManager;

    /**
     * MessageFormat fills the selected count into the event_selection pattern; without an action
     * mode the title is left alone.
     */
    final void updateTitle() {
        if (supportActionMode != null) {
            String formated = MessageFormat.format(titleFormat, selectedItems.size());
            supportActionMode.setTitle(formated);
        }
    }

    /**
     * Both cases post their work to the main handler instead of touching views here; 196611
     * refreshes only while the activity is resumed, 198657 always re-notifies the adapter, and
     * every event returns false.
     */
    @Override
    public boolean onEvent(int event, Object data) {
        switch (event) {
            case 196611:
                Logger.log("AlbumPhotosModeView", "AlbumPhotosModeView activity.isActivityShow() = "
                        + activity.isResumed());
                if (activity.isResumed()) {
                    VApplication.getInstance().mainHandler.post(new AlbumPhotosRefreshTask(AlbumPhotosModeView.this));
                }
                break;
            case 198657:
                VApplication.getInstance().mainHandler.post(new AlbumAdapterNotifyTask(AlbumPhotosModeView.this));
                break;
        }
        return false;
    }

    @Override
    public void onShow() {
        dirty = false;
        updateList();
    }

    /**
     * Skips super and ignores the activity and bundle; enterSelectionMode and exitSelectionMode
     * need albumFragment set here.
     */
    @Override
    public void setContainer(AbsActionbarActivity activity, AbsFragment fragment, Bundle savedInstanceState) {
        albumFragment = (AlbumFragment)fragment;
    }

    public void onDestroy() {
        mediaManager.unregister(this);
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void onHide() {
    }

}
