/*
 * Feeds a sticky-header grid of media items whose count, items, header ids and header labels are
 * all read live from the shared AlbumListDisplay. getView inflates a row only when none is
 * recycled, builds an AlbumViewHolder for it and wires the display's click and long-click
 * listeners. On every bind it refreshes the selection mark and, for camera albums, the download
 * progress. It then starts the holder's cover loader, and for videos its duration loader. Every
 * holder created is kept so callers can reach all inflated rows through getHolders.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 列表视图适配器
 *
 */
class AlbumListAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * This adapter keeps no list of its own. Count, items and headers all come from
     * display.items, so replacing that list must be followed by a notify call.
     */
    final AlbumListDisplay display;

    /**
     * Holders are added once per inflated row and never removed, so the set grows to the number of
     * row views created, and recycled rows are not counted twice.
     */
    private HashSet<AlbumViewHolder> holders = new HashSet<>();
    AlbumListAdapter(AlbumListDisplay h) {
        display = h;
    }

    /**
     * Items with the same headerId fall under one sticky header; the id is read straight from the
     * item, where assignDateGroups on the display set it.
     */
    @Override
    public long getHeaderId(int postion) {
        return display.items.get(postion).headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        AlbumTitleHolder holders;
        // The title holder is stored as the view's tag, so a recycled header view skips inflation
        // and findViewById.
        if (convertView == null) {
            holders = new AlbumTitleHolder();
            convertView = View.inflate(display.context, R.layout.simple_sticky_header, null);
            holders.titleView = convertView.findViewById(R.id.header_text);
            convertView.setTag(holders);
        } else {
            holders = (AlbumTitleHolder) convertView.getTag();
        }

        holders.titleView.setText(display.items.get(position).headerLabel);

        return convertView;
    }

    /**
     * Overridden only to log the current item count before the normal change notification.
     */
    @Override
    public void notifyDataSetChanged() {
        Logger.debug("AlbumListDisplay", "daylist notifyDataSetChanged size = " + display.items.size());
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return display.items.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return display.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the media item itself, not from its position in the list.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        AlbumViewHolder holder;
        if (contentView == null) {
            holder = new AlbumViewHolder(display, display.defaultTag);
            holders.add(holder);

            // Only the camera layout has a progress view, so progressView stays unset for the
            // other layout; bindProgress and initLayout touch it only under the same flag.
            if (display.fromCameraFragment) {
                contentView = View.inflate(display.context, R.layout.item_album_v2, null);
                holder.progressView = contentView.findViewById(R.id.album_progress_tv);
            } else {
                contentView = View.inflate(display.context, R.layout.item_album, null);
            }
            holder.coverView = contentView.findViewById(R.id.album_cover_iv);
            holder.coverView2 = contentView.findViewById(R.id.album_upload_btn);
            holder.coverView3 = contentView.findViewById(R.id.album_check_btn);// 勾选
            holder.coverView4 = contentView.findViewById(R.id.file_icon_iv);
            holder.durationView = contentView.findViewById(R.id.duration_txt);
            initLayout(holder);
            contentView.setOnLongClickListener(display.longClickListener);
            contentView.setOnClickListener(display.itemClickListener);
            contentView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) contentView.getTag();
        }
        MediaItem item = getItem(position);

        // A recycled view may now show a different item, so the tag holder's position and album
        // are refreshed on every bind.
        holder.position = position;
        holder.album = item;

        if (display.fromCameraFragment) {
            bindProgress(holder, item);
        }
        bindCheck(holder, item);

        // The loaders run on every bind, not only for newly inflated rows.
        holder.coverLoader.execute(item);
        // Video items show the file icon and duration and start the duration loader with a cast to
        // VideoFile. Any other item hides both, so a recycled video row does not keep them.
        if (item.isVideo()) {
            holder.coverView4.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationLoader.execute((VideoFile) item);
        } else {
            holder.coverView4.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * In edit mode the check mark is shown, drawn checked when selectedItems contains the item;
     * outside edit mode it is hidden.
     */
    private void bindCheck(AlbumViewHolder holder, MediaItem item){
        if (display.editMode) {
            holder.coverView3.setVisibility(View.VISIBLE);
            if (display.selectedItems.contains(item)) {
                holder.coverView3.setBackgroundResource(R.drawable.multi_select_checked);
            } else {
                holder.coverView3.setBackgroundResource(R.drawable.multi_select_normal);
            }
        } else
            holder.coverView3.setVisibility(View.GONE);
    }

    /**
     * Progress is 100 for a downloaded item, the transfer's own progress while downloading, 0
     * while downloading with no transfer info, and -1 otherwise. For example, an item neither
     * downloaded nor known to the download manager gets -1. The downloading flag on the item is
     * also rewritten here as a side effect.
     */
    private void bindProgress(AlbumViewHolder holder, MediaItem item){
        if (item.downloaded) {
            holder.progressView.setProgress(100);
        } else {
            item.downloading = display.downloadManager.isDownloading(item);
            if (item.downloading) {
                FileTransfer listener = display.downloadManager.getDownloadedInfo(item);
                if (listener != null) {
                    holder.progressView.setProgress(listener.getProgress());
                } else {
                    holder.progressView.setProgress(0);
                }
            } else {
                holder.progressView.setProgress(-1);
            }
        }
    }

    /**
     * The cover, and for device albums the progress view, take display.itemSize so the overlay
     * matches the cover.
     */
    private void initLayout(AlbumViewHolder holder) {
        ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
        params.height = display.itemSize;
        holder.coverView.setLayoutParams(params);

        if (display.fromCameraFragment) {
            ViewGroup.LayoutParams params2 = holder.progressView.getLayoutParams();
            params2.height = display.itemSize;
            holder.progressView.setLayoutParams(params2);
        }
    }

    /**
     * Returns a new list holding the set's contents, so callers iterate a snapshot; the order
     * follows the HashSet, not the grid.
     */
    public List<AlbumViewHolder> getHolders(){
        List<AlbumViewHolder> listHolders = new ArrayList<>();
        listHolders.addAll(holders);
        return listHolders;
    }
}
