/*
 * Decodes one image from videoPath at the crop bar's thumbnail size in the background. Then, on
 * the UI thread, it appends the image as a center-cropped ImageView in thumbnailContainer.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 添加单张缩略图
 */
class VideoCropSingleThumbTask extends AsyncTask {

    VideoCropSingleThumbTask(VideoCropSeekBar seekBar, String videoPath) {
        this.seekBar = seekBar;
        this.videoPath = videoPath;
    }
    final VideoCropSeekBar seekBar;
    final String videoPath;

    @Override
    protected Object doInBackground(Object... params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is cast to Bitmap, matching what loadThumbnail returns.
        showThumbnail((Bitmap)result);
    }

    protected Bitmap loadThumbnail(Object... params) {
        Logger.debug("VideoCropSeekBar", "add VedioThumb begin " + System.currentTimeMillis());
        // The size comes from the bar's getThumbnailWidth and getThubmnailHeight.
        Bitmap bitmap = ImageUtils.decodeBitmap(videoPath, seekBar.getThumbnailWidth(), seekBar.getThubmnailHeight());
        Logger.debug("VideoCropSeekBar", "add VedioThumb end " + System.currentTimeMillis());
        return bitmap;
    }

    protected void showThumbnail(Bitmap bitmp) {
        ImageView imageView = new ImageView(seekBar.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置填充样式
        imageView.setImageBitmap(bitmp);
        // Appends after any existing thumbnails, using the bar's shared thumbnailParams.
        seekBar.thumbnailContainer.addView(imageView, seekBar.thumbnailParams);
    }
}
