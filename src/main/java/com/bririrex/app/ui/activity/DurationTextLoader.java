/*
 * ItemTask that computes the duration label for a video thumbnail. doInBackground reads the length
 * through VideoOperateService.getDuration, and onPostExecute writes the text into the holder's
 * durationText.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

class DurationTextLoader extends ItemTask {
    final ThumbViewHolder holder;
    
    DurationTextLoader(ThumbViewHolder holder, String flag) {
        super(flag);
        this.holder = holder;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        setDurationText((String)result);
    }

    @Override
    protected Object doInBackground(Object param) {
        return loadDuration((VideoFile)param);
    }

    protected String loadDuration(VideoFile vf) {
        String durationStr;
        // The value stays -1 when getDuration throws, so the fallback branch below is taken.
        long duration = -1;
        try {
            duration = VideoOperateService.getDuration(vf.filePath);
        } catch (Exception e) {
            Logger.logException("AlbumThumbActivity", e);
        }
        // Only a positive length is cached on vf.duration and formatted by TimeUtils; zero or a
        // negative value falls back to vf.getDurationText().
        if (duration > 0) {
            vf.duration = duration;
            durationStr = TimeUtils.formatDuration(duration);
        } else {
            durationStr = vf.getDurationText();
        }
        
        return durationStr;
    }

    protected void setDurationText(String durationStr) {
        holder.durationText.setText(durationStr);
    }
}
