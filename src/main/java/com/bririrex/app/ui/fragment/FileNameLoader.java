/*
 * Replaces a video cell's size text with its duration, measured off the UI thread.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

class FileNameLoader extends ItemTask {
    final AlbumViewHolder holder;

    FileNameLoader(AlbumViewHolder holder, String name) {
        super(name);
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(Object result) {
        showTitle((String) result);
    }

    @Override
    protected Object doInBackground(Object param) {
        return formatTitle((VideoFile) param);
    }

    /**
     * Falls back to the file title when the duration lookup throws or returns zero or less. A
     * positive duration is also stored on videoFile, so later readers see it without probing
     * again.
     */
    protected String formatTitle(VideoFile videoFile) {
        long duration = -1;
        String title = null;

        try {
            // Exceptions are logged and swallowed, leaving duration at -1 so the title branch is
            // taken.
            duration = VideoOperateService.getDuration(videoFile.filePath);
        } catch (Exception e) {
            Logger.error("CamerasFragment", e);
        }

        if (duration > 0) {
            videoFile.duration = duration;
            title = TimeUtils.formatDuration(duration);
        } else {
            title = videoFile.getTitle();
        }

        return title;
    }

    /**
     * Writes into sizeText, not into a title view.
     */
    protected void showTitle(String text) {
        holder.sizeText.setText(text);
    }
}
