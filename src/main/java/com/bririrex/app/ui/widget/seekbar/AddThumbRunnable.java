/*
 * Wraps one bitmap in a center-cropped ImageView and, when run, appends it to the seek bar's
 * thumbnailContainer using the bar's shared thumbnailParams.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;
import android.widget.ImageView;

class AddThumbRunnable implements Runnable {

	AddThumbRunnable(VideoCoverSelSeekBar seekBar, Bitmap bitmap) {
		this.seekBar = seekBar;
		this.bitmap = bitmap;
	}

	final VideoCoverSelSeekBar seekBar;
	final Bitmap bitmap;

	@Override
	public void run() {
		ImageView imageView = new ImageView(seekBar.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		seekBar.thumbnailContainer.addView(imageView, seekBar.thumbnailParams);
	}

}
