/*
 * Drives the small media grid inside one camera card, showing the holder's mediaItems as
 * thumbnails with a trailing placeholder cell. bindHolder must run on every card bind: it points
 * the adapter at the current holder, appends the placeholder when needed and toggles the empty
 * hint. getView renders the last position as the title cell and every other position as a
 * thumbnail with download progress, lock mark and, for videos, a play icon and duration.
 * resetTransferState and updateItem change item download flags in place for the next redraw.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.ui.activity.ThumbViewHolder;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

import java.util.HashSet;
import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    final CamerasFragment4Car owner;
    public CameraViewHolder holder;
    /**
     * Sentinel appended as the last media entry; getView renders whatever is last as the title
     * cell instead of a thumbnail.
     */
    private PhotoItem placeholder = new PhotoItem();
    /**
     * Each thumb holder created in getView is kept here; none is removed in this class.
     */
    HashSet<ThumbViewHolder> holders = new HashSet<ThumbViewHolder>();

    public GridItemAdapter(CamerasFragment4Car owner, CameraViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public int getCount() {
        return holder.mediaItems.size();
    }

    public void bindHolder(CameraViewHolder holder) {
        // The grid is told its data is invalid before the list changes, and told of new data
        // afterwards.
        notifyDataSetInvalidated();
        this.holder = holder;
        // The placeholder is removed first so repeated binds never add it twice, then added back
        // when there are media items or pending items. For example, 3 items give 4 entries with
        // the title cell at position 3; no items but pending work give just the placeholder; no
        // items and nothing pending give 0 entries and show the empty hint.
        holder.mediaItems.remove(placeholder);
        if (!holder.mediaItems.isEmpty() || !holder.listEmpty) {
            holder.mediaItems.add(placeholder);
        }
        notifyDataSetChanged();
        holder.emptyHint.setVisibility(holder.mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void resetTransferState(String fileName) {
        for (MediaItem item : holder.mediaItems) {
            // Matches by file name; every match is marked downloaded and not downloading, which
            // getView then shows as full progress.
            if (fileName.equals(item.name)) {
                item.downloading = false;
                item.downloaded = true;
            }
        }
    }

    /**
     * Takes up the download state of the item at filePath, as the download manager now reports it.
     */
    public void updateItem(String filePath) {
        // Matches on filePath, unlike resetTransferState, and updates every match.
        for (MediaItem item : holder.mediaItems) {
            if (filePath.equals(item.filePath)) {
                item.downloading = owner.downloadManager.isDownloading(item);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        List<MediaItem> items = holder.mediaItems;
        // Positions outside the list give null, and getView then returns the view unchanged.
        if (position < items.size() && position >= 0)
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbViewHolder tHolder = null;
        if (convertView == null) {
            tHolder = new ThumbViewHolder(owner.defaultTag);
            holders.add(tHolder);
            convertView = View.inflate(owner.mainActivity, R.layout.listitem_camera_thumb, null);
            tHolder.titleText = (TextView) convertView.findViewById(R.id.video_count_layout);
            tHolder.itemView = convertView.findViewById(R.id.item_layout);
            tHolder.thumbView = (ImageView) convertView.findViewById(R.id.gv_imageview);
            tHolder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_video_locked);
            tHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_is_selected);
            tHolder.playIcon = (ImageView) convertView.findViewById(R.id.play);
            tHolder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            tHolder.progressWheel = (SimpleDownProgress) convertView.findViewById(R.id.gv_progress_wheel);
            convertView.setTag(tHolder);
        } else {
            tHolder = (ThumbViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj != null) {
            MediaItem item = (MediaItem) obj;
            ViewGroup.LayoutParams tLayoutParams = tHolder.thumbView.getLayoutParams();
            // Thumbnail height is reset to owner.itemWidth on every bind, since a recycled view
            // may come from any cell.
            tLayoutParams.height = owner.itemWidth;
            tHolder.thumbView.setLayoutParams(tLayoutParams);
            tHolder.position = position;
            tHolder.item = item;
            tHolder.thumbView.setTag(position);
            // The last position holds the placeholder, so it shows only the title cell at
            // itemWidth height and hides the thumbnail layout.
            if (position == getCount() - 1) {
                ViewGroup.LayoutParams titleLayoutParams = tHolder.titleText.getLayoutParams();
                titleLayoutParams.height = owner.itemWidth;
                tHolder.titleText.setLayoutParams(titleLayoutParams);
                tHolder.titleText.setVisibility(View.VISIBLE);
                tHolder.itemView.setVisibility(View.GONE);
            } else {
                tHolder.titleText.setVisibility(View.GONE);
                tHolder.itemView.setVisibility(View.VISIBLE);
                tHolder.checkedIcon.setVisibility(View.GONE);
                {
                    ViewGroup.LayoutParams progressLayoutParams = tHolder.progressWheel.getLayoutParams();
                    progressLayoutParams.height = owner.itemWidth;
                    tHolder.progressWheel.setLayoutParams(progressLayoutParams);
                    // Progress is 100 for downloaded items; for items still downloading it is the
                    // manager's FileTransfer progress, or 0 when there is none; otherwise it is
                    // -1. item.downloading is refreshed from the manager before it is read.
                    if (item.downloaded) {
                        tHolder.progressWheel.setProgress(100);
                    } else {
                        item.downloading = owner.downloadManager.isDownloading(item);
                        if (item.downloading) {
                            FileTransfer evt = owner.downloadManager.getDownloadedInfo(item);
                            if (evt != null) {
                                tHolder.progressWheel.setProgress(evt.getProgress());
                            } else {
                                tHolder.progressWheel.setProgress(0);
                            }
                        } else {
                            tHolder.progressWheel.setProgress(-1);
                        }
                    }
                }
                if (item.locked) {
                    tHolder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    tHolder.lockIcon.setVisibility(View.GONE);
                }
                // Thumbnail loading is handed to the holder's loader on each bind; duration is
                // loaded only for videos, which are cast to VideoFile.
                tHolder.bitmapLoader.execute(tHolder.item);
                if (item.isVideo()) {
                    tHolder.playIcon.setVisibility(View.VISIBLE);
                    tHolder.durationText.setVisibility(View.VISIBLE);
                    tHolder.durationLoader.execute((VideoFile) item);
                } else {
                    tHolder.playIcon.setVisibility(View.GONE);
                    tHolder.durationText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
}
