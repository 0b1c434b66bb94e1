/*
 * Loads video thumbnails for the cover bar in the background and shows them on the UI thread. When
 * extractBitmapsByMc is supported, it streams bitmaps through VideoCoverThumbCallback and returns
 * null. Otherwise it decodes cached crop images, or images extracted now, at thumbnail size, at
 * most ten of them. coverFromCache decides whether showThumbnails reports the operate state.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class VideoCoverThumbLoadTask extends AsyncTask {

	VideoCoverThumbLoadTask(VideoCoverSelSeekBar seekBar, String videoPath) {
		this.seekBar = seekBar;
		this.videoPath = videoPath;
	}

	final VideoCoverSelSeekBar seekBar;
	final String videoPath;
	/**
	 * Set in loadThumbnails and read in showThumbnails; it is true for the extractBitmapsByMc path
	 * and for already listed crop images.
	 */
	boolean coverFromCache;

	@Override
	protected Object doInBackground(Object... params) {
		return loadThumbnails(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showThumbnails((List<Bitmap>) result);
	}

	protected List<Bitmap> loadThumbnails(Object... params) {
		Logger.debug("VideoCoverSelSeekBar", "fillVedioThumb begin " + System.currentTimeMillis());
		List<Bitmap> thumbBitmaps = new ArrayList<Bitmap>();
        // The fraction is kept: 95500 gives 95.5 seconds, then 9.55.
        float time = (float) (seekBar.videoTime / 1000.0 / 10);
		float factor = time;
        if(VideoOperateService.isMcSupported(videoPath)){
        	try {
				VideoOperateService.extractBitmapsByMc(factor, videoPath, new VideoCoverThumbCallback(VideoCoverThumbLoadTask.this));
				coverFromCache = true;
				// A null result makes showThumbnails add no views; the callback adds them instead.
				return null;
			} catch (Exception e) {
				// A failure here falls back to the file path below.
				Logger.error("VideoCoverSelSeekBar", e);
			}	
        }
		String[] filePaths = VideoOperateService.listCropImgs(videoPath);
		// Only images that are already listed count as cached; images extracted below leave this
		// false.
		coverFromCache = filePaths == null ? false : true;
		if (filePaths == null) {
			try {
				filePaths = VideoOperateService.extractImgsFromVideo(factor, videoPath, null, null);
			} catch (Exception e) {
				Logger.error("VideoCoverSelSeekBar", e);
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
			Logger.debug("VideoCoverSelSeekBar", "fillVedioThumb end " + System.currentTimeMillis());
		}
		return thumbBitmaps;
	}

	protected void showThumbnails(List<Bitmap> thumbBitmaps) {
		// This runs for every result, including null, so the progress bar hides and seeking turns
		// on either way.
		seekBar.progressBar.setVisibility(View.GONE);
		seekBar.setSeekEnable(true);
		if(!coverFromCache){
			SdkManager.getInstance().statsManager.setOperateState(videoPath,2);
			SdkManager.getInstance().statsManager.notifyOperateResult(videoPath,2);
		}
		if (thumbBitmaps != null) {
			for (int i = 0; i < thumbBitmaps.size(); i++) {
				ImageView imageView = new ImageView(seekBar.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(thumbBitmaps.get(i));
				seekBar.thumbnailContainer.addView(imageView, seekBar.thumbnailParams);
			}
		}
	}
}
