/*
 * Loads thumbnails for the video crop bar in the background and shows them on the UI thread. When
 * extractBitmapsByMc is supported, it streams bitmaps through VideoCropThumbCallback and returns
 * null. Otherwise it decodes cached crop images, or images extracted now, at thumbnail size, at
 * most ten of them.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪进度条Task
 *
 */
class VideoCropThumbLoadTask extends AsyncTask {

    VideoCropThumbLoadTask(VideoCropSeekBar seekBar, String videoPath) {
        this.seekBar = seekBar;
        this.videoPath = videoPath;
    }
    final VideoCropSeekBar seekBar;
    final String videoPath;

    @Override
    protected Object doInBackground(Object... params) {
        return loadThumbnails(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnails((List<Bitmap>)result);
    }

    protected List<Bitmap> loadThumbnails(Object... params) {
        Logger.debug("VideoCropSeekBar", "fillVedioThumb begin " + System.currentTimeMillis());
        List<Bitmap> thumbBitmaps = new ArrayList<Bitmap>();
        // Whole seconds come first, then tenths: a videoTime of 95500 gives 95 and a factor of
        // 9.5.
        int time = (int)(seekBar.videoTime/1000);
        float factor = time / 10.0F;
        if (VideoOperateService.isMcSupported(videoPath)) {
            try {
                VideoOperateService.extractBitmapsByMc(factor, videoPath, new VideoCropThumbCallback(VideoCropThumbLoadTask.this));
                // A null result leaves showThumbnails with nothing to add, and the progress bar is
                // not hidden there.
                return null;
            } catch (Exception e) {
                // A failure here falls back to the file path below.
                Logger.error("VideoCropSeekBar", e);
            }
        }
        String[] filePaths = VideoOperateService.listCropImgs(videoPath);
        // Extraction runs only when no crop images are listed.
        if (filePaths == null) {
            try {
                filePaths = VideoOperateService.extractImgsFromVideo(factor, videoPath, null, null);
            } catch (Exception e) {
                Logger.error("VideoCropSeekBar", e);
            }
        }
        if (filePaths != null) {
            // Stops at ten bitmaps and skips files that are not .jpeg or that contain
            // _temp_cover.jpeg.
            for (int i = 0; i < filePaths.length && thumbBitmaps.size() < 10; i++) {
                if (filePaths[i].endsWith(".jpeg") && filePaths[i].indexOf("_temp_cover.jpeg") == -1) {
                    Bitmap bitmap = ImageUtils.decodeBitmap(filePaths[i], seekBar.getThumbnailWidth(), seekBar.getThubmnailHeight());
                    thumbBitmaps.add(bitmap);
                }
            }
            Logger.debug("VideoCropSeekBar", "fillVedioThumb end " + System.currentTimeMillis());
        }
        return thumbBitmaps;
    }

    /**
     * Runs on the UI thread, where the views can be added.
     */
    protected void showThumbnails(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                ImageView imageView = new ImageView(seekBar.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置填充样式
                imageView.setImageBitmap(bitmaps.get(i));
                seekBar.thumbnailContainer.addView(imageView, seekBar.thumbnailParams);
            }
            // The progress bar is hidden only when a list arrived, after its views are added.
            seekBar.progressBar.setVisibility(View.GONE);
        }
    }
}
