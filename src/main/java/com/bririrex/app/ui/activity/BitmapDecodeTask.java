/*
 * Decodes the image file that PhotoLoadListener found in the disk cache and puts the result into
 * that listener's PhotoView. The listener owns the path and both weak view references.
 * doInBackground stores the bitmap in a field and returns null, so onResult reads the field, not
 * its argument. Nothing touches the views once getTarget() returns null.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

/**
 * descrip: 位图解码任务
 *
 */
class BitmapDecodeTask extends WeakAsyncTask {
	Bitmap bitmap;
	final PhotoLoadListener owner;

	BitmapDecodeTask(PhotoLoadListener creator, Object target) {
		super(target);
		owner = creator;
	}
	
	@Override
	public void cancel2(boolean interrupt) {
		super.cancel2(interrupt);
		// Clearing both references means a result that arrives after cancellation finds no view to
		// update.
		owner.photoRef.clear();
		owner.viewRef.clear();
	}

	@Override
	protected void onPreExecute() {
		if(getTarget() != null) {
			View progress = owner.viewRef.get();
			if(progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResult(Object rst) {
		if(getTarget() != null) {
			if (bitmap == null) {
				View progress = owner.viewRef.get();
				if(progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
			}
			else {
				PhotoView photoView = owner.photoRef.get();
				if(photoView != null) {
					photoView.setBitmap(bitmap);
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			bitmap = BitmapFactory.decodeFile(owner.diskPath);
		}
		catch (OutOfMemoryError e) {
			Logger.error("OnroadImagesPagerActivity", "error:" + e.getMessage());
		}
		return null;
	}	
}
