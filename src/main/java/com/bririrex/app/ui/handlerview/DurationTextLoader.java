/*
 * Background task that reads a video's duration from its file and shows it as text in the holder's
 * duration view. doInBackground computes the text, and onPostExecute sets it.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

class DurationTextLoader extends ItemTask<VideoFile, String>{

    final AlbumViewHolder holder;

    DurationTextLoader(AlbumViewHolder holder, String tag){
        super(tag);
        this.holder = holder;
    }
    
    @Override
    protected void onPostExecute(String result) {
        showDuration(result);
    }

    @Override
    protected String doInBackground(VideoFile params) {
        return loadDurationText(params);
    }

    protected String loadDurationText(VideoFile video) {
        long duration;
        try {
            duration = VideoOperateService.getDuration(video.filePath);
        } catch (Exception e) {
            Logger.debug("AlbumListDisplay", e);
            // -1 marks a failed read so that the fallback below is taken.
            duration = -1;
        }
        String durationText;
        if (duration > 0) {
            // A positive read is cached on the VideoFile before it is formatted.
            video.duration = duration;
            durationText = TimeUtils.formatDuration(duration);
        } else {
            // Zero or negative durations, including the -1 from a failed read, fall back to the
            // text the VideoFile already provides.
            durationText = video.getDurationText();
        }

        return durationText;
    }

    protected void showDuration(String result) {
        // 显示时长
        holder.durationView.setText(result);
    }
}
