/*
 * Loads the complete media list for the display and then installs it in the grid. The query picks
 * DAO calls from the display's state: in delete mode it loads all photos or all videos, otherwise
 * it goes by fileType, which is either a category code or an album id. Date groups are assigned to
 * the list before it is returned. onPostResult then either shows the empty view or swaps
 * display.items and notifies the adapter.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.task.WeakTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 查目录列表数据task
 *
 */
class AlbumListQueryTask extends WeakTask<AlbumListDisplay, Object, List<MediaItem>> {

    public AlbumListQueryTask(AlbumListDisplay mRef) {
        super(mRef);
    }

    protected List<MediaItem> queryAllList(Object params) {
        AlbumListDisplay display = ref.get();
        List<MediaItem> mlist = new ArrayList<>();
        if (display.deleteMode) {
            // deleteModeType 0 selects photos; any other value selects videos.
            if (display.deleteModeType == 0) {
                mlist.addAll(display.mediaManager.photoDao.queryAll());
            } else {
                mlist.addAll(display.mediaManager.videoDao.queryAll());
            }
        } else {
            // negative ids stand for a whole category instead of a single album
            if (display.fileType == -10) {
                mlist.addAll(display.mediaManager.photoDao.queryAll());
            } else if (display.fileType == -20) {
                mlist.addAll(display.mediaManager.videoDao.queryAll());
            } else if (display.fileType == -30) {
                // Code -30 loads only videos of type 0, not every video.
                mlist.addAll(display.mediaManager.videoDao.queryByType(0));
            } else {
                // For an album id, the list is built in order: photos of that album, photos of
                // currentFileId, videos of the album, videos of currentFileId. The currentFileId
                // parts are added only when the display came from the camera fragment and
                // EventRecord reports that id as associated.
                mlist.addAll(display.mediaManager.photoDao.queryAllByAlbumId(display.fileType));
                if (display.fromCameraFragment && EventRecord.isAssociated(display.currentFileId, true)) {
                    Logger.debug("AlbumListDisplay", "imageDao.queryAllByAlbumId associateDev");
                    mlist.addAll(display.mediaManager.photoDao.queryAllByAlbumId(display.currentFileId));
                }
                mlist.addAll(display.mediaManager.videoDao.queryAllByAlbumId(display.fileType));
                if (display.fromCameraFragment && EventRecord.isAssociated(display.currentFileId, true)) {
                    Logger.debug("AlbumListDisplay", "videoDao.queryAllByAlbumId associateDev");
                    mlist.addAll(display.mediaManager.videoDao.queryAllByAlbumId(display.currentFileId));
                }
            }
        }
        // Grouping runs here, before the result is returned, so every item already has headerId
        // and headerLabel when the adapter first reads the list.
        display.assignDateGroups(mlist);
        return mlist;
    }

    protected void showList(List<MediaItem> mlist) {
        AlbumListDisplay display = ref.get();
        // A null or empty result hides the grid and shows the empty view; display.items keeps its
        // previous contents.
        if (mlist == null || mlist.isEmpty()) {
            display.updateEmptyView(true);
            display.gridView.setVisibility(View.GONE);
        } else {
            display.updateEmptyView(false);
            display.gridView.setVisibility(View.VISIBLE);
            // The new list is assigned only after invalidation, because getCount and getItem read
            // display.items directly.
            display.adapter.notifyDataSetInvalidated();
            display.items = mlist;
            display.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<MediaItem> doInBackground(Object params) {
        return queryAllList(params);
    }

    @Override
    protected void onPostResult(List<MediaItem> result) {
        showList(result);
    }
}
