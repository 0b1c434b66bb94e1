/*
 * Backs the video grid with a cursor that supplies file_path, _id and duration columns, one cell
 * per row with no extra cells. bindView settles each row's duration, preferring a positive cursor
 * value, then activity.durationCache, then VideoOperateService.getDuration, and caches it by path.
 * Missing files go into activity.notExistFiles and are not bound. Others get their selection mark
 * and, when the path changed or the holder is not valid, a new VideoThumbnailTask. getView sizes
 * the cell, binds the row, and throws if the cursor can't reach it.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.io.File;
import java.util.HashSet;

class VideoCursorAdapter extends CursorAdapter{
    final SharingVedioSelectActivity activity;

    public VideoCursorAdapter(SharingVedioSelectActivity activity, Context context, Cursor c,
            int flags) {
        super(context, c, flags);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        VideoItemHolder holder = (VideoItemHolder) view.getTag();
        String path = cursor.getString(cursor.getColumnIndex("file_path"));
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        
        String duration=cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        // Example: a cursor duration of 0 with a cached 5000 for the path shows 5000; with nothing
        // cached the file is probed and the probe result is cached.
        if(StringUtils.isSignedInteger(duration) && Long.parseLong(duration)>0)
            activity.durationCache.put(path, Long.parseLong(duration));
        else if(activity.durationCache.containsKey(path))
            duration=""+activity.durationCache.get(path);
        else {
            long dur=VideoOperateService.getDuration(path);
            Logger.debug("SharingVedioSelectActivity", "duration="+dur);
            activity.durationCache.put(path, dur);
            duration=""+dur;
        }
        // VideoThumbnailTask parses this with Long.parseLong in onPreExecute, so a value
        // isSignedInteger rejects becomes 0 first.
        if(!StringUtils.isSignedInteger(duration))
            duration = "0";
        
        
        
        Logger.debug("SharingVedioSelectActivity", "path="+path+",id="+id+",duation="+duration);
        // Rows lacking a path or id leave the reused cell as it was.
        if(path==null || id==null)return;
        
        //check is exist
        if (!new File(path).exists()) {
            if (activity.notExistFiles == null)
                activity.notExistFiles = new HashSet<String>();
            activity.notExistFiles.add(path);
            return;
        } else if (activity.notExistFiles != null && activity.notExistFiles.contains(path)) {
            activity.notExistFiles.remove(path);
        }
        
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        if(activity.isPathSelected(path)) {
            holder.checkBox.setBackgroundResource(R.drawable.btn_selected);
            // With single selection the bound selected cell becomes selectedHolder.
            if(activity.maxSelectNum==1)
                activity.selectedHolder = holder;
        }else {
            holder.checkBox.setBackgroundResource(R.drawable.btn_unselected);
        }
        
        // Load image thumbnail
        if (!path.equals(holder.path) || !holder.valid) {
            holder.path = path;
            
            // Cancelling the older task keeps its result off this cell, since a cancelled
            // AsyncTask skips onPostExecute.
            if(holder.loadTask!=null)
               holder.loadTask.cancel(true);
                
            holder.loadTask=new VideoThumbnailTask(this, holder, duration);
            TaskExecutor.execute(holder.loadTask);
        }
    }
    
    @Override
    public int getCount() {
        int base = 0;
        // Count is exactly the cursor's row count.
        base = super.getCount();
        return base ;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = newView(activity.context, null, parent);
        }

        VideoItemHolder holder = (VideoItemHolder) v.getTag();
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        params.height = activity.itemWidth;
        holder.thumbnail.setLayoutParams(params);

        // Update views
        holder.position = position;
        
        if (getCursor().moveToPosition(position)) {
            bindView(v, activity.context, getCursor());
        }else {
            // A row the cursor can't reach fails loudly instead of showing a stale cell.
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        VideoItemHolder holder = new VideoItemHolder();

        View v = View.inflate(activity, R.layout.activity_videos_item, null);
        holder.thumbnail = (ImageView) v.findViewById(R.id.image_item_photo);
        holder.checkBox = (ImageView) v.findViewById(R.id.image_item_check);
        holder.durationView = (TextView) v.findViewById(R.id.video_item_duration);
        // The holder is also stored on the checkbox so a click on it can be traced to its cell.
        holder.checkBox.setOnClickListener(activity);
        v.setTag(holder);
        holder.checkBox.setTag(holder);

        return v;
    }
}
