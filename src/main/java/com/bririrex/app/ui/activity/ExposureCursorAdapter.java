/*
 * Binds rows of a video cursor to grid cells, each tracked by an ExposureItemHolder. bindView
 * resolves the clip's duration from the cursor, from the activity's durationCache or from the
 * video itself, then sets the selection check. It starts an ExposureThumbLoadTask only when the
 * cell shows a new file or its last thumbnail load failed. newView inflates a cell and stores the
 * holder as the tag of both the cell and its check image, so clicks and later binds can reach it.
 * getView sets the thumbnail's height to the activity's itemWidth before binding.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class ExposureCursorAdapter extends CursorAdapter {
    final SharingExposureSelectActivity activity;

    public ExposureCursorAdapter(SharingExposureSelectActivity a, Context context, Cursor c, int flags) {
        super(context, c, flags);
        activity = a;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void bindView(View view, Context context, Cursor cursor) {
        ExposureItemHolder holder = (ExposureItemHolder) view.getTag();
        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        String videoId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
        String durationMs = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        // A positive cursor duration is cached. Otherwise the cached value is used, or the
        // duration is read from the file and cached. For example, "0" fails the positive check and
        // falls through to the cache.
        if (StringUtils.isSignedInteger(durationMs) && Long.parseLong(durationMs) > 0) {
            activity.durationCache.put(filePath, Long.parseLong(durationMs));
        } else if (activity.durationCache.containsKey(filePath)) {
            durationMs = "" + String.valueOf(activity.durationCache.get(filePath));
        } else {
            long d = VideoOperateService.getDuration(filePath);
            activity.durationCache.put(filePath, d);
            durationMs = "" + d;
        }
        // Anything still not a signed integer becomes "0", so the Long.parseLong calls in
        // ExposureThumbLoadTask receive a number.
        if (!StringUtils.isSignedInteger(durationMs)) {
            durationMs = "0";
        }
        holder.durationString = durationMs;
        // A null in either column becomes the text "null" through string concatenation, giving for
        // example "null:null".
        String gpsInfo = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE)) + ":" + cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE));
        if (filePath != null && videoId != null) {
            // downloaded is true only when is_down_finish equals 1.
            holder.downloaded = cursor.getInt(cursor.getColumnIndex("is_down_finish")) == 1;
            holder.sourcePath = filePath;
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (activity.isSelected(filePath)) {
                holder.checkImage.setBackgroundResource(R.drawable.sharing_check_select);
                // With single selection, the selected holder is remembered as lastSelected.
                if (activity.maxSelectCount == 1) {
                    activity.lastSelected = holder;
                }
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.sharing_check_normal);
            }
            // reload the thumbnail only when the recycled view shows another file or the last load failed
            if (!filePath.equals(holder.filePath) || !holder.thumbReady) {
                holder.filePath = filePath;
                // The cell's previous load is cancelled before a new one starts for the new file.
                if (holder.thumbTask != null) {
                    holder.thumbTask.cancel(true);
                }
                holder.thumbTask = new ExposureThumbLoadTask(this, holder, durationMs, videoId, gpsInfo);
                TaskExecutor.execute(holder.thumbTask);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ExposureItemHolder holder = new ExposureItemHolder();
        View view = View.inflate(activity, R.layout.grid_item_exposure, null);
        holder.thumbImage = (ImageView) view.findViewById(R.id.img);
        holder.checkImage = (ImageView) view.findViewById(R.id.check_image);
        holder.durationText = (TextView) view.findViewById(R.id.duration_text);
        // The activity handles clicks on the check image and finds the row through the holder tag
        // set below.
        holder.checkImage.setOnClickListener(activity);
        view.setTag(holder);
        holder.checkImage.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExposureItemHolder holder;
        if (convertView == null) {
            // newView does not read its cursor argument, so null is accepted here.
            convertView = newView(activity.context, null, parent);
        }
        holder = (ExposureItemHolder) convertView.getTag();
        ViewGroup.LayoutParams ivcLp = holder.thumbImage.getLayoutParams();
        ivcLp.height = activity.itemWidth;
        holder.thumbImage.setLayoutParams(ivcLp);
        if (getCursor().moveToPosition(position)) {
            bindView(convertView, activity.context, getCursor());
            return convertView;
        }
        // Reached when the position lies outside the cursor's rows.
        throw new IllegalStateException("couldn't move cursor to position " + position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
