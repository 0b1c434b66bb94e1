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

    /**
     * Same branching as AlbumListTopTask.queryTopList, but every query is unbounded, so list size
     * grows with the album.
     */
    protected List<MediaItem> queryAllList(Object params) {
        AlbumListDisplay display = ref.get();
        List<MediaItem> mlist = new ArrayList<>();
        // albumId is ignored in this mode. fileType 0 means images; anything else means videos.
        if (display.typeFilterMode) {
            if (display.fileType == 0) {
                mlist.addAll(display.mediaService.imageDao.queryAll());
            } else {
                mlist.addAll(display.mediaService.videoDao.queryAll());
            }
        } else {
            // negative ids stand for a whole category instead of a single album
            if (display.albumId == -10) {
                mlist.addAll(display.mediaService.imageDao.queryAll());
            } else if (display.albumId == -20) {
                mlist.addAll(display.mediaService.videoDao.queryAll());
            } else if (display.albumId == -30) {
                mlist.addAll(display.mediaService.videoDao.queryAllByType(0));
            } else {
                // Order before prepareList is album images, associated images, album videos, then
                // associated videos. The associated batches are added only for a device album
                // whose associate is linked.
                mlist.addAll(display.mediaService.imageDao.queryAllByAlbumId(display.albumId));
                if (display.isDeviceAlbum && EventRecord.isAssociated(display.associateAlbumId, true)) {
                    Logger.debug("AlbumListDisplay", "imageDao.queryAllByAlbumId associateDev");
                    mlist.addAll(display.mediaService.imageDao.queryAllByAlbumId(display.associateAlbumId));
                }
                mlist.addAll(display.mediaService.videoDao.queryAllByAlbumId(display.albumId));
                if (display.isDeviceAlbum && EventRecord.isAssociated(display.associateAlbumId, true)) {
                    Logger.debug("AlbumListDisplay", "videoDao.queryAllByAlbumId associateDev");
                    mlist.addAll(display.mediaService.videoDao.queryAllByAlbumId(display.associateAlbumId));
                }
            }
        }
        display.prepareList(mlist);
        return mlist;
    }

    protected void showList(List<MediaItem> mlist) {
        AlbumListDisplay display = ref.get();
        // A null or empty result hides the grid and shows the empty view instead of an empty grid.
        if (mlist == null || mlist.isEmpty()) {
            display.showEmptyView(true);
            display.gridView.setVisibility(View.GONE);
        } else {
            display.showEmptyView(false);
            display.gridView.setVisibility(View.VISIBLE);
            // The new list is assigned only after invalidation, because getCount and getItem read
            // display.mediaList directly.
            display.listAdapter.notifyDataSetInvalidated();
            display.mediaList = mlist;
            display.listAdapter.notifyDataSetChanged();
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
