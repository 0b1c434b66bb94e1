/*
 * Receives Volley's response for a pager image and looks up the cached file path. It then runs a
 * BitmapDecodeTask that shares this listener's path and weak view references.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.beltetix.filecache.ImageCacheManager;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

import java.lang.ref.WeakReference;

/**
 * descrip: 照片加载监听器
 *
 */
class PhotoLoadListener implements ImageLoader.ImageListener {
	WeakAsyncTask decodeTask = null;
	WeakReference<PhotoView> photoRef;
	WeakReference<View> viewRef;
	String diskPath;
	boolean loaded = false;

	public PhotoLoadListener(OnroadImagesPagerActivity activity, PhotoView photo, View progress) {
		photoRef = new WeakReference<PhotoView>(photo);
		viewRef = new WeakReference<View>(progress);
		decodeTask = createDecodeTask(activity);
	}

	private WeakAsyncTask createDecodeTask(Object target) {
		return new BitmapDecodeTask(this, target);
	}

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
    	// The response is ignored once the task's target is gone.
    	if(decodeTask.getTarget() != null) {
    		// Every response after the first builds a fresh task for the same target instead of
    		// running the previous one again.
    		if(loaded) {
    			decodeTask = createDecodeTask(decodeTask.getTarget());
    		}
			loaded = true;
			// diskPath is set before the task executes, because doInBackground reads it from this
			// listener.
			diskPath = ImageCacheManager.getInstance().getDiskPaht(container.getRequestUrl());
    		TaskExecutor.execute(decodeTask);
    	}
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}
