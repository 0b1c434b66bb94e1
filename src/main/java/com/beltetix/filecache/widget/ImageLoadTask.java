package com.beltetix.filecache.widget;

import android.os.AsyncTask;

import com.android.volley.toolbox.ImageLoader;
import com.beltetix.filecache.ImageCacheManager;
import com.beltetix.filecache.util.FileCacheUtils;

/**
 * Runs once per load. The delay and the cache lookup happen off the main thread; the result is
 * delivered on it.
 */
class ImageLoadTask extends AsyncTask {

	String requestedUrl;
	final VNetworkImageView view;
	ImageLoadTask(VNetworkImageView view) {
		this.view = view;
		requestedUrl = view.url;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Object ls) {
		deliverResult((ImageLoader.ImageContainer) ls);
	}

	/**
	 * @return The cached image container, or null if there is none or the view no longer wants this URL.
	 */
	protected ImageLoader.ImageContainer loadInBackground(Object... args) {
		// Exposed so loadImage can interrupt this sleep while delayed is true.
		view. loadingThread = Thread.currentThread();
		view. delayed = true;
		FileCacheUtils.sleep(view. delayMillis);
		view. delayed = false;
		// Returns null if the view was deactivated or switched URL during the delay.
		return view.active&&requestedUrl.equals(
				view.url) ? ImageCacheManager.getInstance().getCacheImageContainer(view.imageLoader, view.url)
				: null;
	}

	protected void deliverResult(ImageLoader.ImageContainer imageContainer) {
		// Checked again on the main thread, because the view may have changed while the cache
		// lookup ran.
		if (!view.active  || !requestedUrl.equals(view.url)) {
			return;
		}
		if (imageContainer != null) {
			// A cache hit is delivered as an immediate response before the container is stored.
			view.imageListener.onResponse(imageContainer, true);
			view.imageContainer = imageContainer;
		} else {
			// The request is not already in cache. Throw away the saved
			// request
			// and fetch a new one.
			if (view. imageContainer != null) {
				view.imageContainer.cancelRequest();
				view.imageContainer = null;
			}
			// A miss starts a network request for the URL captured when the task was created.
			ImageLoader.ImageContainer newContainer = view.imageLoader.get(requestedUrl, view.imageListener
				);
			view.imageContainer = newContainer;
		}
	}
}
