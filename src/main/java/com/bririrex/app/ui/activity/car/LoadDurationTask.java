/*
 * Background task that looks up one video's duration through the activity's getVideoDuration and
 * writes the formatted result into the cell's duration text. A duration of -1 marks a failed
 * lookup; in that case the file's own duration text is shown instead. It is only created by
 * GridFileAdapter for video files, which is why it casts the file to VideoFile.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 加载视频时长异步类
 */
class LoadDurationTask extends AsyncTask<Object, Object, Long> {

    final GridFileAdapter adapter;

    final MediaItem file;

    final ThumbHolder holder;


    LoadDurationTask(GridFileAdapter adapter, MediaItem file, ThumbHolder holder) {
        this.adapter = adapter;
        this.file = file;
        this.holder = holder;
    }

    @Override
    protected Long doInBackground(Object... params) {
        return loadDuration(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        showDuration(result);
    }

    protected Long loadDuration(Object... params){
        // -1 is both the default and the failure marker; an exception leaves it unchanged.
        Long duration = -1L;
        try {
            duration = adapter.activity.getVideoDuration(file.filePath);
        } catch (Exception e) {
            Logger.logException("AlbumThumbForCarActivity", e);
        }
        return duration;
    }

    protected void showDuration(Long duration){
        if (duration != -1) {
            // 记住时长
            ((VideoFile)file).duration = duration;
            holder.durationText.setText(TimeUtils.formatDuration(duration));
        }else{
            holder.durationText.setText(((VideoFile) file).getDurationText());
        }
    }

}
