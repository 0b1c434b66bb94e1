/*
 * Nested adapter for the grid inside one album row. It reads its files from the ThumbGroupHolder
 * that CarAlbumThumbAdapter rebinds, so it follows whichever group the row currently shows.
 * getView builds each cell: it sizes the cover and overlay, attaches the activity's shared click
 * and long-click listeners, shows the selection overlay in edit mode, and shows the lock icon and
 * duration for videos. Durations and thumbnails load in background tasks, started anew on each
 * bind. The cover image's tag holds the bound position, which LoadThumbnailTask checks so that a
 * result arriving after the cell was reused is dropped.
 */
package com.bririrex.app.ui.activity.car;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 每一项中GridView控件的适配器
 */
class GridFileAdapter extends BaseAdapter{

    final AlbumThumbForCarActivity activity;

    /**
     * 每一项中GridView控件对应的Model
     */
    private ThumbGroupHolder group;

    public GridFileAdapter(AlbumThumbForCarActivity activity, ThumbGroupHolder group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * 获得项数Item个数
     */
    @Override
    public int getCount() {
        return group.items.size();
    }

    /**
     * 获得项(Item)
     */
    @Override
    public MediaItem getItem(int position) {
        return getFile(position);
    }

    /**
     * 获得项数据
     */
    public MediaItem getFile(int position) {
        return group.items.get(position);
    }

    /**
     * 获得项id
     */
    @Override
    public long getItemId(int position) {
        // The cell id is the MediaItem's own id rather than its position.
        return getFile(position).id;
    }

    /**
     * 获得项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup itemView) {
        ThumbHolder holder;
        if (null == convertView) {
            holder = new ThumbHolder();
            // Cells are inflated once, and recycled cells skip this setup.
            convertView = View.inflate(activity, R.layout.acty_car_thumb_grid_item, null);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.acty_thumb_grid_item_imgview_cover);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.acty_thumb_grid_item_imgview_select);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.acty_thumb_grid_item_imgview_video_lock);
            holder.durationText = (TextView) convertView.findViewById(R.id.acty_thumb_grid_item_textview_video_duration);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.acty_thumb_grid_item_imgview_color_frame);

            // 设置项视图大小(宽高)
            ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
            layoutParams.height = activity.itemHeight;
            layoutParams.width = activity.itemWidth;
            holder.coverImage.setLayoutParams(layoutParams);
            // The check mark receives the same LayoutParams object as the cover, so the overlay
            // always matches the cover's size.
            holder.checkMark.setLayoutParams(layoutParams);

            // 设置项中事件监听器，对如正常播放、编辑模式选中的监听
            convertView.setOnLongClickListener(activity.itemLongClickListener);
            convertView.setOnClickListener(activity.itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ThumbHolder) convertView.getTag();
        }

        MediaItem file = getFile(position);
        holder.file = file;
        // The tag records which position this cover shows. LoadThumbnailTask reads it at creation
        // and again when it finishes, to tell whether the cell was rebound in between.
        holder.coverImage.setTag(Integer.valueOf(position));

        // The overlay appears only when both conditions hold, so a selection kept after leaving
        // edit mode shows no overlay.
        if (this.activity.selectedItems.contains(file) && this.activity.editMode) {// 如果该项目被选中且处于编辑模式下
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.selectIcon.setVisibility(View.GONE);
            holder.checkMark.setVisibility(View.GONE);
        }

        if (file.isVideo()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            // When fileType is 1, the duration already stored on the VideoFile is formatted
            // directly. Otherwise a LoadDurationTask fetches it off the UI thread each time the
            // cell is bound.
            if (activity.fileType == 1) {
                holder.durationText.setText(TimeUtils.formatTime(((VideoFile) file).duration, false));
            } else {
                @SuppressLint("StaticFieldLeak") AsyncTask<Object, Object, Long> loadTimeTask = new LoadDurationTask(this, file, holder);
                TaskExecutor.execute(loadTimeTask);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }
        // 加载显示缩略图
        @SuppressLint("StaticFieldLeak") AsyncTask<Object, Object, Bitmap> loadBitmapTask = new LoadThumbnailTask(this, holder, position);
        TaskExecutor.execute(loadBitmapTask);

        return convertView;
    }

}
