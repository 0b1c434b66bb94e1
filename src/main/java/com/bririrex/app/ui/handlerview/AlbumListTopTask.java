/*
 * Loads a capped batch of the display's media and installs it in the grid the same way the full
 * query task does. The branches mirror the full query, but every DAO call is limited to 40 rows.
 * Showing the result is skipped if the display has been collected or destroyed.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.task.WeakTask;

import java.util.ArrayList;
import java.util.List;

class AlbumListTopTask extends WeakTask<AlbumListDisplay, Object, List<MediaItem>> {

    public AlbumListTopTask(AlbumListDisplay mRef) {
        super(mRef);
    }

    protected List<MediaItem> queryTopList(Object params) {
        AlbumListDisplay display = ref.get();
        List<MediaItem> mlist = new ArrayList<>();
        if (display.deleteMode) {
            if (display.deleteModeType == 0) {
                // deleteModeType 0 selects photos, any other value videos, each capped at 40.
                mlist.addAll(display.mediaManager.photoDao.queryTopSize(40));
            } else {
                mlist.addAll(display.mediaManager.videoDao.queryTopSize(40));
            }
        } else {
            // negative ids stand for a whole category instead of a single album
            if (display.fileType == -10) {
                mlist.addAll(display.mediaManager.photoDao.queryTopSize(40));
            } else if (display.fileType == -20) {
                mlist.addAll(display.mediaManager.videoDao.queryTopSize(40));
            } else if (display.fileType == -30) {
                // Code -30 passes type 0 together with the 40-row limit.
                mlist.addAll(display.mediaManager.videoDao.queryAllTopSize(0, 40));
            } else {
                // Up to four capped queries run here, so with an associated currentFileId the list
                // can hold 4 × 40 = 160 items before grouping.
                mlist.addAll(display.mediaManager.photoDao.queryTopSizeByAlbumId(display.fileType, 40));
                if (display.fromCameraFragment && EventRecord.isAssociated(display.currentFileId, true)) {
                    Logger.debug("AlbumListDisplay", "imageDao.queryTopSizeByAlbumId associateDev");
                    mlist.addAll(display.mediaManager.photoDao.queryTopSizeByAlbumId(display.currentFileId, 40));
                }
                mlist.addAll(display.mediaManager.videoDao.queryTopSizeByAlbumId(display.fileType, 40));
                if (display.fromCameraFragment && EventRecord.isAssociated(display.currentFileId, true)) {
                    Logger.debug("AlbumListDisplay", "videoDao.queryTopSizeByAlbumId associateDev");
                    mlist.addAll(display.mediaManager.videoDao.queryTopSizeByAlbumId(display.currentFileId, 40));
                }
            }
        }
        // Date groups are set before the list is returned, so headers are ready when the adapter
        // reads it.
        display.assignDateGroups(mlist);
        return mlist;
    }

    protected void showList(List<MediaItem> mlist) {
        Logger.debug("AlbumListDisplay", "init mlist size=" + mlist.size());
        AlbumListDisplay display = ref.get();
        // The display may be collected or destroyed while the query runs; in that case the grid is
        // left untouched.
        if(display == null || display.destroyed)
            return;

        // A null or empty result hides the grid and shows the empty view; the previous items stay
        // in display.items.
        if (mlist == null || mlist.isEmpty()) {
            display.updateEmptyView(true);
            display.gridView.setVisibility(View.GONE);
        } else {
            display.updateEmptyView(false);
            display.gridView.setVisibility(View.VISIBLE);
            // The adapter reads display.items directly, so the list is swapped between the
            // invalidate and changed notifications.
            display.adapter.notifyDataSetInvalidated();
            display.items = mlist;
            display.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<MediaItem> doInBackground(Object params) {
        return queryTopList(params);
    }

    @Override
    protected void onPostResult(List<MediaItem> result) {
        showList(result);
    }
}
