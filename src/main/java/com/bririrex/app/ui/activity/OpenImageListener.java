/*
 * Opens ImagePagerActivity showing only the tapped view's image, starting at index 0.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * descrip: 路况浏览界面中的图片点击监听器
 *
 */
class OpenImageListener implements View.OnClickListener {
	final AbsPlayerActivity activity;

	OpenImageListener(AbsPlayerActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must be a String naming the image; any other tag makes this cast fail.
		String img = (String) v.getTag();
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("imgs_extr", new String[] {img});
		intent.putExtra("img_pos", 0);
		activity.startActivity(intent);
	}
}
