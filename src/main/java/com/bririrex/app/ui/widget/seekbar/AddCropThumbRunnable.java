package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Appends one thumbnail view to a VideoCropSeekBar; it touches views, so it runs on the UI thread.
 */
class AddCropThumbRunnable implements Runnable {

	AddCropThumbRunnable(VideoCropSeekBar seekBar, Bitmap bitmap) {
		this.seekBar = seekBar;
		this.bitmap = bitmap;
	}

	final VideoCropSeekBar seekBar;
	final Bitmap bitmap;

	@Override
	public void run() {
		ImageView imageView = new ImageView(seekBar.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		seekBar.thumbnailContainer.addView(imageView, seekBar.thumbnailParams);
	}
}
