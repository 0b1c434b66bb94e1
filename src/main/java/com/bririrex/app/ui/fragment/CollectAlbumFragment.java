/*
 * Shows the user's favourite photos and videos in a four-column grid, with a long-press edit mode
 * for sharing, re-saving or removing the selected items. loadItems can read both DAOs right away
 * to fill items, and it always starts LoadAlbumTask in the background. The adapter and listeners
 * share items and selectedItems with the action methods. enterEditMode starts a support action
 * mode on the host activity and updates the bottom dialog, and exitEditMode undoes both and clears
 * the selection. Opening an item starts a viewer with request code 8, and its result reloads the
 * list.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.activity.LocalPlayerActivity;
import com.bririrex.app.ui.activity.MineCollectActivity;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 收藏本地相册列表页面
 * 
 * 
 */
public class CollectAlbumFragment extends AbsFragment {

    /**
     * Backing list for the grid. loadItems replaces it as a whole, and deleteSelected removes
     * entries from it.
     */
    List<MediaItem>        items;
    /**
     * Current edit-mode selection. As a hash set it ignores duplicates, and it is cleared on exit
     * and after a delete.
     */
    HashSet<MediaItem>     selectedItems;
    /**
     * Set in onCreateView from the SDK's configManager, and used both for the DAOs and for
     * updateItems.
     */
    MediaManager           albumManager;
    AlbumAdapter           adapter;
    private DisplayMetrics displayMetrics;

    private GridView gridView;
    public int       columnWidth    = 0;

    boolean          isEditMode     = false;

    View.OnLongClickListener longClickListener = new EditModeLongClickListener(this);
    View.OnClickListener     clickListener     = new ItemClickListener(this);

    /*---ui component------------------------------------------------------*/
    private BottomDialog bottomDialog;

    /*--------------------------------------------*/
    private Activity    activity2;
    /**
     * Set by enterEditMode and finished by exitEditMode.
     */
    private ActionMode actionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View albumView = inflater.inflate(R.layout.m_activity_mine_exposure, container, false);

        gridView = (GridView) albumView.findViewById(R.id.gridView1);
        gridView.setNumColumns(4);

        displayMetrics = getAppResources().getDisplayMetrics();
        int thumbLength = getAppResources().getDimensionPixelSize(R.dimen.work_photo_size);
        // Spacing per column left after three thumbnails, split four ways; for example a width of
        // 1080 and a thumbLength of 240 give (1080 - 720) / 4 = 90.
        columnWidth = (displayMetrics.widthPixels - 3 * thumbLength) / 4;
        items = new ArrayList<MediaItem>();
        selectedItems = new HashSet<MediaItem>();
        // items and selectedItems are created before the adapter and the first load, which use
        // them.
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);

        albumManager = SdkManager.getInstance().configManager;
        initActionMenu();
        // Passes true so the DAOs are read immediately and the grid is filled before the view
        // returns.
        loadItems(true);

        return albumView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        // Kept so it can be cast to MineCollectActivity for the action mode and passed to dialogs
        // and sharing.
        activity2 = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 
     * 打开媒体文件
     * 
     */
    void openItemAt(int position) {
        // Splits items into a video path list and a photo path list, keeping their order, and
        // records where the tapped item sits within its own kind. For example, with [photo, video,
        // photo, video] and position 3, vp becomes 1.
        ArrayList<String> videoPaths = new ArrayList<String>();
        ArrayList<MediaItem> vItems = new ArrayList<MediaItem>();
        ArrayList<String> photoPaths = new ArrayList<String>();

        int vp = 0, pp = 0;
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (item.isVideo()) {
                videoPaths.add(item.filePath);
                vItems.add(item);
                if (i == position) {
                    vp = videoPaths.size() - 1;
                }
            } else {
                photoPaths.add(item.filePath);
                if (i == position) {
                    pp = photoPaths.size() - 1;
                }
            }
        }

        if (items.get(position).isVideo()) {
            String selectedPath = videoPaths.get(vp);

            // Videos are re-sorted by TimeComparator, so the tapped video's index is found again
            // by its path; the photos keep the grid order.
            vp = sortAndFindIndex(vItems, videoPaths, selectedPath);

            String[] files = videoPaths.toArray(new String[videoPaths.size()]);
            Intent intent = new Intent(getActivity(), LocalPlayerActivity.class);
            intent.putExtra("extra", files);
            intent.putExtra("position", vp);
            intent.putExtra("from_page", "CollectAlbumFragment");
            // Both viewers use request code 8, which onActivityResult answers by reloading.
            startActivityForResult(intent, 8);
        } else {
            String[] files = photoPaths.toArray(new String[photoPaths.size()]);
            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("imgs_extr", files);
            intent.putExtra("img_pos", pp);
            intent.putExtra("from_page", "CollectAlbumFragment");
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Sorts vItems in place and rebuilds videoPaths in the new order. It returns the index of
     * selectedPath, or 0 if the path is not found; if the path appears more than once, the last
     * match wins.
     */
    private int sortAndFindIndex(ArrayList<MediaItem> vItems, ArrayList<String> videoPaths, String selectedPath) {
        int vp = 0;
        Collections.sort(vItems, new TimeComparator(CollectAlbumFragment.this));
        videoPaths.clear();
        for (int i = 0; i < vItems.size(); i++) {
            if (vItems.get(i).filePath.equals(selectedPath)) {
                vp = i;
            }
            videoPaths.add(vItems.get(i).filePath);
        }
        return vp;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.collect);
    }

    private void loadItems(final boolean show) {

        if (show) {
            List<MediaItem> vitems1 = new ArrayList<MediaItem>();
            // Videos come first, then photos, each read through query(true, 300).
            vitems1.addAll(albumManager.videoDao.query(true, 300));
            vitems1.addAll(albumManager.photoDao.query(true, 300));

            // The adapter is invalidated before the list is swapped and told about the change
            // afterwards.
            adapter.notifyDataSetInvalidated();

            items = vitems1;

            adapter.notifyDataSetChanged();
        }

        // Runs on every load, including the reload after a viewer returns, when the synchronous
        // read is skipped.
        TaskExecutor.execute(new LoadAlbumTask(this));
    }

    /*---ui operation------------------------------------------------------------*/
    private void initActionMenu() {
        ActionClickListener listener = new ActionClickListener(this);
        // Bar for the bottom dialog. Cancel and check-all are visible, while delete and more are
        // hidden.
        View subActionbarMenu = View.inflate(getActivity(), R.layout.fmt_album_local_bar, null);


        subActionbarMenu.findViewById(R.id.button_cancel).setOnClickListener(listener);
        subActionbarMenu.findViewById(R.id.button_delete).setOnClickListener(listener);
        subActionbarMenu.findViewById(R.id.button_checkall).setOnClickListener(listener);

        bottomDialog = new BottomDialog(this.getActivity(), subActionbarMenu);

        subActionbarMenu.findViewById(R.id.button_cancel).setVisibility(View.VISIBLE);
        subActionbarMenu.findViewById(R.id.button_delete).setVisibility(View.GONE);
        subActionbarMenu.findViewById(R.id.button_checkall).setVisibility(View.VISIBLE);
        subActionbarMenu.findViewById(R.id.button_more).setVisibility(View.GONE);

    }

    void enterEditMode(View v) {
        // A second long press while already editing does nothing.
        if (isEditMode)
            return;
        isEditMode = true;

        // The host activity must be a MineCollectActivity, or this cast throws.
        actionMode = ((MineCollectActivity)activity2).startSupportActionMode(new CollectActionModeCallback(this));
        bottomDialog.sendUpdateMessage();

        // Replays a click on the pressed view so that it goes through the click handling now that
        // edit mode is on.
        if (v != null)
            v.performClick();
    }

    public boolean exitEditMode(boolean manual) {
        // Returns true if edit mode was not active, and false after leaving it.
        if (!isEditMode) {
            return true;
        } else {
            isEditMode = false;
            if (actionMode != null) {
                actionMode.finish();
            }
            bottomDialog.dismiss();
            selectedItems.clear();
            adapter.notifyDataSetChanged();
        }
        return false;
    }
    
    final void shareSelected() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        ArrayList<Uri> videoUris = new ArrayList<Uri>();
        ArrayList<Long> videoTimes = new ArrayList<Long>();
        ArrayList<MediaItem> vitems = new ArrayList<MediaItem>(selectedItems.size());
        vitems.addAll(selectedItems);
        // The selection is put in MediaItem's natural order so the shared files come out in a
        // stable sequence.
        Collections.sort(vitems);
        for (MediaItem mitem : vitems) {
            if (mitem.isVideo()) {
                videoUris.add(Uri.parse(VideoFile.toUriString(mitem.filePath)));
                videoTimes.add(((VideoFile) mitem).createTime);
            } else {
                imageUris.add(Uri.parse(PhotoItem.toUriString(mitem.filePath)));
            }
        }
        long[] videoTime = new long[videoTimes.size()];
        for (int i = 0; i < videoTimes.size(); i++) {
            videoTime[i] = videoTimes.get(i);
        }
        
        boolean hasImage = false;
        // Images take priority. If any image is selected, the videos are not shared and a toast
        // reports that only one kind of media can be shared at once.
        if(!imageUris.isEmpty()) {
            if(imageUris.size() == 1) {
                ShareUtils.getInstance().shareMedia(activity2, false, "", imageUris.get(0), ShareUtils.TYPE_IMAGE);
            } else {
                ShareUtils.getInstance().shareMultipleOneKey(activity2, false, "", imageUris, ShareUtils.TYPE_IMAGE);
            }
            hasImage = true;
        }
        
        if(!videoUris.isEmpty()) {
            if(hasImage) {
                ToastUtils.show(R.string.shareonetime_sigle_media_file);
            } else {
                if(videoUris.size() == 1) {
                    // A single video is shared with its creation time; several videos are shared
                    // with the matching time array, after a long toast.
                    ShareUtils.getInstance().shareMediaTimed(activity2, false, "", videoUris.get(0), videoTime[0], ShareUtils.TYPE_VIDEO);
                } else {
                    ToastUtils.showLong(R.string.shareonetime_multi_media_file);
                    ShareUtils.getInstance().shareMultipleTimed(activity2, false, "", videoUris, videoTime, ShareUtils.TYPE_VIDEO);
                }
            }
        }

        // Edit mode is left whether or not anything was shared.
        exitEditMode(true);

    }
    
    final void updateSelectedItems() {
        // Marks every selected item as a favourite, saves them through updateItems with true, and
        // leaves edit mode.
        for (MediaItem vitem : selectedItems) {
            vitem.favorite = true;
        }
        albumManager.updateItems(selectedItems, true);

        exitEditMode(true);
    }

    final void showDeleteConfirm() {

        ConfirmCancelDialog _deleteDialog = DialogFactory.createWaitingDialog(activity2,
                    getStringRes(R.string.comm_delete_confirm));
        _deleteDialog.autoDismiss = true;
        // The confirm listener is given the dialog, and autoDismiss is set so the dialog closes
        // itself after a choice.
        _deleteDialog.setConfirmListener(new DeleteSelectedConfirmListener(this, _deleteDialog));


        _deleteDialog.autoDismiss = true;
        _deleteDialog.show();
    }

    final void deleteSelected() {
        adapter.notifyDataSetInvalidated();
        for (MediaItem vi : selectedItems) {

            // Removes the selected items from the grid list, then hands the same set to
            // updateItems with false before clearing it.
            items.remove(vi);
        }
        albumManager.updateItems(selectedItems, false);
        selectedItems.clear();

        ToastUtils.show(R.string.local_album_delete_finish);

        // An empty list goes to showActionBar instead of refreshing the adapter.
        if (items.isEmpty()) {
            showActionBar();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 8:

            // Coming back from a viewer reloads in the background only, with no synchronous DAO
            // read.
            loadItems(false);
            break;
        default:
            break;

        }
    }

    // 按返回键触发
    @Override
    public boolean isBackHandled() {
        boolean handled = true;
        // Back is consumed only to leave edit mode; otherwise it is passed on.
        if (isEditMode) {
            exitEditMode(true);
        } else {
            handled = false;
        }
        return handled;
    }
}
