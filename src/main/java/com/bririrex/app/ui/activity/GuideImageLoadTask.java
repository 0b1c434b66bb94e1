/*
 * Loads the guide image at the activity's current index from resources in the background and sets
 * it on the image view. imageShown stays false from the start of loading until the drawable is
 * set, so it reads true only once the image is on screen.
 */
package com.bririrex.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

class GuideImageLoadTask extends AsyncTask<Object, Void, Drawable> {
	final GuideActivity activity;

	GuideImageLoadTask(GuideActivity guideactivity) {
		activity = guideactivity;
	}

	@Override
	protected void onPreExecute() {
		activity.imageShown = false;
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		showImage(result);
	}

	protected void showImage(Drawable result) {
		activity.imageView.setImageDrawable(result);
		activity.imageShown = true;
	}

	protected Drawable loadImage(Object... params) {
		Drawable result = activity.getResources().getDrawable(activity.imageIds.get(activity.index).intValue());
		return result;
	}
}
