/*
 * Feeds one camera row's grid of media files from the bound CameraViewHolder's cameraList, plus a
 * placeholder cell at the end. DeviceAdapter calls setHolder on every row bind, which swaps in
 * that row's holder and puts the placeholder back at the end or leaves it out. getView draws real
 * items as thumbnails with download state and draws the placeholder as the title cell. addItem and
 * markDownloaded only change flags on the items, which take effect the next time getView binds
 * them.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

import java.util.HashSet;
import java.util.List;

public class FileGridAdapter extends BaseAdapter {
    public CameraViewHolder holder;
    /**
     * Every cell holder getView has created, added once per inflation.
     */
    HashSet<AlbumViewHolder> holders = new HashSet();
    final CamerasFragment fragment;
    /**
     * A single blank item per adapter, so setHolder can take it out of the list and put it back at
     * the end on each bind.
     */
    private PhotoItem placeholderItem = new PhotoItem();

    public FileGridAdapter(CamerasFragment c, CameraViewHolder h) {
        this.fragment = c;
        this.holder = h;
    }

    public int getCount() {
        return this.holder.cameraList.size();
    }

    public void setHolder(CameraViewHolder h) {
        // Invalidating before the swap makes the grid drop cells that were bound to the previous
        // holder's list.
        notifyDataSetInvalidated();
        this.holder = h;
        this.holder.cameraList.remove(this.placeholderItem);
        // Removing first and adding last keeps the placeholder at the end. Examples: 3 items gives
        // 4 entries; 0 items while pending gives just the placeholder; 0 items with nothing
        // pending gives an empty grid.
        if ((!this.holder.cameraList.isEmpty()) || (!this.holder.refreshing)) {
            this.holder.cameraList.add(this.placeholderItem);
        }
        notifyDataSetChanged();
        // The left panel appears only when the list ends up empty, meaning there are no items and
        // nothing is pending.
        this.holder.leftPanel.setVisibility(this.holder.cameraList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks every item whose path matches as downloading. path must not be null.
     */
    public void addItem(String path) {
        for (MediaItem info : this.holder.cameraList) if (path.equals(info.filePath)) {
            info.downloading = true;
        }
    }

    public void markDownloaded(String path) {
        // Matches on filePath like addItem and marks each match as downloaded. path must not be
        // null.
        for (MediaItem info : this.holder.cameraList) if (path.equals(info.filePath)) {
            info.downloading = false;
            info.downloaded = true;
        }
    }

    public Object getItem(int index) {
        List<MediaItem> items = this.holder.cameraList;
        // An out-of-range index gives null, and getView then returns the cell without binding it.
        if ((index < items.size()) && (index >= 0)) return items.get(index);
        return null;
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        if (convertView == null) {
            holder = new AlbumViewHolder(this.fragment, this.fragment.tag);
            holders.add(holder);
            convertView = View.inflate(this.fragment.activity, R.layout.album_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            // In compact layouts the title cell shows a background image instead of text.
            if (SdkConfig.isCompactLayout()) {
                holder.titleView.setBackgroundResource(R.drawable.album_list_more_n);
                holder.titleView.setText("");
            }
            holder.divider = convertView.findViewById(R.id.item_divider);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.item_poster);
            holder.statusIconView = (ImageView) convertView.findViewById(R.id.item_statusicon);
            holder.deleteIconView = (ImageView) convertView.findViewById(R.id.item_selectedicon);
            holder.pauseIconView = (ImageView) convertView.findViewById(R.id.item_pausedicon);
            holder.sizeText = (TextView) convertView.findViewById(R.id.item_filesize);
            holder.progressWheel = (SimpleDownProgress) convertView.findViewById(R.id.item_progress);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        MediaItem item = (MediaItem) getItem(index);
        ViewGroup.LayoutParams layoutParams;
        // A null item leaves the recycled cell showing whatever it last displayed.
        if (item != null) {
            layoutParams = holder.thumbnailView.getLayoutParams();
            layoutParams.height = this.fragment.thumbWidth;
            holder.thumbnailView.setLayoutParams(layoutParams);
            holder.position = index;
            holder.item = item;
            // Once any items exist, the last position is always the placeholder. It becomes the
            // title cell at thumbnail height and has no divider.
            if (index == getCount() - 1) {
                ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
                params.height = this.fragment.thumbWidth;
                holder.titleView.setLayoutParams(params);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.deleteIconView.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = holder.progressWheel.getLayoutParams();
                params.height = this.fragment.thumbWidth;
                holder.progressWheel.setLayoutParams(params);
                // Progress values: 100 when downloaded, the transfer's progress while downloading
                // (or 0 if there is no transfer info), and -1 otherwise. The downloading flag is
                // re-read from the download manager here, overriding what addItem set.
                if (item.downloaded) {
                    holder.progressWheel.setProgress(100);
                } else {
                    item.downloading = this.fragment.downloadManager.isDownloading(item);
                    if (item.downloading) {
                        FileTransfer task = this.fragment.downloadManager.getDownloadedInfo(item);
                        if (task != null) holder.progressWheel.setProgress(task.getProgress());
                        else holder.progressWheel.setProgress(0);
                    } else {
                        holder.progressWheel.setProgress(-1);
                    }
                }
                if (item.favorite) holder.statusIconView.setVisibility(View.VISIBLE);
                else holder.statusIconView.setVisibility(View.GONE);
                // The item task runs for every real item. The file task runs only for videos, so
                // any item whose isVideo is true must be a VideoFile for the cast to succeed.
                holder.itemCache.execute(holder.item);
                if (item.isVideo()) {
                    holder.pauseIconView.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.fileItemCache.execute((VideoFile) item);
                } else {
                    holder.pauseIconView.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
}
