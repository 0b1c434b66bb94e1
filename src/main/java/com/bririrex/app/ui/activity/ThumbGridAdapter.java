/*
 * Grid adapter for one date section, reading its media list from the AlbumSectionHolder it was
 * built with. getView creates or reuses a ThumbViewHolder and wires the activity's click and
 * long-click listeners. It then binds the item: the size, the progress wheel from
 * activity.downloadManager, the lock and check icons, a thumbnail load, and for videos the play
 * icon and a duration load. Each holder it creates is kept in viewHolders, which
 * AlbumSectionAdapter.getAllThumbViews collects.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

import java.util.HashSet;

class ThumbGridAdapter extends BaseAdapter {
    final AlbumThumbActivity activity;
    /**
     * One entry per cell created by this adapter; recycled cells are not added again.
     */
    HashSet<ThumbViewHolder> viewHolders = new HashSet<ThumbViewHolder>();

    private AlbumSectionHolder section;

    ThumbGridAdapter(AlbumThumbActivity activity, AlbumSectionHolder section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero cells.
        return (section.photos == null || section.photos.isEmpty()) ? 0 : section.photos.size();
    }

    public MediaItem getPhoto(int position) {
        return section.photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        MediaItem mediaObject = getPhoto(position);

        return mediaObject.id;
    }

    // 创建视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbViewHolder holder;
        if (convertView == null) {
            // activity.taskId becomes the holder's cache key, which is passed to both of its
            // loaders.
            holder = new ThumbViewHolder(activity.taskId);
            viewHolders.add(holder);

            convertView = View.inflate(activity, R.layout.thumb_grid_item, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.thumb_grid_lock_icon);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.devfile_play_icon);
            holder.durationText = (TextView) convertView.findViewById(R.id.thumb_grid_duration_text);
            holder.progressWheel = (SimpleDownProgress) convertView.findViewById(R.id.progress_wheel);

            convertView.setOnLongClickListener(activity.longClickListener);
            convertView.setOnClickListener(activity.clickListener);
            // The holder tag lets ThumbClickListener recover the holder and its current item from
            // the clicked view.
            convertView.setTag(holder);
        } else {
            holder = (ThumbViewHolder) convertView.getTag();
        }

        resizeViews(holder);
        MediaItem mediaObject = getPhoto(position);
        // position and item are rewritten on each bind, since a recycled cell may show a different
        // media item.
        holder.position = position;
        holder.item = mediaObject;
        holder.thumbView.setTag(position);
        updateProgress(holder, mediaObject);
        updateCheckState(holder, mediaObject);
        // The holder's single loaders are executed again on every bind.
        holder.bitmapLoader.execute(mediaObject);
        if (mediaObject.isVideo()) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            // The cast relies on isVideo being true only for VideoFile items.
            holder.durationLoader.execute((VideoFile) mediaObject);
        } else {// 隐藏文字
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 设置文件是否锁定和是否被选上
    private void updateCheckState(ThumbViewHolder holder, MediaItem item) {
        if (item.locked) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        if (activity.selectedItems.contains(item)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }
    }

    // 设置下载进度
    private void updateProgress(ThumbViewHolder holder, MediaItem item) {
        if (item.downloaded) {
            holder.progressWheel.setProgress(100);// 本地已有，进度满
        }else {
            // downloading is refreshed from the download manager and written back to the item, so
            // ThumbClickListener's toggle starts from the manager's current state.
            item.downloading = activity.downloadManager.isDownloading(item);
            if (item.downloading) {
                FileTransfer wheelmap = activity.downloadManager.getDownloadedInfo(item);
                // A running task without transfer info shows 0 rather than keeping the value left
                // from the cell's previous item.
                if (wheelmap != null){
                    holder.progressWheel.setProgress(wheelmap.getProgress());
                }else {
                    holder.progressWheel.setProgress(0);
                }
            }else {// 本地没有，也没有下载任务
                holder.progressWheel.setProgress(-1);
            }
        }
    }

    // 调整视图大小
    private void resizeViews(ThumbViewHolder holder) {
        // 设置图片尺寸
        ViewGroup.LayoutParams layoutParams = holder.thumbView.getLayoutParams();
        // The thumbnail and the progress wheel get the same itemSize height that
        // AlbumSectionAdapter uses per row when sizing the grid.
        layoutParams.height = activity.itemSize;
        holder.thumbView.setLayoutParams(layoutParams);

        layoutParams = holder.progressWheel.getLayoutParams();
        layoutParams.height = activity.itemSize;
        holder.progressWheel.setLayoutParams(layoutParams);
    }
}
