/*
 * Turns loader callbacks into what the view shows: errors show the error resource if one is set,
 * while responses for a URL the view no longer holds are dropped, and the rest show the bitmap,
 * default resource or nothing before notifying the loaded listener.
 */
package com.beltetix.filecache.widget;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageResponseListener implements ImageLoader.ImageListener {
	final VNetworkImageView view;
	ImageResponseListener(VNetworkImageView view) {
		this.view = view;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (view.errorImageResId != 0) {
			view.setImageReal(view.errorImageResId);
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// With no bitmap and no default image, nothing changes and the listener is not told.
		if (response.getBitmap() == null&&view. defaultImageResId==0) {
			return;
		}
		if(!view.url.equals(response.getRequestUrl())){
			return;
		}
		// an immediate response after layout is handled like a normal one
		if (isImmediate && view.laidOut) {
			onResponse(response, false);
			return;
		}
		// A recycled bitmap cannot be drawn, so it falls back like a missing one.
		if (response.getBitmap() != null
				&& !response.getBitmap().isRecycled()) {
			view. currentBitmap = response.getBitmap();
			view.setImageReal(view.currentBitmap);
		} else if (view.defaultImageResId != 0) {
			view.setImageReal(view.defaultImageResId);
		} else {
			view.setImageReal(null);
		}
		if (view.onLoadedListener != null) {
			view.onLoadedListener.onImageLoaded(view);
		}
	}
}
